/*
 * Picks the next way to justify one open proof occurrence and keeps the shared success and failure
 * caches up to date. findStrategy works through its checks in a fixed order, stopping at the first
 * that applies: propagating earlier successes, the loop check, extraction-boundary handling,
 * cached failure, premise or assumption, cached success. Only when none of them applies does it
 * ask the strategy generator to fill the occurrence table and take the first entry under a
 * formula-dependent order. Results move through the DataBase and the StrategyGuideState, whose
 * update list is filled by one call and drained at the start of the next call made while successes
 * are stored.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tieralgorithm.util.Strategy;
import edu.cmu.apros.generator.tieralgorithm.util.StrategyTypes;
import edu.cmu.apros.generator.tools.Context;
import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.generator.tools.ExtractionSpec;
import edu.cmu.apros.generator.tools.FormulaComparator;
import edu.cmu.apros.generator.tools.Formulas;
import edu.cmu.apros.generator.tools.Table;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.JustifiedRuleApp;
import edu.cmu.apros.proof.ProofSegment;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.AssumRule;
import edu.cmu.apros.proof.rule.JustifiedRule;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class StrategyChooser {
	
	/**
	 * Each array below is a search order: searchTableForStrategy tries its entries by index, and
	 * the first type with a non-empty table entry wins, so reordering an array changes which rule
	 * is proposed first.
	 */
	private final Object[] EXTRACTION_STRATS = {
			StrategyTypes.SIMPLE_EXT_STRAT,
			StrategyTypes.FAST_EXE_STRAT,
			StrategyTypes.SUB_EXT_STRAT
	};
	
	/**
	 * Fallback order for any formula without pending extraction entries that is not existential,
	 * disjunctive, atomic or falsum.
	 */
	private final Object[] GENERIC_STRATS = {
			StrategyTypes.INVERSION_STRAT,
			StrategyTypes.GOEDEL_STRAT,
			StrategyTypes.DEFINITION_STRAT,
			StrategyTypes.INDIRECT_STRAT,
			StrategyTypes.REPRESENT_STRAT
	};
	
	private final Object[] EXISTENTIAL_STRATS = {
			StrategyTypes.EXE_STRAT,
			StrategyTypes.INVERSION_STRAT,
			StrategyTypes.GOEDEL_STRAT,
			StrategyTypes.DEFINITION_STRAT,
			StrategyTypes.INDIRECT_STRAT,
			StrategyTypes.REPRESENT_STRAT
	};
	
	private final Object[] ATOMIC_STRATS = {
			StrategyTypes.GOEDEL_STRAT,
			StrategyTypes.OR_STRAT,
			StrategyTypes.DEFINITION_STRAT,
			StrategyTypes.INDIRECT_STRAT,
			StrategyTypes.REPRESENT_STRAT
	};
	
	private final Object[] DISJUNCTION_STRATS = {
			StrategyTypes.OR_STRAT,
			StrategyTypes.INVERSION_STRAT,
			StrategyTypes.GOEDEL_STRAT,
			StrategyTypes.DEFINITION_STRAT,
			StrategyTypes.INDIRECT_STRAT,
			StrategyTypes.REPRESENT_STRAT
	};
	
	private final Object[] FALSUM_STRATS = {
			StrategyTypes.GOEDEL_STRAT,
			StrategyTypes.EXE_STRAT,
			StrategyTypes.INDIRECT_STRAT,
			StrategyTypes.REPRESENT_STRAT
	};
	
	/**
	 * Holds the failure, success, forbidden-disjunction and loop-prevention caches that are shared
	 * across calls.
	 */
	private DataBase database;
	/**
	 * Supplies the proof tree, occurrence table, extraction-boundary tree, substitution and the
	 * one-shot flags consumed by extractionBoundarySpecialTreatment.
	 */
	private StrategyGuideState sGState;
	
	public StrategyChooser(StrategyGuideState sGState, DataBase database){
		
		if(sGState == null)
			throw new NullPointerException("StrategyGuideState cannot be null");
		if(database == null)
			throw new NullPointerException("DataBase cannot be null");
		
		this.sGState = sGState;
		this.database = database;
		
	}
	
	/**
	 * For an or-elimination, premise 0 carries the disjunction and premises 1 and 2 are the two
	 * case branches, so the eliminated disjunction is recorded as forbidden in both case scopes.
	 */
	public Strategy getStrategy(Occurrence justificationCandidate){

		Strategy strategy = findStrategy(justificationCandidate);
		
		if (strategy.isOrElim()) {
			RuleApp ruleApp = strategy.getRuleApp();
			Formula disjunction  = ruleApp.getPremise(0).getFormula();
			Scope scope1 = ruleApp.getPremise(1).getScope();
			Scope scope2 = ruleApp.getPremise(2).getScope();
			database.addForbiddenDisjunctions(scope1, disjunction);
			database.addForbiddenDisjunctions(scope2, disjunction);
		}
		
		return strategy;
	}

	/**
	 * Returns null when the boundary tree has no next boundary or it is empty; unlike the
	 * updateExtBoundary branch, this neither converts the occurrence table nor clears
	 * previousFailed.
	 */
	public Strategy unexploredStrategy() {
		ExtractionBoundary extractionBoundary = sGState.getExtBoundTree().getNext();
		if(extractionBoundary == null || extractionBoundary.isEmpty())
			return null;
		
		Strategy failStrategy = Strategy.getNew();
		failStrategy.setExtractionBounrayUpdate(true);
		failStrategy.setExtractionBoundary(extractionBoundary);
		failStrategy.setProofSegment(sGState.getExtBoundTree().getProofSegment(extractionBoundary));
		return failStrategy;
	}
	
	/**
	 * Throws on a null occurrence; every other result is a Strategy object, with failure marked by
	 * its flag rather than by null.
	 */
	private Strategy findStrategy(Occurrence justificationCandidate){
		
		if(justificationCandidate == null)
			throw new NullPointerException("Occurrence cannot be null");
		
		
		
		// Runs before the cache lookups so that successes recorded during the previous call are
		// already in the database when getJustificationIfExists reads it; the fresh list makes
		// sure each entry is propagated only once.
		if(isStoreSuccess()){
			updateUp();
			sGState.setUpdateList(new LinkedList<Occurrence>());
		}
		
		Strategy strategy = Strategy.getNew();
		
		if(isRepeatedQuestion(justificationCandidate)){
			strategy.setFailure(true);
			return strategy;
		}
		
		Strategy boundaryStrategy = extractionBoundarySpecialTreatment(justificationCandidate);
		
		if(boundaryStrategy != null){
			return boundaryStrategy;
		}
		
		// Despite its name, this object is also returned for successful assumption and
		// cached-justification results.
		Strategy failStrategy = Strategy.getNew();
		if(isStoreFailure() && hasFailed(justificationCandidate)){
			  failStrategy.setFailure(true);
			  return failStrategy;
		}
		
		Formula formulaToJustify = justificationCandidate.getFormula();
		
		RuleApp ruleApp = null;
		
		// Top-level assumptions are tested first, so a formula that is both a premise and a local
		// assumption gets PremRule.
		if (justificationCandidate.getScope().getTopLevelScope().getAssumptions().contains(formulaToJustify)) {
			Occurrence[] premises = {};
			ruleApp = new RuleApp(premises, justificationCandidate, PremRule.getInstance());			
		} else if (justificationCandidate.getScope().getAssumptions().contains(formulaToJustify)) {
			Occurrence[] premises = {};
			ruleApp = new RuleApp(premises, justificationCandidate, AssumRule.getInstance());
		}

		if(ruleApp != null){
			failStrategy.setRuleApp(ruleApp);
			failStrategy.setAssumption(true);
			// Queued so the next call can propagate validity from this leaf through updateUp.
			if(isStoreSuccess())
				sGState.getUpdateList().add(justificationCandidate);
			return failStrategy;
		}
		
		if(isStoreSuccess()){
			Occurrence justification = getJustificationIfExists(justificationCandidate);
			if(justification != null){
				RuleApp justifiedRuleApp = new JustifiedRuleApp(new Occurrence[0], justificationCandidate, justification);
				failStrategy.setRuleApp(justifiedRuleApp);
				failStrategy.setJusificationExist(true);
				sGState.getUpdateList().add(justificationCandidate);
				return failStrategy;
			}
		}
		
		
		// The order passed here uses true, so the generator is never handed EXTRACTION_STRATS; the
		// search below uses false and may still choose extraction if the table holds extraction
		// entries.
		sGState.getStrategyGenerator().computeStrategies(justificationCandidate, determineStrategyOrder(justificationCandidate, true));
		
		strategy = searchTableForStrategy(sGState.getOccTable(), justificationCandidate, false);
		
		return strategy;
	}

