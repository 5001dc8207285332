/*
 * Turns a complete partial proof tree into a finished Proof by running a fixed chain of passes
 * over one flat list of rule applications. In order, the passes expand justified applications in
 * dependency order, rewrite every formula and scope into its standard form with fresh variables,
 * restructure IMPI applications, turn certain NOTI/NOTE steps into FALSUMI followed by NOTQ, and
 * drop unused premises. Each pass takes and returns a list of RuleApp in proof order, and several
 * helpers also edit that list in place. Most helpers find an application by comparing its
 * conclusion to an occurrence by identity (==), so occurrence objects must be shared, not rebuilt,
 * wherever two steps refer to the same line. The tree is read throughout for assumption and
 * premise occurrences, minimal contexts and the original justification derivations.
 */
package edu.cmu.apros.generator.proof;

import edu.cmu.apros.generator.language.ShComplexTerm;
import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tools.Context;
import edu.cmu.apros.generator.tools.Formulas;
import edu.cmu.apros.language.Falsum;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.InvalidSubstitutionException;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.TermType;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.proof.FormulaicEquality;
import edu.cmu.apros.proof.JustifiedRuleApp;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.AssumRule;
import edu.cmu.apros.proof.rule.FalsumIRule;
import edu.cmu.apros.proof.rule.ImpiRule;
import edu.cmu.apros.proof.rule.JustifiedRule;
import edu.cmu.apros.proof.rule.NoteRule;
import edu.cmu.apros.proof.rule.NotiRule;
import edu.cmu.apros.proof.rule.NotqRule;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.rule.Rule;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 This class provides methods for "standardizing" the proof of a complete
 partial proof tree.  Justified rule applications are expanded, WFFs are
 put into their standard forms, Skolem and Herbrand terms are changed to
 fresh variables, and unused premisses are omitted from the final proof.

@see PartialProofTree
@see Substitution
*/
public class ProofStandardizer
{
	/** This method takes a partial proof tree and standardizes its proof.
	 * New variables are introduced where appropriate, and spurious premisses
	 * are thrown out.
	 * @param tree The partial proof tree from which a proof should be generated and
	 * restructured.
	 * @param standard The substitution that changes the WFFs of the proof tree to their
	 * standard form.
	 * @throws IllegalArgumentException if the partial proof tree is incomplete.
	 */
	public static Proof standardize(PartialProofTree tree, Substitution standard)
	{
		// Formulas are considered equal when their standard forms are equal.
		tree.setFormulaicEquality(new MyFormulaicEquality(standard));
		// The exception thrown just below makes a null result mean the tree is incomplete; the
		// formulaic equality is set before this call and stays set on the tree.
		Proof result = tree.getProof();

		if (result == null)
		{
			throw new IllegalArgumentException("Attempt to standardize an incomplete partial proof tree.");
		}

		// One rule application per occurrence index, in index order; later passes depend on this
		// order (fixInd reads the entries just before a NOTI/NOTE, and pruneUnusedPremises always
		// keeps the last entry).
		List allRuleApps = new ArrayList();
		for (int i=0; i<result.getNumOccurrences(); i++)
		{
			allRuleApps.add(result.getRuleAppAbove(i));
		}

		// PART 1: Justify some rules and give them minimal premise sets.
		allRuleApps = justify(allRuleApps, tree);

		// PART 2: Set all WFFs to their standard forms
		allRuleApps = standardize(allRuleApps, standard, tree);

		// PART 3: fix IMPI rule applications whose premise lies in an enclosing
		// scope or does not use the introduced assumption.
		allRuleApps = fixImpi(allRuleApps, tree);
		
		// PART 4: replace NOTI/NOTE applications whose contradiction premises are
		// valid in the scope of the conclusion by FALSUMI followed by NOTQ.
		allRuleApps = fixInd(allRuleApps);
		
		// PART 5: THROW OUT irrelevant PREMs
		allRuleApps = pruneUnusedPremises(allRuleApps);

		// The order left by the last pass becomes the line order of the returned proof.
		return new Proof(allRuleApps);
	}

	/**
	 * Only conclusion occurrences and the formulas of their scopes are collected; premises are
	 * later redirected through the same map, so a premise is rewritten only when it is also some
	 * application's conclusion.
	 */
	private static List standardize(List ruleApps, Substitution standard, PartialProofTree tree)
	{
		// Find all the occurrences we need to fix in the list of rule applications.
		List oldOccurrences = getOccurrences(ruleApps);

		// Find all the scopes of these occurrences.
		List oldScopes = getScopes(oldOccurrences);
		
		// Translate those scopes and occurrences to new scopes and occurrences.
		// Map from old to new.
		Map newFormulas = getNewFormulas(getFormulas(oldOccurrences, oldScopes), standard);
		// Keys are the old conclusion occurrences; getNewRuleApps looks up both conclusions and
		// premises here.
		Map newOccurrences = getNewOccurrences(oldOccurrences, oldScopes, newFormulas, tree);

		// Translate those changes into a new list of rule applications.
		return getNewRuleApps(ruleApps, newOccurrences);
	}

	/**
	 * One entry per rule application, in list order, so index k here matches index k of ruleApps.
	 */
	private static List getOccurrences(List ruleApps)
	{
		List occurrences = new ArrayList();

		for (int i=0; i<ruleApps.size(); i++)
		{
			occurrences.add(((RuleApp)ruleApps.get(i)).getConclusion());
		}
		return occurrences;
	}

	/**
	 * Distinct scopes in first-seen order; List.contains makes this quadratic in the number of
	 * occurrences.
	 */
	private static List getScopes(List occurrences)
	{
		List scopes = new ArrayList();

		for (int i=0; i<occurrences.size(); i++)
		{
			Scope scope = ((Occurrence)occurrences.get(i)).getScope();
			if (!scopes.contains(scope))
			{
				scopes.add(scope);
			}
		}
		return scopes;
	}

