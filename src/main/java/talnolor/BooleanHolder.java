/*
 * Immutable holder for a single boolean value, fixed once by whichever constructor is used.
 */
package talnolor;

public final class BooleanHolder
{
	/* ===== ATTRIBUTES ==================================================== */
	public final boolean value;



	/* ===== CONSTRUCTOR =================================================== */
	public BooleanHolder (boolean bBool )
	{
		value = bBool;
	}

	public BooleanHolder (boolean bBool, int nFlags )
	{
		value = bBool;
	}

}
