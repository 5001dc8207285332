package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.DefiRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.theory.FormulaDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Proposes definition introduction applied backwards: a goal that is an instance of a definiendum
 * is proved from the definiens under the same instantiation.
 */
public class DefinitionStrategy {

	private FormulaDefinition[] definitions;

	public DefinitionStrategy(FormulaDefinition[] definitions) {
		this.definitions = definitions;
	}

	/**
	 * One DefI application per matching definition, in the order of the definitions. Never null.
	 */
	public List getRuleApps(Occurrence goal) {
		List ruleApps = new ArrayList();
		for (int i = 0; i < definitions.length; i++) {
			Formula definiens = instantiate(definitions[i], goal.getFormula());
			if (definiens != null) {
				Occurrence[] premises = {new Occurrence(definiens, goal.getScope())};
				ruleApps.add(new RuleApp(premises, goal, DefiRule.getInstance()));
			}
		}
		return ruleApps;
	}

	/**
	 * Returns the definiens with each variable of the definiendum replaced by the goal's term at
	 * the same place, or null if the goal is no instance of the definiendum. For example, D(x,y) :=
	 * P(x) v. P(y) and the goal D(y,a) give P(y) v. P(a).
	 */
	private Formula instantiate(FormulaDefinition definition, Formula goal) {
		Formula definiendum = definition.getDefiniendum();
		if (goal.getLanguage() != definiendum.getLanguage()
				|| !definiendum.skeletallyEquals(goal))
			return null;
		List variables = definiendum.getTerms();
		List terms = goal.getTerms();
		Map instantiation = new HashMap();
		for (int i = 0; i < variables.size(); i++) {
			Term variable = (Term) variables.get(i);
			Term term = (Term) terms.get(i);
			Object old = instantiation.put(variable, term);
			if ((old != null && !old.equals(term))
					|| (!(variable instanceof Variable) && !variable.equals(term)))
				return null;
		}
		// Fresh SH variables stand in for the variables first, so a goal term that contains one of
		// them is not replaced a second time.
		Formula definiens = definition.getDefiniens();
		Map placeholders = new HashMap();
		for (Iterator it = instantiation.keySet().iterator(); it.hasNext();) {
			Term variable = (Term) it.next();
			ShVariable placeholder = ShVariable.newInstance();
			placeholders.put(placeholder, instantiation.get(variable));
			definiens = definiens.substitute(placeholder, variable);
		}
		for (Iterator it = placeholders.keySet().iterator(); it.hasNext();) {
			Term placeholder = (Term) it.next();
			definiens = definiens.substitute((Term) placeholders.get(placeholder), placeholder);
		}
		return definiens;
	}
}
