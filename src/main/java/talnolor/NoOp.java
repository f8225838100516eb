/*
 * Holds one static method whose body is empty.
 */
package talnolor;

public final class NoOp {

  public static void doNothing() {
  }

}
