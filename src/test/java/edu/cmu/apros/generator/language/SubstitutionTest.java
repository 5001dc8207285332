package edu.cmu.apros.generator.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import edu.cmu.apros.language.Constant;

import org.junit.Test;

/**
 * Joining substitutions: the join unifies the terms both bind a variable to.
 */
public class SubstitutionTest {

	@Test
	public void joinOfConsistentSubstitutionsSucceedsInEitherOrder() {
		// Variables hash by identity, so each round meets the bindings in another order.
		for (int round = 0; round < 20; round++) {
			ShVariable x = ShVariable.newInstance();
			ShVariable y = ShVariable.newInstance();
			ShVariable u = ShVariable.newInstance();
			ShVariable v = ShVariable.newInstance();
			ShVariable w = ShVariable.newInstance();
			Constant b = new Constant("b");
			// {w:=b, u:=x, v:=x} and {w:=y, u:=y, v:=y} agree when x = y = b.
			Substitution first = new Substitution(w, b).join(new Substitution(u, x)).join(
					new Substitution(v, x));
			Substitution second = new Substitution(w, y).join(new Substitution(u, y)).join(
					new Substitution(v, y));
			Substitution[] joins = {first.join(second), second.join(first)};
			for (int i = 0; i < joins.length; i++) {
				assertNotNull(joins[i]);
				assertEquals(b, joins[i].get(x));
				assertEquals(b, joins[i].get(v));
			}
		}
	}
}
