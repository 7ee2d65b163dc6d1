package y.geom;

import java.util.Comparator;

/**
 * Provides an implementation of the comparison methods that compare
 * intervallpoints within IntervallNodes.
 * The comparator is to compare intervallpoints within a left IntervallNode if you pass
 * the LEFT enumeration value on construction. The IntervallComparator will then try to
 * order the contained intervalls from low values to high values. 
 * In the other case (pass RIGHT enumeration value for order from high to low values)
 */

class IntervallComparator implements Comparator {

	public static boolean LEFT = true;
	public static boolean RIGHT = false;
	private boolean boundary;

	/**
	 * LEFT orders by min ascending, RIGHT by max descending. Ties go to count, ascending for LEFT
	 * and descending for RIGHT. [1,4] with count 0 and [2,4] with count 1 come as [1,4],[2,4]
	 * under LEFT and as [2,4],[1,4] under RIGHT.
	 */
	public int compare(Object x, Object y) 
	{
		double xxMax = ((IntersectionAlgorithm.Intervall) x).getMax();
		double yyMax = ((IntersectionAlgorithm.Intervall) y).getMax();
		double xxMin = ((IntersectionAlgorithm.Intervall) x).getMin();
		double yyMin = ((IntersectionAlgorithm.Intervall) y).getMin();
		int xxCount = ((IntersectionAlgorithm.Intervall) x).getCount();
		int yyCount = ((IntersectionAlgorithm.Intervall) y).getCount();

		if (boundary == IntervallComparator.LEFT) {
			if (xxMin < yyMin) return -1;
			else {
				if (xxMin > yyMin) return 1;
				else {
					if (xxCount < yyCount) return -1;
					else {
						if (xxCount > yyCount) return 1;
						else return 0; 
					}
				}
			}
		}else {
			if (xxMax > yyMax) return -1;
			else {
				if (xxMax < yyMax) return 1;
				else {
					if (xxCount < yyCount) return  1;
					else {
						if (xxCount > yyCount) return -1;
						else return 0;
					}
				}
			}
		}
	}
	
	public IntervallComparator(boolean boundary) {

		this.boundary = boundary;
	}
}
