package edu.cmu.apros.generator.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Set of symmetric pairs of matching objects.
 */
public class MatchingPairsSet {
	/**
	 * Each pair is stored in both directions, so getMatch and match work from either side.
	 */
	Map map = new HashMap();

	/**
	 * Returns true, if the objects o1 and o2 already match or can be combined
	 * to a pair (in which case the pair is added).
	 * 
	 * @param o1
	 * @param o2
	 * @return
	 */
	public boolean add(Object o1, Object o2) {
		if (o1 == null) {
			throw new NullPointerException("o1 must not be null");
		}
		if (o2 == null) {
			throw new NullPointerException("o2 must not be null");
		}
		if (match(o1, o2)) {
			return true;
		}

		Object match1 = getMatch(o1);
		Object match2 = getMatch(o2);

		// A new pair is made only when neither object is paired yet, and an existing pair is never
		// replaced. Example: after add(a, b), add(b, a) is true and add(a, c) is false.
		if (match1 == null && match2 == null) {
			map.put(o1, o2);
			map.put(o2, o1);
			return true;
		}
		if (match1 != null && o2.equals(match1)) {

			return true;
		}
		if (match2 != null && o1.equals(match2)) {
			return true;
		}
		return false;
	}

	/**
	 * Lookup methods. Returns the matching object of o1 (or null).
	 * 
	 * @param o1
	 * @return Returns the matching object of o1 (or null).
	 */
	public Object getMatch(Object o1) {
		if (o1 == null) {
			throw new NullPointerException("o1 must not be null");
		}
		return map.get(o1);
	}

	/**
	 * Returns true if o2 matches o1.
	 * 
	 * @param o1
	 * @param o2
	 * @return
	 */
	public boolean match(Object o1, Object o2) {
		if (o1 == null) {
			throw new NullPointerException("o1 must not be null");
		}
		if (o2 == null) {
			throw new NullPointerException("o2 must not be null");
		}
		Object temp = map.get(o1);
		if (temp == null) {
			return false;
		}
		if (o2.equals(temp)) {
			return true;
		}
		return false;
	}
}
