/*
 * Checks that OmdocRenderer output, passed through an indenting serializer and rebuilt by XOM, is
 * read back unchanged by OmdocParser. The shared first-order proof must stay lexically equal with
 * the same scope depth for each occurrence, and a nested function term must stay equal.
 */
package edu.cmu.apros.translation.omdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.translation.firstorder.FirstOrderProofParser;
import edu.cmu.apros.translation.firstorder.FirstOrderProofParserTest;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

import org.junit.Test;

public class OmdocParserTest {

	/** Serializes with indentation, as the command-line tool does, and builds the element back. */
	private static Element indented(Element element) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Serializer serializer = new Serializer(out);
		// Indentation adds whitespace text nodes between elements, which the parser must get past.
		serializer.setIndent(2);
		serializer.write(new Document(element));
		return new Builder().build(new ByteArrayInputStream(out.toByteArray())).getRootElement();
	}

	@Test
	public void indentedProofReadsBack() throws Exception {
		Proof proof = FirstOrderProofParser.parseProof(FirstOrderProofParserTest.PROOF);
		Proof back = new OmdocParser().getProof(indented(new OmdocRenderer().getElement(proof)));
		assertTrue(proof.lexicallyEquals(back));
		// The scope depth of each occurrence is compared too, so subproof nesting is checked as
		// well as the proof's text.
		for (int i = 0; i < proof.getNumOccurrences(); i++) {
			assertEquals(proof.getOccurrence(i).getScope().getDepth(),
				back.getOccurrence(i).getScope().getDepth());
		}
	}

	@Test
	public void indentedFunctionTermReadsBack() throws Exception {
		FirstOrderTranslator translator = new FirstOrderTranslator();
		Element term = indented(new OmdocRenderer().getElement(translator.parseTerm("f(a,g(x))")));
		assertEquals(translator.parseTerm("f(a,g(x))"), new OmdocParser().getTerm(term));
	}
}
