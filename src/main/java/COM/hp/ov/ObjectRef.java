package COM.hp.ov;

import java.util.Hashtable;

/**
 * The value kept per graph node or edge: its OV id and its named attribute values
 * (reference, label, short_label, ..., data).
 */
class ObjectRef
{
	long id;
	Hashtable attributes = new Hashtable();

	ObjectRef(long id)
	{
		this.id = id;
	}
}
