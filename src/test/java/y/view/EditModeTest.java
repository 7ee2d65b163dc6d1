/*
 * Drives an EditMode with synthetic mouse events sent straight to the canvas, then checks the
 * graph after each gesture: creation, selection, moving, resizing, label and port dragging,
 * popups, tool tips and label editing. The anonymous mode and view subclasses record the created
 * node, the created edge and the shown popup in fields that the tests read back. The static
 * helpers are shared with Graph2DViewTest.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

import y.base.Edge;
import y.base.Node;

/**
 * Sends real mouse events to the canvas of a 400x300 view at zoom 1 with view point (0,0), so
 * view and world coordinates agree.
 */
public class EditModeTest
{
	/**
	 * Masks of a held left or right button; the helpers treat any button number other than 1 as
	 * the right button.
	 */
	static final int L = InputEvent.BUTTON1_DOWN_MASK, R = InputEvent.BUTTON3_DOWN_MASK;
	Graph2D graph = new Graph2D();
	JPopupMenu shownMenu;
	Graph2DView view;
	Node created;
	Edge createdEdge;
	EditMode mode = new EditMode()
	{
		// Records the node the mode creates on a click; a null value after a gesture means nothing
		// was created.
		protected void nodeCreated(Node n)
		{
			created = n;
		}

		protected String getNodeTip(Node n)
		{
			return "tip " + getGraph2D().getLabelText(n);
		}
	};

	@Before
	public void setUp()
	{
		// Popups are recorded, since showing one needs a screen.
		view = layOut(new Graph2DView(graph, null)
		{
			// A null shownMenu after a right click means the mode requested no popup.
			public void showPopup(JPopupMenu menu, double x, double y)
			{
				shownMenu = menu;
			}
		});
		mode.setCreateEdgeMode(new CreateEdgeMode()
		{
			protected void edgeCreated(Edge e)
			{
				createdEdge = e;
			}
		});
		view.addViewMode(mode);
	}

	/** Sizes the view and paints it once, which creates the canvas buffers. */
	static Graph2DView layOut(Graph2DView v)
	{
		v.setScrollBarPolicy(21, 31);
		v.setSize(400, 300);
		v.doLayout();
		v.getCanvas().paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
		return v;
	}

	static void send(Graph2DView v, int id, int x, int y, int mods, int button, int clicks)
	{
		Graph2DCanvas c = v.getCanvas();
		// Component.dispatchEvent handles the event at once on this thread, so its effect can be
		// asserted right after; button 0 marks moves and drags.
		c.dispatchEvent(new MouseEvent(c, id, 0L, mods, x, y, clicks, false, button));
	}

	/** Presses at (x1,y1), drags to (x2,y2) in two steps and releases there. */
	static void drag(Graph2DView v, int x1, int y1, int x2, int y2, int button)
	{
		int mask = button == 1 ? L : R;
		send(v, MouseEvent.MOUSE_PRESSED, x1, y1, mask, button, 1);
		// For a drag from (50,50) to (250,150), the middle step is (150,100).
		send(v, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, mask, 0, 0);
		send(v, MouseEvent.MOUSE_DRAGGED, x2, y2, mask, 0, 0);
		send(v, MouseEvent.MOUSE_RELEASED, x2, y2, 0, button, 1);
	}

	static void click(Graph2DView v, int x, int y, int button, int mods)
	{
		int mask = button == 1 ? L : R;
		send(v, MouseEvent.MOUSE_PRESSED, x, y, mask | mods, button, 1);
		send(v, MouseEvent.MOUSE_RELEASED, x, y, mods, button, 1);
		send(v, MouseEvent.MOUSE_CLICKED, x, y, mods, button, 1);
	}

	@Test
	public void clickOnEmptySpaceCreatesSnappedNodeAndClickOnNodeDoesNot()
	{
		// With the grid on, the click at (103,46) must centre the new node on (100,50); the second
		// click hits that node and selects it instead of creating another.
		view.getCanvas().setGridMode(true);
		click(view, 103, 46, 1, 0);
		assertEquals(1, graph.nodeCount());
		assertSame(created, graph.nodes().node());
		assertEquals(100, graph.getCenterX(created), 0);
		assertEquals(50, graph.getCenterY(created), 0);
		click(view, 100, 50, 1, 0);
		assertEquals(1, graph.nodeCount());
		assertTrue(graph.isSelected(created));
	}

