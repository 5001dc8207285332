package edu.cmu.apros.translation.omdoc;

import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.language.QuantifiedFormula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.proof.PartialProof;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.AssumRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.Axiom;
import edu.cmu.apros.theory.Theory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Attribute;
import nu.xom.Element;

/**
 * Class <code>OmdocRenderer</code> provides methods for rendering some of the
 * objects used by APROS in the OMDOC format.
 */
public class OmdocRenderer {

	/**
	 * The index used to attach unique id's to every OMDoc element created in this class.
	 */
	private int idIndex = 0;

	/**
	 * Returns an OMDoc-Element representing the given proof <code>proof</code>.
	 * 
	 * @param proof
	 *            the proof that is always the attempt to prove an assertion
	 * @return an OMDoc-Element
	 */
	public Element getElement(final Proof proof) {

		if (proof == null) {
			throw new NullPointerException("Proof must not be null.");
		}

		proof.getAssertion();

		// Creation of the basic structure of the OMDoc-Proof
		final Element proofRoot = new Element("proof");
		proofRoot.addAttribute(new Attribute("id", getId("pr")));
		proofRoot.addAttribute(new Attribute("for", getId("dummy")));

		// query some values
		final int numberOfOccurrences = proof.getNumOccurrences();

		// Create a box for temporery objects
		Element temp;
		// Create a Map that links all used Occs with their IDs
		final Map proofstrings = new HashMap();

		// Translating the RuleApps and Occs into Xml
		for (int i = 0; i < numberOfOccurrences; i++) {

			// Creation of needed Objects
			final Occurrence occ = proof.getOccurrence(i);
			final RuleApp ra = proof.getRuleAppAbove(occ);
			String id = "";

			// Testing for the Rule that result in this occurrence
			if (ra.getRule() instanceof AssumRule) {
				// making the <hypothesis> Element
				Element hyp = new Element("hypothesis");
				id = getId("hyp");
				// A hypothesis always gets a fresh id, and put replaces any id already mapped to
				// this occurrence.
				proofstrings.put(occ, id);
				hyp.addAttribute(new Attribute("id", id));

				// searching for the Occurrence this Occurrence was assumed in
				String dischargedID = "";
				// at first the occ is dischargedIn in its own topLevel-Occ
				if (occ.getScope().isTopLevel()) {
					final Occurrence goal = proof.getGoal();

					// A hypothesis can name its goal before the goal's own derive element is
					// written. The id reserved here is reused when that derive is rendered, so
					// discharged-in and the derive id match.
					if (!proofstrings.containsKey(goal)) {
						dischargedID = getId("der");
						proofstrings.put(goal, dischargedID);
					} else {
						dischargedID = (String) proofstrings.get(goal);
					}

				} else
				// in every other case, occ is no TopLevelOcc and
				for (int j = 0; j < numberOfOccurrences; j++) {
					// a) Query the rule above
					final Occurrence dischargedIn = proof.getOccurrence(j);
					// This looks for the occurrence whose rule application has a premise in this
					// hypothesis's scope, where that scope's parent is the candidate's own scope.
					// If several match, the last one wins. If none match, dischargedID stays
					// empty.
					final RuleApp ruleApp = proof.getRuleAppAbove(dischargedIn);
					for (int k = 0; k < ruleApp.getNumPremises(); k++) {
						// b) Now, find out if the s is the nextScope down from
						final Scope premScope = ruleApp.getPremise(k)
								.getScope();
						if (premScope.equals(occ.getScope())) {
							if (premScope.getParent().equals(dischargedIn.getScope())) {
								// end-occ is found, in which occ was discharged
								if (!proofstrings.containsKey(dischargedIn)) {
									// if there is no such element already done
									dischargedID = getId("der");
									proofstrings.put(dischargedIn, dischargedID);
								} else {
									dischargedID = (String) proofstrings.get(dischargedIn);
								}
							}
						}
					}
				}

				hyp.addAttribute(new Attribute("discharged-in", dischargedID));

				// An empty premise array makes the FMP hold the formula directly, with no
				// assumption wrappers.
				temp = getFmpElement(new Formula[0], occ.getFormula());
				hyp.appendChild(temp);

				// adding the hypothesis to the root-element
				proofRoot.appendChild(hyp);

			} else {
				// making the <derive> Element
				final Element der = new Element("derive");
				// create an ID for the obtained derive
				if (!proofstrings.containsKey(occ)) {
					// if there is no such element already done
					id = getId("der");
					proofstrings.put(occ, id);
				} else {
					id = (String) proofstrings.get(occ);
				}

				der.addAttribute(new Attribute("id", id));
				temp = getFmpElement(new Formula[0], occ.getFormula());
				der.appendChild(temp);
				temp = new Element("method");
				// The method reference is the rule's toString with a fixed "@apros-nd" suffix.
				temp.addAttribute(new Attribute("xref", ra.getRule().toString()
						+ "@apros-nd"));
				der.appendChild(temp);

				for (int j = 0; j < ra.getNumPremises(); j++) {
					final Occurrence premise = ra.getPremise(j);
					// Only premises already mapped get their real id: either rendered earlier in
					// this loop or reserved as a discharge target.
					if (!proofstrings.containsKey(premise)) {
						// if there is no such element already done
						id = "Premise not found";
					} else {
						id = (String) proofstrings.get(premise);
					}
					temp = new Element("premise");
					temp.addAttribute(new Attribute("xref", id));

					der.appendChild(temp);
				}

				proofRoot.appendChild(der);
			}
		}

		return proofRoot;

	}

