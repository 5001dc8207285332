package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.FormulaType;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.goedel.FormulaConstant;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.GoedelRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.ArrayList;
import java.util.List;

public class RepresentStrategy {

    /**
     * An atomic th(th(...)) in the object language yields only DER1. Other object-language th or
     * der atoms yield Rep, and a negated der yields negative Rep. Anything else gives an empty
     * list.
     */
    public List getRuleApps(Occurrence occ){
	Formula atomicFormula = occ.getFormula();
	List ruleApps = new ArrayList();
	boolean derrepApplied = false;
	
	if (atomicFormula.getType() == FormulaType.ATOMIC){
	    
	    String symbol = ((AtomicFormula)atomicFormula).getRelationSymbol();
	    
	    //Apply DER1 rule to an embedded th
	    
	    if (symbol.equals("th") &&
		occ.getFormula().getLanguage()==Language.OBJECT_LANGUAGE
		){
		// This assumes the first term is a FormulaConstant; any other term makes the cast fail.
		Formula sndAtomicFormula = 
		    ((FormulaConstant)(occ.getFormula().getTerms())
		     .get(0)).getFormula();
		
		if (sndAtomicFormula.getType() == FormulaType.ATOMIC
		    && ((AtomicFormula)sndAtomicFormula)
		    .getRelationSymbol().equals("th")){
		    // Setting this flag blocks the plain Rep below, even though th is representable.
		    derrepApplied = true;
		    ruleApps.add(
				 applyDer1Backwards(occ));}
	    }
	    
	    //apply normal rep
	    if (isRepresentable(symbol) && !derrepApplied
		&&occ.getFormula().getLanguage()==Language.OBJECT_LANGUAGE
		) {
		ruleApps.add(applyRepresentBackwards(occ));}
	    
	}

	if (atomicFormula.getType() == FormulaType.NEGATION){
	    //apply Represent to a negation
	    Formula subFormula
		= atomicFormula.getSubformula(0);
	    
	    // Only der passes isFullyRepresentable, so a negated th produces no rule here.
	    if (subFormula.getType() == FormulaType.ATOMIC &&	    
		isFullyRepresentable(((AtomicFormula)subFormula)
				.getRelationSymbol()) && 
		occ.getFormula().getLanguage()==Language.OBJECT_LANGUAGE) {	    		

		ruleApps.add(applyNegRepresentBackwards(occ));
				
	    }	
	    
	}
	
	return ruleApps;
    }

    /**
     * this creates a simple ruleApp and only works in sequential calculus
     */
    private RuleApp applyRepresentBackwards(Occurrence occ) {
	if (occ == null)
	    throw new NullPointerException("Goal must not be null.");
	
        if (!(occ.getFormula() instanceof AtomicFormula))
            throw new IllegalArgumentException
	    ("Must supply an atomic formula to apply Rep rule:" +
	     occ.getFormula());
    /*
     * The relation symbol th or der is turned into ZF*|- or DER
     * in the meta language, keeping the arguments.
     */
      AtomicFormula atomFml = (AtomicFormula) occ.getFormula();
  
      String str = atomFml.getRelationSymbol();
    String functionSymbol ="";
    // Rep maps th to ZF*|- and der to DER; all arguments keep their order.
    if (str.equals("th")) functionSymbol = "ZF*|-";
	else if (str.equals("der")) functionSymbol = "DER";
	
  Term[] terms = new Term[atomFml.getNumTerms()];
	
  for (int i= 0; i<atomFml.getNumTerms(); i++){
  	/* this needs to be generalized in the general case , if the new arg is some term created 
  	 * from operator applied to some sub-arg TODO :
  	 */
  	if (atomFml.getTerm(i) instanceof FormulaConstant){
  	    Formula arg = ((FormulaConstant)atomFml.getTerm(i)).getFormula();
  	    // Formula arguments are rewrapped in a new FormulaConstant with the false flag; other
  	    // terms are reused as they are.
  	    terms[i] = new FormulaConstant(false,arg);
  	    
  	}
      else terms[i] = atomFml.getTerm(i);
      }

    Language l = Language.META_LANGUAGE;
  AtomicFormula newFml = new AtomicFormula(functionSymbol,terms,l);
        
 
    
    // move out of the scopes whose introduced assumption is in the object language
    Scope outerScope = occ.getScope();
    // The new goal goes to the innermost enclosing scope whose introduced assumption is not object
    // language, or to the top level if none is found.
    while (!outerScope.isTopLevel() && (outerScope.getIntroducedAssumption().getLanguage() ==Language.OBJECT_LANGUAGE) )
        outerScope = outerScope.getParent();
    Occurrence newOcc = new Occurrence(newFml, outerScope);

    Occurrence[] newConclusions = { newOcc };
    // The single meta-language occurrence is the premise, and occ is the goal that REP concludes.
    RuleApp ruleApp = new RuleApp(newConclusions, occ, GoedelRule.REP);
    return ruleApp;
}

