package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;

/**
 * Model for discrete positioning of {@link NodeLabelLayout NodeLabelLayouts}.
 * @see y.layout.NodeLabelLayout
 */
public class DiscreteNodeLabelModel implements NodeLabelModel {
	/**
	 * A bit mask for a position north of the node layout.
	 */
	public static final int NORTH = 0x01;
	/**
	 * A bit mask for a position north-west of the node layout.
	 */
	public static final int NORTH_WEST = 0x02;
	/**
	 * A bit mask for a position north-east of the node layout.
	 */
	public static final int NORTH_EAST = 0x04;
	/**
	 * A bit mask for a position east of the node layout.
	 */
	public static final int EAST = 0x08;
	/**
	 * A bit mask for a position west of the node layout.
	 */
	public static final int WEST = 0x10;
	/**
	 * A bit mask for a position south of the node layout.
	 */
	public static final int SOUTH = 0x20;
	/**
	 * A bit mask for a position south-west of the node layout.
	 */
	public static final int SOUTH_WEST = 0x40;
	/**
	 * A bit mask for a position south-east of the node layout.
	 */
	public static final int SOUTH_EAST = 0x80;
	/**
	 * A bit mask for a position centered inside the node layout.
	 */
	public static final int CENTER = 0x100;
	/**
	 * A bit mask for a position centered at the lower border of the node layout.
	 */
	public static final int BOTTOM = 0x200;
	/**
	 * A bit mask for a position centered at the upper border of the node layout.
	 */
	public static final int TOP = 0x400;
	/**
	 * A bit mask for two label positions on the north and south side of a node label layout.
	 */
	public static final int SANDWICH_MASK = NORTH | SOUTH;
	/**
	 * A bit mask for three label positions on the upper border, center and lower border of a node label layout.
	 */
	public static final int INTERNAL_MASK = TOP | BOTTOM | CENTER;
	/**
	 * A bit mask for all label position beside the corners of a node label layout.
	 */
	public static final int SIDES_MASK = WEST | NORTH | EAST | SOUTH;
	/**
	 * A bit mask for the four corner positions of a node label layout.
	 */
	public static final int CORNER_MASK =
		NORTH_WEST | NORTH_EAST | SOUTH_WEST | SOUTH_EAST;
	/**
	 * A bit mask for the eight outer label positions of a node label layout, including corner and side positions.
	 */
	public static final int EIGHT_POS_MASK =
		SIDES_MASK | CORNER_MASK;

	/**
	 * This order sets the order of entries that getLabelCandidates returns.
	 */
	static final Integer[] positions = {
		new Integer(NORTH),
		new Integer(NORTH_WEST),
		new Integer(NORTH_EAST),
		new Integer(EAST),
		new Integer(WEST),
		new Integer(SOUTH),
		new Integer(SOUTH_WEST),
		new Integer(SOUTH_EAST),
		new Integer(CENTER),
		new Integer(BOTTOM),
		new Integer(TOP)};

	/**
	 * This initial value is always overwritten by the two-argument constructor.
	 */
	private int candidateMask = INTERNAL_MASK;
	private double inset;

	/**
	 * Creates a <b>NodeLabelModel</b> with default internal inset and default candidate positions.
	 * @see #DiscreteNodeLabelModel(int,double)
	 */
	public DiscreteNodeLabelModel() {
		// By default the inner positions are used with an inset of 4.
		this(INTERNAL_MASK, 4d);
	}

	/**
	 * Creates a <b>NodeLabelModel</b>.
	 * @param candidateMask the bit mask that determines which positions are considered when placing the label.
	 * @see #DiscreteNodeLabelModel(int,double)
	 */
	public DiscreteNodeLabelModel(int candidateMask) {
		this(candidateMask, 4d);
	}
	
	/**
	 * Creates a <b>NodeLabelModel</b>.
	 * @param candidateMask the bit mask that determines which positions are considered when placing the label.
	 * @param inset the offset of the inner positions to the border of the node layout.
	 */
	public DiscreteNodeLabelModel(int candidateMask, double inset) {
		this.inset = inset;
		this.candidateMask = candidateMask;
	}

	/* (non-Javadoc)
	 * @see y.layout.NodeLabelModel#getDefaultParameter()
	 */
	public Object getDefaultParameter() {
		// Priority is CENTER, then NORTH_EAST, then NORTH, then EAST. The fallback CENTER is
		// returned even if it is not in the mask.
		if ((candidateMask & CENTER) != 0)
			return new Integer(CENTER);
		if ((candidateMask & NORTH_EAST) != 0)
			return new Integer(NORTH_EAST);
		if ((candidateMask & NORTH) != 0)
			return new Integer(NORTH);
		if ((candidateMask & EAST) != 0)
			return new Integer(EAST);
		return new Integer(CENTER);
	}