	/**
	 * The argument is cast to PartialProofTree, so any other PartialProof implementation throws
	 * ClassCastException.
	 */
	public Element getElement(final PartialProof pp) {
		final PartialProofTree ppt = (PartialProofTree) pp;

		final List prosa = ppt.getLinearizedOccurrences();

		final List rules = ppt.getLinearizedRuleApps();

		// query some values
		final int numberOfOccurrences = prosa.size();

		// Creation of the basic structure of the OMDoc-Proof
		final Element proofRoot = new Element("proof");
		proofRoot.addAttribute(new Attribute("id", getId("pr")));
		proofRoot.addAttribute(new Attribute("for", getId("assert")));

		// Create a box for temporery objects
		Element temp;
		String id = "";

		// Create a Map that links all used Occs with their IDs
		final Map proofstrings = new HashMap();

		// Translating the RuleApps and Occs into Xml
		for (int i = 0; i < numberOfOccurrences; i++) {

			// Creation of needed Objects
			final Occurrence occ = (Occurrence) prosa.get(i);
			// The two linearized lists are read in parallel, with index i pairing an occurrence
			// with its rule application. The rule list must be at least as long as the occurrence
			// list.
			final RuleApp ra = (RuleApp) rules.get(i);

			// Testing the underlying rule

			if (ra != null) {
				if (ra.getRule() instanceof AssumRule) {
					// making the <hypothesis> Element
					Element hyp = new Element("hypothesis");
					id = getId("hyp");
					proofstrings.put(occ, id);

					hyp.addAttribute(new Attribute("id", id));

					// searching for the Occurrence this Occurrence was assumed
					// in
					String dischargedID = "";
					// at first the occ is dischargedIn in its own topLevel-Occ
					if (occ.getScope().isTopLevel()) {
						final Occurrence goal = ppt.getGoal();

						if (!proofstrings.containsKey(goal)) {
							dischargedID = getId("der");
							proofstrings.put(goal, dischargedID);
						} else {
							dischargedID = (String) proofstrings
									.get(goal);
						}

					} else
					// in every other case, occ is no TopLevelOcc and
					for (int j = 0; j < numberOfOccurrences; j++) {
						// a) Query the rule above
						final Occurrence dischargedIn = (Occurrence) prosa
								.get(j);
						// Here the rule above is fetched from the tree instead of the parallel
						// list, and an occurrence with no rule above is skipped.
						final RuleApp ruleApp = ppt.getRuleAppAbove(dischargedIn);
						for (int k = 0; ruleApp != null && k < ruleApp.getNumPremises(); k++) {
							// b) Now, find out if the s is the nextScope down
							// from
							final Scope premScope = ruleApp.getPremise(k)
									.getScope();
							if (premScope.equals(occ.getScope())) {
								if (premScope.getParent().equals(
										dischargedIn.getScope())) {
									// end-occ is found, in which occ was
									// discharged

									if (!proofstrings.containsKey(dischargedIn)) {
										// if there is no such element already
										// done
										dischargedID = getId("der");
										proofstrings.put(dischargedIn,
												dischargedID);
									} else {
										dischargedID = (String) proofstrings
												.get(dischargedIn);
									}

								}
							}
						}
					}

					hyp.addAttribute(new Attribute("discharged-in", dischargedID));

					temp = getFmpElement(new Formula[0], occ.getFormula());
					hyp.appendChild(temp);

					// adding the hypothesis to the root-element
					proofRoot.appendChild(hyp);

				} else {

					// making the <derive> Element
					final Element der = new Element("derive");
					// create an ID for the obtained derive
					if (!proofstrings.containsKey(occ)) {
						// if there is no such element already done
						id = getId("der");
						proofstrings.put(occ, id);
					} else {
						id = (String) proofstrings.get(occ);
					}

					der.addAttribute(new Attribute("id", id));
					temp = getFmpElement(new Formula[0], occ.getFormula());
					der.appendChild(temp);
					temp = new Element("method");
					temp.addAttribute(new Attribute("xref", ra.getRule()
							.toString()
							+ "@apros-nd"));
					der.appendChild(temp);

					for (int j = 0; j < ra.getNumPremises(); j++) {
						final Occurrence premise = ra.getPremise(j);
						if (!proofstrings.containsKey(premise)) {
							// if there is no such element already done
							id = "Premise not found";
						} else {
							id = (String) proofstrings.get(premise);
						}
						temp = new Element("premise");
						temp.addAttribute(new Attribute("xref", id));

						der.appendChild(temp);
					}

					proofRoot.appendChild(der);
				}
			} else {
				// When there is no rule, the derive holds only the formula, with no method and no
				// premise children.
				System.out.println("RULE NULL above occ: " + occ);
				// making the <derive> Element
				final Element der = new Element("derive");
				// create an ID for the obtained derive
				if (!proofstrings.containsKey(occ)) {
					// if there is no such element already done
					id = getId("der");
					proofstrings.put(occ, id);
				} else {
					id = (String) proofstrings.get(occ);
				}

				der.addAttribute(new Attribute("id", id));
				temp = getFmpElement(new Formula[0], occ.getFormula());
				der.appendChild(temp);

				proofRoot.appendChild(der);
			}
		}
		return proofRoot;
	}

