/*
 * Builds OR-elimination rule applications for a goal occurrence. Disjunctions among the
 * assumptions of the goal's scope are gathered and sorted, and any that matches a forbidden
 * disjunction is dropped. Each remaining disjunction yields one rule application: the disjunction
 * itself as a side premise, plus the goal re-derived once under each disjunct as an added
 * assumption.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.FormulaComparator;
import edu.cmu.apros.generator.tools.Formulas;
import edu.cmu.apros.generator.tools.Occurrences;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.OreRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class OrElimStrategy {
    
	
	public List getRuleApps(Occurrence occ, DataBase db){
		
		List options0 
		= Formulas.getExtSpecsOfPositiveFormulasOfType(
				occ.getScope().getAssumptions(), 
					FormulaType.DISJUNCTION,
					Occurrences.additionalShVars(occ));

		// sort as a heuristic
	    Collections.sort(options0);
	    
	    List options = new LinkedList();
	    
		Iterator it = options0.iterator();
		
		while (it.hasNext()){
			Formula curr = ((ExtractionSpec) it.next()).getExtractedFormula();
			
			
			//check whether elimination can lead to loop
			if (!isForbiddenDisjunction(curr, occ,  db))
				options.add(curr);
			
		}
		
		return constructRules(occ, options);
	}
	
	/**
	 * Gathers forbidden disjunctions from the goal's scope and every ancestor up to the one whose
	 * parent is null. The do-while reads the starting scope before any check, so the scope must
	 * not be null. A null list from the database is skipped. Matching uses formulaShEqual rather
	 * than equals.
	 */
	private boolean isForbiddenDisjunction(Formula curr, Occurrence occ, 	DataBase db) {
		Scope scope = occ.getScope();
		Set forbElims = new HashSet();
		do {
			List l = db.getForbiddenDisjunctions(scope);
			if (l != null)
				forbElims.addAll(l);
			scope = scope.getParent();
		} while(scope != null);

		Iterator it = forbElims.iterator();
		
		while (it.hasNext()){
			Formula curr1 = ((Formula) it.next());
			if (FormulaComparator.formulaShEqual(curr1, curr)){
				return true;
			}
			
			
		}
		
		return false;
	}
	


	private List constructRules (Occurrence occ, List options){
		//method that creates OR-eliminations based on disjunctions
		List ruleApps = new LinkedList();
		
		Iterator it = options.iterator();
		while (it.hasNext()){
			// The cast relies on the options holding only disjunctions.
			Disjunction curr = (Disjunction) it.next();
			
			Occurrence occSide = 
				new Occurrence(curr, occ.getScope());
			Scope scopeLeftSide 
			= (occ.getScope()).derivedScope(curr.getSubformula(0));
			Occurrence occLeftSide 
				= new Occurrence(occ.getFormula(),scopeLeftSide);
			
			Scope scopeRightSide 
			= (occ.getScope()).derivedScope(curr.getSubformula(1));
			Occurrence occRightSide 
				= new Occurrence(occ.getFormula(),scopeRightSide);
			
			// Premises are ordered as the disjunction, then the left case, then the right case.
			// Both cases keep the goal formula unchanged and differ only in their scope.
			Occurrence[] premiss = {occSide, occLeftSide, occRightSide};
			ruleApps.add(new RuleApp(premiss, occ, OreRule.getInstance()));
			
		}		
		
		return ruleApps;
	}

}
