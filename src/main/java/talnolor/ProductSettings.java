package talnolor;

import de.talnolor.app.MainConfig;

/**
 * The product classes of the app as its configuration (haf_config_merge) gives them: class i has the
 * bit 1 << i, the i-th entry of PRODUCT_NAMES as its name and of PRODUCT_KEYS as its signet key.
 * PRODUCTS_&lt;usage&gt; (a mask) limits the classes a request kind offers, PRODUCTS_DEFAULT_&lt;usage&gt;
 * those selected at first; both default to all classes.
 */
public final class ProductSettings {

    public final String[] names;
    public final String[] iconKeys;
    public final int[] masks;
    private final MainConfig config;

    public ProductSettings(MainConfig config) {
        this.config = config;
        names = config.getStringArray("PRODUCT_NAMES", "");
        iconKeys = new String[names.length];
        masks = new int[names.length];
        String[] keys = config.getStringArray("PRODUCT_KEYS", "");
        for (int i = 0; i < names.length; i++) {
            iconKeys[i] = i < keys.length ? keys[i] : null;
            masks[i] = 1 << i;
        }
    }

    /** The mask of all configured classes. */
    private int getAllProducts() {
        return (1 << names.length) - 1;
    }

    public int getAvailableProducts(ProductFilterFactory.Usage usage) {
        return config.getInt("PRODUCTS_" + usage.name(), getAllProducts()) & getAllProducts();
    }

    public int getDefaultProducts(ProductFilterFactory.Usage usage) {
        return config.getInt("PRODUCTS_DEFAULT_" + usage.name(), getAllProducts()) & getAvailableProducts(usage);
    }
}