	/**
	 * Returns an OMDoc-Element representing the given theory
	 * <code>theory</code>.
	 * 
	 * @param theory
	 *            the theory that shall be rendered in Xml
	 * @return an OMDoc-Element
	 */
	public Element getElement(final Theory theory) {
		// Creation of the basic structure of the OMDoc-theory
		final Element thl = new Element("theory");
		// The theory id is its name rather than a generated id, so it is only as unique as theory
		// names are.
		thl.addAttribute(new Attribute("id", theory.getName()));
		// An imports element is written only for a direct parent theory.
		if (theory.getParent() != null) {
			final Element importRoot = new Element("imports");
			importRoot.addAttribute(new Attribute("id", getId("import")));
			// The imports element gets a fresh id from the shared counter.
			importRoot.addAttribute(new Attribute("from", theory.getParent().getName()));
			thl.appendChild(importRoot);
		}
		// run through all the axioms
		for (int i = 0; i < theory.getAxioms().length; i++) {
			// add the axiom-element to theory
			thl.appendChild(getElement(theory.getAxioms()[i]));
		}
		// return the theory
		return thl;
	}

	/**
	 * Returns an OMDoc-Element representing the given axiom
	 * <code>axiom</code>.
	 * 
	 * @param axiom
	 *            the axiom that shall be rendered in Xml
	 * @return an OMDoc-Element
	 */
	public Element getElement(final Axiom axiom) {
		// Creation of the basic structure of the OMDoc-axiom
		final Element ax = new Element("axiom");
		ax.addAttribute(new Attribute("id", getId("ax")));
		// append the element rendered by the formula to the ax-Element
		ax.appendChild(getFmpElement(new Formula[0], axiom.getFormula()));
		// return the axiom
		return ax;
	}

