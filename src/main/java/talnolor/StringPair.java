/*
 * Immutable pair of two strings, assigned once in the constructor and read through its public
 * final fields.
 */
package talnolor;

public final class StringPair
{
	/* ===== ATTRIBUTES ==================================================== */
	public final String first;
	public final String second;
 
 
 
	/* ===== CONSTRUCTOR =================================================== */
	public StringPair (String sFst, String sSec)
	{
		first = sFst;
		second = sSec;
	}
}