	/**
	 * Assumption formulas of every scope are included, so that getNewScopes can later rebuild each
	 * scope's assumption list from the same map.
	 */
	private static Set getFormulas(List occurrences, List scopes)
	{
		Set formulas = new HashSet();

		for (int i=0; i<occurrences.size(); i++)
		{
			formulas.add(((Occurrence)occurrences.get(i)).getFormula());
		}
		for (int i=0; i<scopes.size(); i++)
		{
			formulas.addAll(((Scope)scopes.get(i)).getAssumptions());
		}
		return formulas;
	}

	/** Maps each formula to its standard form, with Skolem and Herbrand terms
	 * replaced by fresh variables.
	 */
	private static Map getNewFormulas(Set formulas, Substitution standard)
	{
		// newVariables is shared across all formulas, so a given term gets the same fresh variable
		// in every formula that contains it.
		Map newFormulas = new HashMap();
		Map newVariables = new HashMap();
		// usedSymbols only grows, so a fresh variable never reuses a symbol already present in any
		// formula or handed out earlier.
		Set usedSymbols = new HashSet();
		Substitution symmetricDifference = standard;

		// Collect all variables used so that we don't colide with them when
		// making new variables.
		Iterator formulaIter = formulas.iterator();
		while (formulaIter.hasNext())
		{
			Formula formula = (Formula)formulaIter.next();

			// Symbols of VARIABLE-type terms returned by getTerms are reserved before any fresh
			// variable is created.
			List terms = formula.getTerms();
			for (int i=0; i<terms.size(); i++)
			{
				Term term = (Term)terms.get(i);
				if (term.getType() == TermType.VARIABLE)
				{
					usedSymbols.add(term.getSymbol());
				}
			}
		}

		// Actually find the new formulas.
		formulaIter = formulas.iterator();
		while (formulaIter.hasNext())
		{
			Formula newFormula = null;
			Formula formula = (Formula)formulaIter.next();
			// If the substitution throws InvalidSubstitutionException, the variable it reports as
			// getTerm1 is renamed to a fresh symbol and the substitution is applied again; an
			// exception on that second attempt is not caught here.
			try
			{
				newFormula = symmetricDifference.applyTo(formula);
			}
			catch (InvalidSubstitutionException ise)
			{
				// rename the clashing variable before applying the substitution
				Variable clash = (Variable)ise.getTerm1();
				Variable renamed = nextNewVariable(usedSymbols);
				usedSymbols.add(renamed.getSymbol());
				newFormula = formula.substitute(renamed, clash);
				newFormula = symmetricDifference.applyTo(newFormula);
			}
			// Distinct terms at any depth of the standardized formula; HashSet iteration order
			// decides which new term receives the next name, for example "u" or "v".
			final HashSet terms = new HashSet(newFormula.getTermsDeepTraversal());
			Iterator termIter = terms.iterator();
			while (termIter.hasNext())
			{
				 Term term = (Term)termIter.next();

				if (isSkolemHerbrand(term) && !newVariables.containsKey(term))
				{
					Variable variable = nextNewVariable(usedSymbols);
					newVariables.put(term, variable);
					usedSymbols.add(variable.getSymbol());
				}
			}
			
			// sort the keys (terms) so that terms come before their subterms
			LinkedList sortedKeys = new LinkedList(newVariables.keySet());
			// The substitutions below replace outer terms before their subterms. If an inner term
			// were replaced first, the outer term would no longer match its key and would survive.
			// The order covers every key collected so far, including keys from earlier formulas.
			sortBySubtermInclusion(sortedKeys);

			Iterator keyIter = sortedKeys.iterator();
			while (keyIter.hasNext())
			{
				Term key = (Term)keyIter.next();

				// substitute new variable for term in this formula.
				newFormula = newFormula.substitute((Term)newVariables.get(key), key);
			}
			// Keyed by the original, pre-standard formula, because getNewOccurrences and
			// addMissingAncestorScopes look up old formulas.
			newFormulas.put(formula, newFormula);
		}

		return newFormulas;
	}

	/**
	 * For each key, any direct subterm that sits earlier in the list is moved to the end, and i is
	 * decremented once per move so the loop continues with the element that followed the key.
	 * Example: [g(c), f(g(c))] becomes [f(g(c)), g(c)]. The moved subterm is checked again later,
	 * so deeper nesting is ordered transitively.
	 */
	private static void sortBySubtermInclusion(LinkedList sortedKeys)
	{
		// move subterms behind the terms that contain them
		for (int i=-1; ++i < sortedKeys.size();)
		{
			Term key = (Term)sortedKeys.get(i);
			for (int j=0; j < key.getNumSubterms(); j++)
			{
				Term subterm = key.getSubterm(j);
				if (sortedKeys.contains(subterm) && sortedKeys.indexOf(subterm) < i)
				{
					sortedKeys.remove(subterm);
					sortedKeys.addLast(subterm);
					i--;
				}
			}
		}
	}

	/**
	 * Each old conclusion becomes an occurrence of its standardized formula in the rebuilt scope.
	 * When that formula is an assumption of the new scope, the innermost enclosing non-top-level
	 * scope that introduced it supplies the tree's own assumption occurrence, so every reference
	 * to that assumption is the same object.
	 */
	private static Map getNewOccurrences(List oldOccurrences, List oldScopes, Map newFormulas, PartialProofTree tree)
	{
		Map newScopes = getNewScopes(oldScopes, newFormulas);
		Map newOccurrences = new HashMap();
		
		for (int i=0; i<oldOccurrences.size(); i++)
		{
			Occurrence oldOccurrence = (Occurrence)oldOccurrences.get(i);
			Scope oldScope = oldOccurrence.getScope();
			Formula oldFormula = oldOccurrence.getFormula();

			Scope newScope = (Scope)newScopes.get(oldScope);
			Formula newFormula = (Formula)newFormulas.get(oldFormula);
			Occurrence newOccurrence = new Occurrence(newFormula, newScope);
			
			if (newScope.getAssumptions().contains(newFormula))
			{
				Scope s = newScope;
				// Stops at the innermost scope whose introduced assumption equals the formula, or
				// at top level. If it stops at top level the formula is a top-level assumption,
				// and the fresh occurrence is kept.
				while (!s.isTopLevel() && !s.getIntroducedAssumption().equals(newFormula))
				{
					s = s.getParent();
				}
				if (!s.isTopLevel())
				{
					newOccurrence = tree.getAssumOcc(s);
				}
			}
			newOccurrences.put(oldOccurrence, newOccurrence);
		}
		return newOccurrences;
	}

