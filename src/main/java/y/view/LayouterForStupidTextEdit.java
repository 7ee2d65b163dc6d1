package y.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Lays out the label editor of a Graph2DCanvas at its preferred size, with its top-left corner
 * at a target location in view coordinates.
 */
class LayouterForStupidTextEdit implements LayoutManager
{
	private int targetX, targetY;

	void setTargetLocation(int x, int y)
	{
		targetX = x;
		targetY = y;
	}

	public void layoutContainer(Container parent)
	{
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			Dimension d = c.getPreferredSize();
			c.setBounds(targetX, targetY, d.width, d.height);
		}
	}

	/** The canvas wants the size it has; the editor does not change it. */
	public Dimension preferredLayoutSize(Container parent)
	{
		return parent.getSize();
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return new Dimension();
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}
}
