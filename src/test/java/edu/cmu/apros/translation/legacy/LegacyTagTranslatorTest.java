/*
 * Runs LegacyTagTranslator.main on small OMDoc files in a temporary folder, then reads the output
 * written beside each input with a translated_ prefix. Legacy formula and proof tags must be
 * replaced by OMOBJ and proof elements. A formula that fails to parse stays as a legacy tag while
 * the other tags are still translated.
 */
package edu.cmu.apros.translation.legacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LegacyTagTranslatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void replacesLegacyFormulaAndProofWithOmdoc() throws Exception {
		File in = folder.newFile("chapter.omdoc");
		// A three-step proof: two premises, then ->E from them.
		String proof = "Proof:\n 1. P        Prem\n 2. (P -> Q)        Prem\n 3. Q        \u2192E 2, 1\n";
		Files.write(in.toPath(), ("<omdoc><p><legacy format=\"aprosformula\">(P -> Q)</legacy></p>"
				+ "<legacy format=\"aprosproof\">" + proof + "</legacy></omdoc>").getBytes(StandardCharsets.UTF_8));

		// main takes the input path and writes its result into the same folder.
		LegacyTagTranslator.main(new String[] { in.getPath() });

		String out = new String(Files.readAllBytes(new File(folder.getRoot(), "translated_chapter.omdoc").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(out, out.contains("<OMOBJ"));
		assertTrue(out, out.contains("<proof"));
		assertFalse(out, out.contains("legacy"));
	}

	@Test
	public void leavesALegacyFormulaThatDoesNotParseAndTranslatesTheRest() throws Exception {
		File in = folder.newFile("broken.omdoc");
		Files.write(in.toPath(), ("<omdoc><legacy format=\"aprosformula\">(P -></legacy>"
				+ "<legacy format=\"aprosformula\">(P -> Q)</legacy></omdoc>").getBytes(StandardCharsets.UTF_8));

		LegacyTagTranslator.main(new String[] { in.getPath() });

		String out = new String(Files.readAllBytes(new File(folder.getRoot(), "translated_broken.omdoc").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(out, out.contains("<OMOBJ"));
		// The unparsable "(P ->" is kept, with > escaped as &gt; in the written XML.
		assertTrue(out, out.contains("(P -&gt;</legacy>"));
	}
}
