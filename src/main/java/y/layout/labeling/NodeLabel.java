/*
 * Label attached to a node and backed by a NodeLabelLayout. createCandidates asks the label's
 * model for positions relative to the owning node's layout, and placeDefault resets the layout to
 * the model's default parameter.
 */
package y.layout.labeling;

import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.NodeLabelCandidate;
import y.layout.NodeLabelLayout;
import y.layout.NodeLabelModel;
import y.util.D;

public class NodeLabel extends Label
{
	NodeLabelLayout nll;

	public void createCandidates(LayoutGraph graph) {
		NodeLabelModel model = nll.getLabelModel();
		Object param = nll.getModelParameter();
		Node mapping = graph.getFeature(nll);
		// test if the label is already placed

		if(this.isPlaced()==true)
		{
			// create candidate
			if(model!=null)
			{
				// extract parameter
				if(param==null)
					param = model.getDefaultParameter();
				// An already placed label gets exactly one candidate, at its current parameter or
				// at the model default when none is set; with a null model the candidate list is
				// left as it was.
				YPoint cpos = model.getLabelPlacement(nll.getBox(),graph.getLayout(mapping),param);
				NodeLabelCandidate lc = new NodeLabelCandidate(cpos,nll.getBox(),param,nll);
				candidates = new YList();
				candidates.add(lc);
			}else
				D.bug("Label Model null !");
		}
		else {
			// An unplaced label takes every candidate its model offers.
			candidates = model.getLabelCandidates(nll,graph.getLayout(mapping));
		}
	}

	public void placeDefault()
	{
		nll.setModelParameter(nll.getLabelModel().getDefaultParameter());
	}

	public String toString() {
    return this.nll.toString();
	}

	public NodeLabel(int index, NodeLabelLayout nll) {
		super(index);
		this.type = NODE_LABEL_TYPE;
		this.nll = nll;
	}

}
