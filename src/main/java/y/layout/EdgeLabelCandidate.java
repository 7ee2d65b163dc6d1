package y.layout;

import y.geom.YDimension;
import y.geom.YPoint;

/**
 * A possible placement of an edge label.
 */
public class EdgeLabelCandidate extends LabelCandidate
{
	/**
	 * Creates a candidate that is not internal.
	 */
	public EdgeLabelCandidate(YPoint location, YDimension size, Object param, EdgeLabelLayout owner)
	{
		super(location, size, param, owner);
	}

	/**
	 * Creates a candidate.
	 */
	public EdgeLabelCandidate(YPoint location, YDimension size, Object param, EdgeLabelLayout owner,
		boolean internal)
	{
		super(location, size, param, owner, internal);
	}
}
