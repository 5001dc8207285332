/*
 * Gathers SH variables from every assumption in an occurrence's scope, passing each to
 * Formulas.getShVariables.
 */
package edu.cmu.apros.generator.tools;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Occurrences {

	/**
	 * Returns all SH variables that occurr in the scope assumptions.
	 * 
	 * @return
	 */
	public static List additionalShVars(Occurrence occ) {
		List result = new LinkedList();
		List assumptions = occ.getScope().getAssumptions();
		for (Iterator iter = assumptions.iterator(); iter.hasNext();) {
			Formula f = (Formula) iter.next();
			// Each call removes duplicates only within one formula, so a variable shared by two
			// assumptions appears twice.
			result.addAll(Formulas.getShVariables(f));
		}
		return result;
	}
	
}
