package talnolor;

/** How a route line item looks (colours and styles come from its section). */
public interface LineAppearance {
}
