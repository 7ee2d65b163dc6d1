/*
 * Checks that a TreeView over a Graph2D shows one JTree row per node, picks up a node added later
 * once updateViews is called, and renders a node's text from its label.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.JTree;

import org.junit.Test;

import y.base.Node;

public class TreeViewTest
{
	@Test
	public void treeListsTheNodesAndFollowsUpdateViews()
	{
		Graph2D graph = new Graph2D();
		Node a = graph.createNode(0, 0, 20, 20, "a");
		TreeView view = new TreeView(graph);
		JTree tree = view.getJTree();
		assertEquals(1, tree.getRowCount());
		Node b = graph.createNode(0, 0, 20, 20, "b");
		graph.updateViews();
		assertEquals(2, tree.getRowCount());
		// The second row's last path component is the Node object itself.
		assertSame(b, tree.getPathForRow(1).getLastPathComponent());
		assertEquals("a", tree.convertValueToText(a, false, false, true, 0, false));
	}
}
