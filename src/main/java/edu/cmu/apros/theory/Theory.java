package edu.cmu.apros.theory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A logical theory.
 *
 *
 */
public final class Theory {
	private String name;
	private Theory parent;
	private Axiom[] axioms;
	private FormulaDefinition[] definitions;



 	/**
	 * <p>
	 * Creates a new Theory consisting of all of its parent theories plus
	 * this specific axioms
	 * </p>
	 * @param specificAxioms the axioms to be added at this level
	 */
	public Theory(String name, Calculus tableauCalculus, Theory parent, Axiom[] specificAxioms, FormulaDefinition[] specificDefinitions) {
		if (name == null) {
			throw new NullPointerException();
		}
		if (tableauCalculus == null) {
			throw new NullPointerException();
		}
		// A null axiom or definition array fails here with NullPointerException when its length is
		// read. The calculus is checked but not kept.
		for(int i=0; i<specificAxioms.length; i++){
			if(specificAxioms[i] == null){
				throw new NullPointerException("Axiom at index "+i+" must not be null.");
			}
		}
		for(int i=0; i<specificDefinitions.length; i++){
			if(specificDefinitions[i] == null){
				throw new NullPointerException("Definition at index "+i+" must not be null.");
			}
		}

		this.name = name;
		this.parent = parent;
		// A root theory keeps the caller's arrays as given. A child gets new arrays with the
		// parent's entries first, then its own: 2 inherited axioms plus 1 specific gives 3, with
		// duplicates kept. The parent's arrays already hold its ancestors' entries, so one level
		// of copying is enough.
		if (null == parent) {
			this.axioms = specificAxioms;
			this.definitions = specificDefinitions;
		} else {
		    List inheritedAxioms = new ArrayList(Arrays.asList(parent.getAxioms()));
		    inheritedAxioms.addAll(Arrays.asList(specificAxioms));
		    this.axioms = (Axiom[])
		        inheritedAxioms.toArray(new Axiom[inheritedAxioms.size()]);
			List inheritedDefinitions = new ArrayList(Arrays.asList(parent.getDefinitions()));
		    inheritedDefinitions.addAll(Arrays.asList(specificDefinitions));
		    this.definitions = (FormulaDefinition[])
		        inheritedDefinitions.toArray(new FormulaDefinition[inheritedDefinitions.size()]);
		}
	}

	/**
	 * Convenience constructor for theory based on the general theory of logic operating in the given calculus and including the given axioms.
	 */
	public Theory(Calculus tableauCalculus, Axiom[] specificAxioms) {
		this("Unnamed", tableauCalculus, theoryOfLogic(tableauCalculus), specificAxioms, new FormulaDefinition[0]);
	}

	/**
	 * Returns the theory of logic.
	 *
	 * @return the theory
	 */
	public static final Theory theoryOfLogic(Calculus tableauCalculus) {
		// Builds a new root theory on every call, so two calls give distinct objects.
		return new Theory("Theory of Logic ("+tableauCalculus+")", tableauCalculus, null, new Axiom[0], new FormulaDefinition[0]);
	}

	/**
	 * Get the name of the theory.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the parent theory.
	 *
	 * @return the parent theory
	 */
	public Theory getParent() {
		return parent;
	}

	/**
	 * Returns the stored array itself, so changes to it alter this theory.
	 */
	public Axiom[] getAxioms() {
		return axioms;
	}
	
	public FormulaDefinition[] getDefinitions() {
		return definitions;
	}
	
}
