package y.layout;

import y.base.YList;
import y.geom.LineSegment;
import y.geom.YDimension;
import y.geom.YLineSegmentCursor;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;
import y.geom.YVector;

/**
 * Model for discrete positioning of {@link EdgeLabelLayout EdgeLabelLayouts}.
 * @see y.layout.EdgeLabelLayout
 * @see y.layout.EdgeLabelLayoutImpl
 */
public class DiscreteEdgeLabelModel implements EdgeLabelModel {
	/**
	 * A bit mask for a position near the source node.
	 */
	public static final int SHEAD = 0x01;
	/**
	 * A bit mask for a position in the middle of the graph path.
	 */
	public static final int HEAD = 0x02;
	/**
	 * A bit mask for a position near the target node.
	 */
	public static final int THEAD = 0x04;
	/**
	 * A bit mask for a position near the source node.
	 */
	public static final int STAIL = 0x08;
	/**
	 * A bit mask for a position in the middle of the graph path.
	 */
	public static final int TAIL = 0x10;
	/**
	 * A bit mask for a position near the target node.
	 */
	public static final int TTAIL = 0x20;
	/**
	 * A bit mask for a position in the first segment of the graph path.
	 */
	public static final int SCENTER = 0x40;
	/**
	 * A bit mask for a position in the middle of the graph path.
	 */
	public static final int CENTER = 0x80;
	/**
	 * A bit mask for a position in the last segment of the graph path.
	 */
	public static final int TCENTER = 0x100;
	/**
	 * A bit mask for two label positions in the middle of the graph path.
	 */
	public static final int TWO_POS = HEAD | TAIL;
	/**
	 * A bit mask for one label position in the middle of the graph path.
	 */
	public static final int CENTERED = CENTER;
	/**
	 * A bit mask for six label position, including the first segment, center, and last segment of the graph path.
	 */
	public static final int SIX_POS = SHEAD | HEAD | THEAD | STAIL | TAIL | TTAIL;
	/**
	 * A bit mask for three label positions, including the first segment, center, and last segment of the graph path.
	 */
	public static final int THREE_CENTER = SCENTER | CENTER | TCENTER;
	private static final double SOURCE_POS_RATIO = 0.0;
	private static final double TARGET_POS_RATIO = 1.0;
	private static final double CENTER_POS_RATIO = 0.5;

	/**
	 * This order sets the order of entries that getLabelCandidates returns.
	 */
	static final Integer[] positions = {
		new Integer(SHEAD),
		new Integer(HEAD),
		new Integer(THEAD),
		new Integer(STAIL),
		new Integer(TAIL),
		new Integer(TTAIL),
		new Integer(SCENTER),
		new Integer(CENTER),
		new Integer(TCENTER)};


	/**
	 * This initial value is always overwritten, since every constructor ends in the int
	 * constructor.
	 */
	private int candidateMask = SIX_POS;
	private double distance = 2;
	private SliderEdgeLabelModel sliderModel;

	/**
	 * Creates a <b>DiscreteEdgeLabelModel</b> with six candidate positions.
	 * @see #DiscreteEdgeLabelModel(int)
	 */ 
	public DiscreteEdgeLabelModel() {
		this(SIX_POS);
	}
	
	/**
	 * Creates a <b>DiscreteEdgeLabelModel</b>.
	 * @param candidateMask the bit mask which determines which positions should be considered when placing the label.
	 */ 
	public DiscreteEdgeLabelModel(int candidateMask) {
		// The mask is not checked. A mask sharing no bit with the positions table yields no
		// candidates.
		this.candidateMask = candidateMask;
		// the byte selects the slider model's label orientation preference
		if (candidateMask == CENTERED || candidateMask == THREE_CENTER)
			this.sliderModel =
				new SliderEdgeLabelModel(SliderEdgeLabelModel.CENTER_SLIDER);
		else
			this.sliderModel =
				new SliderEdgeLabelModel(SliderEdgeLabelModel.SIDE_SLIDER);
	}

	/**
	 * Sets the distance between the label and the edge.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	/* (non-Javadoc)
	 * @see y.layout.EdgeLabelModel#getDefaultParameter()
	 */
	public Object getDefaultParameter() {
		// Priority is CENTER, then SCENTER, then TAIL, then STAIL. The fallback CENTERED is
		// returned even if it is not in the mask; for a mask of SHEAD alone the default fails
		// isParameterValid.
		if ((candidateMask & CENTERED) != 0)
			return new Integer(CENTERED);
		if ((candidateMask & SCENTER) != 0)
			return new Integer(SCENTER);
		if ((candidateMask & TAIL) != 0)
			return new Integer(TAIL);
		if ((candidateMask & STAIL) != 0)
			return new Integer(STAIL);
		return new Integer(CENTERED);
	}

	/**
	 * Returns whether the given parameter is one of the allowed positions.
	 */
	public boolean isParameterValid(Object param) {
		// The parameter must be an Integer. Any bit shared with the mask passes, so a combined
		// value such as TWO_POS counts as valid, yet getLabelPlacement sends it to the default
		// case.
		int index = ((Integer) param).intValue();
		return (candidateMask & index) != 0;
	}

	/* (non-Javadoc)
	 * @see y.layout.EdgeLabelModel#getLabelPlacement(y.geom.YDimension, y.layout.EdgeLayout, y.layout.NodeLayout, y.layout.NodeLayout, java.lang.Object)
	 */
	public YPoint getLabelPlacement(
		YDimension labelSize,
		EdgeLayout layout,
		NodeLayout source,
		NodeLayout target,
		Object param) {
		int index = ((Integer) param).intValue();
		return getLabelPlacement(labelSize, layout, source, target, index);
	}