	/**
	 * The rule is kept and the conclusion is always mapped, because every conclusion was collected
	 * as a key.
	 */
	private static List getNewRuleApps(List oldRuleApps, Map newOccurrences)
	{
		List newRuleApps = new ArrayList();

		for (int i=0; i<oldRuleApps.size(); i++)
		{
			RuleApp oldRA = (RuleApp)oldRuleApps.get(i);
			
			Occurrence[] oldPremises = oldRA.getPremises();
			Occurrence oldOccurrence = oldRA.getConclusion();
			Rule oldRule = oldRA.getRule();
			
			// premises that are not mapped to new occurrences are kept unchanged
			Occurrence[] newPremises = new Occurrence[oldPremises.length];
			for (int j=0; j<oldPremises.length; j++)
			{
				// A premise that was never the conclusion of any application has no entry and is
				// kept as it is.
				newPremises[j] = (Occurrence)newOccurrences.get(oldPremises[j]);
				if (newPremises[j] == null)
				{
					newPremises[j] = oldPremises[j];
				}
			}
			Occurrence newOccurrence = (Occurrence)newOccurrences.get(oldOccurrence);

			newRuleApps.add(new RuleApp(newPremises, newOccurrence, oldRule));
		}
		return newRuleApps;
	}

	/**
	 * Each old scope is built only once and memoized, so children derived from the same parent
	 * share one new parent object and the scope tree keeps its shape.
	 */
	private static Map getNewScopes(List oldScopes, Map newFormulas)
	{
		HashMap newScopes = new HashMap();

		// We just need to make this map in such a way that the assumption
		// sets of scopes are mapped exactly to their new forms.
		for (int i=0; i<oldScopes.size(); i++)
		{
			addMissingAncestorScopes((Scope)oldScopes.get(i), newScopes, newFormulas);
		}
		return newScopes;
	}

	/**
	 * Recursion builds the parent before the child: a top-level scope is rebuilt from its mapped
	 * assumption list, and a nested scope is derived from its new parent using the standardized
	 * introduced assumption.
	 */
	private static void addMissingAncestorScopes(Scope s, Map newScopes, Map newFormulas)
	{
		if (newScopes.containsKey(s))
		{
			return;
		}

		if (s.isTopLevel())
		{
			List oldAssumptions = s.getAssumptions();
			List newAssumptions = new ArrayList();
			for (int k=0;k<oldAssumptions.size();k++)
			{
				newAssumptions.add(newFormulas.get(oldAssumptions.get(k)));
			}
			newScopes.put(s, Scope.newTopLevelScope(newAssumptions));
			return;
		}
		addMissingAncestorScopes(s.getParent(), newScopes, newFormulas);
		newScopes.put(s, ((Scope)newScopes.get(s.getParent())).derivedScope((Formula)newFormulas.get(s.getIntroducedAssumption())));
	}

	/**
	 * Linear search from index 1 for the first unused symbol. The symbol is not recorded here, so
	 * callers must add it to usedSymbols or the same variable comes back next time.
	 */
	private static Variable nextNewVariable(Set usedSymbols)
	{
		int i = 0;
		do
		{
			i++;
		}
		while(usedSymbols.contains(variableSymbol(i)));
		return new Variable(variableSymbol(i));
	}

	/**
	 * Cycles through six letters and adds a round number after the first round: i=1..6 give u..z,
	 * i=7 gives "u1", i=12 gives "z1" and i=13 gives "u2".
	 */
	private static String variableSymbol(int i)
	{
		String letters = "uvwxyz";
		int index = (i-1) % letters.length();
		String symbol = letters.substring(index, index+1);
		if (i > letters.length())
		{
			symbol += (i-1)/letters.length();
		}
		return symbol;
	}

	/**
	 * True only for ShComplexTerm or ShVariable instances; null gives false.
	 */
	public static boolean isSkolemHerbrand(Term term)
	{
		return ((term instanceof ShComplexTerm) || (term instanceof ShVariable));
	}

	//
	// Clean up justifications --------------------------------------------------------
	//

	/** Replaces the justified rule applications by the derivations of the occurrences
	 * they justify, handling the justified occurrences in dependency order.
	 */
	private static List justify(List rules, PartialProofTree tree)
	{
		// S starts as the distinct occurrences that some justified application points to. G has an
		// edge from a source to every justified occurrence its tree derivation depends on. An
		// occurrence is expanded only when nothing still pending depends on it, and the justified
		// applications that an expansion brings in are handled in later rounds.
		List newRules = new ArrayList(rules);
		SimpleDigraph G = new SimpleDigraph();
		// S = justification source occurrences
		List S = getJustifiedOccs(rules);
		initializeDAG(G, S, tree);

		Occurrence justifiedOcc = findNext(S, G);
		while (justifiedOcc != null)
		{
			// remove the derivation of the justified occurrence from the rules
			newRules = pruneSource(newRules, justifiedOcc, tree);
			// share justifications between rule applications of related scopes
			fixPrems(newRules, computeMinimalInstantiations(justifiedOcc, tree, newRules));
			// replace each justified rule application by its derivation from the tree
			newRules = insertJustifications(newRules, tree, justifiedOcc);

			justifiedOcc = findNext(S, G);
		}
		return newRules;
	}

	/**
	 * Duplicates are removed with contains, so each justified occurrence appears once, in list
	 * order; findNext later mutates this list.
	 */
	private static List getJustifiedOccs(List rules)
	{
		List justified = new LinkedList();

		for (Iterator iterator = rules.iterator(); iterator.hasNext();)
		{
			Object o = iterator.next();
			if (!(o instanceof JustifiedRuleApp))
			{
				continue;
			}
			JustifiedRuleApp justifiedRule = (JustifiedRuleApp)o;
			if (!justified.contains(justifiedRule.getJustifiedOccurrence()))
			{
				justified.add(justifiedRule.getJustifiedOccurrence());
			}
		}
		return justified;
	}

