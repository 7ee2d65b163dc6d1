package y.view;

import y.base.EdgeCursor;

/**
 * Walks the bends of every edge of the graph as one sequence, in edge order. It only moves
 * forward.
 */
class BendCursorGraphImpl implements BendCursor
{
  EdgeCursor ec;
  BendCursor bc;
  Bend current;
  Graph2D graph;


  public Object current()
  {
    return this.current;
  }


  /**
   * Returns the currently pointed to element.
   */
  public Bend bend()
  {
    return this.current;
  }


  /**
   * Sets the current index to the first element in the
   * iteration.
   */
  public void toFirst()
  {
    ec.toFirst();

    // Edges without bends are skipped. If no edge has a bend, current ends as null and ok()
    // reports false.
    while( ec.ok() )
    {
      EdgeRealizer r = graph.getRealizer( ec.edge() );
      if( r.bendCount() > 0 )
      {
        bc = r.bends();
        this.current = bc.bend();
        return;
      }
      this.current = null;
      ec.next();
    }
  }


  /**
   * Moves cursor to the next element in the iteration.
   */
  public void next()
  {
    bc.next();
    if( !bc.ok() )
    {
      // The current edge's bends are used up, so advance to the next edge that has at least one
      // bend.
      ec.next();
      while( ec.ok() )
      {
        EdgeRealizer r = graph.getRealizer( ec.edge() );
        if( r.bendCount() > 0 )
        {
          bc = r.bends();
          this.current = bc.bend();
          return;
        }
        ec.next();
      }
      this.current = null;
    }
    else
    {
      this.current = bc.bend();
    }
  }


  /**
   * Returns <b>true</b> if this cursor points 
   * to a valid element and therefore the method
   * {@link #bend()} will return a valid element.
   * Returns <b>false</b> only if there is no data in 
   * the underlying collection, or if the iteration 
   * has been completed.
   */
  public boolean ok()
  {
    // A null current is the only end marker, so a bend is never stored as null.
    return (this.current != null);
  }

  
  /**
   * Moves cursor to the previous element in the iteration.
   * Throws an UnsupportedOperationException if the method
   * is not supported for the iteration.
   */
  public void prev()
  {
    throw new UnsupportedOperationException();
  }


  /**
   * Sets the current index to the last element in the
   * iteration.
   * Throws an UnsupportedOperationException if the method
   * is not supported for the iteration.
   */
  public void toLast()
  {
    throw new UnsupportedOperationException();
  }
  

  /** 
   * Returns the number of elements in the iteration.
   * Throws an UnsupportedOperationException if the method
   * is not supported for the iteration.
   */
  public int size()
  {
    throw new UnsupportedOperationException();
  }


  BendCursorGraphImpl( final Graph2D graph )
  {
    this.graph = graph;
    this.ec = graph.edges();
    // The cursor is already placed on the first bend when construction finishes.
    toFirst();
  }
}
