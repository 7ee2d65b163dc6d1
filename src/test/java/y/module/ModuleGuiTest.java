/*
 * Drives module dialogs the way a user would. answer() starts a watcher thread that finds a
 * showing JDialog, records its title and its first content component on the event thread, then
 * clicks the named button or disposes the dialog. answer must be called before the action that
 * opens the dialog, because that action blocks inside invokeAndWait until the modal dialog closes.
 * The tests check that the circular module changes the layout only after Ok, and that the tree
 * module reports a cycle.
 */
package y.module;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import y.base.Node;
import y.option.OptionHandlerGuiTest;
import y.view.Graph2D;
import y.view.Graph2DView;

public class ModuleGuiTest
{
	/**
	 * Waits for the next dialog, keeps its title and option pane, then presses the button (or closes it).
	 * The dialog is opened on the event thread, as menus do, so the press runs inside its modal loop.
	 */
	private static Object[] answer(final String text)
	{
		// Slot 0 gets the title and slot 1 the component; they are read only after the action's
		// invokeAndWait returns, which comes after the watcher has recorded the dialog and closed
		// it.
		final Object[] seen = new Object[2];
		new Thread()
		{
			public void run()
			{
				try
				{
					JDialog d = null;
					// Polls every 20 ms with no time limit, so if no dialog appears the thread
					// keeps waiting.
					while (d == null)
					{
						Thread.sleep(20);
						Window[] w = Window.getWindows();
						// If several dialogs are showing, the last one in the window list is
						// taken.
						for (int i = 0; i < w.length; i++)
							if (w[i] instanceof JDialog && w[i].isShowing()) d = (JDialog)w[i];
					}
					final JDialog dialog = d;
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							seen[0] = dialog.getTitle();
							seen[1] = dialog.getContentPane().getComponent(0);
							if (text == null) dialog.dispose();
							else OptionHandlerGuiTest.button(dialog, text).doClick();
						}
					});
				}
				catch (Exception e)
				{
					// Errors are only printed; the test then fails through its assertions.
					e.printStackTrace();
				}
			}
		}.start();
		return seen;
	}

	/** A cycle of nodes placed in a column, shown in a view. */
	private static Node[] cycle(Graph2D graph, int count)
	{
		// The view is not kept here; the tests reach it through graph.getCurrentView().
		new Graph2DView(graph, null).setSize(400, 300);
		Node[] n = new Node[count];
		for (int i = 0; i < count; i++)
			n[i] = graph.createNode(0, i * 50);
		for (int i = 0; i < count; i++)
			graph.createEdge(n[i], n[(i + 1) % count]);
		return n;
	}

	@Test
	public void launchShowsOptionsAndStartsModuleOnlyOnOk() throws Exception
	{
		Graph2D graph = new Graph2D();
		Node[] n = cycle(graph, 4);
		LaunchModuleAction action = new LaunchModuleAction((Graph2DView)graph.getCurrentView(), new CircularLayoutModule());
		Object[] seen = answer("Cancel");
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
		assertEquals("Options", seen[0]);
		// After Cancel the column is unchanged, still 150 high.
		assertEquals(150, graph.getCenterY(n[3]) - graph.getCenterY(n[0]), 1e-9);
		answer("Ok");
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
		assertTrue(Math.abs(graph.getCenterY(n[3]) - graph.getCenterY(n[0])) < 150);
	}

	@Test
	public void treeReportsGraphThatIsNoTree() throws Exception
	{
		Graph2D graph = new Graph2D();
		Node[] n = cycle(graph, 3);
		Object[] seen = answer(null);
		SwingUtilities.invokeAndWait(() -> new TreeLayoutModule().start(graph));
		assertEquals("Tree", seen[0]);
		assertEquals("Graph is not a tree", ((JOptionPane)seen[1]).getMessage());
		// Node 2 is still at y 100, so after the error message the tree module has not moved any
		// node.
		assertEquals(100, graph.getCenterY(n[2]), 1e-9);
	}
}
