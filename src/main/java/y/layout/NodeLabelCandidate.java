package y.layout;

import y.geom.YDimension;
import y.geom.YPoint;

/**
 * A possible placement of a node label.
 */
public class NodeLabelCandidate extends LabelCandidate
{
	/**
	 * Creates a candidate that is not internal.
	 */
	public NodeLabelCandidate(YPoint location, YDimension size, Object param, NodeLabelLayout owner)
	{
		super(location, size, param, owner);
	}

	/**
	 * Creates a candidate.
	 */
	public NodeLabelCandidate(YPoint location, YDimension size, Object param, NodeLabelLayout owner,
		boolean internal)
	{
		super(location, size, param, owner, internal);
	}
}