	/* (non-Javadoc)
	 * @see y.layout.EdgeLabelModel#getLabelCandidates(y.layout.EdgeLabelLayout, y.layout.EdgeLayout, y.layout.NodeLayout, y.layout.NodeLayout)
	 */
	public YList getLabelCandidates(
		EdgeLabelLayout label,
		EdgeLayout layout,
		NodeLayout source,
		NodeLayout target) {
		YList candidates = new YList();
		YRectangle labelSize = label.getBox();
		for (int j = 0; j < positions.length; j++) {
			int index = positions[j].intValue();
			if ((candidateMask & index) != 0) {
				// Only the three on-edge positions, CENTER, SCENTER and TCENTER, are flagged
				// internal.
				boolean internal = false;
				if (index == CENTER)
					internal = true;
				if (index == SCENTER)
					internal = true;
				if (index == TCENTER)
					internal = true;
				YPoint position =
					getLabelPlacement(
						labelSize,
						layout,
						source,
						target,
						index);
				candidates.add(
					new EdgeLabelCandidate(
						position,
						labelSize,
						positions[j],
						label,
						internal));
			}
		}
		return candidates;
	}

	/**
	 * Calculates the actual edge label placement depending on the edge layout,
	 * the source and target node layouts, the size of the label and the
	 * {@link SliderEdgeLabelModel ModelParameter}.
	 * @param labelSize the actual size of the label.
	 * @param layout the edge layout structure.
	 * @param source the source node layout.
	 * @param target the target node layout.
	 * @param candidate the positioning parameter for this edge label.
	 * @return the label placement according to the given parameter.
	 */
	protected YPoint getLabelPlacement(
		YDimension labelSize,
		EdgeLayout layout,
		NodeLayout source,
		NodeLayout target,
		int candidate) {

		byte labelPosition;
		YPointPath path =
			LayoutTool.getEdgeClippedOnBB(layout, source, target);
		int segment = 0;
		double ratio = 0;
		int segmentIndex = 0;
		double maxLen = 0;
		// Starting at -1 leaves numSegments as the index of the last segment; a path with 3
		// segments ends at 2, and an empty path stays at -1. segmentIndex is the longest segment,
		// and the first one wins a tie because of the strict >.
		int numSegments = -1;
		LineSegment line;
		YLineSegmentCursor lsc = path.lineSegments();
		while (lsc.ok()) {
			numSegments++;
			double currentLen = lsc.lineSegment().length();
			if (currentLen > maxLen) {
				maxLen = currentLen;
				segmentIndex = numSegments;
			}
			lsc.next();
		}
		// Source-side positions use segment 0 at ratio 0, middle positions use the longest segment
		// at 0.5, and target-side positions use the last segment at 1. The byte is 0 for the
		// CENTER group, 1 for the TAIL group and 2 for the HEAD group.
		switch (candidate) {
			case SCENTER :
				segment = 0;
				ratio = SOURCE_POS_RATIO;
				labelPosition = SliderEdgeLabelModel.CENTER_RATIO;
				break;
			case CENTER :
				segment = segmentIndex;
				ratio = CENTER_POS_RATIO;
				labelPosition = SliderEdgeLabelModel.CENTER_RATIO;
				break;
			case TCENTER :
				segment = numSegments;
				ratio = TARGET_POS_RATIO;
				labelPosition = SliderEdgeLabelModel.CENTER_RATIO;
				break;
			case STAIL :
				segment = 0;
				ratio = SOURCE_POS_RATIO;
				labelPosition = SliderEdgeLabelModel.TAIL_RATIO;
				break;
			case TAIL :
				segment = segmentIndex;
				ratio = CENTER_POS_RATIO;
				labelPosition = SliderEdgeLabelModel.TAIL_RATIO;
				break;
			case TTAIL :
				segment = numSegments;
				ratio = TARGET_POS_RATIO;
				labelPosition = SliderEdgeLabelModel.TAIL_RATIO;
				break;
			case SHEAD :
				segment = 0;
				ratio = SOURCE_POS_RATIO;
				labelPosition = SliderEdgeLabelModel.HEAD_RATIO;
				break;
			case HEAD :
				segment = segmentIndex;
				ratio = CENTER_POS_RATIO;
				labelPosition = SliderEdgeLabelModel.HEAD_RATIO;
				break;
			case THEAD :
				segment = numSegments;
				ratio = TARGET_POS_RATIO;
				labelPosition = SliderEdgeLabelModel.HEAD_RATIO;
				break;
			default :
				// Unknown or combined values keep segment 0 and ratio 0, with byte 3.
				labelPosition = 3;
				break;
		}

		line = path.getLineSegment(segment);
		// When the path has no such segment, the label goes just above the source's top-left
		// corner, with its bottom at source y.
		if (line == null)
			return new YPoint(
				source.getX(),
				source.getY() - labelSize.getHeight());
		YPoint start = line.getFirstEndPoint();
		YPoint end = line.getSecondEndPoint();
		double xv = end.getX() - start.getX();
		double yv = end.getY() - start.getY();
		YVector offset =
			sliderModel.getOffsetVec(
				xv,
				yv,
				labelSize.getWidth(),
				labelSize.getHeight(),
				labelPosition);

		// The slider offset only gives a direction. After normalizing it is scaled to the
		// configured distance, so with distance 2 the label sits 2 units off the segment.
		offset.norm();
		offset.scale(distance);

		SliderEdgeLabelModel.ModelParameter parameter =
			new SliderEdgeLabelModel.ModelParameter(segment, ratio, offset, labelPosition, ratio);

		return sliderModel.getLabelPlacement(
			labelSize,
			layout,
			source,
			target,
			parameter);
	}

}