    private RuleApp applyNegRepresentBackwards(Occurrence occ) {
	if (occ == null)
	    throw new NullPointerException("Goal must not be null.");
	
        if (!(occ.getFormula() instanceof Negation))
            throw new IllegalArgumentException
	    ("Must supply a negation to apply Rep rule:" +
	     occ.getFormula());
    /*
     * The negated relation symbol th or der is turned into ZF*|- or DER
     * in the meta language, keeping the arguments and the negation.
     */
   AtomicFormula atomFml = (AtomicFormula) (occ.getFormula()).getSubformula(0);
  
   String str = atomFml.getRelationSymbol();
   String functionSymbol ="";
   if (str.equals("th")) functionSymbol = "ZF*|-";
   else if (str.equals("der")) functionSymbol = "DER";
	
   Term[] terms = new Term[atomFml.getNumTerms()];
	
  for (int i= 0; i<atomFml.getNumTerms(); i++){
	/* this needs to be generalized in the general case , if the new arg is some term created 
	 * from operator applied to some sub-arg TODO :
	 */
  	if (atomFml.getTerm(i) instanceof FormulaConstant){
  	    Formula arg = ((FormulaConstant)atomFml.getTerm(i)).getFormula();
  	    terms[i] = new FormulaConstant(false,arg);
  	    
  	}
      else terms[i] = atomFml.getTerm(i);
      }

   Language l = Language.META_LANGUAGE;
   AtomicFormula newNFml = new AtomicFormula(functionSymbol,terms,l);
        
  // The negation is put back around the converted atom, so not der(x) becomes not DER(x).
  Negation newFml = new Negation(newNFml);
    
  // move out of the scopes whose introduced assumption is in the object language
  Scope outerScope = occ.getScope();
  // The negated goal climbs out of object-language scopes in the same way as the positive case.
  while (!outerScope.isTopLevel() && (outerScope.getIntroducedAssumption().getLanguage() ==Language.OBJECT_LANGUAGE) )
    outerScope = outerScope.getParent();
  Occurrence newOcc = new Occurrence(newFml, outerScope);

  Occurrence[] newConclusions = { newOcc };
  RuleApp ruleApp = new RuleApp(newConclusions, occ, GoedelRule.REP);
  return ruleApp;
}

    private RuleApp applyDer1Backwards(Occurrence occ) {
    	
    	
    	// The premise is the formula inside the outer th. Unlike Rep, it stays in occ's own scope
    	// with no scope climbing.
    	Formula argFor1 = ((FormulaConstant)(occ.getFormula().getTerms()).get(0)).getFormula();
    	
    	Occurrence premise = new Occurrence(argFor1, occ.getScope());
    	
    	Occurrence premises[] = new Occurrence[] { premise };
    	
    	RuleApp ruleApp = new RuleApp(premises, occ, GoedelRule.DER1);
    	
    	return ruleApp;
        }
    
    /**
     * Only der and th can be represented positively.
     */
    private boolean isRepresentable(String symbol){
	if (symbol.equals("der"))
	    return true;
	else if (symbol.equals("th"))
	    return true;
	else return false;
    }

  // relation symbols whose negation can be represented
    private boolean isFullyRepresentable(String symbol){
	if (symbol.equals("der"))
	    return true;
	else return false;
    }

    
    
       
}
