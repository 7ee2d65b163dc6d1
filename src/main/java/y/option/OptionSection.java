package y.option;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class represents a Section of Items in an Option pane. Sections can be
 * viewed as a kind of page that is located beneath one Tab of the tabbed options.
 * The name of the section is the name of the tab.
 */
public class OptionSection extends Vector
{
  String name;

  /** Returns the name of the section */
  public String getName()
  {
    return name;
  }

  /**
   * Creates a component that houses all items of this section.
   * This component, in the default implementation is one large panel
   * that houses all items that were added to this section. OptionItems with
   * wantsVisibleName() == true are preceded with a JLabel showing the name.
   */
  public JComponent getEditor(int preferredWidth)
  {
    JPanel pnl = new JPanel();
    pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));

    // +++ some space at top
    pnl.add(Box.createVerticalStrut(8));
    pnl.add(Box.createGlue());

    for (int i = 0; i < size(); i++)
    {
      OptionItem item = item(i);
      if (item.wantsVisibleName())
      {
        // add a label
        JPanel subPnl = new JPanel(new BorderLayout());
        subPnl.setLayout(new GridLayout(1, 2, 10, 10));

        JLabel lbl = new JLabel(item.getName(), SwingConstants.RIGHT);
        lbl.setVerticalAlignment(SwingConstants.TOP);
        JComponent cmp = item.getEditor();
        lbl.setToolTipText(item.getTipText());

        subPnl.add(lbl);
        subPnl.add(cmp);

        Dimension dim = subPnl.getPreferredSize();
        dim.width = Integer.MAX_VALUE;
        if (preferredWidth > 0)
        {
          dim.width = preferredWidth;
          subPnl.setPreferredSize(dim);
        }
        subPnl.setMaximumSize(dim);
        pnl.add(subPnl, BorderLayout.CENTER);
      }
      else
      {
        pnl.add(item.getEditor());
      }
      pnl.add(Box.createVerticalStrut(8));
    }

    // +++ some space at bottom
    pnl.add(Box.createGlue());
    return pnl;
  }

  /** Returns the number of OptionItems in this section */
  public int itemCount()
  {
    return size();
  }

  /** Returns the OptionItem at position i */
  public OptionItem item(int i)
  {
    return (OptionItem) elementAt(i);
  }

  /** Creates a new section with a name */
  public OptionSection(String name)
  {
    this.name = name;
  }
}
