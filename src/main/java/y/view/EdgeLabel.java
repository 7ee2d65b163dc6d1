package y.view;

import java.awt.geom.Point2D;

import y.base.Edge;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DiscreteEdgeLabelModel;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLabelModel;
import y.layout.FreeEdgeLabelModel;

/**
 * A label of an edge. Its offsets are relative to the source intersection of the owner's path.
 * Models: 1 centred, 2 on either side of the middle segment, 4 free. Positions: 12 centre,
 * 13 head side, 14 tail side.
 */
public class EdgeLabel extends YLabel implements EdgeLabelLayout
{
	private EdgeRealizer owner;
	private EdgeLabelModel labelModel;
	private Object modelParameter;

	public EdgeLabel(String text)
	{
		setModel((byte) 1);
		setText(text);
	}

	void bindRealizer(EdgeRealizer owner)
	{
		this.owner = owner;
		offsetDirty = true;
	}

	/** Returns the realizer this label was added to, or null. */
	public EdgeRealizer getOwner()
	{
		return owner;
	}

	public Edge getEdge()
	{
		return owner != null ? owner.getEdge() : null;
	}

	public EdgeLabelModel getLabelModel()
	{
		return labelModel;
	}

	public Object getModelParameter()
	{
		return modelParameter;
	}

	public void setModelParameter(Object parameter)
	{
		modelParameter = parameter;
		offsetDirty = true;
	}

	/** Preferred end for label placement: 0 source, 1 target, else centre. Labels prefer the centre. */
	public byte getRanking()
	{
		return 2;
	}

	/** Sets model 1, 2 or 4 with its default parameter; other values are ignored. */
	public void setModel(byte model)
	{
		// a free label starts where it is, so the current offsets must be up to date
		updateOffsets();
		switch (model)
		{
			case 1:
				labelModel = new DiscreteEdgeLabelModel(DiscreteEdgeLabelModel.CENTERED);
				break;
			case 2:
				labelModel = new DiscreteEdgeLabelModel(DiscreteEdgeLabelModel.TWO_POS);
				break;
			case 4:
				labelModel = new FreeEdgeLabelModel();
				break;
			default:
				return;
		}
		this.model = model;
		modelParameter = model == 4 ? new FreeEdgeLabelModel.ModelParameter(offsetX, offsetY) : labelModel.getDefaultParameter();
		offsetDirty = true;
	}

	/** Sets position 12, 13 or 14 if the current discrete model offers it. */
	public void setPosition(byte position)
	{
		Integer p = Integer.valueOf(position == 13 ? DiscreteEdgeLabelModel.HEAD : position == 14 ? DiscreteEdgeLabelModel.TAIL
			: position == 12 ? DiscreteEdgeLabelModel.CENTER : 0);
		if (labelModel instanceof DiscreteEdgeLabelModel && ((DiscreteEdgeLabelModel) labelModel).isParameterValid(p))
		{
			setModelParameter(p);
		}
	}

	public byte getPosition()
	{
		Object p = modelParameter;
		return (byte) (Integer.valueOf(DiscreteEdgeLabelModel.HEAD).equals(p) ? 13
			: Integer.valueOf(DiscreteEdgeLabelModel.TAIL).equals(p) ? 14 : 12);
	}

	/** Recomputes the offsets from the model when they are stale and the label is bound to an edge. */
	public double getAbsX(double x)
	{
		updateOffsets();
		return x + offsetX;
	}

	public double getAbsY(double y)
	{
		updateOffsets();
		return y + offsetY;
	}

	private void updateOffsets()
	{
		if (!offsetDirty || getEdge() == null)
		{
			return;
		}
		if (model == 4)
		{
			YPoint p = ((FreeEdgeLabelModel.ModelParameter) modelParameter).getPoint();
			setOffset(p.getX(), p.getY());
			return;
		}
		Point2D s = owner.getSourceIntersection();
		YPoint p = labelModel.getLabelPlacement(new YDimension(getWidth(), getHeight()), owner,
			owner.getSourceRealizer(), owner.getTargetRealizer(), modelParameter);
		setOffset(p.getX() - s.getX(), p.getY() - s.getY());
	}

	public YPoint getLocation()
	{
		if (owner == null)
		{
			return new YPoint(offsetX, offsetY);
		}
		Point2D s = owner.getSourceIntersection();
		return new YPoint(getAbsX(s.getX()), getAbsY(s.getY()));
	}

	public YRectangle getBox()
	{
		YPoint p = getLocation();
		return new YRectangle(p.getX(), p.getY(), getWidth(), getHeight());
	}
}
