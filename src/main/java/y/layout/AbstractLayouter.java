package y.layout;

import y.layout.labeling.GreedyMISLabeling;

/**
 * Base class of the layout algorithms. {@link #doLayout} runs the subclass's
 * {@link #doLayoutCore} inside a chain of wrapper layouters, from the outside in:
 * labeling (when enabled), SubgraphLayouter (when enabled), ComponentLayouter,
 * MultipleEdgeLayouter, SelfLoopLayouter and OrientationLayouter. A layouter that leaves out
 * the ComponentLayouter keeps its result where it computes it.
 */
public abstract class AbstractLayouter implements LayoutAlgorithm
{
	private OrientationLayouter orientationLayouter;
	private ComponentLayouter componentLayouter;
	private SubgraphLayouter subgraphLayouter;
	private LayoutAlgorithm arrangement;
	private GreedyMISLabeling labeling = new GreedyMISLabeling();
	private boolean subgraphEnabled = false;
	private boolean labelingEnabled = false;

	/**
	 * Builds the chain of wrapper layouters around the core layout.
	 */
	protected AbstractLayouter()
	{
		this(true);
	}

	/**
	 * Builds the chain; without arrangeComponents the ComponentLayouter is left out of it.
	 */
	protected AbstractLayouter(boolean arrangeComponents)
	{
		LayoutAlgorithm core = new LayoutAlgorithm()
		{
			public void doLayout(LayoutGraph graph)
			{
				doLayoutCore(graph);
			}

			public boolean canLayout(LayoutGraph graph)
			{
				return canLayoutCore(graph);
			}
		};
		orientationLayouter = new OrientationLayouter(core);
		// Multiple edges are hidden outside the self-loop layouter, so a second loop at a node is
		// routed parallel to the first one.
		LayoutAlgorithm inner = new MultipleEdgeLayouter(new SelfLoopLayouter(orientationLayouter));
		componentLayouter = new ComponentLayouter(inner);
		arrangement = arrangeComponents ? componentLayouter : inner;
		subgraphLayouter = new SubgraphLayouter(arrangement);
	}

	/**
	 * Returns whether the core layout can lay out the given graph.
	 */
	public abstract boolean canLayoutCore(LayoutGraph graph);

	/**
	 * Performs the core layout on the given graph.
	 */
	public abstract void doLayoutCore(LayoutGraph graph);

	/**
	 * Returns the outermost layouter of the chain.
	 */
	private LayoutAlgorithm getChain()
	{
		LayoutAlgorithm chain = subgraphEnabled ? subgraphLayouter : arrangement;
		if (!labelingEnabled)
			return chain;
		labeling.setCoreLayouter(chain);
		return labeling;
	}

	public boolean canLayout(LayoutGraph graph)
	{
		return getChain().canLayout(graph);
	}

	public void doLayout(LayoutGraph graph)
	{
		getChain().doLayout(graph);
	}

	/**
	 * Computes a layout on a copy of the graph and returns it, keyed by the elements of the
	 * given graph. The graph itself is not changed.
	 */
	public GraphLayout calcLayout(LayoutGraph graph)
	{
		CopiedLayoutGraph copy = new CopiedLayoutGraph(graph);
		doLayout(copy);
		return copy.getLayoutForOriginalGraph();
	}

	/**
	 * Returns the layouter that arranges the connected components.
	 */
	public ComponentLayouter getComponentLayouter()
	{
		return componentLayouter;
	}

	/**
	 * Returns the layouter that turns the core layout into the chosen orientation.
	 */
	public OrientationLayouter getOrientationLayouter()
	{
		return orientationLayouter;
	}

	/**
	 * Whether only the selected nodes (the data provider LayoutAlgorithm.SELECTED_NODES) are laid out.
	 */
	public void enableSubgraphLayouter(boolean enable)
	{
		subgraphEnabled = enable;
	}

	/**
	 * Whether labels are placed after the layout.
	 */
	public void enableLabeling(boolean enable)
	{
		labelingEnabled = enable;
	}
}
