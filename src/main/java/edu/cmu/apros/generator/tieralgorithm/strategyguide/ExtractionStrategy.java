/*
 * Produces the sorted list of extraction specs for an occurrence and caches it in the DataBase.
 * For each assumption in the occurrence's scope, specs are drawn from Formulas.getExtractions. A
 * spec is dropped when its embedding holds a disjunction that the database forbids in that scope
 * or any enclosing scope.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.FormulaComparator;
import edu.cmu.apros.generator.tools.Formulas;
import edu.cmu.apros.generator.tools.Occurrences;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ExtractionStrategy {

	private DataBase database;

	public ExtractionStrategy(DataBase db) {
		super();
		database = db;
	}

	/**
	 * A null from the database means not yet computed; the computed list is then stored, so later
	 * calls reuse it.
	 */
	public List getExtractionSpecs(Occurrence inst) {
		List extrs = database.getExtractionSpecList(inst);
		if (extrs == null) {
			extrs = calcExtractionSpecList(inst);
			database.store(inst, extrs);
		}
		return extrs;
	}

	private List calcExtractionSpecList(Occurrence inst) {
		Scope scope = inst.getScope();
		List assumptions = scope.getAssumptions();
		List sortedList = new ArrayList();
		Formula outFor = inst.getFormula();
		for (int i = 0; i < assumptions.size(); i++) {
			Formula asum = (Formula) assumptions.get(i);
			// Extra shared variables of the occurrence are passed along with the assumption and
			// the goal formula.
			List extrs = Formulas.getExtractions(asum,outFor,Occurrences.additionalShVars(inst));
			removeForbiddenDisjunctions(extrs, inst.getScope());
			if(extrs != null)
				sortedList.addAll(extrs);
		}
		// Collections.sort needs the specs to be mutually Comparable; the order is their natural
		// order across all assumptions.
		Collections.sort(sortedList);
		return sortedList;
	}

	private void removeForbiddenDisjunctions(List extrs, Scope scope) {
		if (extrs == null)
			return;
		// Iterates over a copy so that specs can be removed from extrs during the loop; a null
		// list is left as it is.
		for (Iterator iter_extrs = new LinkedList(extrs).iterator(); iter_extrs
				.hasNext();) {
			ExtractionSpec es = (ExtractionSpec) iter_extrs.next();
			for (Iterator iter_remainder = es.getEmbedding().iterator(); iter_remainder.hasNext();) {
				Formula instance = (Formula) iter_remainder.next();
				if(instance instanceof Disjunction){
					if(isForbiddenDisjunction(instance, scope)){
						extrs.remove(es);
					}
				}
					
			}
		}		
	}

	private boolean isForbiddenDisjunction(Formula instance, Scope scope) {
		Set set = new HashSet();
		Scope currScope = scope;
		// Walks from scope up through getParent until it reaches null, gathering the forbidden
		// disjunctions of every level, then matches instance against them with formulaShEqual.
		do{
			List list = database.getForbiddenDisjunctions(currScope);
			if(list != null){
				set.addAll(list);
			}
			currScope = currScope.getParent();
		}while (currScope != null);
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			Formula forbidden = (Formula) iter.next();
			if(FormulaComparator.formulaShEqual(forbidden, instance))
				return true;
		}
		return false;
	}
}