	private static void initializeDAG(SimpleDigraph G, List S, PartialProofTree tree)
	{
		List todo = new LinkedList(S);

		for (Iterator verticesIterator = todo.iterator(); verticesIterator.hasNext();)
		{
			Object vertex = verticesIterator.next();
			G.addVertex(vertex);
		}

		for (; !todo.isEmpty();)
		{
			Occurrence sourceOcc = (Occurrence)todo.remove(0);
			List ruleStack = new LinkedList();
			ruleStack.add(sourceOcc);
			for (; !ruleStack.isEmpty();)
			{
				Occurrence ruleOcc = (Occurrence)ruleStack.remove(0);
				RuleApp justRA = tree.getJustifiedAbove(ruleOcc);
				// Premises are queued before the type check, so the walk also continues above
				// justified applications.
				for (int i = 0; i < justRA.getNumPremises(); i++)
				{
					ruleStack.add(justRA.getPremise(i));
				}
				if (!(justRA instanceof JustifiedRuleApp))
				{
					continue;
				}
				Occurrence justifiedOcc = ((JustifiedRuleApp)justRA).getJustifiedOccurrence();
				if (!G.containsVertex(justifiedOcc))
				{
					G.addVertex(justifiedOcc);
					ruleStack.add(justifiedOcc);
				}
				G.addEdge(sourceOcc, justifiedOcc);
			}
		}
	}

	/**
	 * Picks the first entry of J with in-degree zero, removes it from J and G, and appends its
	 * not-yet-listed successors to J. Example: S=[a] with edge a→b returns a, then b, then null.
	 * If J has no such entry while G still has vertices, an IllegalStateException is thrown.
	 */
	private static Occurrence findNext(List J, SimpleDigraph G)
	{
		for (Iterator i = J.iterator(); i.hasNext();)
		{
			Object j = i.next();
			if (G.inDegree(j) == 0)
			{
				i.remove();
				// Out-edges are read before removeVertex discards them.
				for (Iterator oi = G.getOutEdges(j).iterator(); oi.hasNext();)
				{
					Object o = oi.next();
					if (!J.contains(o))
					{
						J.add(o);
					}
				}

				G.removeVertex(j);
				return (Occurrence)j;
			}
		}

		if (!G.isEmpty())
		{
			throw new IllegalStateException("G must be empty by the end");
		}
		return null;
	}

	/**
	 * Finds the first justified application whose justified occurrence is exactly occurrence,
	 * removes it, and inserts the rebuilt derivation at its old position n. The recursive call
	 * restarts the scan because the list was changed under the current iterator. It returns the
	 * same list object, with recursion depth equal to the number of matches.
	 */
	private static List insertJustifications(List S, PartialProofTree tree, Occurrence occurrence)
	{
		List result = S;
		for (Iterator i = S.iterator(); i.hasNext();)
		{
			Object o = i.next();
			if (o instanceof JustifiedRuleApp)
			{
				int n = S.indexOf(o);
				JustifiedRuleApp justifiedRuleApp = (JustifiedRuleApp)o;

				if (justifiedRuleApp.getJustifiedOccurrence() != occurrence)
				{
					continue;
				}

				i.remove();
				List spurious = getSubproof(justifiedRuleApp.getConclusion(), justifiedRuleApp.getJustifiedOccurrence(), tree);
				for (Iterator o2i = spurious.iterator(); o2i.hasNext();)
				{
					Object o2 = o2i.next();
					S.add(n++, o2);
				}

				return insertJustifications(S, tree, occurrence);
			}
		}
		return result;
	}

	/**
	 * Collected in list order and matched by identity; the first match per scope becomes that
	 * scope's representative in computeMinimalInstantiations.
	 */
	private static List getRuleAppsToJustify(Occurrence occurrence, List rules)
	{
		List ruleApps = new LinkedList();
		for (Iterator i = rules.iterator(); i.hasNext();)
		{
			Object o = i.next();
			if (!(o instanceof JustifiedRuleApp))
			{
				continue;
			}
			JustifiedRuleApp justifiedRule = (JustifiedRuleApp)o;
			if (justifiedRule.getJustifiedOccurrence() == occurrence)
			{
				ruleApps.add(justifiedRule);
			}
		}
		return ruleApps;
	}

	/**
	 * Works on a copy and returns a new list; if no application concludes occurrence, the copy
	 * comes back unchanged.
	 */
	private static List pruneSource(List ruleApps, Occurrence occurrence, PartialProofTree tree)
	{
		LinkedList list = new LinkedList();
		List spurious = new ArrayList(ruleApps);
		// the rule application deriving the occurrence is replaced by a justified one
		for (Iterator i = spurious.iterator(); i.hasNext();)
		{
			RuleApp ra = (RuleApp)i.next();
			if (occurrence == ra.getConclusion())
			{
				list.add(ra);
				RuleApp newRA = new JustifiedRuleApp(new Occurrence[0], ra.getConclusion(), ra.getConclusion());
				// The self-justifying application is placed just before the original, which is
				// removed below; the break stops use of the iterator after this insertion.
				spurious.add(spurious.indexOf(ra), newRA);
				break;
			}
		}

		// remove the derivation above it, keeping premises and assumptions
		for (; !list.isEmpty();)
		{
			RuleApp ra = (RuleApp)list.removeFirst();
			spurious.remove(ra);

			for (int i = 0; i < ra.getNumPremises(); i++)
			{
				RuleApp ra2 = findRuleApp(ra.getPremise(i), spurious);
				if (ra2 == null)
				{
					continue;
				}

				// PREM and ASSUM applications are kept, but their conclusions are still inspected
				// for scope nesting below.
				if (ra2.getRule() != PremRule.getInstance() && ra2.getRule() != AssumRule.getInstance())
				{
					list.add(ra2);
				}

				Occurrence conclusion = ra.getConclusion();

				Scope scope = ra.getPremise(i).getScope();

				// Only a premise in a non-top-level scope strictly nested inside the conclusion's
				// scope also queues the ASSUM application that opened that scope.
				if (scope == conclusion.getScope() || scope.isTopLevel() || !conclusion.getScope().isAncestorOf(scope))
				{
					continue;
				}

				// the assumption of a nested scope is removed as well
				Occurrence parent = tree.getAssumOcc(scope);
				RuleApp parentRA = findRuleApp(parent, spurious);
				list.add(parentRA);
			}

		}
		return new ArrayList(spurious);
	}

