/*
 * Four constants naming declaration visibility levels: public, protected, internal and private.
 */
package talnolor;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
