/*
 * PrivilegedAction that gathers the enum-constant fields declared by enumClass, in
 * getDeclaredFields order. It marks them all accessible in one setAccessible call and returns
 * them.
 */
package talnolor;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.security.PrivilegedAction;
import java.util.ArrayList;

/**
 * Action that returns the enum constant fields of a class, made accessible.
 */
public final class EnumFieldsAction implements PrivilegedAction<Field[]> {

    public final Class enumClass;

    public EnumFieldsAction(Class enumClass) {
        this.enumClass = enumClass;
    }

    @Override
    public Field[] run() {
        Field[] fields = enumClass.getDeclaredFields();
        // The capacity is an upper bound, since non-constant fields are skipped.
        ArrayList<Field> enumFields = new ArrayList<>(fields.length);
        for (Field field : fields) {
            if (field.isEnumConstant()) {
                enumFields.add(field);
            }
        }
        // A class with no enum constants yields an empty array.
        Field[] enumArray = enumFields.toArray(new Field[0]);
        AccessibleObject.setAccessible(enumArray, true);
        return enumArray;
    }
}
