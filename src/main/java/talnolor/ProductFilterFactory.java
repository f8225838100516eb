package talnolor;

import de.talnolor.data.ProductFilter;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.data.StyledProductIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the product filter of a request from the app's product settings: one option for each
 * configured product class that the request kind offers, selected when it is in that kind's default.
 */
public final class ProductFilterFactory {

    /** The request kinds; each has its own offered and default products in the configuration. */
    public enum Usage { CONNECTION, STATION_TABLE, TRAIN_SEARCH }

    private ProductFilterFactory() {
    }

    public static ProductFilter create(ProductSettings settings, Usage usage) {
        int available = settings.getAvailableProducts(usage);
        int defaults = settings.getDefaultProducts(usage);
        List<ProductFilterOption> options = new ArrayList<>();
        for (int i = 0; i < settings.names.length; i++) {
            int mask = settings.masks[i];
            if ((available & mask) != 0) {
                options.add(new ProductFilterOption(settings.names[i],
                        new StyledProductIcon(settings.iconKeys[i], null, 0, 0, 0, 0, null, null, 0f),
                        mask, (defaults & mask) != 0));
            }
        }
        return new ProductFilter(options);
    }
}
