package de.talnolor.data.request.options.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The options a request may take, by key. */
public class RequestOptionMap extends HashMap<String, RequestOption<?>> {

    private List<String> constrainedOptions;
    private List<String> persistDefaultOptions;

    /** Keys of the options that apply only under a constraint. */
    public List<String> getConstrainedOptions() {
        if (constrainedOptions == null) {
            optimize();
        }
        return constrainedOptions;
    }

    /** Keys of the options whose default value is serialized too. */
    public List<String> getPersistDefaultOptions() {
        if (persistDefaultOptions == null) {
            optimize();
        }
        return persistDefaultOptions;
    }

    /** Works out the key lists above once the map is complete. */
    public void optimize() {
        constrainedOptions = new ArrayList<>();
        persistDefaultOptions = new ArrayList<>();
        for (RequestOption<?> option : values()) {
            if (option.getConstraint() != null) {
                constrainedOptions.add(option.getKey());
            }
            if (option.isPersistDefault()) {
                persistDefaultOptions.add(option.getKey());
            }
        }
    }
}
