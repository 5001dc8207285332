package edu.cmu.apros.generator.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import edu.cmu.apros.language.Constant;
import edu.cmu.apros.language.Term;

import org.junit.Test;

/**
 * Joining substitutions: the join unifies the terms both bind a variable to. Variables hash by
 * identity, so each round of a test meets the bindings in another order.
 */
public class SubstitutionTest {

	private static final int ROUNDS = 20;

	private static Substitution sub(ShVariable[] variables, Term[] terms) {
		Substitution result = new Substitution();
		for (int i = 0; i < variables.length; i++)
			result = result.join(new Substitution(variables[i], terms[i]));
		return result;
	}

	/** Joins both ways and checks that each join binds the variables to the same term. */
	private static void assertJoinsEqually(Substitution first, Substitution second,
			ShVariable[] equal) {
		Substitution[] joins = {first.join(second), second.join(first)};
		for (int i = 0; i < joins.length; i++) {
			assertNotNull(joins[i]);
			for (int k = 1; k < equal.length; k++)
				assertEquals(joins[i].get(equal[0]), joins[i].get(equal[k]));
		}
	}

	private static ShVariable[] variables(int n) {
		ShVariable[] result = new ShVariable[n];
		for (int i = 0; i < n; i++)
			result[i] = ShVariable.newInstance();
		return result;
	}

	@Test
	public void boundVariableUnifiesThroughItsValue() {
		for (int round = 0; round < ROUNDS; round++) {
			// w u v x y: {w:=b, u:=x, v:=x} and {w:=y, u:=y, v:=y} agree when x = y = b.
			ShVariable[] z = variables(5);
			Constant b = new Constant("b");
			Substitution first = sub(new ShVariable[] {z[0], z[1], z[2]}, new Term[] {b, z[3], z[3]});
			Substitution second = sub(new ShVariable[] {z[0], z[1], z[2]},
					new Term[] {z[4], z[4], z[4]});
			assertJoinsEqually(first, second, new ShVariable[] {z[3], z[4], z[2]});
			assertEquals(b, first.join(second).get(z[3]));
		}
	}

	@Test
	public void variableCycleMadeDuringTheJoinIsNoConflict() {
		for (int round = 0; round < ROUNDS; round++) {
			// p q s r t: {p:=r, q:=r, s:=r} and {q:=t, s:=p} make r, p and t one class.
			ShVariable[] z = variables(5);
			assertJoinsEqually(sub(new ShVariable[] {z[0], z[1], z[2]}, new Term[] {z[3], z[3], z[3]}),
					sub(new ShVariable[] {z[1], z[2]}, new Term[] {z[4], z[0]}),
					new ShVariable[] {z[0], z[1], z[2], z[3], z[4]});
		}
	}
}
