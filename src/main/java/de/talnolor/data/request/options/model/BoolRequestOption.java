/*
 * Accepts only Boolean values, so checkValue fails for any other type and for null, because
 * instanceof is false for null.
 */
package de.talnolor.data.request.options.model;

import java.util.List;

/** An on/off option. */
public class BoolRequestOption extends RequestOption<Boolean> {

    public BoolRequestOption(String key, Boolean defaultValue, boolean persistDefault, Constraint constraint, List<Trigger> trigger) {
        super(key, defaultValue, persistDefault, constraint, trigger);
    }

    @Override
    public boolean checkValue(Object value) {
        return value instanceof Boolean;
    }
}
