/*
 * Checks LabelRanking.getProfit on edge label candidates: a default label at the CENTER position
 * is expected to score 1, and a label whose getRanking returns 0 is expected to score 0.9 at
 * SHEAD. profit wraps the label in a 10x10 candidate at the origin, with the position as its
 * parameter.
 */
package y.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import y.geom.YDimension;
import y.geom.YPoint;
import y.layout.DiscreteEdgeLabelModel;
import y.layout.EdgeLabelCandidate;

public class LabelRankingTest
{
	static double profit(EdgeLabel label, int position)
	{
		return new LabelRanking().getProfit(new EdgeLabelCandidate(new YPoint(0, 0), new YDimension(10, 10),
			Integer.valueOf(position), label));
	}

	@Test
	public void discreteCandidatesAreScoredByTheirPlaceOnTheEdge()
	{
		assertEquals(1, profit(new EdgeLabel("centre"), DiscreteEdgeLabelModel.CENTER), 1e-9);
		EdgeLabel source = new EdgeLabel("source")
		{
			public byte getRanking()
			{
				return 0;
			}
		};
		assertEquals(0.9, profit(source, DiscreteEdgeLabelModel.SHEAD), 1e-9);
	}
}
