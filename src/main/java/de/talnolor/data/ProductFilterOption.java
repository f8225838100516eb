package de.talnolor.data;

/**
 * One choice of a product filter: the products (class bits) it stands for, its name and signet,
 * and whether it is selected.
 */
public class ProductFilterOption {
    public final String name;
    public final StyledProductIcon icon;
    public final int mask;
    public boolean selected;

    public ProductFilterOption(String name, StyledProductIcon icon, int mask, boolean selected) {
        this.name = name;
        this.icon = icon;
        this.mask = mask;
        this.selected = selected;
    }

    public int getProductMask() {
        return mask;
    }
}
