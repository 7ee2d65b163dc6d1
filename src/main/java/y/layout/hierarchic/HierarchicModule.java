package y.layout.hierarchic;

import y.layout.LayoutAlgorithm;
import y.layout.LayoutGraph;

/**
 * <p>
 * A directed acyclic graph layout algorithm.
 * </p>
 * <p>
 * This layouter is also capable of routing the edges so that they are
 * attached to corresponding ports. Use {@link #setUsePorts(boolean)}
 * to assign edges to ports or not.
 * </p>
 */
public class HierarchicModule implements LayoutAlgorithm
{

	/**
     * The polyline model computes an orthogonal layout with polyline edges.
	 * @see #setLayoutStyle(byte)
	 */
	public final static byte POLYLINE = 0;


	/**
     * The linear segment model computes linear poly edges but tries to avoid unnecessary bend points.
	 * @see #setLayoutStyle(byte)
	 */
	public final static byte LINEAR_SEGMENTS = 1;

	/**
     * The tree drawing style is similar to the linear segment drawing style
	 * @see #setLayoutStyle(byte)
	 */
	public final static byte TREE = 2;


	/**
	 * The HierarchicLayouter instance used to perform hierarchical layout.
	 */
	private HierarchicLayouter layouter;

	/**
	 * The drawing style used.
	 */
	private byte layoutStyle;


	/**
	 * Creates a new HierarchicModule instance.
	 */
	public HierarchicModule()
	{
		// The layouter must exist before setLayoutStyle, which hands it a drawer. The default here
		// is polyline, while a bare HierarchicLayouter uses linear segments.
		this.layouter = new HierarchicLayouter();
		setLayoutStyle(POLYLINE);
	}

    /**
     * Defines if edges should be routed to corresponding ports by the layouter.
     * @param usePorts whether to assign ports
     * @see #getUsePorts()
     */
    public void setUsePorts(boolean usePorts) {
        layouter.setUsePorts(usePorts);
    }

    /**
     * Returns if edges should be assigned to corresponding ports by the layouter.
     * @see #setUsePorts(boolean)
     */
    public boolean getUsePorts() {
        return layouter.getUsePorts();
    }

	/**
	 * Defines the layout drawing style.
	 * @param layoutStyle must be one of HierarchicModule.POLYLINE, HierarchicModule.LINEAR_SEGMENTS, HierarchicModule.TREE
	 * @see #POLYLINE
	 * @see #LINEAR_SEGMENTS
	 * @see #TREE
	 */
	public void setLayoutStyle(byte layoutStyle)
	{
		// The value is stored as given, even when unknown. getLayoutStyle then returns it although
		// a polyline drawer is used.
		this.layoutStyle = layoutStyle;

        AbstractDrawer drawer = null;
		// These constants differ from HierarchicLayouter's (LINEAR_SEGMENTS 1 and TREE 2 here, 2
		// and 5 there). They are translated through this switch and must not be passed on
		// directly.
		switch (this.layoutStyle)
		{
			case POLYLINE:
				drawer = new PolylineDrawer();
				break;

			case LINEAR_SEGMENTS:
				drawer = new LinearSegmentsDrawer();
				break;

			case TREE:
				drawer = new TreeDrawer();
				break;

			default:
				drawer = new PolylineDrawer();
				break;
		}
        // setDrawer copies the layouter's current distances into the new drawer, so earlier
        // distance settings survive a style change.
        layouter.setDrawer(drawer);
	}

	/**
	 * Gets the layout drawing style used.
	 * @return the layout style
	 */
	public byte getLayoutStyle()
	{
		return layoutStyle;
	}

	/**
	 * Sets the minimal horizontal gap between nodes on same layers.
     * @param dist the minimal gap
	 */
	public void setMinimalNodeDistance(double dist)
	{
		// The value is stored in the layouter, so it outlives later style changes.
		layouter.setMinimalNodeDistance(dist);
	}

	/**
	 * Sets the minimal vertical gap between sequential layers.
	 */
	public void setMinimalLayerDistance(double dist)
	{
		layouter.setMinimalLayerDistance(dist);
	}

    /**
     * Defines if the sequencer tries to remove false crossings.
     * The sequencer tries to recover the sequence from &quot;false-crossings&quot;.
     * A false crossing is a crossing between two edges where either both edges
     * originate from or both end at the same node.
     * @param removeFalseCrossing whether false crossings should be removed
     */
    public void setRemoveFalseCrossings(boolean removeFalseCrossing) {
        layouter.setRemoveFalseCrossings(removeFalseCrossing);
    }

	/**
     * Sets the maximal time in milliseconds which is available to this algorithm.
     * The time is used to control how much time is spent on optimization of the results.
     * @param maximalTime must be positive.
	 */
	public void setMaximalDuration(long maximalTime)
	{
		layouter.setMaximalDuration(maximalTime);
	}


	/**
	 * Defines the maximal horizontal deviation below which a bend is removed.
     * @param threshold for removing a bend
	 */
	public void setBendReductionThreshold(int threshold)
	{
		layouter.setBendReductionThreshold(threshold);
	}


	/**
	 * Returns the maximal horizontal deviation below which a bend is removed.
	 */
	public int getBendReductionThreshold()
	{
		return layouter.getBendReductionThreshold();
	}


	/**
	 * Returns whether the underlying layouter can lay out the given graph.
	 */
	public boolean canLayout(LayoutGraph graph)
	{
		return layouter.canLayout(graph);
	}

	/**
	 * Performs hierarchic layout of directed graphs.
	 */
	public void doLayout(LayoutGraph graph)
	{
		layouter.doLayout(graph);
	}
}
