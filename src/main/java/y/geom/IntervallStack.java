/*
 * Keeps IntervallNodes last-in-first-out in a chain of StackNodes linked backward from tail, with
 * size counting pushes minus pops.
 */
package y.geom;

/**
 * A simple linked stack of IntervallNodes.
 */
class IntervallStack {

	private int size = 0;
	private StackNode tail = null;
	
	public void push(IntervallNode object) 
	{
		StackNode oldTail = tail;
		tail = new StackNode(object);
		tail.previous = oldTail;
		size++;
	}
	
	public IntervallNode pop() 
	{
		// Callers must check empty() first, because tail is null when nothing is stacked.
		IntervallNode remove = tail.data;
		tail = tail.previous;
		size--;
		return remove;
	}

	public boolean empty() 
	{
		boolean isEmpty = true;
		if (size > 0) isEmpty = false;
		
		return isEmpty;
	}

	public IntervallStack()
	{
	}
}
