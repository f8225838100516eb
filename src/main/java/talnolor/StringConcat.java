/*
 * Static helpers that join two strings, or five into a StringBuilder the caller can keep appending
 * to.
 */
package talnolor;

public final class StringConcat {
    public static String concat(String str1, String str2) {
        return str1 + str2;
    }

    public static StringBuilder concat(String str1, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str1).append(str2).append(str3).append(str4).append(str5);
    }
}
