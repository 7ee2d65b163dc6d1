/*
 * Base for one label to be positioned: it carries its index, a candidate list that subclasses fill
 * in createCandidates, and a placed flag that starts false and changes only through setPlaced.
 */
package y.layout.labeling;

import y.base.YList;
import y.layout.LayoutGraph;

public abstract class Label
{
	public static final int NODE_LABEL_TYPE = 0;
	public static final int EDGE_LABEL_TYPE = 0;



	protected int type;
	protected YList candidates;
	private boolean placed;
	private int index;

	public int getIndex() {
    return index;
  }


	public YList getCandidates()
	{
		return candidates;
	}

	public boolean isPlaced()
	{
		return placed;
	}

	public void setPlaced(boolean p)
	{
		placed = p;
	}

	public abstract void createCandidates(LayoutGraph graph);
	public abstract void placeDefault();

	public Label(int index){
		this.index = index;
		this.placed = false;
	}

}
