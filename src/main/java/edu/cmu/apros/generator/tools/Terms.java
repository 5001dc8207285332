package edu.cmu.apros.generator.tools;

import edu.cmu.apros.generator.language.ShComplexTerm;
import edu.cmu.apros.generator.language.ShVariable;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.language.ComplexTerm;
import edu.cmu.apros.language.Term;

import java.util.LinkedList;
import java.util.List;

/**
 * <code>Terms</code> is a collection of static methods for handling <code>Term</code>s.
 */
 
public final class Terms {

  /**
   * Calculates the <code>Substitution</code> that unifies the terms in <code>left</code> with the terms in
   * <code>right</code>.  This method assumes all elements in <code>left</code> and <code>right</code> are instances
   * of <code>Term</code>.
   * @return the <code>Substitution</code> that unifies the following terms, Substitution() if the terms
   * are propositionally equivilent and null if they are are not unifiable.
   * @exception NullPointerException if either list is null or has a null element.
   * @exception NullPointerException if <code>left</code> and <code>right</code> are not of the same size. 
   */
  public static Substitution unify(List left, List right) {
    if(left == null || right == null)
      throw new NullPointerException("The term lists must not be null");      
    // A size mismatch is also reported as NullPointerException, so one catch covers both argument
    // errors.
    if(left.size() != right.size())
      throw new NullPointerException("The term lists must be the same size");      
    
    return unify(left, right, new Substitution());
  }

  /**
   * Calculates to the <code>Substitution</code> that unifies the terms in <code>left</code> with the terms in
   * <code>right</code>.  This method assumes all elements in <code>left</code> and <code>right</code> are instances
   * of <code>Term</code>.
   *
   * @param left contains a list of terms that must be unified with the terms in <code>right</code>.
   * @param right contains a list of terms that must be unified with terms in <code>left</code>.
   * @param substitution extends to the Substitution that unifies the terms in <code>left</code> with the terms in <code>right</code>.
   * @exception NullPointerException if <code>substitution</code> is null.
   * @require <code>left</code> and <code>right</code> are not null, they have no null elements and are of the same length.
   * @return the Substitution that unifies the following terms, Substitution() if the terms
   * are propositionally equivilent and null if they are are not unifiable.
   */
  private static Substitution unify (List left, List right, Substitution substitution) {
    if(substitution == null)
      throw new NullPointerException("Substitution is null.");
    
    for(int i = 0; i < left.size(); i++) {
      Term leftTerm = (Term) left.get(i);
      Term rightTerm = (Term) right.get(i);
      // Equal terms add no binding.
      if(leftTerm.equals(rightTerm))
        continue;

      // A variable on either side is bound to the other term. An IllegalArgumentException from the
      // Substitution constructor, or a null from join, means the lists are not unifiable.
      if(leftTerm instanceof ShVariable) {
        Substitution temp;
	try {
	  temp = new Substitution((ShVariable)leftTerm, rightTerm);
	} catch(IllegalArgumentException e) {
	  return null;
	}
	// join yields the accumulated substitution used for every later pair.
	substitution = substitution.join(temp);
	if(substitution == null)
	  return null;
      } else if(rightTerm instanceof ShVariable) {
        Substitution temp;
	try {
	  temp = new Substitution((ShVariable)rightTerm, leftTerm);
	} catch(IllegalArgumentException e) {
	  return null;
	}
	substitution = substitution.join(temp);
	if(substitution == null)
	  return null;
      } else if(!((leftTerm instanceof ComplexTerm || leftTerm instanceof ShComplexTerm) && (rightTerm instanceof ComplexTerm || rightTerm instanceof ShComplexTerm))) {
        return null;
      } else if(leftTerm.skeletallyEquals(rightTerm)) {
        // Only the left term's subterm count is read, so after the skeletal check the right term
        // must have at least as many subterms.
        List leftSubterms = new LinkedList();
	List rightSubterms = new LinkedList();
	for(int j = 0; j < leftTerm.getNumSubterms(); j++) {
	  leftSubterms.add(leftTerm.getSubterm(j));
	  rightSubterms.add(rightTerm.getSubterm(j));
	}
	// Subterms are unified with the bindings gathered so far, so a binding made for an earlier
	// argument constrains later ones.
	Substitution temp = unify(leftSubterms, rightSubterms, substitution);
	if (temp != null)
	  substitution = temp;
	else
	  return null;
      } else {
	  return null;
      }
    }

    // When every pair was equal, the incoming substitution comes back unextended.
    return substitution;
  }

  /**
   * @return A <code>List</code> containing all the subterms of <code>term</code>.
   */
  public static List getSubterms(Term term) {
    List ret = new LinkedList();
    for(int i = 0; i < term.getNumSubterms(); i++)
      ret.add(term.getSubterm(i));
    return ret;
  }
}
