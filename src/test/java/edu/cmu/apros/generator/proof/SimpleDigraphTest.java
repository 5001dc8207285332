/*
 * Checks that removing a vertex with a self-loop and edges both ways to another vertex leaves the
 * other vertex with no in-edges and no out-edges.
 */
package edu.cmu.apros.generator.proof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SimpleDigraphTest {

	@Test
	public void removingAVertexWithAnEdgeToItselfRemovesItsEdges() {
		SimpleDigraph graph = new SimpleDigraph();
		graph.addVertex("a");
		graph.addVertex("b");
		graph.addEdge("a", "a");
		graph.addEdge("a", "b");
		graph.addEdge("b", "a");
		graph.removeVertex("a");
		assertFalse(graph.containsVertex("a"));
		assertEquals(0, graph.inDegree("b"));
		assertEquals(0, graph.getOutEdges("b").size());
	}
}
