/*
 * Converts an OMDoc/OpenMath XML tree, read with XOM, into the prover's own formulas, terms,
 * assertions and natural-deduction proofs. getAssertion and getProof walk the document structure
 * and hand each embedded OpenMath object to getFormula, which recurses over OMS, OMA and OMBIND
 * nodes and calls getTerm for predicate arguments. getProof keeps a current Scope plus id-keyed
 * maps while reading hypothesis and derive steps in document order, so a step can only reference
 * steps that appear before it. The parser holds no state between calls.
 */
package edu.cmu.apros.translation.omdoc;

import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.ComplexTerm;
import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Constant;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.proof.PartialProof;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.AlleRule;
import edu.cmu.apros.proof.rule.AlliRule;
import edu.cmu.apros.proof.rule.AndelRule;
import edu.cmu.apros.proof.rule.AnderRule;
import edu.cmu.apros.proof.rule.AndiRule;
import edu.cmu.apros.proof.rule.AssumRule;
import edu.cmu.apros.proof.rule.Rule;
import edu.cmu.apros.proof.rule.ExeRule;
import edu.cmu.apros.proof.rule.ExiRule;
import edu.cmu.apros.proof.rule.FalsumIRule;
import edu.cmu.apros.proof.rule.IffelRule;
import edu.cmu.apros.proof.rule.IfferRule;
import edu.cmu.apros.proof.rule.IffiRule;
import edu.cmu.apros.proof.rule.ImpeRule;
import edu.cmu.apros.proof.rule.ImpiRule;
import edu.cmu.apros.proof.rule.NoteRule;
import edu.cmu.apros.proof.rule.NotiRule;
import edu.cmu.apros.proof.rule.NotqRule;
import edu.cmu.apros.proof.rule.OreRule;
import edu.cmu.apros.proof.rule.OrilRule;
import edu.cmu.apros.proof.rule.OrirRule;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.AssertionType;
import edu.cmu.apros.translation.firstorder.FirstOrderParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Element;
import nu.xom.Elements;

public class OmdocParser {

	/**
	 * Namespace URI passed to every lookup of OMDoc structural children such as theory, axiom,
	 * assertion and FMP.
	 */
	public final static String OMDOC_NS = "http://www.mathweb.org/omdoc";

	/**
	 * Namespace URI used to find the OMOBJ wrapper inside each FMP element.
	 */
	public final static String OM_NS = "http://www.openmath.org/OpenMath";

	/**
	 * The root check compares the qualified name, so a root written with a namespace prefix is
	 * rejected. Only the first theory is read: its axioms become the premise array in document
	 * order and its first assertion supplies the id and the conclusion, always typed as a
	 * conjecture.
	 */
	public Assertion getAssertion(Element element) {
		if (!element.getQualifiedName().equals("omdoc"))
			throw new IllegalArgumentException("Expecting omdoc element, got: "
					+ element.getQualifiedName());
		Elements theories = element.getChildElements("theory", OMDOC_NS);
		if (theories.size() > 0) {
			Element theory = theories.get(0);
			Elements axioms = theory.getChildElements("axiom", OMDOC_NS);
			Element assertion = theory.getFirstChildElement("assertion", OMDOC_NS);
			String assertionId = assertion.getAttribute("id").getValue();
			Formula[] formulas = new Formula[axioms.size()];
			for (int i = 0; i < axioms.size(); i++) {
				Element axiom = axioms.get(i);
				axiom.getAttribute("id");
				Element fmp = axiom.getFirstChildElement("FMP", OMDOC_NS);
				fmp.getChildElements();
				// Each axiom's formula is taken from the OMOBJ under its FMP; an axiom with no FMP
				// child fails here before the conclusion is parsed.
				formulas[i] = getFormula(fmp.getFirstChildElement("OMOBJ", OM_NS));
			}
			Formula formula = getFormula(assertion.getFirstChildElement("FMP", OMDOC_NS)
					.getFirstChildElement("OMOBJ", OM_NS));
			return new Assertion(assertionId, formulas, formula, AssertionType.CONJECTURE);
		} else {
			throw new IllegalArgumentException("Element doesn't contain a <theory> element: "
					+ theories);
		}
	}