/**
 * Walks the path to the goal and returns true when an earlier occurrence has a formula of the same
 * shape (formulaShEqual) and assumptions that can be unified setwise with the candidate's; throws
 * when no path exists.
 */
private boolean isRepeatedQuestion(Occurrence justificationCandidate) {
		
		List<Occurrence> pathToGoal = sGState.getProofTree().getPathToGoal(justificationCandidate);
		if(pathToGoal == null)
			throw new NullPointerException("Path to goal must exist");
		
		
		List<Occurrence> tabuList = new LinkedList<Occurrence>();
		Formula formulaToJustify = justificationCandidate.getFormula();
		final Set<Formula> justCandAssumptions = new HashSet<Formula>();
		justCandAssumptions.addAll(justificationCandidate.getScope().getAssumptions());
		
		for(Occurrence oldOccurrence : pathToGoal){						
			if(FormulaComparator.formulaShEqual(formulaToJustify, oldOccurrence.getFormula())){
				final Set<Formula> oldAssumptions = new HashSet<Formula>();
				oldAssumptions.addAll(oldOccurrence.getScope().getAssumptions());
				if(Formulas.setwiseUnifiable(justCandAssumptions, oldAssumptions)){
					// The occurrences passed before the match are blamed on the loop cut, not on
					// real failure: they are kept out of failure caching once, and the matched
					// occurrence is stored as their preventer. Example: with path order [A, B, C]
					// and C matching, tabuList is [A, B].
					database.getNoCacheNegSet().addAll(tabuList);
					database.getPreventers().put(oldOccurrence, tabuList);
					return true;
				}
			}
			// Added only after the comparison, so the matching occurrence itself is never in its
			// own tabu list.
			tabuList.add(oldOccurrence);
		}
		return false;
	}

	/**
	 * True if the candidate's context, built under the current substitution, fails in any context
	 * recorded as failing for the same formula; an empty or absent record means false.
	 */
	private boolean hasFailed(Occurrence justificationCandidate){
	
		List<Context> failingContext = database.getFailingContexts(justificationCandidate.getFormula(), sGState.getSub());
		
		if(failingContext == null || failingContext.isEmpty())
			return false;
				
		Context justCandContext = Context.createContext(justificationCandidate, sGState.getSub());
		
		for(Context context : failingContext){
			if(justCandContext.failsIn(context))
				return true;
		}
		
		return false;
	}
	

	/**
	 * Returns the first stored succeeding occurrence of the same formula whose minimal context the
	 * candidate's context succeeds in; the candidate context is built without the substitution
	 * that hasFailed uses.
	 */
	private Occurrence getJustificationIfExists(Occurrence justificationCandidate){
		List<Occurrence> justOccurrences = database.getSucceedingOccurrences(justificationCandidate.getFormula());
		if(justOccurrences == null || justOccurrences.isEmpty())
			return null;
		
		Context justCandContext = Context.createContext(justificationCandidate);
		for(Occurrence justOccurrence : justOccurrences){
			if(justCandContext.succeedsIn(database.getMinimalContext(justOccurrence))){
				return justOccurrence; 
			}
		}
		
		return null;
	}

	/**
	 * A null result tells findStrategy to continue with normal processing. The one-shot flags are
	 * checked in a fixed order (failTemporary, updateUsingExtBoundTable, updateExtBoundary) before
	 * boundary membership.
	 */
	private Strategy extractionBoundarySpecialTreatment(Occurrence justificationCandidate){
		if(justificationCandidate == null)
			throw new NullPointerException("Occurance nust not be null");

		if(sGState.isSkipExtBoundReasoning())
			return null;
		
		Strategy failStrategy = null;
		
		// Compared by identity; the flag is cleared first, so a later query for the same
		// occurrence takes the normal path.
		if(justificationCandidate == sGState.getFailTemporary()){
			sGState.setFailTemporary(null);
			failStrategy = Strategy.getNew();
			failStrategy.setFailure(true);
			return failStrategy;
		}
		
		// Read before any boundary switch below, so the membership test uses the boundary that was
		// current when the call began.
		ExtractionBoundary currentBoundary = sGState.getExtBoundTree().getBottom();
		
		if(justificationCandidate == sGState.updateUsingExtBoundTable()){
			sGState.setUpdateUsingExtBoundTable(null);
			// Searched with insideExtractionBoundary true: the order is never EXTRACTION_STRATS
			// and a miss would not be written to the failure cache.
			Strategy strategy = searchTableForStrategy(currentBoundary.getOccTable(), justificationCandidate, true);
			if(strategy.isFailure())
				throw new IllegalStateException("This should have been checked in the Modification Chooser");
			return strategy;
		}

		// Switches to the next boundary and converts the occurrence table to it; with no next
		// boundary the flag is still cleared and the result is plain failure.
		if(sGState.updateExtBoundary()){
			sGState.setUpdateExtBoundary(false);
			failStrategy = Strategy.getNew();
			ExtractionBoundary nextExtractionBoundary = sGState.getExtBoundTree().getNext();
			if(nextExtractionBoundary == null){
				failStrategy.setFailure(true);
				return failStrategy;
			}						
			ProofSegment proofSegment = sGState.getExtBoundTree().getProofSegment(nextExtractionBoundary);
			sGState.convertOccTableTo(nextExtractionBoundary);
			failStrategy.setExtractionBounrayUpdate(true);
			failStrategy.setExtractionBoundary(nextExtractionBoundary);
			failStrategy.setProofSegment(proofSegment);
			if(currentBoundary != null && currentBoundary.contains(justificationCandidate)){
			}
			sGState.getExtBoundTree().setPreviousFailed(null);
			return failStrategy;
		}
		
		// Inside the current boundary the result is a non-simple extraction with no rule app or
		// extraction spec attached.
		if(currentBoundary != null && currentBoundary.contains(justificationCandidate)){
			Strategy strategy = Strategy.getNew();
			strategy.setSimple(false);
			strategy.setExtraction(true);
			return strategy;
		}
		return null;
	}

