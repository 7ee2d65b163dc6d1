/*
 * Shows a Graph2D as a Swing JTree: the constructor wraps the graph in a GraphTreeModel, hides the
 * root and registers with the graph, and updateView makes the model post an event before
 * repainting.
 */
package y.view;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeView implements View
{
	private Graph2D model;
	private GraphTreeModel tmodel;
	protected JTree jtree = new JTree();

	public JTree getJTree()
	{
		return jtree;
	}

	public Graph2D getGraph2D()
	{
		return model;
	}

	public void updateView()
	{
		tmodel.postEvent();
		jtree.repaint();
	}

	public Frame getFrame()
	{
		// There is no frame of its own, so callers get null.
		return null;
	}

	public Component getComponent()
	{
		return jtree;
	}

	public TreeView(Graph2D graph)
	{
		super();
		model = graph;

		tmodel = new GraphTreeModel(model);
		jtree.setModel(tmodel);
		jtree.setRootVisible(false);
		// Expanding the hidden root shows its children as the top-level rows.
		jtree.expandPath(new TreePath(tmodel.getRoot()));

		model.registerView(this);
	}
}
