/*
 * Checks the sweep that reports overlapping pairs among rectangles and line segments: each pair
 * reaches the handler once, only shapes that really meet are reported, and a segment whose
 * bounding box has zero width is handled. YPoint's use as a hash key is checked as well.
 */
package y.geom;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

import y.base.YList;

public class IntersectionAlgorithmTest
{
	@Test
	public void reportsExactlyTheOverlappingPairs()
	{
		final YRectangle a = new YRectangle(0, 0, 10, 10), b = new YRectangle(5, 5, 10, 10);
		final YRectangle c = new YRectangle(20, 0, 5, 5), d = new YRectangle(8, -5, 4, 30);
		final LineSegment s = new LineSegment(new YPoint(30, 20), new YPoint(21, 30));
		YList list = new YList(new Object[] {a, b, c, d, s});
		final Set pairs = new HashSet();
		new IntersectionAlgorithm().intersect(list, new IntersectionAlgorithm.IntersectionHandler()
		{
			public void checkIntersection(Object o1, Object o2)
			{
				Set pair = new HashSet();
				pair.add(o1);
				pair.add(o2);
				// add returns false on a repeat, so any pair reported twice, in either order,
				// fails here.
				assertTrue(pairs.add(pair));
			}
		});
		Set expected = new HashSet();
		// d spans x 8..12 and y -5..25, so it meets both a and b; c meets nothing, and neither
		// does s, whose box is x 21..30 and y 20..30.
		Object[][] overlapping = {{a, b}, {a, d}, {b, d}};
		for (int i = 0; i < overlapping.length; i++)
		{
			Set pair = new HashSet();
			pair.add(overlapping[i][0]);
			pair.add(overlapping[i][1]);
			expected.add(pair);
		}
		assertEquals(expected, pairs);
	}

	@Test
	public void segmentCrossesBoxOnlyWhenItReallyDoes()
	{
		YRectangle box = new YRectangle(0, 0, 10, 10);
		// the bounding boxes overlap in both cases
		assertFalse(new LineSegment(new YPoint(8, 20), new YPoint(20, 8)).intersects(box));
		// This segment only touches the box at its corner (0, 10), and that still counts as
		// crossing.
		assertTrue(new LineSegment(new YPoint(-5, 5), new YPoint(5, 15)).intersects(box));
		assertTrue(new LineSegment(new YPoint(5, -5), new YPoint(5, 15)).intersects(box));
	}

	@Test
	public void boxOfZeroWidthEndsAtItsX()
	{
		// a vertical segment has a box of zero width; b lies right of it at the same height
		final LineSegment s = new LineSegment(new YPoint(5, 0), new YPoint(5, 10));
		final YRectangle a = new YRectangle(0, 2, 10, 2), b = new YRectangle(20, 0, 5, 5);
		final Vector pairs = new Vector();
		new IntersectionAlgorithm().intersect(new YList(new Object[] {s, a, b}),
			new IntersectionAlgorithm.IntersectionHandler()
		{
			public void checkIntersection(Object o1, Object o2)
			{
				pairs.add(o1 == b || o2 == b ? "b" : "a");
			}
		});
		// There is exactly one report, s with a; b shares s's height range but starts at x 20.
		assertEquals("[a]", pairs.toString());
	}

	@Test
	public void equalPointsAreOneKey()
	{
		Set points = new HashSet();
		points.add(new YPoint(1.5, -2));
		assertTrue(points.contains(new YPoint(1.5, -2)));
		// equals takes 0.0 and -0.0 as the same coordinate
		assertEquals(new YPoint(0, 1).hashCode(), new YPoint(-0.0, 1).hashCode());
	}
}