/**
 * For the first strategy type in the order that has a non-empty list, takes its first element and
 * removes it from the table, so asking again for the same occurrence yields the next alternative.
 * If every list is empty or missing, the result is failure, cached under the conditions below.
 */
private Strategy searchTableForStrategy(Table occurrenceTable, Occurrence justificationCandidate, boolean insideExtractionBoundary){
		
		
		Strategy strategy = Strategy.getNew();
		Object[] order = determineStrategyOrder(justificationCandidate, insideExtractionBoundary);
				
		/*
		 * Explore table according to the order
		 */
		
		for(int i=0; i<order.length; i++){
			if(order[i]==StrategyTypes.SIMPLE_EXT_STRAT){
				List<ExtractionSpec> extractions = (List<ExtractionSpec>) occurrenceTable.get(justificationCandidate, order[i]);
				if(extractions != null && !extractions.isEmpty()){
					ExtractionSpec extractionSpec = extractions.get(0);
					strategy.setExtractionSpec(extractionSpec);
					strategy.setExtraction(true);
					strategy.setSimple(true);
					occurrenceTable.removeValue(justificationCandidate, extractionSpec, order[i]);
					// Queued for success propagation whether or not success storing is on.
					sGState.getUpdateList().add(justificationCandidate);
					return strategy;
				}
			}
			
			// Sub-extraction only flags the result and leaves the table untouched, so the entries
			// remain for a later call.
			if(order[i]==StrategyTypes.SUB_EXT_STRAT){ 
				List<ExtractionSpec> extractions = (List<ExtractionSpec>) occurrenceTable.get(justificationCandidate, order[i]);
				if(extractions != null && !extractions.isEmpty()){
					strategy.setExtraction(true);
					strategy.setSimple(false);
					return strategy;
				}
			}
			
			if(order[i]==StrategyTypes.FAST_EXE_STRAT){
				List<RuleApp> ruleApps = (List<RuleApp>) occurrenceTable.get(justificationCandidate, order[i]);
				if(ruleApps != null && !ruleApps.isEmpty()){
					RuleApp ruleApp = ruleApps.get(0);
					strategy.setRuleApp(ruleApp);
					strategy.setExitElim(true);
					occurrenceTable.removeValue(justificationCandidate, ruleApp, order[i]);
					return strategy;
				}
			}
			
			if(order[i]==StrategyTypes.INVERSION_STRAT){
				List<RuleApp> ruleApps = (List<RuleApp>) occurrenceTable.get(justificationCandidate, order[i]);
				if(ruleApps != null && !ruleApps.isEmpty()){
					RuleApp ruleApp = ruleApps.get(0);
					strategy.setRuleApp(ruleApp);
					strategy.setInversion(true);
					occurrenceTable.removeValue(justificationCandidate, ruleApp, order[i]);
					return strategy;
				}
			}
			
			if(order[i]==StrategyTypes.INDIRECT_STRAT){
				List<RuleApp> ruleApps = (List<RuleApp>) occurrenceTable.get(justificationCandidate, order[i]);
				if(ruleApps != null && !ruleApps.isEmpty()){
					RuleApp ruleApp = ruleApps.get(0);
					strategy.setRuleApp(ruleApp);
					strategy.setIndirect(true);
					occurrenceTable.removeValue(justificationCandidate, ruleApp, order[i]);
					return strategy;
				}
			}
			

			if(order[i]==StrategyTypes.EXE_STRAT){
				List<RuleApp> ruleApps = (List<RuleApp>) occurrenceTable.get(justificationCandidate, order[i]);
				if(ruleApps != null && !ruleApps.isEmpty()){
					RuleApp ruleApp = ruleApps.get(0);
					strategy.setRuleApp(ruleApp);
					strategy.setExitElim(true);
					occurrenceTable.removeValue(justificationCandidate, ruleApp, order[i]);
					return strategy;
				}
			}
			if(order[i]==StrategyTypes.OR_STRAT){
				List<RuleApp> ruleApps = (List<RuleApp>) occurrenceTable.get(justificationCandidate, order[i]);
				if(ruleApps != null && !ruleApps.isEmpty()){
					RuleApp ruleApp = ruleApps.get(0);
					strategy.setRuleApp(ruleApp);
					strategy.setOrElim(true);
					occurrenceTable.removeValue(justificationCandidate, ruleApp, order[i]);
					return strategy;
				}
			}
			if(order[i]==StrategyTypes.GOEDEL_STRAT){
				List<RuleApp> ruleApps = (List<RuleApp>) occurrenceTable.get(justificationCandidate, order[i]);
				if(ruleApps != null && !ruleApps.isEmpty()){
					RuleApp ruleApp = ruleApps.get(0);
					strategy.setRuleApp(ruleApp);
					strategy.setGoedel(true);
					occurrenceTable.removeValue(justificationCandidate, ruleApp, order[i]);
					return strategy;
				}
			}
			if(order[i]==StrategyTypes.REPRESENT_STRAT){
				List<RuleApp> ruleApps = (List<RuleApp>) occurrenceTable.get(justificationCandidate, order[i]);
				if(ruleApps != null && !ruleApps.isEmpty()){
					RuleApp ruleApp = ruleApps.get(0);
					strategy.setRuleApp(ruleApp);
					strategy.setGoedel(true);
					occurrenceTable.removeValue(justificationCandidate, ruleApp, order[i]);
					return strategy;
				}
			}
			if(order[i]==StrategyTypes.DEFINITION_STRAT){
				List<RuleApp> ruleApps = (List<RuleApp>) occurrenceTable.get(justificationCandidate, order[i]);
				if(ruleApps != null && !ruleApps.isEmpty()){
					RuleApp ruleApp = ruleApps.get(0);
					strategy.setRuleApp(ruleApp);
					strategy.setDefinition(true);
					occurrenceTable.removeValue(justificationCandidate, ruleApp, order[i]);
					return strategy;
				}
			}
		}
		

		// Failures are cached only outside extraction boundaries and only when failure storing is
		// on.
		if(isStoreFailure() && !insideExtractionBoundary){
			// An occurrence blamed on a loop cut is exempted once: its entry is removed and
			// nothing is cached.
			if(database.getNoCacheNegSet().contains(justificationCandidate))
				database.getNoCacheNegSet().remove(justificationCandidate);
			else{
				database.addFailure(justificationCandidate, sGState.getSub());
				// When the occurrence that cut a loop fails for real, the occurrences it kept out
				// of the cache are recorded as failures too, and the preventer entry is removed.
				if(database.getPreventers().containsKey(justificationCandidate)){
					List<Occurrence> falsePreventedMembers = (List<Occurrence>) database.getPreventers().get(justificationCandidate);
					for(Occurrence badOccurrence : falsePreventedMembers)
						database.addFailure(badOccurrence, sGState.getSub());
					database.getPreventers().remove(justificationCandidate);
				}
			}
		}
			
		strategy.setFailure(true);
		
		return strategy;		
	}

	
	/**
	 * The extraction check takes precedence over the formula's shape and reads the main occurrence
	 * table even when a boundary table is being searched. Example: an existential with a pending
	 * fast-extraction entry, outside a boundary, gets EXTRACTION_STRATS instead of
	 * EXISTENTIAL_STRATS.
	 */
	private Object[] determineStrategyOrder(Occurrence justificationCandidate, boolean inExtractionBoundary){
		Object[] order = GENERIC_STRATS;
		if(hasExtraction(justificationCandidate)&& !inExtractionBoundary)
			order = EXTRACTION_STRATS;
		else if(justificationCandidate.getFormula() instanceof Existential)
			order = EXISTENTIAL_STRATS;
		else if(justificationCandidate.getFormula() instanceof Disjunction)
			order = DISJUNCTION_STRATS;
		else if(justificationCandidate.getFormula() instanceof AtomicFormula)
			order = ATOMIC_STRATS;
		else if(justificationCandidate.getFormula() instanceof Falsum)
			order = FALSUM_STRATS;
		return order;
	}
	
	/**
	 * True if any of the three extraction-related lists in the main occurrence table is non-empty.
	 */
	private boolean hasExtraction(Occurrence occurrence){
		
		List<ExtractionSpec> simpleExtraction = (List<ExtractionSpec>) sGState.getOccTable().get(occurrence,StrategyTypes.SIMPLE_EXT_STRAT);
		if(simpleExtraction != null && !simpleExtraction.isEmpty())
			return true;

		List<ExtractionSpec> subExtraction = (List<ExtractionSpec>) sGState.getOccTable().get(occurrence,StrategyTypes.SUB_EXT_STRAT);
		if(subExtraction != null &&!subExtraction.isEmpty())
			return true;
		
		List<RuleApp> fastExtractRuleapps = (List<RuleApp>) sGState.getOccTable().get(occurrence,StrategyTypes.FAST_EXE_STRAT);
		if(fastExtractRuleapps != null&&!fastExtractRuleapps.isEmpty())
			return true;
		return false;
	}
	
	/**
	 * Entries no longer in the goal tree are skipped; the others have their subtrees searched for
	 * justified leaves.
	 */
	private void updateUp(){
		Iterator<Occurrence> updateListIterator = sGState.getUpdateList().iterator();
		while(updateListIterator.hasNext()){
			Occurrence acutalUpdate = updateListIterator.next(); 
			if(!sGState.getProofTree().isInGoalTree(acutalUpdate))
				continue;
			findValidInSubtree(acutalUpdate);
		}
	}
	
	/**
	 * Recursively visits every rule app above the goal; each occurrence closed by an assumption, a
	 * premise or a cached justification starts a downward validity propagation.
	 */
	private void findValidInSubtree(Occurrence goal){
		RuleApp ruleApp = sGState.getProofTree().getRuleAppAbove(goal);
		if(ruleApp==null)
			return;
		
		if(ruleApp.getRule() instanceof AssumRule)
			updateDown(goal);
		else if(ruleApp.getRule() instanceof PremRule)
			updateDown(goal);
		else if(ruleApp instanceof JustifiedRuleApp)
			updateDown(goal);
		
		for(int i=0; i<ruleApp.getNumPremises(); i++){
			findValidInSubtree(ruleApp.getPremise(i));
		}
	}


	/**
	 * Marks the occurrence valid, then follows conclusions downward as long as every premise of
	 * the rule app below is valid. Example: if A is valid and the rule below has premises A and B
	 * with B not valid, the loop stops without marking the conclusion.
	 */
	private void updateDown(Occurrence valid){		
		addValidOccurrences(valid);
		
		Occurrence actual = valid;
		boolean noOpenBranch = true;
		while(noOpenBranch){
			RuleApp ruleApp = sGState.getProofTree().getRuleAppBelow(actual);
			if(ruleApp == null){
				noOpenBranch = false;
				continue;
			}
			actual = ruleApp.getConclusion();
			for(int i = 0; i<ruleApp.getNumPremises(); i++)
				noOpenBranch = noOpenBranch && database.isValidOccurrence(ruleApp.getPremise(i));
			if(noOpenBranch){
				addValidOccurrences(actual);
			}
		}
	}
	
	/**
	 * The same minimal context is stored in the database and attached to the proof tree.
	 */
	private void addValidOccurrences(Occurrence occurrence){
		Context cause = getMinimalContext(occurrence);
		database.addValidOccurrences(occurrence, cause);
		sGState.getProofTree().storeProof(occurrence, cause);
	}
	
	/**
	 * A cached justification reuses the justifying occurrence's context, and a premise or
	 * assumption leaf depends only on its own formula. Any other rule unions its premises'
	 * contexts and keeps only the assumptions in the occurrence's own scope. Example: premise
	 * contexts {P} and {Q, R} with scope {P, Q} give {P, Q}.
	 */
	private Context getMinimalContext(Occurrence occurrence) {
		Set<Formula> assumptions = new HashSet<Formula>();
		RuleApp lastRuleApp = sGState.getProofTree().getRuleAppAbove(occurrence);
		
		if(lastRuleApp.getRule() instanceof JustifiedRule){
			return database.getMinimalContext(((JustifiedRuleApp)lastRuleApp).getJustifiedOccurrence());
		}
		else if(lastRuleApp.getRule() instanceof PremRule||lastRuleApp.getRule() instanceof AssumRule){
			
			assumptions.add(lastRuleApp.getConclusion().getFormula());
			return new Context(assumptions);
		}
		else{
			
			for(int i = 0; i < lastRuleApp.getNumPremises(); i++){
				Occurrence premise = lastRuleApp.getPremise(i);
				Context context = database.getMinimalContext(premise);
				assumptions.addAll(context.getAssumptions());
			}
			// Intersecting with the scope drops assumptions that the rule discharged and that are
			// not available at the conclusion.
			Set<Formula> occuranceAssumptions = new HashSet<Formula>(occurrence.getScope().getAssumptions());
			occuranceAssumptions.retainAll(assumptions);
			return new Context(occuranceAssumptions);
		}
	}

	/**
	 * Both flags are read from the shared state on every call, so they can change between queries.
	 */
	private boolean isStoreFailure() {
		return sGState.isStoreFailure();
	}

	
	private boolean isStoreSuccess() {
		return sGState.isStoreSuccess();
	}

}
