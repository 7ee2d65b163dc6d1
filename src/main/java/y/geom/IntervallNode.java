package y.geom;

import java.util.Vector;

/**
 * A BST like node class that implements the features for nodes
 * that contain a central value and lists of Intervalls intersecting with
 * this central value. It concerns nodes in a storage structure for Intervalls
 * known as Interval Trees. 
 */

class IntervallNode {

	/**
	 * Leaf nodes keep both lists null; only nodes built with leaf false can take intervalls.
	 */
	protected double split = 0;
	protected SortedVector leftList = null;
	protected SortedVector rightList = null;
	protected IntervallNode leftSon = null;
	protected IntervallNode rightSon = null;
		
	public double getSplitValue() { return split; }
	public void setSplitValue(double split){ this.split = split; }
	public IntervallNode getLeftSon() { return leftSon; }
	public void setLeftSon(IntervallNode node) { leftSon = node; }
	public IntervallNode getRightSon() { return rightSon; }
	public void setRightSon(IntervallNode node) { rightSon = node; }
	public SortedVector getLeftList() { return leftList; }
	public void setLeftList(SortedVector list) { leftList = list; }
	public SortedVector getRightList() { return rightList; }
	public void setRightList(SortedVector list) { rightList = list; }

	/**
	 * Adds an Intervall to the local node intersecting lists.
	 */
	public boolean addIntervall(IntersectionAlgorithm.Intervall intervall) 
	{
		// Both inserts always run and neither is undone when the other reports false. The result
		// is true only if both succeeded.
		boolean done = true;
		
		boolean t1 = leftList.insert(intervall);
		boolean t2 = rightList.insert(intervall);

		if (!t1 || !t2) done = false;

		return done;
	}

	/**
	 * Removes an Intervall from the local node intersecting lists.
	 */
	public boolean removeIntervall(IntersectionAlgorithm.Intervall intervall) 
	{
		boolean done = true;
		
		boolean t1 = leftList.remove(intervall);
		boolean t2 = rightList.remove(intervall);

		if (!t1 || !t2) done = false;
		return done;
	}

	/**
	 * Writes the String representation of this Node containing the split value
	 * and the contents of both lists.
	 */
	public String toString() {

		StringBuffer buf = new StringBuffer();
		
		buf.append("SV:  ").append(getSplitValue()).append("\n");
		buf.append("IL:  ");
		Vector list = getLeftList();
		if (list != null) {
			for (int i=0; i < list.size(); i++) {
				IntersectionAlgorithm.Intervall next = 
					(IntersectionAlgorithm.Intervall) list.get(i);
				buf.append("[").append(next.getMin()).append(",").append(next.getMax()).append("], ");
			}
			// This drops the ", " written after the last element. For an empty list it drops the
			// two spaces after the label instead.
			buf.delete(buf.length() - 2,buf.length()).append("\n");
		}else {
			buf.append("empty").append("\n");
		}
		buf.append("IR:  ");
		list = getRightList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				IntersectionAlgorithm.Intervall next = 
					(IntersectionAlgorithm.Intervall) list.get(i);
				buf.append("[").append(next.getMin()).append(",").append(next.getMax()).append("], ");
			}
			buf.delete(buf.length()-2,buf.length());       
		}else {
			buf.append("empty");
		}
			
		return buf.toString();
	}

	public IntervallNode() 
	{}

	public IntervallNode(double sval, boolean leaf) 
	{
		this();
		
		split = sval;

		if (!leaf) {
			// leftList orders by ascending min and rightList by descending max, through the two
			// IntervallComparator modes.
			leftList  = 
				new SortedVector(
					new IntervallComparator(IntervallComparator.LEFT)
				);
			rightList = 
				new SortedVector(
					new IntervallComparator(IntervallComparator.RIGHT)
				);
		}
	}	
}
