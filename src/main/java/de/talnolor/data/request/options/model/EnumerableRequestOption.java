package de.talnolor.data.request.options.model;

import java.util.Arrays;
import java.util.List;

/** An option that takes one of a list of values; the UI shows them in this order. */
public class EnumerableRequestOption extends RequestOption<String> {

    private final String[] values;

    public EnumerableRequestOption(String key, String defaultValue, boolean persistDefault, Constraint constraint, List<Trigger> trigger,
                                   String[] values) {
        super(key, defaultValue, persistDefault, constraint, trigger);
        this.values = values;
    }

    @Override
    public boolean checkValue(Object value) {
        return getValueOrdinal(value) >= 0;
    }

    @Override
    public boolean isEnum() {
        return true;
    }

    public String[] getValues() {
        return values;
    }

    /** The position of the value in the list, -1 if it is not in it. */
    public int getValueOrdinal(Object value) {
        return Arrays.asList(values).indexOf(value);
    }
}