	/** Merges the justifications of an occurrence into common ancestor scopes where the
	 * minimal context of the occurrence allows it.
	 *
	 * @return map from the conclusions of merged justified rule applications to the
	 * occurrences that replace them
	 */
	private static Map computeMinimalInstantiations(Occurrence occurrence, PartialProofTree tree, List rules)
	{
		// Falsum occurrences are never merged, so callers redirect nothing.
		if (occurrence.getFormula() instanceof Falsum)
		{
			return new HashMap();
		}

		Map map = new HashMap();
		List O = new LinkedList();
		Context minimalContext = (Context)tree.getMinimalContext(occurrence);
		List ruleApps = getRuleAppsToJustify(occurrence, rules);
		List justifyScopes = new LinkedList();
		Map R = new HashMap();
		Map P = new HashMap();
		Map U = new HashMap();

		// The first justified application per scope is recorded in R (scope to conclusion) and P
		// (conclusion to scope). Later ones in the same scope are removed and mapped to the first
		// one's conclusion.
		for (Iterator i = ruleApps.iterator(); i.hasNext();)
		{
			RuleApp ruleApp = (RuleApp)i.next();

			if (!justifyScopes.contains(ruleApp.getConclusion().getScope()))
			{
				justifyScopes.add(ruleApp.getConclusion().getScope());
				P.put(ruleApp.getConclusion(), ruleApp.getConclusion().getScope());
				R.put(ruleApp.getConclusion().getScope(), ruleApp.getConclusion());
				continue;
			}
			removeRuleAppAbove(ruleApp.getConclusion(), rules);
			Occurrence o = (Occurrence)R.get(ruleApp.getConclusion().getScope());
			map.put(ruleApp.getConclusion(), o);
		}

		// Repeatedly merges the pair with the deepest least common ancestor r, taking the first
		// pair found at the greatest depth. If r's assumptions pass
		// context.succeedsIn(minimalContext), r replaces the pair and U links each to r. Otherwise
		// both scopes go to O and are justified separately. Example: sibling scopes A and B under
		// C merge into C, giving U={A→C, B→C}.
		for (; justifyScopes.size() > 1;)
		{
			int n = -1;
			Scope p = null;
			Scope q = null;
			Scope r = null;
			for (Iterator i = justifyScopes.iterator(); i.hasNext();)
			{
				Scope p1 = (Scope)i.next();
				boolean b = false;
				for (Iterator j = justifyScopes.iterator(); j.hasNext();)
				{
					Scope p2 = (Scope)j.next();
					// The flag skips only the first identical entry, so a scope listed twice can
					// still pair with its own copy.
					if (!b && p1 == p2)
					{
						b = true;
						continue;
					}
					Scope r2 = p1.findLeastCommonAncestor(p2);
					if (r2.getDepth() > n)
					{
						n = r2.getDepth();
						p = p1;
						q = p2;
						r = r2;
					}
				}
			}

			justifyScopes.remove(p);
			justifyScopes.remove(q);
			Context context = new Context(new HashSet(r.getAssumptions()));


			if (!context.succeedsIn(minimalContext))
			{
				O.add(p);
				O.add(q);
				continue;
			}

			justifyScopes.add(r);
			if (p != r)
			{
				U.put(p, r);
			}
			if (q != r)
			{
				U.put(q, r);
			}
		}
		if (!justifyScopes.isEmpty())
		{
			O.add(justifyScopes.remove(0));
		}

		// All representative applications are removed; they are re-added below only for scopes
		// that ended in O.
		for (Iterator i = R.keySet().iterator(); i.hasNext();)
		{
			removeRuleAppAbove((Occurrence)R.get(i.next()), rules);
		}

		Map M = new HashMap();

		for (Iterator i = O.iterator(); i.hasNext();)
		{
			Scope s = (Scope)i.next();
			Occurrence implicationOcc = null;
			// A scope from the original applications reuses its occurrence; a merged scope gets a
			// new occurrence, recorded in M so that the redirection below can find it.
			if (R.containsKey(s))
			{
				implicationOcc = (Occurrence)R.get(s);
			}
			else
			{
				implicationOcc = new Occurrence(occurrence.getFormula(), s);
				M.put(s, implicationOcc);
			}
			JustifiedRuleApp ra = new JustifiedRuleApp(new Occurrence[0], implicationOcc, occurrence);
			addRuleApp(s, ra, rules);
		}

		for (Iterator i = P.keySet().iterator(); i.hasNext();)
		{
			Occurrence occ1 = (Occurrence)i.next();
			Scope scope = (Scope)P.get(occ1);

			// Follows U links to the final merged scope; an occurrence whose scope was never
			// merged is left out of the map.
			for (; U.get(scope) != null; scope = (Scope)U.get(scope))
			{
			}

			if (scope == P.get(occ1))
			{
				continue;
			}

			if (M.get(scope) != null)
			{
				map.put(occ1, M.get(scope));
			}
			else
			{
				map.put(occ1, R.get(scope));
			}
		}
		return map;
	}