	/* (non-Javadoc)
	 * @see y.layout.NodeLabelModel#isParameterValid(java.lang.Object)
	 */
	public boolean isParameterValid(Object param) {
		// Any bit shared with the mask passes, so a combined value such as SIDES_MASK is accepted.
		// getLabelPlacement then returns NaN coordinates for it.
		int index = ((Integer) param).intValue();
		return (candidateMask & index) != 0;
	}

	/* (non-Javadoc)
	 * @see y.layout.NodeLabelModel#getLabelPlacement(y.geom.YDimension, y.layout.NodeLayout, java.lang.Object)
	 */
	public YPoint getLabelPlacement(
		YDimension labelSize,
		NodeLayout layout,
		Object param) {
		int index = ((Integer) param).intValue();
		return getLabelPlacement(labelSize, layout, index);
	}

	/* (non-Javadoc)
	 * @see y.layout.NodeLabelModel#getLabelCandidates(y.layout.NodeLabelLayout, y.layout.NodeLayout)
	 */
	public YList getLabelCandidates(
		NodeLabelLayout label,
		NodeLayout layout) {
		YList candidates = new YList();
		YRectangle labelSize = label.getBox();
		for (int j = 0; j < positions.length; j++) {
			int index = positions[j].intValue();
			if ((candidateMask & index) != 0) {
				// Only the inner positions, CENTER, BOTTOM and TOP, are flagged internal.
				boolean internal = false;
				if (index == CENTER)
					internal = true;
				if (index == BOTTOM)
					internal = true;
				if (index == TOP)
					internal = true;
				YPoint position =
					getLabelPlacement(labelSize, layout, index);

				candidates.add(
					new NodeLabelCandidate(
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
	 * Calculates the position of the label candidate according to the label size and node layout.
	 * @param labelSize the actual size of the label.
	 * @param layout the node layout.
	 * @param index the bit mask of the candidate's position to be considered.
	 * @return the position of the label according to the given bit mask and its properties.
	 */
	protected YPoint getLabelPlacement(
		YDimension labelSize,
		NodeLayout layout,
		int index) {
		// NaN stays for any index that is not a single position constant.
		double x = Double.NaN, y = Double.NaN;
		switch (index) {
			case SOUTH_WEST :
				// Corner positions are inset only horizontally, and the label touches the node's
				// bottom or top line. For a node at 0,0 of size 40x20, a 30x10 label and inset 4,
				// SOUTH_WEST gives (-34, 20).
				x = layout.getX() - labelSize.getWidth() - inset;
				y = layout.getY() + layout.getHeight();
				break;
			case SOUTH :
				// With the same numbers SOUTH gives (5, 24). A label wider than the node gets a
				// negative offset and overhangs both sides equally.
				x =
					layout.getX()
						+ (layout.getWidth() - labelSize.getWidth()) / 2;
				y = layout.getY() + layout.getHeight() + inset;
				break;
			case SOUTH_EAST :
				x = layout.getX() + layout.getWidth() + inset;
				y = layout.getY() + layout.getHeight();
				break;
			case EAST :
				x = layout.getX() + layout.getWidth() + inset;
				y =
					layout.getY()
						+ (layout.getHeight() - labelSize.getHeight()) / 2;
				break;
			case NORTH_EAST :
				x = layout.getX() + layout.getWidth() + inset;
				// With the same numbers NORTH_EAST gives (44, -10), with no vertical gap.
				y = layout.getY() - labelSize.getHeight();
				break;
			case NORTH :
				x =
					layout.getX()
						+ (layout.getWidth() - labelSize.getWidth()) / 2;
				y = layout.getY() - labelSize.getHeight() - inset;
				break;
			case NORTH_WEST :
				x = layout.getX() - labelSize.getWidth() - inset;
				y = layout.getY() - labelSize.getHeight();
				break;
			case WEST :
				x = layout.getX() - labelSize.getWidth() - inset;
				y =
					layout.getY()
						+ (layout.getHeight() - labelSize.getHeight()) / 2;
				break;
			case CENTER :
				x =
					layout.getX()
						+ (layout.getWidth() - labelSize.getWidth()) / 2;
				y =
					layout.getY()
						+ (layout.getHeight() - labelSize.getHeight()) / 2;
				break;
			case TOP :
				x =
					layout.getX()
						+ (layout.getWidth() - labelSize.getWidth()) / 2;
				// TOP and BOTTOM sit inside the node, inset from the border. With the same numbers
				// TOP gives y 4 and BOTTOM gives y 6.
				y = layout.getY() + inset;
				break;
			case BOTTOM :
				x =
					layout.getX()
						+ (layout.getWidth() - labelSize.getWidth()) / 2;
				y =
					layout.getY()
						+ (layout.getHeight() - labelSize.getHeight())
						- inset;
				break;
		}
		return new YPoint(x, y);

	}

}
