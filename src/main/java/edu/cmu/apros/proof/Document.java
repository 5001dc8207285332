package edu.cmu.apros.proof;

import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.Theory;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of Theories and Assertions.
 */
public class Document{

	/**
	 * The items in this document
	 */
	private List items;

	/**
	 * Create a new Document.
	 */
	public Document(){
		items = new ArrayList();
	}

	/**
	 * Adds the specified Theory to the document
	 * @param theory
	 */
	public void addTheory( Theory theory ){
		// Rejecting null keeps items free of nulls, so getItems never returns a null entry.
		if( theory == null ) throw new NullPointerException();
		items.add( theory );
	}

	/**
	 * Adds the specified Assertion to the document
	 * @param assertion
	 */
	public void addAssertion( Assertion assertion ){
		if( assertion == null ) throw new NullPointerException();
		items.add( assertion );
	}

	/**
	 * get a collection describing each item in the Document in sequence
	 * @return an ordered collection of the items added to this document
	 */
	public List getItems(){
		// The returned list is a copy, so callers cannot add to or reorder the document. The
		// theories and assertions in it are the same objects.
		return new ArrayList( items );
	}

	/**
	 * Gets the theories defined in this document
	 * @return null
	 */
	public List getTheories(){
		return null;
	}

	/**
	 * Gets the assertions in this document
	 * @return null
	 */
	public List getAssertions(){
		return null;
	}

}
