/*
 * Holds a field's id and type code, both set once by the constructor; there are no setters, so
 * only subclasses can change them through the protected fields.
 */
package ch.soltarex.data;

/**
 * A named, typed field: the id it is found by and its type code (0 string, -7 check box, 91 date,
 * 92 time, 5/8/15/18/102 numbers, 103 code, 109 status icon).
 */
public class FieldBase
{
	protected String			id;
	protected int				type;

	public FieldBase (String id, int type)
	{
		this.id = id;
		this.type = type;
	}

	public String getId ()
	{
		return id;
	}

	public int getType ()
	{
		return type;
	}
}
