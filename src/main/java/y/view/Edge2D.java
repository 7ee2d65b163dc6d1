/*
 * Ties an edge of a Graph2D to an EdgeRealizer: construction binds the realizer to the edge,
 * copying gives the new edge a copy of the realizer, and reinsertion marks the realizer dirty.
 */
package y.view;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;

/**
 * Associates edges of a <code>graph</code> with an
 *  <code>EdgeRealizer</code>
 */
class Edge2D extends Edge
{
  EdgeRealizer realizer;

  protected Edge2D( Graph2D graph, Node source, Edge sourcePred, Node target, Edge targetPred, int sourceIndex, int targetIndex, EdgeRealizer realizer )
  {
    super( graph, source, sourcePred, target, targetPred, sourceIndex, targetIndex );
    // A null realizer leaves the field unset and skips binding.
    if( realizer != null )
    {
      this.realizer = realizer;
      realizer.bindEdge( this );
    }
  }

  public Graph2D getGraph2D()
  {
    return ( Graph2D )getGraph();
  }

  public Edge createCopy( Graph graph, Node newSrc, Node newTgt )
  {
    // The target graph is cast, so it must be a Graph2D.
    return new Edge2D( ( Graph2D )graph, newSrc, null, newTgt, null, 0, 0, realizer.createCopy() );
  }

  protected void onReinsert()
  {
    super.onReinsert();
    if( realizer != null )
    {
      // Marks the realizer dirty once the edge is back in the graph.
      realizer.setDirty();
    }
  }

}