	/**
	 * Top-level justifications go before the first non-PREM application. Otherwise the application
	 * is inserted right after the first application whose conclusion scope lies under scope,
	 * according to isAncestorOf.
	 */
	private static void addRuleApp(Scope scope, RuleApp ruleApp, List rules)
	{
		for (int i = 0; i < rules.size(); i++)
		{
			RuleApp ra = (RuleApp)rules.get(i);
			Scope scope2 = ra.getConclusion().getScope();

			if (scope.isTopLevel())
			{
				if (!(ra.getRule() instanceof PremRule))
				{
					rules.add(i, ruleApp);
					return;
				}
				continue;
			}
			if (scope.isAncestorOf(scope2))
			{
				rules.add(i + 1, ruleApp);
				return;
			}
		}
	}

	/**
	 * Matches with equals rather than ==, and removes only the first match.
	 */
	private static void removeRuleAppAbove(Occurrence occurrence, List list)
	{
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			RuleApp ruleApp = (RuleApp)i.next();

			if (ruleApp.getConclusion().equals(occurrence))
			{
				i.remove();
				return;
			}
		}
	}

	/**
	 * Every non-justified application is replaced by a new RuleApp, even when none of its premises
	 * are in the map.
	 */
	private static void fixPrems(List rules, Map map)
	{
		for (int i = 0; i < rules.size(); i++)
		{
			RuleApp ruleApp = (RuleApp)rules.get(i);
			if (ruleApp instanceof JustifiedRuleApp)
			{
				continue;
			}
			Occurrence[] premises = new Occurrence[ruleApp.getNumPremises()];
			for (int j = 0; j < premises.length; j++)
			{
				premises[j] = map.containsKey(ruleApp.getPremise(j)) ? (Occurrence)map.get(ruleApp.getPremise(j)) : ruleApp.getPremise(j);
			}
			rules.set(i, new RuleApp(premises, ruleApp.getConclusion(), ruleApp.getRule()));
		}
	}

	/**
	 * Available occurrences are built from each assumption of the target scope: a premise
	 * occurrence from the tree when the deepest scope holding it is top level, else that scope's
	 * assumption occurrence. The for-update adds each one after its body has run.
	 */
	private static List getSubproof(Occurrence occurrence, Occurrence occurrence2, PartialProofTree tree)
	{
		List list = new LinkedList();
		List assumptions = occurrence.getScope().getAssumptions();
		List premises = new LinkedList();

		Occurrence premise;
		Scope scope;
		for (Iterator i = assumptions.iterator(); i.hasNext(); premises.add(premise))
		{
			Formula formula = (Formula)i.next();
			scope = occurrence.getScope().getDeepestScopeFor(formula);
			if (scope.isTopLevel())
			{
				premise = tree.getPremOcc(formula);
			}
			else
			{
				premise = tree.getAssumOcc(scope);
			}
		}

		assembleJustification(list, premises, occurrence, occurrence2, tree);
		return list;
	}

	/**
	 * Emits into list the tree's derivation of occurrence2, rebuilt so that it concludes
	 * occurrence, with every premise derivation placed before the application that uses it. A
	 * nested justification is emitted as a justified application for a later round. An application
	 * with no premises emits nothing.
	 */
	private static void assembleJustification(List list, List availableOccs, Occurrence occurrence, Occurrence occurrence2, PartialProofTree tree)
	{
		RuleApp ruleApp = tree.getJustifiedAbove(occurrence2);
		if (ruleApp == null)
		{
			return;
		}

		if (ruleApp.getRule() == JustifiedRule.getInstance())
		{
			JustifiedRuleApp justifiedRA = (JustifiedRuleApp)ruleApp;
			list.add(new JustifiedRuleApp(new Occurrence[0], occurrence, justifiedRA.getJustifiedOccurrence()));
			return;
		}
		if (ruleApp.getNumPremises() == 0)
		{
			return;
		}

		List list2 = null;
		Scope scope = null;
		Occurrence premises[] = new Occurrence[ruleApp.getNumPremises()];
		for (int i = 0; i < ruleApp.getNumPremises(); i++)
		{
			Occurrence premise = ruleApp.getPremise(i);
			List occurrences = availableOccs;
			Scope scope2 = premise.getScope();
			// Consecutive premises in the same scope reuse the scope and occurrence list chosen
			// for the first of them.
			if (i == 0 || scope2 != ruleApp.getPremise(i - 1).getScope())
			{
				// A premise in a scope strictly nested under occurrence2's scope is moved to a
				// scope derived from the target's scope with the same introduced assumption. Its
				// ASSUM is emitted, and its occurrence becomes available for that run of premises.
				if (scope2 != occurrence2.getScope() && !scope2.isTopLevel() && occurrence2.getScope().isAncestorOf(scope2))
				{
					Formula formula = scope2.getIntroducedAssumption();
					scope = occurrence.getScope().derivedScope(formula);
					Occurrence assumOcc = tree.getAssumOcc(scope);
					occurrences = new LinkedList(availableOccs);
					occurrences.add(assumOcc);
					list2 = occurrences;
					list.add(new RuleApp(new Occurrence[0], assumOcc, AssumRule.getInstance()));
				}
				else
				{
					list2 = occurrences;
					scope = occurrence.getScope();
				}
			}
			else
			{
				occurrences = list2;
			}
			// The new occurrence object becomes both this premise and the conclusion of the
			// recursive derivation, which keeps identity lookups connected.
			premises[i] = new Occurrence(premise.getFormula(), scope);
			Occurrence assumOcc = equatableAssumption(premise, occurrences);
			if (assumOcc != null)
			{
				premises[i] = assumOcc;
			}
			else
			{
				assembleJustification(list, occurrences, premises[i], ruleApp.getPremise(i), tree);
			}
		}

		list.add(new RuleApp(premises, occurrence, ruleApp.getRule()));
	}

	/**
	 * Returns the first available occurrence whose formula unifies with the premise's, so earlier
	 * entries win over the assumption appended last.
	 */
	private static Occurrence equatableAssumption(Occurrence occurrence, List premises)
	{
		for (int i = 0; i < premises.size(); i++)
		{
			Occurrence occ = (Occurrence)premises.get(i);
			if (Formulas.isUnifiable(occ.getFormula(), occurrence.getFormula()))
			{
				return occ;
			}
		}

		return null;
	}

	/**
	 * An IMPI application is left alone only when its premise scope is not an ancestor of its
	 * conclusion scope and its derivation reaches that scope's ASSUM occurrence. Every other IMPI
	 * is rewritten, and i is decremented so the application now at that index is examined again.
	 */
	private static List fixImpi(List ruleApps, PartialProofTree tree)
	{
		for (int i = 0; i < ruleApps.size(); i++)
		{
			RuleApp ruleApp = (RuleApp)ruleApps.get(i);
			if (ruleApp.getRule() instanceof ImpiRule)
			{
				if (!ruleApp.getPremise(0).getScope().isAncestorOf(ruleApp.getConclusion().getScope()) && usesIntroducedAssumption(ruleApp, tree.getAssumOcc(ruleApp.getPremise(0).getScope()), ruleApps))
				{
					continue;
				}
				switchToSameScopeImpi(ruleApp, ruleApps, ruleApp.getConclusion(), tree, ruleApp.getPremise(0).getScope());
				i--;
			}
		}
		return ruleApps;
	}

	/**
	 * Depth-first search through the list via findRuleApp; true when an ASSUM application
	 * concluding exactly this occurrence is reached.
	 */
	private static boolean usesIntroducedAssumption(RuleApp ruleApp, Occurrence occurrence, List list)
	{
		if (ruleApp.getRule() instanceof AssumRule)
		{
			if (ruleApp.getConclusion() == occurrence)
			{
				return true;
			}
		}

		for (int i = 0; i < ruleApp.getNumPremises(); i++)
		{
			if (usesIntroducedAssumption(findRuleApp(ruleApp.getPremise(i), list), occurrence, list))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Identity match on the conclusion; returns null when no application derives the occurrence.
	 */
	private static RuleApp findRuleApp(Occurrence occurrence, List list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			RuleApp ruleApp = (RuleApp)list.get(i);
			if (ruleApp.getConclusion() == occurrence)
			{
				return ruleApp;
			}
		}
		return null;
	}

	/** Rewrites the derivation above the given rule application so that its
	 * conclusion is the given occurrence, moving premises of nested scopes
	 * into scopes derived from the scope of that occurrence.
	 */
	private static void switchToSameScopeImpi(RuleApp ruleApp, List ruleApps, Occurrence occurrence, PartialProofTree tree, Scope scope)
	{
		// Base case, reached when the top-level call passes the IMPI itself. If its conclusion
		// scope strictly encloses its premise scope, the premise formula is moved into the
		// conclusion's own scope, its derivation is rewritten to conclude there, and the old
		// scope's ASSUM is removed. Otherwise the application just before it in the list is
		// removed.
		if (ruleApp.getConclusion() == occurrence)
		{
			if (ruleApp.getConclusion().getScope().isAncestorOf(ruleApp.getPremise(0).getScope()) && ruleApp.getConclusion().getScope() != ruleApp.getPremise(0).getScope())
			{
				Occurrence[] premises1 = new Occurrence[1];
				premises1[0] = new Occurrence(ruleApp.getPremise(0).getFormula(), occurrence.getScope());
				RuleApp ruleApp1 = new RuleApp(premises1, occurrence, ImpiRule.getInstance());
				ruleApps.set(ruleApps.indexOf(ruleApp), ruleApp1);
				switchToSameScopeImpi(findRuleApp(ruleApp.getPremise(0), ruleApps), ruleApps, premises1[0], tree, scope);
				ruleApps.remove(findRuleApp(tree.getAssumOcc(ruleApp.getPremise(0).getScope()), ruleApps));
			}
			else
			{
				ruleApps.remove(ruleApps.indexOf(ruleApp) - 1);
			}
			return;
		}
		// scope2 is the target scope for the current run of premises; null means the premise stays
		// where it is, in a scope not under the conclusion's.
		Scope scope2 = null;
		Occurrence[] premises = new Occurrence[ruleApp.getNumPremises()];
		for (int i = 0; i < ruleApp.getNumPremises(); i++)
		{
			// At i=0 scope2 is null, so the short-circuit never evaluates getPremise(-1).
			if (scope2 == null || ruleApp.getPremise(i).getScope() != ruleApp.getPremise(i - 1).getScope())
			{
				if (!ruleApp.getConclusion().getScope().isAncestorOf(ruleApp.getPremise(i).getScope()))
				{
					premises[i] = ruleApp.getPremise(i);
					scope2 = null;
					// A formula that is a top-level assumption needs no further rewriting.
					if (ruleApp.getPremise(i).getScope().getTopLevelScope().containsAssumption(ruleApp.getPremise(i).getFormula()))
					{
						continue;
					}
				}
				else
				{
					if (ruleApp.getPremise(i).getScope() != ruleApp.getConclusion().getScope())
					{
						scope2 = occurrence.getScope().derivedScope(ruleApp.getPremise(i).getScope().getIntroducedAssumption());
						Occurrence occurrence2 = tree.getAssumOcc(scope2);
						// The old scope's ASSUM application is replaced in place, keeping its list
						// position, by the ASSUM for the newly derived scope.
						ruleApps.set(ruleApps.indexOf(findRuleApp(tree.getAssumOcc(ruleApp.getPremise(i).getScope()), ruleApps)), new RuleApp(new Occurrence[0], occurrence2, AssumRule.getInstance()));
					}
					else
					{
						scope2 = occurrence.getScope();
					}
				}
			}
			if (scope2 != null)
			{
				premises[i] = new Occurrence(ruleApp.getPremise(i).getFormula(), scope2);
			}
			RuleApp ruleApp2 = findRuleApp(ruleApp.getPremise(i), ruleApps);
			if (ruleApp2 == null)
			{
				Scope s = occurrence.getScope();
				if (scope2 != null)
				{
					s = scope2;
				}
				// No application derives this premise, so the walk goes up from the target scope
				// to the scope introducing the formula and uses its assumption occurrence; this
				// loop has no top-level stop.
				for (; ; s = s.getParent())
				{
					if (s.getIntroducedAssumption().equals(ruleApp.getPremise(i).getFormula()))
					{
						break;
					}
				}
				premises[i] = tree.getAssumOcc(s);
			}
			else if (ruleApp2.getRule() instanceof PremRule)
			{
				premises[i] = ruleApp.getPremise(i);
			}
			else if (ruleApp2.getRule() instanceof AssumRule)
			{
				// An assumption inside the moved IMPI scope is redirected to scope2's assumption
				// occurrence; other assumptions are kept.
				if (scope.isAncestorOf(ruleApp2.getConclusion().getScope()))
				{
					Occurrence implicationOcc = tree.getAssumOcc(scope2);
					RuleApp implicationRuleApp = new RuleApp(new Occurrence[0], implicationOcc, AssumRule.getInstance());
					ruleApps.set(ruleApps.indexOf(ruleApp2), implicationRuleApp);
					premises[i] = implicationOcc;
				}
				else
				{
					premises[i] = ruleApp.getPremise(i);
				}
			}
			else if (scope2 != null)
			{
				// Only derivations inside the moved scope are rewritten; a premise of an
				// enclosing scope (scope2 null) keeps its derivation.
				switchToSameScopeImpi(ruleApp2, ruleApps, premises[i], tree, scope);
			}
		}

		// The application, found by indexOf, is replaced in place by one with the same rule, the
		// rebuilt premises and the requested conclusion.
		RuleApp newRuleApp = new RuleApp(premises, occurrence, ruleApp.getRule());
		ruleApps.set(ruleApps.indexOf(ruleApp), newRuleApp);
	}

	/**
	 * Returns the conclusion of the first application whose formula equals occurrence's and whose
	 * scope is an ancestor of occurrence's scope; null if none.
	 */
	private static Occurrence findOccurrence(Occurrence occurrence, List ruleApps)
	{
		for (Iterator iterator = ruleApps.iterator(); iterator.hasNext();)
		{
			RuleApp ruleApp = (RuleApp)iterator.next();
			if (ruleApp.getConclusion().getFormula().equals(occurrence.getFormula()) && ruleApp.getConclusion().getScope().isAncestorOf(occurrence.getScope()))
			{
				return ruleApp.getConclusion();
			}
		}
		return null;
	}

	/**
	 * For each NOTI/NOTE at index i, the application at i-1 supplies two premises. When both
	 * premise scopes are ancestors of the conclusion's scope, i-1 becomes FALSUMI to falsum in
	 * that scope, i becomes NOTQ from it, and i-2 is removed. The NOTQ then sits at i-1, so i is
	 * decremented and the loop continues with the element after it.
	 */
	private static List fixInd(List ruleApps)
	{
		List newRuleApps = new ArrayList(ruleApps);
		for (int i = 0; i < newRuleApps.size(); i++)
		{
			RuleApp ruleApp = (RuleApp)newRuleApps.get(i);
			Rule rule = ruleApp.getRule();
			if (!(rule instanceof NotiRule) && !(rule instanceof NoteRule))
			{
				continue;
			}
			RuleApp ruleApp2 = (RuleApp)newRuleApps.get(i - 1);
			Occurrence occurrence = ruleApp2.getPremise(0);
			Occurrence occurrence2 = ruleApp2.getPremise(1);
			if (!occurrence.getScope().isAncestorOf(ruleApp.getConclusion().getScope()) || !occurrence2.getScope().isAncestorOf(ruleApp.getConclusion().getScope()))
			{
				continue;
			}
			Occurrence premises[] = new Occurrence[2];
			premises[0] = occurrence;
			premises[1] = occurrence2;
			// Falsum is taken from the language of the first premise's formula.
			Falsum falsum = Falsum.getInstance(occurrence.getFormula().getLanguage());
			Occurrence conclusion = new Occurrence(falsum, ruleApp.getConclusion().getScope());
			RuleApp newRuleApp = new RuleApp(premises, conclusion, FalsumIRule.getInstance());
			newRuleApps.set(i - 1, newRuleApp);
			premises = new Occurrence[1];
			premises[0] = conclusion;
			newRuleApp = new RuleApp(premises, ruleApp.getConclusion(), NotqRule.getInstance());
			newRuleApps.set(i, newRuleApp);
			newRuleApps.remove(i - 2);
			i--;
		}

		return newRuleApps;
	}

	/** Throw out premise rule applications whose conclusion is not used as a premise
	 * by any rule application; the last rule application is always kept.
	 */
	private static List pruneUnusedPremises(List ruleApps)
	{
		List clean_rule_apps = new ArrayList();

		for (Iterator iter = ruleApps.iterator(); iter.hasNext();)
		{
			RuleApp ra = (RuleApp)iter.next();

			// Non-PREM applications are always kept, and so is the final application even when it
			// is a PREM.
			if (!(ra.getRule() instanceof PremRule) || !iter.hasNext())
			{
				clean_rule_apps.add(ra);
				continue;
			}

			Occurrence conclusion = ra.getConclusion();

			// The labeled block lets one break leave both loops as soon as a use is found, matched
			// by identity; a PREM with no use is dropped.
			cleaning:
			{
				for (Iterator iter2 = ruleApps.iterator(); iter2.hasNext();)
				{
					RuleApp ra2 = (RuleApp)iter2.next();

					for (int i = 0; i < ra2.getNumPremises(); i++)
					{
						if (conclusion == ra2.getPremise(i))
						{
							clean_rule_apps.add(ra);
							break cleaning;
						}
					}
				}
			}
		}

		return clean_rule_apps;
	}

	/**
	 * Two formulas count as equal when the standardizing substitution maps them to equal formulas.
	 */
	private static class MyFormulaicEquality implements FormulaicEquality
	{
		public MyFormulaicEquality(Substitution substitution)
		{
			this.substitution = substitution;
		}

		public boolean isConsideredEqual(Formula wff1, Formula wff2)
		{
			return substitution.applyTo(wff1).equals(substitution.applyTo(wff2));
		}

		/**
		 * Set once at construction and used for every comparison.
		 */
		private Substitution substitution;
	}
}
