package edu.cmu.apros.generator.tools;

import edu.cmu.apros.generator.language.ShComplexTerm;
import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.QuantifiedFormula;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.language.goedel.FormulaConstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Static helpers for extraction, skolemization and the search for positively occurring
 * subformulas. Lists hold Formula or ExtractionSpec elements, as each method says.
 */
public final class Formulas {

	/**
	 * Returns true if both formulas have the same skeleton and their terms unify.
	 */
	public static boolean isUnifiable(Formula formula1, Formula formula2) {
		// The skeleton check comes first, so unify only sees term lists taken from formulas of the
		// same shape.
		if (formula1.skeletallyEquals(formula2)) {
			new Substitution();
			return Terms.unify(formula1.getTerms(), formula2.getTerms()) != null;
		}
		return false;
	}
	
	/**
	 * Calls getExtractions (below) with sh_Var = true 
	 */
	public static List getExtractions(Formula premise, Formula goal, List legalSkolemArgs){
		// With true, an existentially quantified premise stops the descent instead of being
		// skolemized.
		return getExtractions(premise, goal, legalSkolemArgs, true);
	}
	/**
	 * Calculates all s, so that goal s is the (uniquely defined) extraction from
	 * premise. Translation into natural language: If goal holds, and premise
	 * could have been shown under the assumption of goal, then the list returned
	 * contains all the possible substitutions s, under which the requirements
	 * are satisfied. The caller is responsible for making sure that goal could
	 * actually have been shown during the proof under the assumption of premise.
	 * 
	 * Let E1, ..., Em be the extractions as returned from this method. Then, the
	 * following is true: E1 v ... v Em is consequence by predicate logic from premise.
	 * 
	 * @param goal
	 *            the goal formula to be extracted from premise
	 * @param premise
	 *            the premise formula
	 * @param legalSkolemArgs
	 *            a SH variables occurring free in an existentially quantified
	 *            subformula of the premise and list those are the only ones that
	 *            can be used to skolemize the existential quantifier 
     *
	 * @param sh_Var if true (= default), check whether all existentially quantified subformulas in 
	 * premise are eligeble to extraction at the point of calculation, else just do the calculations,
	 * independently of whether we can extract or not (e.g. by local inference)    
	 */
	public static List getExtractions(Formula premise, Formula goal, List legalSkolemArgs, boolean sh_Var) {

		if (premise == null) {
			throw new NullPointerException("Premise must not be a null formula.");
		}
		if (goal == null) {
			throw new NullPointerException("Goal must not be a null formula.");
		}
		
		// An empty list means no extraction was found. Null is returned only when a premise
		// matches the goal's skeleton but their terms do not unify, or when such a null comes back
		// through a "ZF*|-" wrapper.
		List result = new LinkedList();

		/*
		 * special handling for formula constants in the meta language and
		 * formulas in the object language
		 */
		if (premise instanceof AtomicFormula
				&& premise.getLanguage() == Language.META_LANGUAGE
				&& goal.getLanguage() == Language.OBJECT_LANGUAGE) {

			// recursively look for formula constants in the meta language
			AtomicFormula metaPremise = (AtomicFormula) premise;
			// Only "ZF*|-" atoms are unwrapped; any other meta atom against an object goal gives
			// an empty list. The first term must be a FormulaConstant or the cast throws. The
			// inner call uses the three-argument form, so sh_Var is true inside.
			if (metaPremise.getRelationSymbol().equals("ZF*|-")) {
				
				List res = getExtractions(
						((FormulaConstant) premise.getTerms().get(0))
								.getFormula(), goal, legalSkolemArgs);				
				if (res == null){					
					return null;
				}
				
				for (int i = 0; i < res.size(); i++) {					
					ExtractionSpec spec = ((ExtractionSpec) res.get(i));					
					
					Substitution s = spec.getSubstitution();										
					List l = spec.getEmbedding();
					// Prepending keeps each embedding ordered from the outermost premise down to
					// the formula that matched the goal.
					l.add(0, premise);
					res.set(i, new ExtractionSpec(l, s));
				}
				result.addAll(res);
			}
		} 
		
		/*
		 * formula skeletally equals goal -> unify the terms
		 */
		else if (premise.skeletallyEquals(goal)) {
			// A direct match yields one spec whose embedding is just the premise itself.
			Substitution unifier = new Substitution();
			
			List embedding = new LinkedList();
			embedding.add(premise);
			
			// unify terms of both formulas
			unifier = Terms.unify(premise.getTerms(), goal.getTerms());
			if (unifier == null){
				return null;
			}						
			result.add(new ExtractionSpec(embedding, unifier));					
		} 
		
		/*
		 * premise is negation that is not equal the goal or premise is
		 * existentially quantified, and the existential quantified formula is
		 * not able to be extracted -> no possible extraction
		 */
		else if (premise instanceof Negation
				|| (sh_Var == true 
				&& premise instanceof Existential)){
		}
		
		/*
		 * recursive extraction cases
		 */
		else {
			// skip over antecedence, iff formula = premise -> goal
			for (int i = 0;
					i < premise.getNumSubformulas() 
					&& (!(premise instanceof Implication) || !premise.getSubformula(0).equals(goal));
					i++) {					
				
				// skip over one side, iff formula = premise <-> goal
				if ((!(premise instanceof Biconditional) || !premise.getSubformula(i == 1 ? 0 : 1).equals(goal)) 
						// skip over antecedent, iff formula = premise -> goal
						&& !(premise instanceof Implication && i == 0)) {
					
					// Look for the extraction premise and all sub formulas 
					Formula next;                                        					
					// The loop ends at once when premise is an implication whose antecedent equals
					// goal. A biconditional side is skipped when the other side equals goal: for A
					// <-> B with goal B, only B is searched. A quantifier is replaced by its
					// skolemized body.
					if (premise instanceof QuantifiedFormula) {
						next = skolemize(premise, legalSkolemArgs);
					} 
					else {
						next = premise.getSubformula(i);              
					}											
					// sh_Var is passed on unchanged.
					List res = getExtractions(next, goal, legalSkolemArgs, sh_Var);                            
																																
					// A null from one branch only drops that branch; specs from the other branches
					// are still collected.
					if (res != null) {						
						for (int j = 0; j < res.size(); j++) {
							
							ExtractionSpec spec = ((ExtractionSpec) res.get(j));
							Substitution s = spec.getSubstitution();
							List l = spec.getEmbedding();	
							
							// add premise to all embeddings
							l.add(0, premise);
							res.set(j, new ExtractionSpec(l, s));								
						}
						result.addAll(res);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Skolemizes the outermost quantified variable of a quantified formula:
	 * a universally bound variable is replaced by a new SH variable, an
	 * existentially bound one by a complex term over the SH variables.
	 * If formula is not a quantified formula, formula is returned without any
	 * changes.
	 */
	public static Formula skolemize(Formula formula, List legalSkolemArgs) {
		if (formula == null) {
			throw new NullPointerException(
					"Quantified formula must not be a null formula.");
		}

		// don't skolemize non-quantified formulas
		if (!(formula instanceof QuantifiedFormula)) {
			return formula;
		}
  
		// replace bound variable by a new SH variable
		if (formula instanceof Universal) {
			// Each call makes a fresh SH variable, so skolemizing the same universal twice gives
			// two different variables.
			Universal universal = (Universal) formula;
			Variable variable = universal.getVariable();
			Formula subform = universal.getSubformula(0);									
			
			// substitute term for variable
			return subform.substitute(ShVariable.newInstance(), variable);    					   
		} 
		else if (formula instanceof Existential) {

			Existential quantified = (Existential) formula;
			Variable variable = quantified.getVariable();
			Formula subform = quantified.getSubformula(0);			
															
			// get list of H-variables
			Set shVars = new HashSet(getShVariables(subform)); //shVars
			shVars.addAll(legalSkolemArgs);
			// Argument order follows HashSet iteration, not order of occurrence.
			Term[] l = (Term[]) shVars.toArray(new Term[0]);
		
			return subform.substitute(new ShComplexTerm(l), variable);
		}
		
		// Quantified formulas that are neither universal nor existential come back unchanged.
		return formula;
	}

	/** Returns a list of occurrences of SH variables of formula
	 * 
	 * @param formula
	 * @return				list of SH variables 
	 */
	public static List getShVariables(Formula formula) {
		if (formula == null) {
			throw new NullPointerException("Formula must not be null.");
		}
		// Duplicates are dropped, keeping first-occurrence order. Only the terms that getTerms
		// returns are inspected.
		List shVars = new LinkedList();  // result of this method
		
		List terms = formula.getTerms();
		for (int i = 0; i < terms.size(); i++){
			Term term = (Term) terms.get(i);
			if (term instanceof ShVariable && !shVars.contains(term)) {
				shVars.add(term);
			}
		}
		return shVars;
	}

	
	/**
	 * Returns positively occurring negations for a given Formula
	 * @param formula
	 * @return	 	positively occurring negations
	 */
	public static Set getPositivelyOccuringNegations(Formula formula, List skArgs){
		// sh_extract is false, so existentials are skolemized and searched inside. The set removes
		// duplicate negations.
		List neg = getPositiveSubFormsOfType(formula, FormulaType.NEGATION, skArgs, false);
		return new HashSet(neg);
	}
	
	public static List getPositivelyOccurringNegationExtractions(Formula formula, List skArgs){
		if (formula == null) {
			throw new NullPointerException("Formula must not be null.");
		}
		// Both accumulators start empty and are filled by the recursion.
		return getSkolemizedNegations(formula, new ArrayList(), new ArrayList(), skArgs);
	}

	private static List getSkolemizedNegations(Formula formula, List result,  List stack, List skArgs) {
		stack.add(formula);
		
		if (formula instanceof Negation) {
			// A negation ends the descent and is recorded with an empty substitution.
			result.add(new ExtractionSpec(new ArrayList(stack), new Substitution()));
			stack.remove(stack.size() - 1);
			return result;
		}

		for (int i = 0; i < formula.getNumSubformulas(); i++) {
			// Implication antecedents are not searched.
			if (!(formula instanceof Implication && i == 0)) {
				
				Formula extract = formula.getSubformula(i);				
				
				if (formula instanceof QuantifiedFormula) {
					extract = skolemize(formula, skArgs);
				}
				getSkolemizedNegations(extract, result, stack, skArgs);
			}
		}
		stack.remove(stack.size() - 1);
		return result;
	}
	
	
	/**
	 * Assumes the substitution is sensible, i.e. it is not applied several
	 * times to the same variables.
	 * 		 
	 * @param	formulas1, formulas2	Sets of Formulas to be compared using the Substitution
	 * @return	true iff formulas1 fits formulas2, when using substitution
	 */ 
	public static boolean equalUnderSubstitution(Set formulas1, Set formulas2, Substitution substitution){
		if (formulas1 == null || formulas2 == null){
			throw new NullPointerException("Formulas sets must not be null.");
		}
		if (substitution == null){
			throw new NullPointerException("Substitution must not be null.");
		}
				
		// Applying the substitution can merge formulas, so the comparison is on sets. With x and y
		// both mapped to a, {P(x), P(y)} equals {P(a)}.
		Set formulas1Temp = new HashSet();
		Set formulas2Temp = new HashSet();
		
		for (Iterator i = formulas1.iterator(); i.hasNext(); ){			
			formulas1Temp.add(substitution.applyTo((Formula) i.next()));			
		}
		for (Iterator i = formulas2.iterator(); i.hasNext(); ){			
			formulas2Temp.add(substitution.applyTo((Formula) i.next()));			
		}		
		return formulas1Temp.equals(formulas2Temp);	
	} 
	
	/**
	 * 
	 * @param	formula1, formula2		Formulas to be compared using substitution
	 * @return	true if formulas fit, when using substitution
	 */
	public static boolean equalUnderSubstitution(Formula formula1, Formula formula2, Substitution substitution){				
		// A null substitution throws NullPointerException here.
		if (substitution.applyTo(formula1).equals(substitution.applyTo(formula2))){			
			return true;
		}
		return false;
	}

	/**
	 * Returns true if every formula in set1 fits a formula in set2
	 * 	 
	 * @param set1
	 * @param set2
	 * @return
	 */
	public static boolean setwiseUnifiable(Set set1, Set set2){
		if (set1 == null || set2 == null){
			throw new NullPointerException("Formula sets must not be null.");
		}
					
		// Only set1 is quantified over, so the test is one-directional. An empty set1 gives true.
		for (Iterator i = set1.iterator(); i.hasNext(); ){
			Formula formula1 = (Formula) i.next();
			
			boolean existsUnifier = false;
			
			for (Iterator i2 = set2.iterator(); i2.hasNext(); ){
				Formula formula2 = (Formula) i2.next();
				
				if (FormulaComparator.formulaShEqual(formula1, formula2)){
					existsUnifier = true;
					break;					
				} 				
			}
			if (!existsUnifier){
				return false;
			}			
		}
		return true;
	}
	
	
	/**
	 * Returns positively occurring subformulas of a formula having a specified
	 * formula type. All return formulas are "positive".
	 * <p>
	 * Warning: This is different from getExtractions!
	 * 
	 * @param formulas
	 * @param type   			Formula type of subformulas to be searched.
	 * @param legalSkolemArgs	List of SH variables occurring in conclusions 
	 * @param sh_extract 		If false, ignore extractability condition in EX quantifiers 
	 */
	public static List getPositiveSubFormsOfType(Collection formulas, FormulaType type, List legalSkolemArgs, boolean sh_extract) {
		// Results are concatenated formula by formula; duplicates across formulas are kept.
		List result = new LinkedList();
		for (Iterator iterator = formulas.iterator(); iterator.hasNext();) {
			result.addAll(getPositiveSubFormsOfType((Formula) iterator.next(), type, legalSkolemArgs, sh_extract));
		}
	
		return result;
	}
	
	
	/**
	 * Returns true if some positively occurring subformula of goalSet having the
	 * type of the given formula is not skeletally equal to the given formula.
	 * 
	 * @param formula			formula to check for
	 * @param goalSet			formula set to check in 
	 * @param legalSkolemArgs	SH variables that can be used legally to skolemize EX-quantifiers 
	 * @param sh_extract		if = true, existential quantifier is extractable iff it occurs in the legalSkolemArgs list  	
	 * @return
	 */
	public static boolean isStrictPosSubformulaOf(Formula formula, Collection goalSet, List legalSkolemArgs, boolean sh_extract){
		// An empty goalSet, or no subformula of the same type, gives false.
		List pos1 = getPositiveSubFormsOfType(goalSet, formula.getType(), legalSkolemArgs, sh_extract);
			
		for (Iterator iter = pos1.iterator(); iter.hasNext();) {
			Formula formula2 = (Formula) iter.next();
			
			if (!formula2.skeletallyEquals(formula)) {
				return true;
			}
		}
		return false;
 	}
  
	
	/**
	 * Checks if formula occurs strictly positive in goal
	 * 
	 * @param formula			formula the position of which is determined
	 * @param goal				formula to check in
	 * 
	 * @param sh_extract		If false, ignore extractability condition in EX quantifiers 
	 * @return
	 */
	public static boolean isStrictPosSubformulaOf(Formula formula, Formula goal, boolean sh_extract) {
		// The goal itself never counts: a formula skeletally equal to goal is not strictly
		// positive in it.
		if (formula.skeletallyEquals(goal)) {
			return false;
		}
		List l = new LinkedList();
		l.add(goal);				
		// With an empty legalSkolemArgs list, existentials are skolemized over their body's own SH
		// variables only.
		List pos1 = getPositiveSubFormsOfType(l, formula.getType(), new LinkedList(), sh_extract); //skArgs
		
		for (Iterator iter = pos1.iterator(); iter.hasNext();) {
			Formula formula2 = (Formula) iter.next();
			
			if (formula2.skeletallyEquals(formula)) {
				return true;
			}
		}
		return false;
	}


	/** 
	 * Returns positively occurring subformulas of a formula having a specified
	 * formula type. All return formulas are "positive".
	 * 
	 * @param formula
	 * @param type   			FormulaType of subformulas to be searched.
	 * @param legalSkolemArgs	List of SH variables occurring in conclusions.
	 * @param sh_extract		If false, ignore extractability condition in EX quantifiers  
	 * @return
	 */
	public static List getPositiveSubFormsOfType(Formula formula, FormulaType type, List legalSkolemArgs, boolean sh_extract) {
		if (formula == null) {
			throw new NullPointerException("Formula must not be null");
		}
		if (type == null) {
			throw new NullPointerException("type must not be null");
		}
			
		List result = new LinkedList();
		
		
		// An explicit stack replaces recursion. Children are pushed in index order, so the last
		// subformula is visited first.
		Stack stack = new Stack();		
		stack.push(formula);
		
		// The do-while is fine because the stack starts with the root, and the root is included
		// when its type matches.
		do{
			formula = (Formula) stack.pop();
			// With sh_extract, an existential is a leaf: it may be collected but is never opened.
			if (sh_extract 
					&& formula.getType().equals(FormulaType.EXISTENTIAL)) {
				if (type.equals(FormulaType.EXISTENTIAL)) {
					result.add(formula);
				}
			}
			else if (formula.getType().equals(FormulaType.NEGATION)) {
				// Negations are always leaves; their insides are never searched.
				if (type.equals(FormulaType.NEGATION)) {
					result.add(formula);
				}
			}
			else {				
				// build result:
				if (formula.getType().equals(type)) {					
					result.add(formula);					
				}

				// recursive cases:
				
				if (formula instanceof QuantifiedFormula) {
					// A quantifier is replaced by its skolemized body instead of pushing its
					// subformulas.
					stack.push(skolemize(formula, legalSkolemArgs));
				}
				else{
					for (int i = 0; i < formula.getNumSubformulas(); i++) {
						Formula next = formula.getSubformula(i);
						// Implication antecedents are not positive and are skipped.
						if (!(i == 0 && formula.getType().equals(FormulaType.IMPLICATION))) {
							stack.push(next);						
						}
					}
				}
			}
		} while (!stack.isEmpty());					
		return result;
	}
	
	
	/**
	 * Each positive subformula of the given type becomes a goal to extract from all premises.
	 * Specs that are subextractions of others are then pruned.
	 */
	public static List getExtSpecsOfPositiveFormulasOfType(List premises, FormulaType type, List legalSkolemArgs) {
		
		List result = new LinkedList();
		List pos  = Formulas.getPositiveSubFormsOfType(premises, type, legalSkolemArgs, true); // sh_extract = true
		for (Iterator iter = pos.iterator(); iter.hasNext();) { 
			Formula formula = (Formula) iter.next();
			
			result.addAll(
					Formulas.calcExtractionSpecList(formula, premises, legalSkolemArgs, true));			
		}
		// Pruning changes result in place.
		optimizeExtractSpecList(result);
		
		return result;
	}
	
	
	/** 
	 * Optimizes a list of ExtractionSpecs, so that only subextractions are omitted.
	 * ExtractionSpec is a subextraction of another iff their bodies unify and the substitution
	 * of the other is able to generate the substitution at hand.  
	 *  
	 * @param extractionSpecList
	 */
	private static void optimizeExtractSpecList(Collection extractionSpecList){
		// Iterating over a copy lets the original list be changed inside the loop.
		for (Iterator it = new HashSet(extractionSpecList).iterator(); it.hasNext(); ){			
			ExtractionSpec spec1 = (ExtractionSpec) it.next();

			// Skip specs already dropped earlier.
			if (extractionSpecList.contains(spec1)){				
				// Each spec is compared only against specs still present. Of two specs that are
				// subextractions of each other, the first one visited is dropped and the other is
				// kept.
				Collection mite = new HashSet(extractionSpecList);
				mite.remove(spec1);
				for (Iterator it2 = mite.iterator(); it2.hasNext(); ){
					ExtractionSpec spec2 = (ExtractionSpec) it2.next();					
					if (spec1.subExtraction(spec2)){						
						extractionSpecList.remove(spec1);
						break;
					}
				}
			}
		}
	} 
	
	
	/**
	 * Calculates the extractions of a "th" goal from premise, applying the der2
	 * rule to implications and biconditionals whose conclusion contains the
	 * formula of the goal. Returns null if goal is not an object language
	 * "th" atom.
	 * 
	 * @param goal
	 *            the goal formula to be extracted from premise
	 * @param premise
	 *            the premise formula
	 * @param legalSkolemArgs
	 *            a SH variables occurring free in an existentially quantified
	 *            subformula of the premise and list those are the only ones that
	 *            can be used to skolemize the existential quantifier 
	 */
	public static List extractWithDer2(Formula premise, Formula goal,
			List legalSkolemArgs) {		
		
		if (premise == null) {
			throw new NullPointerException("Premise must not be a null formula.");
		}
		if (goal == null) {
			throw new NullPointerException("Goal must not be a null formula.");
		}
		// The type test must come before the cast; this relies on short-circuit evaluation.
		// Non-"th" goals give null, not an empty list.
		if (goal.getType() == FormulaType.ATOMIC && 
		   goal.getLanguage() == Language.OBJECT_LANGUAGE &&
		   ((AtomicFormula)goal).getRelationSymbol().equals("th")) {			
			// The search starts outside any der2 rewrite.
			return extractWithDer2(premise, goal, legalSkolemArgs, false);
		}		
		return null; 
	}

	private static List extractWithDer2(Formula premise, Formula goal, List legalSkolemArgs, boolean inFormula) {
		List result = new LinkedList();
		
		// The goal's first term must be a FormulaConstant. Its formula is what a conclusion must
		// contain for der2 to apply.
		Term constantGoal = (Term) goal.getTerms().get(0);
		Formula goalFormula = ((FormulaConstant) constantGoal).getFormula();		
		
		/*
		 * special handling for formula constants in the meta language and
		 * formulas in the object language
		 */
		if (premise instanceof AtomicFormula
				&& premise.getLanguage() == Language.META_LANGUAGE
				&& goal.getLanguage() == Language.OBJECT_LANGUAGE) {

			// recursively look for formula constants in the meta language
			AtomicFormula metaPremise = (AtomicFormula) premise;
			if (metaPremise.getRelationSymbol().equals("ZF*|-")) {
				
				List res = extractWithDer2(
						((FormulaConstant) premise.getTerms().get(0))
								.getFormula(), goal, legalSkolemArgs, inFormula);				
				if (res == null){					
					return null;
				}
				
				for (int i = 0; i < res.size(); i++) {					
					ExtractionSpec spec = ((ExtractionSpec) res.get(i));					
					
					Substitution s = spec.getSubstitution();										
					List l = spec.getEmbedding();
					
					// add premise to all embeddings
					l.add(0, premise);
					res.set(i, new ExtractionSpec(l, s));
				}
				result.addAll(res);
			}
		} 
		
		/*
		 * formula skeletally equals goal -> unify the terms
		 */
		else if (premise.skeletallyEquals(goal) && inFormula) {
			// A match is accepted only after der2 has rewritten an enclosing implication or
			// biconditional.
			Substitution unifier = new Substitution();
			
			List embedding = new LinkedList();
			embedding.add(premise);
			
			// unify terms of both formulas
			unifier = Terms.unify(premise.getTerms(), goal.getTerms());
			if (unifier == null){
				return null;
			}						
			result.add(new ExtractionSpec(embedding, unifier));					
		} 
		
		/*
		 * premise is an implication or biconditional with goal contained in the
		 * conclusion, apply der2 rule
		 */
		else if ((premise instanceof Implication || 
				  premise instanceof Biconditional) && hasConclusion(premise,goalFormula) && !inFormula) {
			// go into formula:
			List res = extractWithDer2(applyDer2(premise,goalFormula), goal, legalSkolemArgs, true);
			// The rewritten formula is searched with inFormula true, so der2 applies at most once
			// on each path.
			if (res != null) {						
				for (int j = 0; j < res.size(); j++) {
					
					ExtractionSpec spec = ((ExtractionSpec) res.get(j));
					Substitution s = spec.getSubstitution();
					List l = spec.getEmbedding();	
					
					// add premise to all embeddings
					l.add(0, premise);
					res.set(j, new ExtractionSpec(l, s));								
				}
				result.addAll(res);
			}			
		}
		
		/*
		 * premise is not able to be extracted -> no possible extraction
		 */
		else if (premise instanceof Negation){
			// Unlike getExtractions, a negation here returns null rather than an empty list.
			return null;
		}
		
		/*
		 * recursive extraction cases
		 */
		else {
			// Here existentials are always skolemized, and an antecedent equal to the goal gets no
			// special handling.
			for (int i = 0;
					i < premise.getNumSubformulas(); 					
					i++) {
						 				
				// skip over antecedent, iff formula = premise -> goal
				if (!(premise instanceof Implication && i == 0)) {
					
					// Look for the extraction premise and all sub formulas 
					Formula next;                                        					
					if (premise instanceof QuantifiedFormula) {
						next = skolemize(premise, legalSkolemArgs);
					} 
					else {
						next = premise.getSubformula(i);               
					}											
					List res = extractWithDer2(next, goal, legalSkolemArgs, inFormula);                            
																																
					if (res != null) {						
						for (int j = 0; j < res.size(); j++) {
							
							ExtractionSpec spec = ((ExtractionSpec) res.get(j));
							Substitution s = spec.getSubstitution();
							List l = spec.getEmbedding();	
							
							// add premise to all embeddings
							l.add(0, premise);
							res.set(j, new ExtractionSpec(l, s));								
						}
						result.addAll(res);
					}
				}
			}
		}
		return result;
	}

	/**
	 * True if goalFormula skeletally matches the formula itself, a consequent reached through
	 * nested implications, or either side of a biconditional. Example: A -> (B -> G) has
	 * conclusion G; G -> A does not.
	 */
	private static boolean hasConclusion(Formula formula, Formula goalFormula) {
		if (formula.skeletallyEquals(goalFormula)) {
			return true;
		}
		if (formula instanceof Implication ||
			formula instanceof Biconditional	) { 	
			if (formula instanceof Implication)
				return hasConclusion(formula.getSubformula(1),goalFormula);
			// formula is Biconditional:
			return hasConclusion(formula.getSubformula(0),goalFormula) ||
				   hasConclusion(formula.getSubformula(1),goalFormula);
		}
		return false;
	}

	/**
	 * Rewrites an implication or biconditional tree into implications between "th" atoms. A
	 * biconditional keeps only its left-to-right direction, so A <-> B becomes th(A) -> th(B). A
	 * node equal to goalFormula is wrapped whole.
	 */
	private static Formula applyDer2(Formula formula, Formula goalFormula) {
	if (formula instanceof Implication || formula instanceof Biconditional) {
		if (!formula.equals(goalFormula)) {
			return new Implication(
					applyDer2(formula.getSubformula(0),goalFormula),
					applyDer2(formula.getSubformula(1),goalFormula)
					);
		}
	}
	return new AtomicFormula("th",
			new Term[] {new FormulaConstant(true, formula)},
			Language.OBJECT_LANGUAGE);
	}

	
	
	
	/**
	 * Calculates all s, so that goal s is the (definitily existing) extraction from
	 * premise. Translation into natural language: If goal holds, and premise
	 * could have been shown under the assumption of goal, then the list returned
	 * contains all the possible substitutions s, under which the requirements
	 * are satisfied. The caller is responsible for making sure that goal could
	 * actually have been shown during the proof under the assumption of premise.
	 * 
	 * Let E1, ..., Em be the extractions as returned from this method. Then, the
	 * following is true: E1 v ... v Em is consequence by predicate logic from premise.
	 * 
	 * @param goal
	 *            the goal formula to be extracted from premise
	 * @param premiseSet
	 *            the premise formula set. Elements of this set may have parts, 
	 *            so that the global extraction rule can be applied.
     *
	 */
	public static List calcExtractionSpecList(Formula goal, List premiseSet, List legalSkolemArgs, boolean sh_extract) {		
		// For each premise, direct extractions come before der2 extractions, and null results
		// count as none. sh_extract applies only to the direct path.
		List result = new ArrayList();
		for (int j = 0; j < premiseSet.size(); j++) {
			Formula nextPemise = (Formula) premiseSet.get(j);
			List res = getExtractions(nextPemise, goal, legalSkolemArgs, sh_extract);
			if (res != null) {		
				result.addAll(res);
			}
			res = extractWithDer2(nextPemise, goal, legalSkolemArgs);
			if (res != null) {
				result.addAll(res);
			}
		} 
		return result;
	}  
  	

  
	/**
	 * Calculates all s, so that goal s is the (definitily existing) extraction from
	 * the premise. Translation into natural language: If goal holds, and premise
	 * could have been shown under the assumption of goal, then the list returned
	 * contains all the possible substitutions s, under which the requirements
	 * are satisfied. The caller is responsible for making sure that goal could
	 * actually have been shown during the proof under the assumption of premise.
	 * Let E1, ..., Em be the extractions as returned from this method. Then, the
	 * following is true: E1 v ... v Em is consequence by predicate logic from premise.
	 * 
	 * @param goal
	 *            the goal formula to be extracted from premise
	 * @param premise
	 *            the premise formula to be extracted for the next goal 
     *
	 */
	public static List calcExtractionSpecList(Formula goal, Formula premise, List legalSkolemArgs, boolean sh_extract) {		
		// Wraps the premise in a one-element list.
		ArrayList premiseSet = new ArrayList();
	    premiseSet.add(premise);
		return calcExtractionSpecList(goal, premiseSet, legalSkolemArgs, sh_extract);
	}

  
}
