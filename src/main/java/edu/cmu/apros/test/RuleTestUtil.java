/*
 * Builds RuleApp objects for rule tests from formula strings parsed by the StringTranslator. Each
 * conclusion sits in a cached, nested base scope, and each premise sits in a scope reached by
 * climbing a random number of parents from that base scope or from a fresh child of it.
 */
package edu.cmu.apros.test;

import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.Rule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.translation.StringTranslator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Random;

public class RuleTestUtil {
	private StringTranslator translator;
	private Scope baseScope;
	private Random random = new Random();
	
	public RuleTestUtil(StringTranslator translator) {
		if (translator == null)
			throw new NullPointerException();
		
		this.translator = translator;
	}
	
	/**
	 * Premise i gets a scope up to three levels above the base scope, and the conclusion gets the
	 * base scope itself.
	 */
	public RuleApp createRuleApp(String[] premises, String conclusion, Rule rule) {
		Occurrence[] premOccs = new Occurrence[premises.length];
		
		for (int i = 0; i < premises.length; i++) {
			Scope ps = randomParent(getBaseScope());
			premOccs[i] = new Occurrence(parse(premises[i]), ps);
		}

		Occurrence concOcc = new Occurrence(parse(conclusion), getBaseScope());
		return new RuleApp(premOccs, concOcc, rule);
	}

	public RuleApp createRuleApp(String[] premises, String[] assumptions,
		String conclusion, Rule rule) {

		Occurrence[] premOccs = new Occurrence[premises.length];

		for (int i = 0; i < premises.length; i++) {

			// A null entry means no extra assumption. Otherwise the climb starts from a new child
			// of the base scope that assumes the parsed formula, and it may leave that child. The
			// assumptions array must be at least as long as premises.
			if (assumptions[i] == null) {
				Scope ps = randomParent(getBaseScope());
				premOccs[i] = new Occurrence(parse(premises[i]), ps);
			} else {
				Formula assumF = parse(assumptions[i]);

				Scope ps = randomParent(getBaseScope().derivedScope(assumF));
				premOccs[i] = new Occurrence(parse(premises[i]), ps);
			}
		}

		Occurrence concOcc = new Occurrence(parse(conclusion), getBaseScope());
		return new RuleApp(premOccs, concOcc, rule);
	}

	private Scope getBaseScope() {
		// The scope chain is built once and reused, so every RuleApp from one instance shares it:
		// four levels above an empty top-level scope.
		if (baseScope == null) {
			baseScope = Scope.newTopLevelScope(new ArrayList());
			// Build a scope several assumptions deep so that premises can be
			// placed in random ancestor scopes.
			for (int i = 0; i < 4; i++) {
				AtomicFormula assump = new AtomicFormula("A", new Term[0]);
				baseScope = baseScope.derivedScope(assump);
			}
		}
		return baseScope;
	}

	private Scope randomParent(Scope initialScope) {
		Scope currScope = initialScope;

		// The bound is redrawn on each pass, so the loop stops at the first draw that is not above
		// i. It climbs at most three levels, which the four-deep chain always allows.
		for (int i = 0; i < random.nextInt(4); i++) {
			currScope = currScope.getParent();
		}

		return currScope;
	}
	
	private Formula parse(String expr) {
		try {
			return getTranslator().parseFormula(expr);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Couldn't parse that: " + expr);
		}
	}
	
	private StringTranslator getTranslator() {
		return translator;
	}
}
