package y.view;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import y.base.Edge;
import y.base.Node;
import y.base.NodeCursor;

/**
 * The general editing mode. A click on empty space creates a node, a click on an item selects
 * it (Shift adds it to the selection), and a double click opens the label editor. A drag is
 * handed to a child mode by what lies under the press: a hot spot of a selected node resizes,
 * a port moves, an unselected node starts an edge (or, without edge creation, is selected and
 * moved), a selected node or a bend moves the selection, a label moves, anything else draws a
 * selection box. Node creation, edge creation and moving can be switched off. A right click goes
 * to the popup mode, if one is set. Moving the mouse updates the last hit and the tool tip.
 */
public class EditMode extends ViewMode
{
	private HitInfo lastHitInfo;
	private HitInfo pressHit;
	private double pressX, pressY;
	private ViewMode hotSpotMode = new HotSpotMode();
	private ViewMode movePortMode = new MovePortMode();
	private ViewMode moveSelectionMode = new MoveSelectionMode();
	private ViewMode createEdgeMode = new CreateEdgeMode();
	private ViewMode moveLabelMode = new MoveLabelMode();
	private ViewMode selectionBoxMode = new SelectionBoxMode();
	private PopupMode popupMode;
	private boolean nodeCreation = true, edgeCreation = true, moveSelection = true;

	public void setCreateEdgeMode(CreateEdgeMode m)
	{
		createEdgeMode = m;
	}

	public void setPopupMode(PopupMode m)
	{
		popupMode = m;
	}

	/** Sets whether a click on empty space creates a node. */
	public void allowNodeCreation(boolean b)
	{
		nodeCreation = b;
	}

	/** Sets whether a drag from an unselected node creates an edge. */
	public void allowEdgeCreation(boolean b)
	{
		edgeCreation = b;
	}

	/** Sets whether a drag moves the selected nodes and bends. */
	public void allowMoveSelection(boolean b)
	{
		moveSelection = b;
	}

	/** Returns the hit at the last mouse position. */
	public HitInfo getLastHitInfo()
	{
		return lastHitInfo;
	}

	public void mousePressedLeft(double x, double y)
	{
		pressHit = lastHitInfo = getHitInfo(x, y);
		pressX = x;
		pressY = y;
	}

	public void mousePressedRight(double x, double y)
	{
		lastHitInfo = getHitInfo(x, y);
	}

	public void mouseReleasedRight(double x, double y)
	{
		if (popupMode != null)
		{
			setChild(popupMode, lastPressEvent, lastDragEvent, lastReleaseEvent);
		}
	}

	/** Hands the drag to the child mode for what lies under the press. */
	public void mouseDraggedLeft(double x, double y)
	{
		Graph2D graph = getGraph2D();
		ViewMode child = selectionBoxMode;
		for (NodeCursor nc = graph.selectedNodes(); nc.ok() && child != hotSpotMode; nc.next())
		{
			if (graph.getRealizer(nc.node()).hotSpotHit(pressX, pressY) != 8)
			{
				child = hotSpotMode;
			}
		}
		Node node = pressHit.getHitNode();
		Bend bend = pressHit.getHitBend();
		if (child != hotSpotMode)
		{
			if (pressHit.hasHitPorts())
			{
				child = movePortMode;
			}
			else if (node != null && !graph.isSelected(node) && edgeCreation)
			{
				child = createEdgeMode;
			}
			else if (node != null || bend != null)
			{
				if (node != null && !graph.isSelected(node))
				{
					graph.unselectAll();
					graph.setSelected(node, true);
				}
				else if (node == null && !bend.isSelected())
				{
					graph.unselectAll();
					bend.setSelected(true);
				}
				child = moveSelection ? moveSelectionMode : child;
			}
			else if (pressHit.hasHitNodeLabels() || pressHit.hasHitEdgeLabels())
			{
				child = moveLabelMode;
			}
		}
		setChild(child, lastPressEvent, lastDragEvent, null);
	}

	/** A release that no drag preceded: selects the hit item or creates a node. */
	public void mouseReleasedLeft(double x, double y)
	{
		Graph2D graph = getGraph2D();
		HitInfo hi = getHitInfo(x, y);
		if (!lastReleaseEvent.isShiftDown())
		{
			graph.unselectAll();
		}
		if (hi.getHitNode() != null)
		{
			graph.setSelected(hi.getHitNode(), true);
		}
		else if (hi.getHitBend() != null)
		{
			hi.getHitBend().setSelected(true);
		}
		else if (hi.getHitEdge() != null)
		{
			graph.setSelected(hi.getHitEdge(), true);
		}
		else if (hi.getHitNodeLabel() != null)
		{
			graph.setSelected(hi.getHitNodeLabel().getNode(), true);
		}
		else if (hi.getHitEdgeLabel() != null)
		{
			hi.getHitEdgeLabel().getOwner().setSelected(true);
		}
		else if (hi.getHitPort() != null)
		{
			hi.getHitPort().getOwner().setSelected(true);
		}
		else if (nodeCreation)
		{
			nodeCreated(graph.createNode(getGridX(x), getGridY(y)));
		}
		graph.updateViews();
	}

	/** A left double click on a node or label opens the label editor. */
	public void mouseClicked(MouseEvent e)
	{
		super.mouseClicked(e);
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
		{
			double x = translateX(e.getX()), y = translateY(e.getY());
			HitInfo hi = getHitInfo(x, y);
			YLabel label = hi.getHitNodeLabel();
			if (hi.getHitNode() != null)
			{
				label = getGraph2D().getRealizer(hi.getHitNode()).getLabel();
			}
			else if (hi.getHitEdgeLabel() != null)
			{
				label = hi.getHitEdgeLabel();
			}
			if (label != null)
			{
				view.getCanvas().openLabelEditor(label, x, y);
			}
		}
	}

	public void mouseMoved(double x, double y)
	{
		lastHitInfo = getHitInfo(x, y);
		String tip = null;
		if (lastHitInfo.getHitNode() != null)
		{
			tip = getNodeTip(lastHitInfo.getHitNode());
		}
		else if (lastHitInfo.getHitEdge() != null)
		{
			tip = getEdgeTip(lastHitInfo.getHitEdge());
		}
		view.getCanvas().setToolTipText(tip);
	}

	/** Called after a click created a node. */
	protected void nodeCreated(Node n)
	{
	}

	/** Returns the tool tip for a node, or null for none. */
	protected String getNodeTip(Node n)
	{
		return null;
	}

	/** Returns the tool tip for an edge, or null for none. */
	protected String getEdgeTip(Edge e)
	{
		return null;
	}
}
