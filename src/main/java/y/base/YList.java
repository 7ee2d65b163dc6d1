package y.base;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import y.util.YCursorIteratorAdapter;

/**
 * A doubly linked list.
 * An empty list is represented by first and last being null.
 * Otherwise <code>first.prev</code> and <code>last.next</code> are both null.
 * <p>
 * A list can be constructed empty, from the remaining elements of a cursor
 * or from an array.
 * </p>
 */
public class YList
{
	/**
	 * count always equals the number of cells linked from first. Every add and insert raises it by
	 * one, removeCell lowers it, and clear resets it.
	 */
	private int count;
	private ListCell first;
	private ListCell last;
	
	public YList()
	{
		
	}

	/**
	 * The cursor is rewound first, so all of its elements are copied whatever its position. addAll
	 * instead starts at the cursor's current position.
	 */
	public YList(YCursor preset) 
	{
		preset.toFirst();
		while (preset.ok()) {
			addLast(preset.current());
			preset.next();
		}		
	}

	public YList(Object[] preset) 
	{
		for (int i = 0; i < preset.length; i++) addLast(preset[i]);
	}

	/**
	 * Adds the object in a fresh ListCell as first element.
	 */
	public ListCell addFirst(Object info)
	{
		ListCell newCell = new ListCell(info);
		if (first == null) {
			last = newCell;
			first = newCell;
		} else {
			first.prev = newCell;
			newCell.next = first;
			first = newCell;
		}
		count++;
		return newCell;
	}

	/**
	 * Adds the object in a fresh ListCell as last element.
	 */
	public ListCell addLast(Object info)
	{
		ListCell newCell = new ListCell(info);
		if (last == null) {
			last = newCell;
			first = newCell;
		} else {
			last.next = newCell;
			newCell.prev = last;
			last = newCell;
		}	
		count++;
		return newCell;
	}
	
	/**
	 * @see #addLast(Object)
	 */
	public ListCell add(Object info) 
	{
		return addLast(info);
	}

	/**
	 * Adds all remaining objects a cursor returns to the end of the list.
	 */
	public void addAll(YCursor c)
	{
		while (c.ok()) {
			addLast(c.current());
			c.next();			
		}
	}
		
	/**
	 * Inserts the object in a fresh ListCell before the ListCell cell.
	 * The ListCell cell must belong to this list.
	 * If cell is null the object is inserted at the end.
	 */
	public ListCell insertBefore(Object info, ListCell cell)
	{
		// The first test also catches null on an empty list, where first is null. Past both tests
		// cell has a predecessor, so prev is not null.
		if (cell == first) return addFirst(info);
		if (cell == null) return addLast(info);
		
		ListCell newCell = new ListCell(info);
	
		// prev must be read before cell.prev is overwritten below.
		ListCell prev = cell.prev;

		cell.prev = newCell;
		newCell.next = cell;

		prev.next = newCell;
		newCell.prev = prev;
		count++;
		return newCell;
	}

	/**
	 * Inserts the object in a fresh ListCell after the ListCell cell.
	 * The ListCell cell must belong to this list.
	 * If <code>cell</code> is null the object is inserted at the beginning.
	 */
	public ListCell insertAfter(Object info, ListCell cell)
	{
		if (cell == last) return addLast(info);
		if (cell == null) return addFirst(info);
		
		ListCell newCell = new ListCell(info);
		ListCell next = cell.next;

		cell.next = newCell;
		newCell.prev = cell;
		
		next.prev = newCell;
		newCell.next = next;
		count++;
		return newCell;
	}
	

	/**
	 * Return the number of elements in the list.
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Returns <code>size() == 0</code>.
	 */
	public boolean isEmpty()
	{
		return (count == 0);
	}

	/**
	 * Removes all elements from the list.
	 */
	public void clear()
	{
		// Only head, tail and count are reset; the old cells keep their links to each other.
		first = last = null;
		count = 0;
	}


	/**
	 * Returns the first object in the list.
	 */
	public Object first()
	{
		// On an empty list first is null, so this throws NullPointerException; pop and peek do the
		// same.
		return first.info;
	}
	
	/**
	 * Removes the first element of the list and returns it.
	 */
	public Object pop()
	{
		Object o = first();
		removeCell(firstCell());
		return o;
	}
	
	/**
	 * @see #addFirst(Object)
	 * @see #peek()
	 * @see #pop()
	 */
	public ListCell push(Object obj)
	{
		return addFirst(obj);
	}
	
	/**
	 * Returns the first element, which is the top when the list is
	 * used as a stack. Equivalent to {@link #first()}.
	 * This method does not change the state of the list.
	 * @see #push(Object)
	 * @see #pop()
	 */
	public Object peek()
	{
		return first();
	}
	
	/**
	 * Returns the last object in the list.
	 */
	public Object last()
	{
		return last.info;
	}
	
	/**
	 * Returns the object with a given index in the list
	 * or null if there is no such index.
	 * Takes <code>O(index)</code> time.
	 */
	public Object elementAt(int index)
	{
		ListCell cell = first;
		int c = 0;
		while (cell != null) {
			if (index == c) return cell.info;
			cell = cell.next;
			c++;
		}
		return null;
	}

	/**
	 * Returns the index of the object object
	 * or -1 if it is not in the list.
	 * Should only be used with small lists.
	 */
	public int indexOf(Object obj)
	{
		ListCell cell = first;
		int c = 0;
		while (cell != null) {
			// equals is called on each stored element, so a null element throws
			// NullPointerException once it is reached. findCell follows the same rule.
			if (cell.info.equals(obj)) return c;
			cell = cell.next;
			c++;
		}
		return -1;
	}
	
