/*
 * Parcelable set of options for drawing a polyline: points, stroke width and color, z-order,
 * flags, end caps, joint type, pattern and styled spans. Both constructors start from the same
 * base values. The full constructor then takes each argument, but keeps the default caps and span
 * list where null is passed. writeToParcel() writes the fields under numbered ids inside a header,
 * and rebuilds the span list so each span carries this polyline's width and geodesic flag.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends SafeParcelableBase {
    public static final Parcelable.Creator<PolylineOptions> CREATOR = new PolylineOptionsCreator();
    public final List<LatLng> points;
    public float width;
    public int color;
    public float zIndex;
    public boolean geodesic;
    public boolean visible;
    public boolean clickable;
    public CapBase startCap;
    public CapBase endCap;
    public int jointType;
    public List pattern;
    public List<LineSpan> holes;

    /**
     * The default colour -16777216 is 0xFF000000, opaque black. New options start visible, not
     * geodesic and non-clickable.
     */
    public PolylineOptions() {
        this.width = 10.0f;
        this.color = -16777216;
        this.zIndex = 0.0f;
        this.geodesic = false;
        this.visible = true;
        this.clickable = false;
        this.startCap = new DefaultCap();
        this.endCap = new DefaultCap();
        this.jointType = 0;
        this.pattern = null;
        this.holes = new ArrayList<>();
        this.points = new ArrayList<>();
    }

    public PolylineOptions(ArrayList points, float width, int color, float zIndex, boolean isGeodesic, boolean isVisible, boolean isClickable, CapBase startCap, CapBase endCap, int jointType, ArrayList pattern, ArrayList holes) {
        this.width = 10.0f;
        this.color = -16777216;
        this.zIndex = 0.0f;
        // These defaults differ from the no-argument constructor, but every one of them is
        // overwritten by the arguments below.
        this.geodesic = true;
        this.visible = false;
        this.clickable = false;
        this.startCap = new DefaultCap();
        this.endCap = new DefaultCap();
        this.jointType = 0;
        this.pattern = null;
        this.holes = new ArrayList<>();
        // Points and pattern are stored as passed, with no copy and no null check, so a null
        // points list makes addPoints throw later.
        this.points = points;
        this.width = width;
        this.color = color;
        this.zIndex = zIndex;
        this.geodesic = isGeodesic;
        this.visible = isVisible;
        this.clickable = isClickable;
        // A null cap or a null holes list keeps the default set above, while a null pattern stays
        // null.
        if (startCap != null) {
            this.startCap = startCap;
        }
        if (endCap != null) {
            this.endCap = endCap;
        }
        this.jointType = jointType;
        this.pattern = pattern;
        if (holes != null) {
            this.holes = holes;
        }
    }

    public final void addPoints(List list) {
        if (list == null) {
            throw new NullPointerException("points must not be null.");
        }
        for (Object obj : list) {
            // Each element is cast to LatLng, so an element of the wrong type throws
            // ClassCastException after the earlier elements were already added.
            this.points.add((LatLng) obj);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginHeader returns a position that finishHeader needs at the end to complete the
        // header. The numbered ids 2 to 13 identify each field.
        int C = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeTypedList(parcel, 2, this.points);
        float f = this.width;
        ParcelWriter.writeFloat(parcel, 3, f);
        int i2 = this.color;
        ParcelWriter.writeInt(parcel, 4, i2);
        float f2 = this.zIndex;
        ParcelWriter.writeFloat(parcel, 5, f2);
        boolean z = this.geodesic;
        ParcelWriter.writeBoolean(parcel, 6, z);
        boolean z2 = this.visible;
        ParcelWriter.writeBoolean(parcel, 7, z2);
        boolean z3 = this.clickable;
        ParcelWriter.writeBoolean(parcel, 8, z3);
        ParcelWriter.writeParcelable(parcel, 9, this.startCap.toParcelableCap(), i);
        ParcelWriter.writeParcelable(parcel, 10, this.endCap.toParcelableCap(), i);
        int i3 = this.jointType;
        ParcelWriter.writeInt(parcel, 11, i3);
        List list = this.pattern;
        ParcelWriter.writeTypedList(parcel, 12, list);
        List<LineSpan> list2 = this.holes;
        ArrayList arrayList = new ArrayList(list2.size());
        for (LineSpan span : list2) {
            LineStroke stroke = span.style;
            float f3 = stroke.width;
            Integer num = stroke.startColor;
            Integer num2 = stroke.endColor;
            Pair pair = new Pair(num, num2);
            // Each span is copied with a new stroke that takes this polyline's width and geodesic
            // flag rather than the stroke's own width. The copy keeps the stroke's start and end
            // colors and its stamp, and a null color throws on unboxing.
            LineStroke newStroke = new LineStroke(this.width, ((Integer) pair.first).intValue(), ((Integer) pair.second).intValue(), this.geodesic, stroke.stamp);
            arrayList.add(new LineSpan(newStroke, span.segments));
        }
        ParcelWriter.writeTypedList(parcel, 13, arrayList);
        ParcelWriter.finishHeader(parcel, C);
    }
}
