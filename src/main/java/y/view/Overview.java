/*
 * Shows a second, scrollbar-less view of the same graph as an owner view, fitted to its content,
 * with a translucent gray rectangle set from the owner's visible rectangle. The overview refreshes
 * on each property change of the owner's canvas and on each reshape. Its mode moves the owner: a
 * click recenters it, and a left drag that starts inside the rectangle shifts the owner's view
 * point by the drag delta, then refreshes both views.
 */
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ScrollPaneConstants;

public class Overview extends Graph2DView implements PropertyChangeListener{

	private Graph2DView dependendview;
	private RectangleDrawable rd;
	
	public void updateView(){
		// With no owner there is nothing to mirror, so neither the rectangle nor the zoom is
		// updated.
		if(dependendview==null) return;
		Rectangle r = dependendview.getVisibleRect();
		if(rd!=null)rd.setRect(r.getX(),r.getY(),r.getWidth(),r.getHeight());
		// Refits the whole graph on every refresh, so the overview's zoom follows the graph's
		// extent rather than the owner's zoom.
		this.fitContent();
		super.updateView();
	}
	
	public void reshape(int x, int y, int width, int height){
		super.reshape(x, y, width, height);
		updateView();		
	}
	
	
	public void propertyChange(PropertyChangeEvent evt) {
		updateView();
	}
	
	
	public Overview(Graph2DView owner) {
		super(owner.getGraph2D(), null);
		this.addViewMode(new OverviewMode(this));
		dependendview = owner;
		// Registering on the owner's canvas routes each of its property changes to propertyChange,
		// which refreshes this view.
		owner.getCanvas().addPropertyChangeListener(this);
		rd = new RectangleDrawable();
		this.addDrawable(rd);
		// never show the vertical and horizontal scroll bars
		this.setScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.setPaintDetailThreshold(10);
		this.setSecureDrawingMode(false);
		
	}
	
	class OverviewMode extends ViewMode {

		double xpress,ypress;
		boolean pressed;
		
		public OverviewMode(ViewContainer container) {
			super(container);
			xpress=0.0;
			ypress=0.0;
			pressed=false;
		}

		public void mouseClicked(double x,double y){
			dependendview.setCenter(x,y);
			dependendview.updateView();
			Overview.this.updateView();
		}
		
		public void mousePressedLeft(double x, double y) {
			// Only a press on the rectangle arms dragging; otherwise pressed stays false and
			// mouseDraggedLeft ignores the drag.
			if(!rd.contains(x,y)) return;
			xpress=x;
			ypress=y;
			pressed=true;
		}

		public void mouseDraggedLeft(double x, double y) {
			if(!pressed) return;
			// The delta is taken from the previous drag point, because xpress and ypress are reset
			// after each step; for example, going from x=50 to x=60 gives dx=-10, so the owner's
			// view point X grows by 10.
			double dx = xpress-x;
			double dy = ypress-y;
			// The int casts truncate any fractional part of the new view point.
			dependendview.setViewPoint((int)(dependendview.getViewPoint().getX()-dx),(int)(dependendview.getViewPoint().getY()-dy));
			xpress=x;
			ypress=y;
			Overview.this.updateView();
			dependendview.updateView();
		}

		public void mouseReleasedLeft(double x, double y) {
			pressed=false;			
		}

	
}
	
	public class RectangleDrawable implements Drawable{

		private Rectangle2D.Double r;
		private Color fill;
		public RectangleDrawable(){
			r = new Rectangle2D.Double();
			// Gray with alpha 100 of 255, so the graph stays visible beneath the rectangle.
			fill = new Color(100,100,100,100);
		}

		
		public void setRect(double x,double y,double w, double h){
			r.setRect(x,y,w,h);
		}
		
		public void paint(Graphics2D g) {
			// The caller's color is restored afterwards so later drawing is not tinted.
			Color c = g.getColor();
			g.setColor(fill);
			g.fill(r);
			g.setColor(c);			
		}



		/* (non-Javadoc)
		 * @see y.view.Drawable#setCenter(double, double)
		 */
		public void setCenter(double x, double y) {
			// the rectangle is positioned only through setRect
			
		}
		
		/* (non-Javadoc)
		 * @see y.view.Drawable#contains(double, double)
		 */
		public boolean contains(double x, double y) {
			return r.contains(x,y);
		}

		
		
		
		
	}
	
	

}
