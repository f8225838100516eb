/*
 * Holds the lowercase hexadecimal digits 0 to 9 and a to f as a shared char array.
 */
package talnolor;

public final class HexDigits {
    public static final char[] HEX_DIGITS = CharArrays.of("0123456789abcdef");
}