	/**
	 * Accepts either an OMOBJ wrapper or a bare OpenMath node. Any node or connective it does not
	 * recognise ends at the final throw, including an OMA whose pl0 connective is not one of and,
	 * or, implies, iff or not.
	 */
	public Formula getFormula(Element element) {
		if (element.getQualifiedName().equals("OMOBJ")) {
			// Only the first child of OMOBJ is parsed; further children are ignored.
			element = element.getChildElements().get(0);
		}
		if (element.getQualifiedName().equals("OMS")) {
			String symbolName = element.getAttributeValue("name");
			if ("FALSUM".equals(symbolName)) {
				return Falsum.getInstance(Language.FIRST_ORDER);
			} else {
				// Any symbol other than FALSUM is read as a propositional atom, i.e. a predicate
				// with zero terms.
				return new AtomicFormula(symbolName, new Term[0]);
			}
		} else if (element.getQualifiedName().equals("OMA")) {
			Element head = element.getChildElements().get(0);
			// A head symbol outside the pl0 content dictionary means a predicate application
			// rather than a connective; head and arguments are both children of the OMA.
			if (!head.getAttributeValue("cd").equals("pl0")) {
				if (head.getQualifiedName().equals("OMS")) {
					String predicateName = head.getAttributeValue("name");
					Elements children = element.getChildElements();
					// The first child is the head, so an OMA with a head and two arguments yields
					// a two-element term array.
					Term[] terms = new Term[children.size() - 1];
					for (int i = 1; i < children.size(); i++) {
						terms[i - 1] = getTerm(children.get(i));
					}
					return new AtomicFormula(predicateName, terms);
				} else {
					throw new IllegalArgumentException(
							"Expecting OMS for first child of OMA, got: "
									+ head.getQualifiedName());
				}
			}
			// From here the head is a pl0 symbol and its name selects the connective; binary
			// connectives read children 1 and 2, negation reads child 1.
			String connective = head.getAttributeValue("name");
			Elements children = element.getChildElements();
			if (connective.equals("and")) {
				Element leftElement = children.get(1);
				Element rightElement = children.get(2);
				Formula left = getFormula(leftElement);
				Formula right = getFormula(rightElement);
				return new Conjunction(left, right);
			} else if (connective.equals("or")) {
				Element leftElement = children.get(1);
				Element rightElement = children.get(2);
				Formula left = getFormula(leftElement);
				Formula right = getFormula(rightElement);
				return new Disjunction(left, right);
			} else if (connective.equals("implies")) {
				Element leftElement = children.get(1);
				Element rightElement = children.get(2);
				Formula left = getFormula(leftElement);
				Formula right = getFormula(rightElement);
				return new Implication(left, right);
			} else if (connective.equals("iff")) {
				Element leftElement = children.get(1);
				Element rightElement = children.get(2);
				Formula left = getFormula(leftElement);
				Formula right = getFormula(rightElement);
				return new Biconditional(left, right);
			} else if (connective.equals("not")) {
				Formula operand = getFormula(children.get(1));
				return new Negation(operand);
			}
		} else if (element.getQualifiedName().equals("OMBIND")) {
			// Child 0 is the binder symbol, child 1 the OMBVAR, child 2 the body. Only the first
			// variable inside OMBVAR is used, so each OMBIND produces exactly one quantifier.
			String binder = element.getChildElements().get(0).getAttributeValue("name");
			Element varElement = element.getChildElements().get(1);
			if (!varElement.getQualifiedName().equals("OMBVAR")) {
				throw new IllegalArgumentException("Expecing OMBVAR: " + varElement);
			}
			String varName = varElement.getChildElements().get(0).getAttributeValue("name");
			Variable variable = new Variable(varName);
			Formula body = getFormula(element.getChildElements().get(2));
			if (binder.equals("forall")) {
				return new Universal(variable, body);
			} else if (binder.equals("exists")) {
				return new Existential(variable, body);
			} else {
				throw new IllegalArgumentException(
						"Expecting forall or exists value for name attribute: " + binder);
			}
		}
		throw new IllegalArgumentException("Expecting either an OMS, OMA, or OMBIND element: "
				+ element.getQualifiedName());
	}

	/**
	 * A new FirstOrderParser is built on every call, including each recursive call for nested
	 * arguments.
	 */
	public Term getTerm(Element element) {
		FirstOrderParser parser = new FirstOrderParser();
		if (element.getQualifiedName().equals("OMV")) {
			String name = element.getAttributeValue("name");
			try {
				// An OMV name is first given to the first-order term parser so textual terms are
				// accepted; if parsing throws, the name is kept as a plain Variable instead of
				// failing.
				return parser.parseTerm(name);
			} catch (ParseException e) {
				return new Variable(name);
			}
		} else if (element.getQualifiedName().equals("OMA")) {
			// Unlike predicate applications in getFormula, a term OMA takes its function name from
			// its own name attribute and turns every child element into an argument.
			String functionName = element.getAttributeValue("name");
			Term[] terms = new Term[element.getChildElements().size()];
			for (int i = 0; i < element.getChildElements().size(); i++) {
				terms[i] = getTerm(element.getChildElements().get(i));
			}
			return new ComplexTerm(functionName, terms);
		} else if (element.getQualifiedName().equals("OMS")) {
			String name = element.getAttributeValue("name");
			// Symbols in term position become constants, never nullary function applications.
			return new Constant(name);
		}
		throw new IllegalArgumentException("Expecting a term: " + element);
	}

