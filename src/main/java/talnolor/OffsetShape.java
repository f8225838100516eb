/*
 * Offset source that adds a constant to another source's offset and clamps the sum at zero. The
 * constructor flattens chains of OffsetShape into a single wrapper around the innermost source
 * that is not an OffsetShape, so equality and hashing compare the flattened form.
 */
package talnolor;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetShape implements OffsetSource {

    public final OffsetSource inner;
    public final float offset;

    public OffsetShape(float offset, OffsetSource inner) {
        float o = offset;
        OffsetSource i = inner;
        // nested offsets are collapsed into a single one
        while (i instanceof OffsetShape) {
            final OffsetShape offsetShape = (OffsetShape) i;
            i = offsetShape.inner;
            // new OffsetShape(1, new OffsetShape(2, new OffsetShape(3, s))) loops once over the
            // already flattened (5, s) and yields inner s with offset 6.
            o += offsetShape.offset;
        }
        this.inner = i;
        this.offset = o;
    }

    @Override
    public final float getOffset(RectF bounds) {
        // Because nesting is flattened, only the final sum is clamped: an inner offset of 4 plus
        // an offset of -6 gives 0, not -2.
        return Math.max(0.0f, inner.getOffset(bounds) + offset);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetShape)) {
            return false;
        }

        OffsetShape that = (OffsetShape) o;
        // Two chains with the same total offset over equal inner sources compare equal.
        return inner.equals(that.inner) && offset == that.offset;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{inner, offset});
    }
}
