package edu.cmu.apros.language;

import java.util.ArrayList;
import java.util.Random;

/** Used to generate a large and hopefully diverse set of formulas for testing. */
public class FormulaGenerator {
  /** ArrayList of Variables; uninstantiated variables that are to be bound by that quantifier (by closest first) */
	private ArrayList priorityBindings;
	/** ArrayList of Variables; all uninstantiated variables that are within the scope of a quantifier */
	private ArrayList openBindings;
  /** For making random choices */
	Random oracle = new Random();

  /**
   * Constructs a generator with no bindings.
   */
	public FormulaGenerator() {
		priorityBindings = new ArrayList();
		openBindings = new ArrayList();
	}

	// String rep of a random predicate
	private String getRandomRelation() {
		// nextInt(3) returns only 0 to 2, so the final branch is never reached.
		int t = oracle.nextInt(3);
		if (t == 0) {
			return "R";
		}
		else if (t == 1) {
			return "S";
		}
		else if (t == 2) {
			return "T";
		}
		else {
			System.out.println("FAILURE AT GETRANDOMATOM");
	        return "failure at random atom";
		}
	}

  /** Pick some random and presumably open variables to instantiate the predicates  */
	private Term[] getRandomTerms() {
		// The term count is the number of priority bindings plus 0 or 1. Example: one priority
		// binding and a draw of 1 give two passes. The first pass adds the priority variable and
		// one open variable, and the second adds another open variable, for three terms. With no
		// bindings the result can be empty.
		int t = oracle.nextInt(2); // val 0 or 1
		t = t + priorityBindings.size(); // add to this to be sure we cover pri and then check if we need more
		ArrayList termlist = new ArrayList();
		for (int i = 0; i < t; i++) {
			for (int j = 0; j < priorityBindings.size(); j++) {
				termlist.add(priorityBindings.get(j));
			}
			// Priority bindings are added only by the first pass and then dropped.
			priorityBindings.clear(); // anything not covered already isn't in immediate scope
			// nextInt(3) is always below 3, so each pass adds one open variable whenever any
			// exist.
			if (oracle.nextInt(3) < 3 && openBindings.size() != 0) { // always adds one more when there are open bindings
				int k = oracle.nextInt(openBindings.size()); // pick a random one
				termlist.add(openBindings.get(k));
			}
		}
		return (Term[]) termlist.toArray(new Term[0]);
	}

  /** Returns variables at random. The variable pool is x, y, and z. */
	private Variable getRandomVariable() {
		int t = oracle.nextInt(3);
		if (t == 0) {
			return new Variable("x");
		}
		else if (t == 1) {
			return new Variable("y");
		}
		else if (t == 2) {
			return new Variable("z");
		}
		else {
			return null;
		}
	}

  /**
   * Returns a random formula of the given depth, based on this class's state.  Recurs downward for depth times, building atomic
   * formulas at depth 1.
   */
	private Formula generate(int depth) {
		// depth must be at least 1. A smaller depth never reaches the depth == 1 case and recurses
		// until the stack overflows.
		int t = oracle.nextInt(7);
		Formula generation = null;
		if (depth == 1) {
			Term[] preds;
			String r, s;
			r = getRandomRelation();
			s = getRandomRelation();
			preds = getRandomTerms();
			AtomicFormula atom1 = new AtomicFormula(r, preds);
			preds = getRandomTerms();
			AtomicFormula atom2 = new AtomicFormula(s, preds);
			if (t == 0) {
				generation = new Disjunction(atom1, atom2);
			}
			else if (t == 1) {
				generation = new Conjunction(atom1, atom2);
			}
			else if (t == 2) {
				generation = new Implication(atom1, atom2);
			}
			else if (t == 3) {
				generation = new Biconditional(atom1, atom2);
			}
			else if (t == 4) {
				// Only atom2 is used here.
				generation = new Negation(atom2);
			}
			else { //t == 5, or 6
				// The new variable is pushed as a priority binding, so the atom built next lists
				// it first.
				Variable var = getRandomVariable();
				priorityBindings.add(var);
				openBindings.add(var);
				preds = getRandomTerms();
				atom1 = new AtomicFormula(s, preds);
				if (t == 5) {
					generation = new Existential(var, atom1);
				}
				else { // t == 6
					generation = new Universal(var, atom1);
				}
			}
		}
		else { // depth != 1
			if (t == 0) {
				generation = new Disjunction(generate(depth-1), generate(depth-1));
			}
			else if (t == 1) {
				generation = new Conjunction(generate(depth-1), generate(depth-1));
			}
			else if (t == 2) {
				generation = new Implication(generate(depth-1), generate(depth-1));
			}
			else if (t == 3) {
				generation = new Biconditional(generate(depth-1), generate(depth-1));
			}
			else if (t == 4) {
				generation = new Negation(generate(depth-1));
			}
			else if (t == 5) {
				Variable var = getRandomVariable();
				priorityBindings.add(var);
				openBindings.add(var);
				generation = new Existential(var, generate(depth-1));
			}
			else if (t == 6) {
				Variable var = getRandomVariable();
				priorityBindings.add(var);
				openBindings.add(var);
				generation = new Universal(var, generate(depth-1));
			}
			else {
				System.out.println("FAILURE"); // this is for debug only
			}
			return generation;
		}
		return generation;
	}

  /** Create and return a randomly generated formula with the requested depth */
	public Formula getFormula(int depth) {
		Formula result = generate(depth);
		// Open bindings accumulate across the whole formula and are reset only after it is built.
		openBindings = new ArrayList(); // on cleanup, remove bindings
		return result;
	}

	/** Builds the pigeonhole principle formula for n holes and n + 1 pigeons. */
	public static String pHP(int n) {
		// Example: n = 1 yields ((P00)&(P10)->((P00&P10))). Each atom is P followed by the pigeon
		// index and then the hole index, each zero-padded to the digit count of n.
		StringBuffer result = new StringBuffer();
		String v = "v.", arrow = "->";
		int holes = n;
		char choice = 'P';
		int width = String.valueOf(holes).length();

		if (n == 0) {
			throw new IllegalArgumentException("Pigeon hole principle cannot be created with 0 hales");
		}
		result.append('(');
		for(int i = 0; i < holes + 1; i++) {
			result.append("(");
			for (int j = 0; j < holes; j++) {
				result.append(choice);
				result.append(pad(i, width));
				result.append(pad(j, width));
				if (j < holes - 1) {
					result.append(v);
				}
			}
			result.append(')');
			if (i < holes) {
				result.append('&');
			}
		}
		result.append(arrow);
		for(int i = 0; i < holes; i++) {
			result.append("(");
			for (int j = 0; j < holes; j++) {
				for (int k = j+1; k < holes + 1; k++) {
					result.append('(');
					result.append(choice);
					result.append(pad(j, width));
					result.append(pad(i, width));
					result.append('&');
					result.append(choice);
					result.append(pad(k, width));
					result.append(pad(i, width));
					result.append(')');
					// A separator follows every pair except the last one, where j = holes - 1 and
					// k = holes. With n = 2, of the pairs (0,1), (0,2) and (1,2), only the first
					// two are followed by "v.".
					if (k < holes || j < k - 1) {
						result.append(v);
					}
				}
			}
			result.append(')');
			if (i < holes - 1) {
				result.append(v);
			}
		}
		result.append(')');
		return result.toString();
	}

	/** Returns the index as a string, left-padded with zeros to the given width. */
	private static String pad(int index, int width) {
		return String.format("%0" + width + "d", index);
	}

}
