package y.geom;

import java.util.Comparator;

import y.base.YCursor;
import y.base.YList;
import y.util.D;
import y.util.Timer;

/**
 * An implementation of the interval sweep algorithm
 * to check pairs of objects for possible intersection.
 * <p>
 * The bounding boxes of the objects are swept from left to right.
 * Every pair of objects whose boxes overlap is reported to an
 * {@link IntersectionHandler}, which performs the actual check.
 * </p>
 */
public class IntersectionAlgorithm 
{

	interface SweepEventConstants {
		int START = 0;
		int END = 1;
	}
	
	/**
	 * value is an x coordinate and type is START or END. intervall is the y extent, which the
	 * start and end event of one box share.
	 */
	class SweepEvent implements SweepEventConstants {

 		/* an object of type SweepEvent contains
		 * further information about the intervall
		 * points specified by type and value.
		 */
		private double value;
		private int type;
		private Intervall intervall;

		public double getValue() { return value; }
		public int getType() { return type; } 
		public Intervall getIntervall() { return intervall; } 
		
		public SweepEvent(double value, int type, Intervall intervall) 
		{
			this.intervall = intervall;
			this.value = value;
			this.type = type;
		}
	}

	/**
	 * An interval together with the object it belongs to.
	 * min and max specify the intervall which is swept.
	 * count is used by comparators to order intervalls with equal bounds.
	 * owner is the object this Intervall belongs to. 
	 */
	static class Intervall {
		private double min;
		private double max;
		private int count;
		private Object owner;
		
		public int getCount() { return count; }
		public double getMin() { return min; } 
		public double getMax() { return max; } 
		public Object getOwner() { return owner; }
		
		public Intervall(double min, double max, Object owner)
		{
			this.min = min;
			this.max = max;
			this.count = 0;
			this.owner = owner;
		}

		public Intervall(double min, double max, Object owner, int count)
		{
			this.min = min;
			this.max = max;
			this.count = count;
			this.owner = owner;
		}
	}
		
	public class EventComparator implements Comparator {
		
		/*
		 * Only the comparison <code>compare(x1,x2)</code> is of interest,
		 * so no two comparators are considered equal. */
		public boolean equals(Object o) {
			return false;
		}
	
		public int compare(Object o1, Object o2) 
		{
			SweepEvent a, b;
			
			a = (SweepEvent) o1;
			b = (SweepEvent) o2;
						
			/* SweepLine is moving left to right. That means
			 * lower x values for sweepEvents are to be handled first.
			 */
			if (a.getValue() < b.getValue()) {
				return -1;
			}		
			if (a.getValue() > b.getValue()) {
				return 1;
			}
			/* if values are equal, END events are handled first, except the END of a box of
			 * zero width, which must follow its own START: it comes after all STARTs. */
			return rank(a) - rank(b);
		}	

		/* 0 for the END of a box with width, 1 for a START, 2 for the END of a box of zero width. */
		private int rank(SweepEvent e)
		{
			if (e.getType() == SweepEventConstants.START) {
				return 1;
			}
			return ((PlaneObject) e.getIntervall().getOwner()).getBoundingBox().getWidth() == 0 ? 2 : 0;
		}
	}
	
	/**
	 * An abstraction of a one dimensional data structure of intervalls.
	 */
	interface IntervallDS {
 		void addIntervall(Intervall intervall);
 		void removeIntervall(Intervall intervall);
		void intersectIntervall(Intervall intervall, IntersectionHandler handler);
	}

	/**
	 * Callback invoked for each pair of objects whose intervalls overlap.
	 */
	public interface IntersectionHandler {
 		void checkIntersection(Object o1, Object o2);
	}

	/**
	 * Building up an x_struct of SweepEvents and then
	 * sort the structure by means of the coordinates.
	 */
	protected YList createXStruct(YList list) {
		
		YList xStruct = new YList();
		
		YCursor cursor = list.cursor();
		
		while (cursor.ok()) {
			
			PlaneObject o = (PlaneObject) cursor.current();
			YRectangle box = o.getBoundingBox();
			// The y extent is what stays active; the x extent only places the two events. A box at
			// x 2, y 3, width 4, height 1 gives START at 2, END at 6 and intervall [3,4].
			Intervall i1 = new Intervall (box.getY(), box.getY() + box.getHeight(), o);
			SweepEvent e1 = 
				new SweepEvent(
					box.getX(), SweepEventConstants.START, i1 
				); 
			SweepEvent e2 =
				new SweepEvent(
					box.getX() + box.getWidth(), SweepEventConstants.END, i1
				);
			xStruct.add(e1);
			xStruct.add(e2);
			cursor.next();
		}

		xStruct.sort(new EventComparator());
		
		return xStruct;
	}

	class IntervallDSImpl implements IntervallDS {
		
		YList ds = new YList();
		
		public void addIntervall(Intervall intervall) {
			ds.add(intervall);
		}
		
		public void removeIntervall(Intervall intervall) {
			// Intervall declares no equals, so remove matches by identity and drops exactly the
			// object added at START.
			ds.remove(intervall);
		}
		
		public void intersectIntervall(Intervall intervall, IntersectionHandler handler) {
			double min = intervall.getMin();
			double max = intervall.getMax();
			Object owner = intervall.getOwner();
			
			YCursor cursor = ds.cursor();
			while (cursor.ok()) {
				Intervall next = (Intervall) cursor.current();
				// The three tests ask whether next contains min, contains max, or starts inside
				// [min,max]; together they match every overlap of closed intervalls. Touching
				// counts: [1,3] and [3,5] are reported.
				if (    !((next.getMin() <= min) && (next.getMax() >= min)) &&
						!((next.getMin() <= max) && (next.getMax() >= max)) &&
						!((next.getMin() >= min) && (next.getMin() <= max)) ) {
					// do nothing
				}else {
					// Each pair is reported once, when the later of the two starts; owner is
					// always the newly starting object.
					handler.checkIntersection(owner,next.getOwner());
				}
				cursor.next();
			}
		}
	}
		
	public void intersect(YList list, IntersectionHandler handler) 
	{
		YCursor cursor =  createXStruct(list).cursor();

		Timer t = new Timer();
		IntervallDS ds = new IntervallDSImpl();
		D.bug(this,"Creation Time: " + t);
		
		t = new Timer();
		while(cursor.ok()) {
			SweepEvent nextSweepEvent = (SweepEvent) cursor.current();
			switch (nextSweepEvent.getType()) {
				case SweepEventConstants.START:
					/* Check the new intervall against the active ones
					 * before adding it, so it is not reported with itself.
					 */
					ds.intersectIntervall(nextSweepEvent.getIntervall(), handler);
					ds.addIntervall(nextSweepEvent.getIntervall());
					break;
				case SweepEventConstants.END:
					ds.removeIntervall(nextSweepEvent.getIntervall());
					break;
			}
			cursor.next();
		}
		D.bug(this,"Sweep Time: " + t);
	}
}
