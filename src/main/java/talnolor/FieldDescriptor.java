package talnolor;

/**
 * Describes a field; RemoteQuery.describe names a field's value by it.
 */
public interface FieldDescriptor {
}
