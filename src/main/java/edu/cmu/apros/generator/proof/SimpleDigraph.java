package edu.cmu.apros.generator.proof;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A directed graph where each vertex is a specified object.
 */
public class SimpleDigraph {
  // A map from each vertex to a list of vertices
  // which it points to.
  private Map outEdges;
  // A map from each vertex to a list of vertices
  // which point to it.
  private Map inEdges;

  public SimpleDigraph() {
    this.outEdges = new HashMap();
    this.inEdges = new HashMap();
  }

  /**
   * Adds a vertex to this digraph.
   * Throws an exception if the vertex already exists.
   */
  public void addVertex(Object vertex) {
    if (this.containsVertex(vertex))
      throw new IllegalArgumentException(
          "This vertex already exists:" +
          vertex);

    this.inEdges.put(vertex, new LinkedList());
    this.outEdges.put(vertex, new LinkedList());
  }

  public boolean containsVertex(Object vertex) {
    // addVertex and removeVertex always update both maps together, so checking the keys of one map
    // is enough.
    return this.inEdges.containsKey(vertex);
  }

/**
 * Creates a directed edge from pre to post.
 * Throws an exception if either of these
 * vertices do not exist in this digraph.
 */
  public void addEdge(Object pre, Object post) {
    // Duplicates are not filtered: adding pre to post twice stores the edge twice, and inDegree
    // counts it twice.
    if (this.containsVertex(pre) && this.containsVertex(post)) {
      ((List)this.outEdges.get(pre)).add(post);
      ((List)this.inEdges.get(post)).add(pre);
    }
    else
      throw new IllegalArgumentException(
          "One of the endpoints does not exist");
  }

  /**
   * Deletes the vertex and all associated
   * edges from this digraph.
   */
  public void removeVertex(Object vertex) {
    if (!containsVertex(vertex))
      throw new IllegalArgumentException(
          "This vertex does not exist"+vertex);

    // get the vertices that vertex points to
    // and the vertices that point to vertex
    List in = (List)this.inEdges.get(vertex);
    List out = (List)this.outEdges.get(vertex);

    // for each vertex that has an edge to vertex,
    // remove that edge
    for (Iterator it = in.iterator(); it.hasNext(); )
      ((List)this.outEdges.get(it.next())).remove(vertex);

    // for each vertex that vertex has an edge to,
    // remove that edge
    for (Iterator it = out.iterator(); it.hasNext(); )
      ((List)this.inEdges.get(it.next())).remove(vertex);

    // Removed last, so an edge from vertex to itself still finds its lists above.
    this.inEdges.remove(vertex);
    this.outEdges.remove(vertex);
  }

  public int inDegree(Object vertex) {
    if (!containsVertex(vertex))
      throw new IllegalArgumentException(
          "This vertex doesn't exist:" + vertex );

    return ((List)this.inEdges.get(vertex)).size();
  }

  public boolean isEmpty() {
    return this.inEdges.isEmpty();
  }

  /**
   * Returns the list of next-vertices.
   */
  public List getOutEdges(Object vertex) {
    // Returns a copy, so callers may modify it without changing the graph. An unknown vertex makes
    // the LinkedList constructor throw NullPointerException.
    return new LinkedList((List)this.outEdges.get(vertex));
  }
}