	@Test
	public void clickSelectsAndShiftClickAdds()
	{
		Node a = graph.createNode(50, 50, 30, 30, "a");
		Node b = graph.createNode(150, 50, 30, 30, "b");
		click(view, 50, 50, 1, 0);
		click(view, 150, 50, 1, 0);
		assertFalse(graph.isSelected(a));
		assertTrue(graph.isSelected(b));
		click(view, 50, 50, 1, InputEvent.SHIFT_DOWN_MASK);
		assertTrue(graph.isSelected(a) && graph.isSelected(b));
		assertNull(created);
	}

	@Test
	public void dragFromNodeToNodeCreatesEdgeButNotToEmptySpace()
	{
		Node a = graph.createNode(50, 50, 30, 30, "a");
		Node b = graph.createNode(250, 150, 30, 30, "b");
		// Node to node gives one edge from a to b; the second drag ends on empty space and adds
		// nothing.
		drag(view, 50, 50, 250, 150, 1);
		assertEquals(1, graph.edgeCount());
		assertSame(createdEdge, graph.edges().edge());
		assertSame(a, createdEdge.source());
		assertSame(b, createdEdge.target());
		drag(view, 250, 150, 350, 250, 1);
		assertEquals(1, graph.edgeCount());
		assertEquals(2, graph.nodeCount());
	}

	@Test
	public void switchedOffCreationAndMovingDoNothing()
	{
		mode.allowNodeCreation(false);
		mode.allowEdgeCreation(false);
		mode.allowMoveSelection(false);
		Node a = graph.createNode(50, 50, 30, 30, "a");
		graph.createNode(250, 150, 30, 30, "b");
		click(view, 300, 250, 1, 0);
		drag(view, 50, 50, 250, 150, 1);
		graph.setSelected(a, true);
		drag(view, 50, 50, 80, 50, 1);
		assertEquals(2, graph.nodeCount());
		assertEquals(0, graph.edgeCount());
		assertEquals(50, graph.getCenterX(a), 0);
	}

	@Test
	public void dragMovesSelectedNodesAndBends()
	{
		Node a = graph.createNode(50, 50, 30, 30, "a");
		Node b = graph.createNode(250, 50, 30, 30, "b");
		Node c = graph.createNode(250, 250, 30, 30, "c");
		Bend bend = graph.getRealizer(graph.createEdge(b, c)).appendBend(150, 200);
		graph.setSelected(a, true);
		graph.setSelected(b, true);
		bend.setSelected(true);
		// A drag by (30,20) shifts every selected item: a's x goes from 50 to 80, b's y from 50 to
		// 70, and the bend to (180,220), while unselected c stays put.
		drag(view, 50, 50, 80, 70, 1);
		assertEquals(80, graph.getCenterX(a), 0);
		assertEquals(70, graph.getCenterY(b), 0);
		assertEquals(180, bend.getX(), 0);
		assertEquals(220, bend.getY(), 0);
		assertEquals(250, graph.getCenterY(c), 0);
	}

	@Test
	public void dragOnEmptySpaceSelectsByBox()
	{
		Node a = graph.createNode(50, 50, 30, 30, "a");
		Node b = graph.createNode(250, 250, 30, 30, "b");
		graph.setSelected(b, true);
		// The box (10,10)-(120,120) holds a but not b, and b loses its selection.
		drag(view, 10, 10, 120, 120, 1);
		assertTrue(graph.isSelected(a));
		assertFalse(graph.isSelected(b));
	}

	@Test
	public void dragOnHotSpotResizesSelectedNode()
	{
		Node a = graph.createNode(100, 100, 40, 40, "a");
		graph.setSelected(a, true);
		NodeRealizer r = graph.getRealizer(a);
		// The lower-right corner of the 40x40 node at (100,100) is (120,120); dragging it by
		// (20,10) gives a 60x50 node and no edge.
		int x = (int)(r.getX() + r.getWidth()), y = (int)(r.getY() + r.getHeight());
		assertEquals(5, r.hotSpotHit(x, y));
		drag(view, x, y, x + 20, y + 10, 1);
		assertEquals(60, r.getWidth(), 0);
		assertEquals(50, r.getHeight(), 0);
		assertEquals(0, graph.edgeCount());
	}