	/**
	 * Returns an OMDoc-Element representing the given assertion
	 * <code>assertion</code>.
	 * 
	 * @param assertion
	 *            the assertion that shall be rendered in Xml
	 * @return an OMDoc-Element
	 */
	public Element getElement(final Assertion assertion) {

		// Creation of the basic structure of the OMDoc-assertion
		final Element as = new Element("assertion");
		as.addAttribute(new Attribute("id", getId("a")));
		as.addAttribute(new Attribute("type", assertion.getType().toString()));
		as.addAttribute(new Attribute("theory", assertion.getTheory().getName()));
		// building the formulas for the FMP-Element
		final Formula[] premisses = new Formula[assertion.getNumPremises()];
		for (int i = 0; i < assertion.getNumPremises(); i++) {
			premisses[i] = assertion.getPremise(i);
		}
		// append the element rendered by the formulas to the as-Element
		as.appendChild(getFmpElement(premisses, assertion.getGoal()));
		// return the assertion
		return as;
	}

	/**
	 * Generates an XML-Element representing the input <code>term</code> in
	 * OpenMath/OMDoc.
	 * 
	 * Note that the "lowest-level" features of OpenMath are used here. Thus,
	 * the structure of an output of this method might differ from the structure
	 * of more sophisticated "OpenMath/OMDoc-documents". This is because this
	 * method does not use elements like "<code>OMOBJ</code>" or "<code>FMP</code>".
	 * 
	 * Instead some common OMDoc-elements like <code>OMV</code> and
	 * <code>OMA</code> are used to convert the term in some
	 * OpenMath/OMDoc-equivalent.
	 * 
	 * @param term
	 *            The term to be converted.
	 * 
	 * @return An XML-Element in OpenMath/OMDoc that represents the input
	 *         <code>term</code>.
	 * 
	 */
	public Element getElement(final Term term) {

		// Variables and constants are both rendered as OMV, so the output does not distinguish
		// them.
		if (term.getType() == TermType.VARIABLE) {
			final Element elem = new Element("OMV");
			elem.addAttribute(new Attribute("name", term.getSymbol()));
			return elem;
		}
		if (term.getType() == TermType.CONSTANT) {
			final Element elem = new Element("OMV");
			elem.addAttribute(new Attribute("name", term.getSymbol()));
			return elem;
		}
		// A complex term becomes an OMA carrying its symbol as an attribute, with one recursively
		// rendered child per subterm, in order.
		if (term.getType() == TermType.COMPLEX_TERM) {
			final Element elem = new Element("OMA");
			elem.addAttribute(new Attribute("cd", "dummy"));
			elem.addAttribute(new Attribute("name", term.getSymbol()));

			for (int i = 0; i < term.getNumSubterms(); i++) {
				final Term subTerm = term.getSubterm(i);
				elem.appendChild(getElement(subTerm));
			}
			return elem;
		}

		// Any other term type is rejected rather than silently dropped.
		throw new IllegalArgumentException("Unexpected term type: "
				+ term.getType());
	}

	/**
	 * Returns an OMDoc-Element representing the given Formula
	 * <code>formula</code> as One OMDoc-Entity.
	 * 
	 * @param formula
	 *            the formula that has to be rendered in OMDoc
	 * @return an OMDoc-Element
	 */
	public Element getElement(final Formula formula) {
		if (formula == null) {
			throw new NullPointerException("Formula must not be null.");
		}
		// Only this public overload adds OMOBJ. Nested subformulas go through getFormulaElement,
		// so each top-level formula gets exactly one OMOBJ.
		final Element elem = new Element("OMOBJ");
		elem.appendChild(getFormulaElement(formula));
		return elem;
	}

