package edu.cmu.apros.generator.tools;

import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One extraction spec for each occurrence of an extraction boundary, together with the joint
 * substitution of those specs.
 */
public class Combination {

	private Map specs;
	private Substitution sub;

	/**
	 * The map from occurrences to specs is copied in its own order; an empty map with an empty
	 * substitution stands for an empty boundary.
	 */
	public Combination(Map specs, Substitution sub) {
		this.specs = new LinkedHashMap(specs);
		this.sub = sub;
	}

	public Substitution getSub() {
		return sub;
	}

	public Set keySet() {
		return specs.keySet();
	}

	public ExtractionSpec get(Occurrence occurrence) {
		return (ExtractionSpec) specs.get(occurrence);
	}
}
