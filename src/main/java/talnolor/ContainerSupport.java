package talnolor;

/**
 * The base class of ContainerBase; it declares no members of its own.
 */
public abstract class ContainerSupport {
}
