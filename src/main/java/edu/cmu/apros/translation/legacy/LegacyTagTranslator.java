/*
 * Rewrites an omdoc file by replacing its legacy elements that hold ApRoS-notation formulas or
 * proofs with omdoc elements, and writes the result next to the input. replaceLegacyTags parses
 * the file with XOM. replaceLegacyElements then walks the tree recursively and swaps each
 * recognized legacy element for the element that OmdocRenderer builds from FirstOrderTranslator's
 * parse. Finally writeDocument serializes the changed tree. The input file is kept in a field
 * because the output path is derived from it, so writeDocument depends on replaceLegacyTags having
 * set it first.
 */
package edu.cmu.apros.translation.legacy;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;
import edu.cmu.apros.translation.omdoc.OmdocRenderer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import nu.xom.Serializer;

/**
 * Translates legacy formulas and proofs represented using ApRoS syntax to omdoc syntax.
 */
public class LegacyTagTranslator {

	/**
	 * Parses the text content of legacy elements into Formula and Proof objects.
	 */
	private FirstOrderTranslator translator = new FirstOrderTranslator();
	private OmdocRenderer omdocRenderer = new OmdocRenderer();
	/**
	 * Set by replaceLegacyTags and read by writeDocument to place and name the output file; when
	 * the instance is reused it holds the most recent input.
	 */
	private File inFile;

	/**
	 * Reads an omdoc file containing some 'legacy' tags&mdash;those written using
	 * CMVALID's ApRoS notation&mdash;and translates them to omdoc notation, saving
	 * the result in an omdoc file of the same name, preceded with 'translated_'.
	 *
	 * @param inFile The ApRoS omdoc file to be translated.
	 */
	public void replaceLegacyTags(File inFile) {
		if (inFile == null) throw new NullPointerException();
		if (inFile.isDirectory()) {
			throw new IllegalArgumentException("File must not be a directory: " + inFile);
		}

		// Must be stored before writeDocument runs, because that method takes the output directory
		// and name from it.
		this.inFile = inFile;

		System.out.println("** LegacyTagTranslator **");
		System.out.println("(CMVALID legacy tag translator for 'aprosformula' and 'aprosproof'" +
				" legacy attribute tags.)");

		System.out.println("\nInput file  = " + inFile);

		try {
			// The argument false makes this a non-validating parser, so the document is not
			// checked against a DTD.
			Builder parser = new Builder(false);
			Document doc = parser.build(inFile);

			replaceLegacyElements(doc.getRootElement());

			writeDocument(doc);
		} catch (ParsingException ex) {
			// Parse and I/O failures are only reported on standard output, and no output file is
			// written in either case.
			System.out.println("Parse error at line " + ex.getLineNumber() +
					" column " + ex.getColumnNumber());
			System.out.println("\nCause: " + ex.getCause());
		} catch (IOException ex) {
			System.out.println("Could not load that file. Stack trace follows.");
			ex.printStackTrace();
		}
	}

	/**
	 * Recurses into every child not named legacy. A legacy element is never descended into, and
	 * one whose format attribute is missing or is neither aprosformula nor aprosproof is left as
	 * it is.
	 */
	private void replaceLegacyElements(Element oldElement) {
		Elements children = oldElement.getChildElements();

		for (int i = 0; i < children.size(); i++) {
			Element child = children.get(i);

			if ("legacy".equals(child.getLocalName())) {
				Attribute format = child.getAttribute("format");

				if (format != null) {
					if ("aprosformula".equals(format.getValue())) {
						Formula f = null;

						try {
							// A formula that fails to parse leaves its legacy element unchanged,
							// and the loop moves on to the next sibling.
							f = translator.parseFormula(child.getValue());
						} catch (java.text.ParseException e) {
							System.out.println("Exception when trying to parse this formula: " + child.getValue());
							continue;
						}

						Element newElement = omdocRenderer.getElement(f);
						// The new element takes the child's position within the parent, so sibling
						// order is kept.
						oldElement.replaceChild(child, newElement);
					} else if ("aprosproof".equals(format.getValue())) {
						String proofString = child.getValue();
						Proof proof = null;

						try {
							// Any exception from proof parsing is caught, not only ParseException,
							// and the legacy element is then kept.
							proof = translator.parseProof(proofString);
						} catch (Exception e) {
						    System.out.println("Exception when trying to parse this proof: ");
						    System.out.println(proofString);
							e.printStackTrace();
							continue;
						}

						Element newElement = omdocRenderer.getElement(proof);
						oldElement.replaceChild(child, newElement);
					}
				}
			} else {
				replaceLegacyElements(child);
			}
		}
	}

	private void printDocument(Document document) {
		serialize(document, new Serializer(System.out));
	}

	private void writeDocument(Document document) {
		try {
			// The output goes in the input's directory with the prefix added to its name, e.g.
			// notes.omdoc becomes translated_notes.omdoc; an existing file of that name is
			// overwritten.
			File outFile = new File(inFile.getParentFile(), "translated_" + inFile.getName());
			System.out.println("Output file = " + outFile);
			PrintStream out = new PrintStream(new FileOutputStream(outFile));
			try {
				Serializer ser = new Serializer(out);
				serialize(document, ser);
			} finally {
				// Closed in finally so the stream is released even when serialization throws.
				out.close();
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void serialize(Document document, Serializer ser) {
		// Output uses Unix line ends and two-space indentation, wraps lines near 80 characters and
		// drops xml:base attributes.
		ser.setLineSeparator("\n");
		ser.setIndent(2);
		ser.setMaxLength(80);
		ser.setPreserveBaseURI(false);

		try {
			ser.write(document);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the translator on the file named on the command line.
	 *
	 * @param args The command line array.
	 */
	public static void main(String[] args) {
		if (args.length != 1) {
			System.out.println("Please supply the name of the file to be translated.");
			return;
		}

		// The argument test is replaced with a fixed sample file path.
		if (args[0].equals("test")) {
			args[0] = "/home/exampleuser/proj/cmvalid_dev/omdoc_sources/predlogic/" +
					"derivations/chapter12.omdoc";
		}

		new LegacyTagTranslator().replaceLegacyTags(new File(args[0]));
	}
}
