/*
 * Creates a new, empty android.app.Person.Builder on each call.
 */
package talnolor;

import android.app.Person;

public final class PersonBuilders {

    public static Person.Builder newPersonBuilder() {
        return new Person.Builder();
    }
}