	@Test
	public void dragOnLabelMovesItToNearestModelPosition()
	{
		Node a = graph.createNode(200, 150, 40, 40, "label");
		NodeLabel label = graph.getRealizer(a).getLabel();
		label.setModel(NodeLabel.SANDWICH);
		label.setPosition(NodeLabel.N);
		view.updateView();
		layOut(view);
		int x = (int)(label.getLocation().getX() + label.getWidth() / 2);
		int y = (int)(label.getLocation().getY() + label.getHeight() / 2);
		// Dragging 60 down from the N position must snap the label to S without changing its
		// model.
		drag(view, x, y, x, y + 60, 1);
		assertEquals(NodeLabel.S, label.getPosition());
		assertEquals(NodeLabel.SANDWICH, label.getModel());
	}

	@Test
	public void dragOnPortOfSelectedEdgeMovesPortToBorder()
	{
		Node a = graph.createNode(100, 100, 40, 40, "a");
		Node b = graph.createNode(300, 100, 40, 40, "b");
		EdgeRealizer er = graph.getRealizer(graph.createEdge(a, b));
		er.setSelected(true);
		// The press at a's centre grabs the selected edge's source port; the release at x 121 is
		// past a's border at 120, yet the offset must end at 20, half the node width.
		drag(view, 100, 100, 121, 101, 1);
		Port p = er.getSourcePort();
		assertEquals(20, p.getOffsetX(), 0.01);
		assertEquals(1, graph.edgeCount());
	}

	@Test
	public void rightClickShowsThePopupTheSubclassReturns()
	{
		final Node a = graph.createNode(100, 100, 40, 40, "a");
		final JPopupMenu menu = new JPopupMenu();
		menu.add(new JMenuItem("x"));
		mode.setPopupMode(new PopupMode()
		{
			public JPopupMenu getNodePopup(Node n)
			{
				return n == a ? menu : null;
			}
		});
		// On empty space the popup mode returns no menu, so nothing is shown; on a the menu is
		// shown and a is selected.
		click(view, 300, 200, 3, 0);
		assertNull(shownMenu);
		click(view, 100, 100, 3, 0);
		assertSame(menu, shownMenu);
		assertTrue(graph.isSelected(a));
	}

	@Test
	public void toolTipComesFromTheTipHook()
	{
		graph.createNode(100, 100, 40, 40, "a");
		// A move over the node takes the tip from getNodeTip and records the hit node; a move to
		// empty space clears the tip.
		send(view, MouseEvent.MOUSE_MOVED, 100, 100, 0, 0, 0);
		assertEquals("tip a", view.getCanvas().getToolTipText());
		assertSame(graph.nodes().node(), mode.getLastHitInfo().getHitNode());
		send(view, MouseEvent.MOUSE_MOVED, 300, 200, 0, 0, 0);
		assertNull(view.getCanvas().getToolTipText());
	}

	@Test
	public void doubleClickEditsTheNodeLabel()
	{
		graph.createNode(100, 100, 40, 40, "old");
		send(view, MouseEvent.MOUSE_PRESSED, 100, 100, L, 1, 1);
		send(view, MouseEvent.MOUSE_RELEASED, 100, 100, 0, 1, 1);
		// Click count 2 makes this a double click, which opens a text area as the canvas's first
		// child.
		send(view, MouseEvent.MOUSE_CLICKED, 100, 100, 0, 1, 2);
		JTextArea area = (JTextArea)view.getCanvas().getComponent(0);
		// The expected label "n" means the inserted text replaces the old text entirely rather
		// than joining it.
		area.replaceSelection("n");
		// A press elsewhere commits the text and removes the text area.
		send(view, MouseEvent.MOUSE_PRESSED, 300, 200, L, 1, 1);
		send(view, MouseEvent.MOUSE_RELEASED, 300, 200, 0, 1, 1);
		assertEquals("n", graph.getLabelText(graph.nodes().node()));
		assertEquals(0, view.getCanvas().getComponentCount());
	}
}
