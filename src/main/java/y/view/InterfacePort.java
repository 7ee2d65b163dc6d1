package y.view;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * A Port implementation that supports bitmap images as port representation.
 * @see #setIcon(Icon)
 */
public class InterfacePort extends Port
{
    /**
     * With a null icon the default port painting is used and the port measures 1 by 1.
     */
    Icon icon = null;
    /**
     * Half of the outward shift applied in findIntersection. paint subtracts it so the icon is
     * centered between the node border and the shifted endpoint.
     */
    float halfShiftX;
    float halfShiftY;
    
    /**
     * A factory method used to create a copy of this port.
     */
    public Port createCopy()
    {
        return new InterfacePort(this);
    }
    
    /**
     * Sets the bitmap image that is painted for this port.
     * If no icon is specified, the default port representation is painted.
     * This method marks the port as dirty.
     */
    public void setIcon(Icon icon)
    {
        this.icon = icon;
        super.setDirty();
    }

    /**
     * Returns the icon that visualizes this port.
     * If no icon is specified, the default port representation is painted.
     * @see #setIcon(Icon)
     */
    public Icon getIcon()
    {
        return icon;
    }
    
    public void calcUnionRect(Rectangle2D rect, NodeRealizer context)
    {
       double w = getWidth();
       double h = getHeight();
       double x = getX(context) - w / 2.0;
       double y = getY(context) - h / 2.0;
       rect.add(x, y);
       rect.add(x + w, y + h);
       rect.add(x, y + h);
       rect.add(x + w, y);
    }
    
    public boolean  findIntersection(NodeRealizer context, double x1, double y1, 
                    double x2, double y2, Point2D result)
    {
        if (context.findIntersection(x1, y1, x2, y2, result))
        {
            // Moves the endpoint outward by the icon's larger side, so the icon sits just outside
            // the border. For a 16x10 icon, a border point at (100,50) and a line going right: the
            // result becomes (116,50), help is (8,0), and the icon is centered at (108,50),
            // spanning x 100..116.
            double dist = Math.max(getWidth(), getHeight());
            double nxp = x2 - result.getX();
            double nyp = y2 - result.getY();
            double sq = nxp*nxp + nyp*nyp;
            // A zero length leaves no direction. The result stays on the border and
            // halfShiftX/halfShiftY keep their earlier values.
            if(sq > 0) {
                sq = Math.sqrt(sq);
                nxp = nxp*dist/sq;
                nyp = nyp*dist/sq;
                result.setLocation(result.getX()+nxp, result.getY()+nyp);
                halfShiftX = (float) (nxp / 2);
                halfShiftY = (float) (nyp / 2);
            }
            return true;
        }
        return false;
    }
    
    public void paint(Graphics2D gfx, NodeRealizer context)
    {
        if(icon != null) {
            Point2D p;
            // This port may be either end of its edge; use the intersection of the matching end.
            if(realizer.getSourcePort() == this) {
                p = realizer.getSourceIntersection();
            } else {
                p = realizer.getTargetIntersection();
            }
            
            icon.paintIcon(null, gfx, (int) (p.getX() - getWidth() / 2.0 - halfShiftX), 
                           (int) (p.getY() - getHeight() / 2.0 - halfShiftY));
            // On a selected edge the default port drawing is painted over the icon.
            if(realizer.isSelected()) {
                super.paint(gfx, context);
            }
        } else {
            super.paint(gfx, context);
        }
    }

    /**
     * Returns the width of the bitmap.
     */
    double getWidth()
    {
        return (icon != null) ? icon.getIconWidth() : 1;
    }

    /**
     * Returns the height of the bitmap.
     */
    double getHeight()
    {
        return (icon != null) ? icon.getIconHeight() : 1;
    }

    public boolean contains(double x, double y)
    {
        // Only a selected edge's port is hit-testable; otherwise every point misses.
        if(realizer.isSelected()) {
            NodeRealizer context;
            if(realizer.getSourcePort() == this) {
                context = realizer.getSourceRealizer();
            } else {
                context = realizer.getTargetRealizer();
            }
            double ox = getX(context);
            double oy = getY(context);
            return ((ox - getWidth() / 2.0 <= x) &&
                    (ox + getWidth() / 2.0 >= x) &&
                    (oy - getHeight() / 2.0 <= y) &&
                    (oy + getHeight() / 2.0 >= y));
        } else {
            return false;
        }
    }
    
    public String toString()
    {
        return "InterfacePort: (" + getOffsetX() + "," + getOffsetY() + ")";
    }
    
    /**
     * Creates an InterfacePort with no bitmap.
     * @see #setIcon(Icon)
     */
    public InterfacePort() { }

    /**
     * Creates an InterfacePort with a bitmap.
     * @param icon the icon that provides the visual representation.
     * @see #setIcon
     */
    public InterfacePort(Icon icon)
    {
        this.icon = icon;
    }
    
    /**
     * Creates an InterfacePort that is a copy of another.
     */
    public InterfacePort(Port port)
    {
        // The copy shares the same Icon object. halfShiftX/halfShiftY start at zero until
        // findIntersection runs.
        super(port);
        if(port instanceof InterfacePort) {
            this.icon = ((InterfacePort)port).icon;
        }
    }
}
