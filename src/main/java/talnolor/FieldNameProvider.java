package talnolor;

import java.lang.reflect.Field;

/**
 * Provides a name for a field.
 */
public interface FieldNameProvider {
    /**
     * Gets the name for the given field.
     * @param field The field.
     * @return The field name.
     */
    String getFieldName(Field field);
}
