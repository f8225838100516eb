/*
 * Joins three strings in order. A null left argument throws NullPointerException, while a null
 * middle or right argument is appended as the text "null".
 */
package talnolor;

public final class StringUtils2 {
    public static String concat3(final String left,
                                 final String middle,
                                 final String right) {
        return new StringBuilder(left).append(middle).append(right).toString();
    }
}