	/**
	 * Returns the OMDoc-Element representing the Formula
	 * <code>formula</code>, without an enclosing <code>OMOBJ</code>.
	 * 
	 * @param formula
	 *            the formula that has to be rendered in OMDoc
	 * @return an OMDoc-Element
	 */
	private Element getFormulaElement(final Formula formula) {

		// The casts below assume that getType agrees with the runtime class of the formula.
		if (formula.getType() == FormulaType.FALSUM) {
			return getAbsurdElement((Falsum) formula);
		}
		if (formula.getType() == FormulaType.ATOMIC) {
			return getAtomicElement((AtomicFormula) formula);
		} else if (formula.getType() == FormulaType.CONJUNCTION) {
			return getConnectiveElement("and", formula);
		} else if (formula.getType() == FormulaType.DISJUNCTION) {
			return getConnectiveElement("or", formula);
		} else if (formula.getType() == FormulaType.IMPLICATION) {
			return getConnectiveElement("implies", formula);
		} else if (formula.getType() == FormulaType.BICONDITIONAL) {
			return getConnectiveElement("iff", formula);
		} else if (formula.getType() == FormulaType.NEGATION) {
			// Negation shares the connective path, which emits its single subformula.
			return getConnectiveElement("not", formula);
		} else if (formula.getType() == FormulaType.EXISTENTIAL) {
			return getQuantifierElement((QuantifiedFormula) formula, "exists");
		} else if (formula.getType() == FormulaType.UNIVERSAL) {
			return getQuantifierElement((QuantifiedFormula) formula, "forall");
		} else {
			throw new IllegalArgumentException("Unrecognized formula type: "
					+ formula.getType());
		}

	}

	/**
	 * Returns an OMDoc-Element representing the given Formula
	 * <code>formula</code> as FMP-Entity containing all following assumptions.
	 * 
	 * @param preFormulas
	 *            the assumptions that has to be rendered in OMDoc
	 * @param formula
	 *            the formula that has to be rendered in OMDoc
	 * @return an OMDoc-Element
	 */
	private Element getFmpElement(final Formula preFormulas[], final Formula formula) {
		final Element fmp = new Element("FMP");

		final Element fmf = getElement(formula);

		// With premises, each one is wrapped in its own assumption and the goal in a conclusion,
		// each taking a fresh p-id. For example, two premises give two assumption children and
		// one conclusion and use three counter values.
		if (preFormulas.length > 0) {
			for (int i = 0; i < preFormulas.length; i++) {
				final Element ass = getElement(preFormulas[i]);
				final Element assu = new Element("assumption");
				assu.addAttribute(new Attribute("id", getId("p")));
				assu.appendChild(ass);
				fmp.appendChild(assu);
			}
			final Element assumption = new Element("conclusion");
			assumption.addAttribute(new Attribute("id", getId("p")));
			assumption.appendChild(fmf);
			fmp.appendChild(assumption);
		} else {
			fmp.appendChild(fmf);
		}

		return fmp;

	}

	/**
	 * This little method is only intended to render a statement FALSE.
	 * 
	 * @param falsum
	 *            the falsum to be rendered
	 * @return an OMS-Element for FALSUM
	 */
	private Element getAbsurdElement(final Falsum falsum) {
		final Element elem = new Element("OMS");
		elem.addAttribute(new Attribute("cd", "dummy"));
		elem.addAttribute(new Attribute("name", "FALSUM"));
		return elem;
	}