	/**
	 * Returns the first ListCell of the list.
	 */
	public ListCell firstCell()
	{
		return first;
	}

	/**
	 * Returns the last ListCell of the list.
	 */
	public ListCell lastCell()
	{
		return last;
	}
	/**
	 * Returns the successor of the ListCell cell.
	 */
	public ListCell succCell(ListCell cell)
	{
		return cell.next;
	}

	/**
	 * Returns the predecessor of the ListCell cell.
	 */
	public ListCell predCell(ListCell cell)
	{
		return cell.prev;
	}
	
	/**
	 * Returns the information stored in the ListCell.
	 */
	public Object getInfo(ListCell cell)
	{
		return cell.info;
	}

	/**
	 * Sets the user information of an arbitrary ListCell.
	 */
	public void setInfo(ListCell cell, Object info)
	{
		cell.info = info;
	}

	/**
	 * Removes the first cell containing the object and returns the
	 * removed object, or <code>null</code> if the object could not be found.
	 * @see #pop()
	 */
	public Object remove(Object obj)
	{
		ListCell cell = findCell(obj);
		// The value returned is the stored element, which equals obj but need not be the same
		// object.
		if (cell != null) return removeCell(cell);
		return null;
	}

	/**
	 * Removes the ListCell of the list.
	 * The cell must belong to this list, otherwise the behaviour of
	 * this function is undefined!
	 */
	public Object removeCell(ListCell cell)
	{
		// The removed cell keeps its own prev and next. Removing B from A,B,C sets A.next to C and
		// C.prev to A, and drops count from 3 to 2.
		if (cell != first) 
			cell.prev.next = cell.next;
		else 
			first = cell.next;
		
		if (cell != last) 
			cell.next.prev = cell.prev;
		else
			last = cell.prev;

		count--;
		return cell.info;
	}

	/**
	 * Returns the cursor for this list.
	 */
	public YCursor cursor()
	{
		return new ListCursorImpl();
	}
	
	public Iterator iterator()
	{
		return new YCursorIteratorAdapter(cursor());
	}

	/**
	 * Returns <code>true</code> if obj is in the list otherwise
	 * <code>false</code>.
	 */
	public boolean contains(Object obj)
	{
		return findCell(obj) != null;
	}
	
	/**
	 * Finds a ListCell containing a given object in the list.
	 * The test for finding the object uses the equals() method.
	 * So calling {@link #remove(Object)} with obj is equivalent to
	 * calling {@link #removeCell(y.base.ListCell)} with the cell found here.
	 * <p>
	 * Returns the cell that is found or null if it could not be found.
	 */
	public ListCell findCell(Object obj)
	{
		ListCell cell = first;
		while (cell != null) {
			if (cell.info.equals(obj)) return cell;
			cell = cell.next;
		}
		return null;
	}
	
	/**
	 * Returns a String of the form [info1,info2,...]  of all elements in the list.
	 * Takes <code>O(size)</code> time.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer(80);
		buff.append('[');
		ListCell item = first;
		// The loop stops at last, so no trailing comma is written; last is appended on its own. An
		// empty list gives "[]", and a list of a and b gives "[a,b]".
		while (item != last) {
			buff.append(item.info);
			buff.append(',');
			item = item.next;
		}
		if (last != null) buff.append(last.info);
		buff.append(']');
		return buff.toString();
	}

	/**
	 * Put all element of the list into a new Object array of the right length.
	 */
	public Object[] toArray()
	{
		Object[] retval = new Object[size()];
		int i = 0;
		ListCell item = first;
		while (item != null) {
			retval[i] = item.info;
			item = item.next;
			i++;
		}
		return retval;
	}
	
	/**
	 * Put all elements of the list into a new Vector of the right size.
	 */
	public Vector toVector()
	{
		Vector retval = new Vector(size());
		ListCell item = first;
		while (item != null) { 
			retval.addElement(item.info);
			item = item.next;
		}
		return retval;
	}

	/**
	 * Reverses the list by swapping the links of every list cell.
	 * Takes <code>O(size)</code> time.
	 */
	public void reverse()
	{
		ListCell item = first;
		while (item != null) {
			// After the swap, prev holds the old next, so following prev walks forward in the
			// original order. A,B,C becomes C,B,A once first and last are swapped.
			ListCell temp = item.next;
			item.next = item.prev;
			item.prev = temp;
			item = item.prev;
		}
		item = first;
		first = last;
		last = item;
	}

	/**
	 * Sorts the list using a given comparator.
	 * Uses the Arrays.sort(Object[],Comparator) to build up the new order
	 * of the list. O(size * log(size)) 
	 */
	public void sort(Comparator comparator) 
	{ 
		// Only info references are moved and every cell stays in place. A ListCell obtained
		// earlier afterwards holds whatever element sorted into its position.
		Object[] array = toArray();
		Arrays.sort(array,comparator);
		int i = 0;
		ListCell item = first;
		while (item != null) {
			item.info = array[i];
			item = item.next;
			i++;
		}		
	}
	
	/**
	 * The cursor reads first, last and count of the enclosing list on every call, so it sees later
	 * changes. Past either end ok() is false, and current(), next() and prev() throw
	 * NullPointerException.
	 */
	public class ListCursorImpl implements YCursor {

		private ListCell current;
		
		public boolean ok() 
		{
			return current != null;
		}
	
		public void next() 
		{
			current = current.next;	
		}
	
		public void prev() 
		{
			current = current.prev;
		}
	
			
		public void toFirst() 
		{
			current = first;
		}
		
		public void toLast()
		{
			current = last;
		}
	
		public int size() 
		{
			return count;
		}
	
		public Object current()
		{
			return current.info;
		}
		
		protected ListCursorImpl() 
		{
			toFirst();
		}
	}
}