	/**
	 * Works in two passes over the proof's children. The first collects the premise formulas that
	 * open the proof so the top-level scope can be built; the second turns each hypothesis and
	 * derive into a RuleApp in order, updating the current scope as hypotheses open and close.
	 */
	public Proof getProof(Element element) {
		List ruleApps = new ArrayList();
		List premises = new ArrayList();
		if(element.getQualifiedName().equals("proof")) {
			// dischargedInById maps a hypothesis id to the id of the derive that discharges it;
			// occurrencesById maps a step id to its occurrence so later premise references can be
			// resolved.
			Map dischargedInById = new HashMap();
			Map occurrencesById = new HashMap();
			// first get the premises from the derive statements which contain
			// the premise rule.
			Elements children = element.getChildElements();
			// Stops at the first child that is not a derive or whose method is not the premise
			// rule, so only a leading run of premise steps counts. A derive whose second child is
			// not a method is passed over without stopping.
			for (int i = 0; i < children.size(); i++) {
				Element child = children.get(i);
				if(child.getQualifiedName().equals("derive")) {
					// Inside a derive the FMP is the first child element and the method the second.
					Element method = child.getChildElements().get(1);
					if(method.getQualifiedName().equals("method")) {
						String xref = method.getAttributeValue("xref");
						// The rule name is the part of the xref before the marker; a value like
						// X@apros-nd yields X. An xref without the marker makes indexOf return -1
						// and substring throw.
						String ruleName = xref.substring(0,xref.indexOf("@apros-nd"));
						if(ruleName.equals(PremRule.getInstance().toString())) {
							Element fmp = child.getChildElements().get(0);
							if(!fmp.getQualifiedName().equals("FMP")) {
								throw new IllegalArgumentException("Expecting a FMP: " + fmp);
							}
							premises.add(getFormula(fmp.getChildElements().get(0)));
						} else {
							// End loop once we have run out of premises
							i = children.size();
						}
					}
				} else {
					// End loop once we have run out of premises
					i = children.size();
				}
			}
			// Create top level scope with premises.
			Scope.newTopLevelScope(premises);
			// scope is the current scope for the second pass: each hypothesis moves it into a
			// derived scope and a discharging derive moves it back to the parent.
			Scope scope = Scope.newTopLevelScope(premises);
			for (int i = 0; i < children.size(); i++) {
				Element child = children.get(i);
				if(child.getQualifiedName().equals("hypothesis")) {
					String id = child.getAttributeValue("id");
					String dischargedIn = child.getAttributeValue("discharged-in");
					Element fmp = child.getChildElements().get(0);
					if(!fmp.getQualifiedName().equals("FMP")) {
						throw new IllegalArgumentException("Expecting a FMP: " + fmp);
					}
					Formula formula = getFormula(fmp.getChildElements().get(0));
					// If an earlier hypothesis already named the same discharging step, the new
					// scope is derived from the current scope's parent instead of being nested
					// inside the current one.
					if(dischargedInById.containsValue(dischargedIn)) {
						scope = scope.getParent().derivedScope(formula);
					} else {
						scope = scope.derivedScope(formula);						
					}
					Occurrence occurrence = new Occurrence(formula, scope);
				    AssumRule assumRule = AssumRule.getInstance();
				    Occurrence[] occurrences = new Occurrence[0];
				    // A hypothesis is recorded as an assumption application with no premises,
				    // concluding the hypothesis formula in its new scope.
				    ruleApps.add(new RuleApp(occurrences, occurrence, assumRule));
				    occurrencesById.put(id, occurrence);
					dischargedInById.put(id, dischargedIn);
				} else if(child.getQualifiedName().equals("derive")) {
					Elements deriveChildren = child.getChildElements();
					String id = child.getAttributeValue("id");
					Element fmpElement = deriveChildren.get(0);
					if(!fmpElement.getQualifiedName().equals("FMP")) {
						throw new IllegalArgumentException("Expecting a FMP: " + fmpElement);
					}
					Formula formula = getFormula(fmpElement.getChildElements().get(0));
					// When any hypothesis named this derive as its discharge point, the scope is
					// popped once before the conclusion is placed, so the conclusion lies outside
					// the assumption. For example, hypothesis h1 discharged-in d3 moves the scope
					// back to its parent when derive d3 is reached.
					if(dischargedInById.containsValue(id)) {
						scope = scope.getParent();
					}
					Occurrence occurrence = new Occurrence(formula, scope);
					// The occurrence is stored before the rule is resolved, so a later unknown
					// rule name still aborts the whole proof with an exception.
					occurrencesById.put(id, occurrence);

					// Get the method element
					Element methodElement = deriveChildren.get(1);
					if(!methodElement.getQualifiedName().equals("method")) {
						throw new IllegalArgumentException("Expecting a method element: " + methodElement.getQualifiedName());
					}
					String xref = methodElement.getAttributeValue("xref");
					Rule rule = null;
					// Each known rule is matched by comparing with its singleton's toString;
					// leading premise steps from the first pass reach the final branch here and
					// are recorded again as premise-rule applications.
					String ruleName = xref.substring(0,xref.indexOf("@apros-nd"));
					if(ruleName.equals(AlleRule.getInstance().toString())) {
						rule = AlleRule.getInstance();
					} else if(ruleName.equals(AlliRule.getInstance().toString())) {
						rule = AlliRule.getInstance();
					} else if(ruleName.equals(AndelRule.getInstance().toString())) {
						rule = AndelRule.getInstance();
					} else if(ruleName.equals(AnderRule.getInstance().toString())) {
						rule = AnderRule.getInstance();
					} else if(ruleName.equals(AndiRule.getInstance().toString())) {
						rule = AndiRule.getInstance();
					} else if(ruleName.equals(ExeRule.getInstance().toString())) {
						rule = ExeRule.getInstance();
					} else if(ruleName.equals(ExiRule.getInstance().toString())) {
						rule = ExiRule.getInstance();
					} else if(ruleName.equals(FalsumIRule.getInstance().toString())) {
						rule = FalsumIRule.getInstance();
					} else if(ruleName.equals(IffelRule.getInstance().toString())) {
						rule = IffelRule.getInstance();
					} else if(ruleName.equals(IfferRule.getInstance().toString())) {
						rule = IfferRule.getInstance();
					} else if(ruleName.equals(IffiRule.getInstance().toString())) {
						rule = IffiRule.getInstance();
					} else if(ruleName.equals(ImpeRule.getInstance().toString())) {
						rule = ImpeRule.getInstance();
					} else if(ruleName.equals(ImpiRule.getInstance().toString())) {
						rule = ImpiRule.getInstance();
					} else if(ruleName.equals(NoteRule.getInstance().toString())) {
						rule = NoteRule.getInstance();
					} else if(ruleName.equals(NotiRule.getInstance().toString())) {
						rule = NotiRule.getInstance();
					} else if(ruleName.equals(NotqRule.getInstance().toString())) {
						rule = NotqRule.getInstance();
					} else if(ruleName.equals(OreRule.getInstance().toString())) {
						rule = OreRule.getInstance();
					} else if(ruleName.equals(OrilRule.getInstance().toString())) {
						rule = OrilRule.getInstance();
					} else if(ruleName.equals(OrirRule.getInstance().toString())) {
						rule = OrirRule.getInstance();
					} else if(ruleName.equals(PremRule.getInstance().toString())) {
						rule = PremRule.getInstance();
					} else {
						throw new IllegalArgumentException("Expecting a rule: " + ruleName);
					}
					
					// Children after the FMP and the method are premise references, so a derive
					// with FMP, method and two premises produces two occurrences.
					Occurrence[] occurrences = new Occurrence[deriveChildren.size() - 2];
					for (int j = 2; j < deriveChildren.size(); j++) {
						Element premiseElement = deriveChildren.get(j);
						if(!premiseElement.getQualifiedName().equals("premise")) {
							throw new IllegalArgumentException(
									"Expecting a premise element: "
											+ premiseElement.getQualifiedName());
						}
						// An xref naming no earlier step yields null from the map, so that slot of
						// the array is null.
						occurrences[j-2] = (Occurrence) occurrencesById.get(premiseElement.getAttributeValue("xref"));
					}
					ruleApps.add(new RuleApp(occurrences, occurrence, rule));
				} else {
					throw new IllegalArgumentException("Expecting a hypoth or derive: " + child);
				}
			}
			for (int i = 0; i < ruleApps.size(); i++) {
			}
			// RuleApps are kept in document order, hypotheses and derives interleaved exactly as
			// they appear.
			return new Proof(ruleApps);
		} else {
			throw new IllegalArgumentException("Expecting a proof: " + element.toString());
		}
	}

	public PartialProof getPartialProof(Element element) {
		return null;
	}
}
