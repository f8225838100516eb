/*
 * Appends an int to a string, for example "item" and 3 give "item3".
 */
package talnolor;

public final class StringConcatUtils {
    public static String appendIndex(String str, int i) {
        return new StringBuilder(str).append(i).toString();
    }
}
