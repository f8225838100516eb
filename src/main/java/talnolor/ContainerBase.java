/*
 * Declares no members; all behaviour is inherited from ContainerSupport.
 */
package talnolor;

public class ContainerBase extends ContainerSupport {
}
