/*
 * Converts a DataValue into a Number through its single method.
 */
package talnolor;

public interface NumberConverter
{
	public Number toNumber(DataValue xData);
}