	/**
	 * This Method renders an atomic Formula, even with or without Subterms
	 * 
	 * @param atomicFormula
	 *            the atomic formula to be rendered
	 * @return Rendered Atomic-Formula in OMDoc
	 */
	private Element getAtomicElement(final AtomicFormula atomicFormula) {

		// A relation with no terms is a bare OMS. Otherwise an OMA holds the relation OMS first,
		// followed by its terms in order.
		if (atomicFormula.getNumTerms() == 0) {
			final Element elem = new Element("OMS");
			elem.addAttribute(new Attribute("cd", "dummy"));
			final String name = atomicFormula.getRelationSymbol();
			elem.addAttribute(new Attribute("name", name));
			return elem;
		} else {
			final Element elem = new Element("OMA");
			final Element name = new Element("OMS");
			name.addAttribute(new Attribute("cd", "dummy"));
			name.addAttribute(new Attribute("name", atomicFormula.getRelationSymbol()));
			elem.appendChild(name);

			for (int i = 0; i < atomicFormula.getNumTerms(); i++) {
				final Term subTerm = atomicFormula.getTerm(i);
				elem.appendChild(getElement(subTerm));
			}
			return elem;
		}
	}

	/**
	 * Transforms quantified Formulas into the OMBIND-Elements used with OMDOC
	 * 
	 * @param quantifiedFormula
	 *            that is to be rendered
	 * @param quantor
	 *            the quantifcator
	 * @return the OMBIND-Element, used with OMDoc for the given quantor
	 */
	private Element getQuantifierElement(final QuantifiedFormula quantifiedFormula, final String quantor) {
		final Variable quantiVariable;
		final Formula subF;
		// parse the content of the body of the formula
		quantiVariable = quantifiedFormula.getVariable();
		// Only subformula 0 is used as the body, and only one variable is bound per OMBIND.
		subF = quantifiedFormula.getSubformula(0);
		// initialize the return value
		final Element binding = new Element("OMBIND");
		// make the quantificator [who define a binding] the binder
		// i..e. there has to be an OMS which defines the name of the symbol,
		// in case of quantor == exists ==> \exists-handling
		final Element binder = new Element("OMS");
		// Quantifiers use cd "pl1", while connectives use cd "pl0".
		binder.addAttribute(new Attribute("cd", "pl1"));
		binder.addAttribute(new Attribute("name", quantor));
		// Define a new element for the OMBVAR
		final Element ombvar = new Element("OMBVAR");

		// define a new OMV-Element for the bound character
		final Element omv = new Element("OMV");
		omv.addAttribute(new Attribute("name", quantiVariable.getSymbol()));

		// build up the binding-structure
		// while adding body-formula to its body
		binding.appendChild(binder);

		// OpenMath requires OMBIND children in the order binder, OMBVAR, body. Appending the OMV
		// after OMBVAR has been attached still places it inside OMBVAR.
		binding.appendChild(ombvar);
		ombvar.appendChild(omv);

		binding.appendChild(getFormulaElement(subF));

		return binding;
	}

	/**
	 * Transforms logical Connectives into the OMA-Elements used with OMDOC
	 * 
	 * @param connector
	 *            the name of the connective
	 * @param formula
	 *            formula to be rendered
	 * @return an OMA-Element in OMDoc
	 */
	private Element getConnectiveElement(final String connector, final Formula formula) {

		final Element elem = new Element("OMA");
		final Element name = new Element("OMS");
		name.addAttribute(new Attribute("cd", "pl0"));

		name.addAttribute(new Attribute("name", connector));

		elem.appendChild(name);
		// Subformulas are emitted in index order, which carries the meaning for non-symmetric
		// connectives such as implies.
		for (int i = 0; i < formula.getNumSubformulas(); i++) {
			elem.appendChild(getFormulaElement(formula.getSubformula(i)));
		}
		return elem;
	}

	/**
	 * Returns a new and valid ID for the output of Elements using the given Identifier.
	 * 
	 * @param identifier can be identical to the type of OMDoc-Element
	 * @return a new and approved ID
	 */
	private String getId(final String identifier) {
		// The counter is shared by every prefix and every call on this renderer and never resets,
		// so ids stay unique within one renderer instance. For example, after four ids have been
		// issued, getId("hyp") returns "hyp5".
		idIndex++;
		return identifier + idIndex;
	}

}
