package de.talnolor.data;

import java.util.List;

/**
 * The products a request may use, as a list of options.
 */
public class ProductFilter {
    public final List<ProductFilterOption> options;

    public ProductFilter(List<ProductFilterOption> options) {
        this.options = options;
    }

    public List<ProductFilterOption> getOptions() {
        return options;
    }
}
