package talnolor;

/**
 * An item ranked by its priority (top, high, medium, low or none), then its order, then its name; ProductComparator sorts by these.
 */
public class RankedItem {
    public final boolean topPriority;
    public final boolean highPriority;
    public final boolean mediumPriority;
    public final boolean lowPriority;
    public final int order;
    public final String name;

    public RankedItem(boolean topPriority, boolean highPriority, boolean mediumPriority, boolean lowPriority, int order, String name) {
        this.topPriority = topPriority;
        this.highPriority = highPriority;
        this.mediumPriority = mediumPriority;
        this.lowPriority = lowPriority;
        this.order = order;
        this.name = name;
    }
}
