package edu.cmu.apros.theory;

import edu.cmu.apros.language.ComplexTerm;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Variable;

import java.util.ArrayList;
import java.util.List;

/**
  * An definition of a term.
  */
public final class TermDefinition {

	/** Construct a definition with a given definiendum
	  * and a given definiens. The definiendum must be
	  * a complex term whose arguments are all variables.
	  */
	public TermDefinition(Term definiendum, Term definiens) {
		if (definiendum == null) {
			throw new NullPointerException("Definiendum must not be null.");
		}
		if (definiens == null) {
			throw new NullPointerException("Definiens must not be null.");
		}
		if (!(definiendum instanceof ComplexTerm)) {
			throw new IllegalArgumentException(
				"Definiendum of a term definition must be a complex term.");
		}
		// We require the subterms of the term to be variables
		ComplexTerm complexTerm = (ComplexTerm)definiendum;
		List subterms = new ArrayList();
		// Every argument must be a Variable, and the first other term aborts construction. A
		// complex term with no arguments passes, and repeated variables such as f(x,x) are not
		// rejected.
		for (int i = 0; i < complexTerm.getNumSubterms(); i++) {
			Term subTerm = complexTerm.getSubterm(i);
			if (subTerm instanceof Variable) {
				subterms.add(subTerm);
			} else {
				throw new IllegalArgumentException(
					"Arguments of definiendum must be variables.");
			}
		}

		// Reached only after every argument passed, so a stored definiendum always has variables
		// as its arguments.
		this.definiendum = definiendum;
		this.definiens = definiens;
	}

	/** Returns the definiendum assertible in this definition. */
	public Term getDefiniendum() {
		return definiendum;
	}

	/** Returns the definiens assertible in this definition. */
	public Term getDefiniens() {
		return definiens;
	}

	/** Render this term definition to String */
	public String toString() {
		return definiendum + " := " + definiens;
	}

	/** The term being defined. */
	private Term definiendum;

	/** The defining term. */
	private Term definiens;
}
