package de.talnolor.data.request.options.model;

import java.util.List;

/** A number option (a duration or distance) between a least and a greatest value. */
public class IntRequestOption extends RequestOption<Integer> {

    private final int min;
    private final int max;

    public IntRequestOption(String key, Integer defaultValue, boolean persistDefault, Constraint constraint, List<Trigger> trigger,
                            int min, int max) {
        super(key, defaultValue, persistDefault, constraint, trigger);
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean checkValue(Object value) {
        return value instanceof Integer && (Integer) value >= min && (Integer) value <= max;
    }
}
