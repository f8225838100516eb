/*
 * Extends ValueSource with a typed fetch by key and a text description of a field's value.
 */
package talnolor;

import talnolor.TreeAdapter.Deserializer;

public interface RemoteQuery extends ValueSource {
    <T> T fetch(Deserializer<? extends T> kind, String key);
    String describe(FieldDescriptor descriptor, Object value);

}
