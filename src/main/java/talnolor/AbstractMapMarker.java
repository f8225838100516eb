/*
 * Keeps a map marker's properties in plain fields until addToMap creates a MarkerHandle, then
 * routes reads to the handle's delegate and writes to both the field and the handle. Getters
 * therefore return the field before the marker is on the map and the live value after it. Setters
 * keep the field current, so the values survive markInvalid, which removes the handle and nulls it
 * so that a later addToMap rebuilds the marker from the fields. Remote failures from the delegate
 * are rethrown unchecked as RuntimeRemoteException, while hit, map-data and selection state are
 * kept only in fields here.
 */
package talnolor;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import de.talnolor.data.GeoPoint;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.utils.GraphicUtils;

/**
 * Base class for a map marker. Values are kept locally until the marker is added to the map, afterwards they are
 * read from and written to the added marker.
 */
public abstract class AbstractMapMarker implements MapMarker {
    /**
     * Null until addToMap has run and again after markInvalid; every delegating getter and setter
     * branches on it to choose between the field and the live marker.
     */
    public MarkerHandle marker;
    public float mAlpha = 1.0f;
    public boolean mDraggable = false;
    /**
     * There are three icon sources: this bitmap, a resource id where 0 means none, and a prepared
     * descriptor. Each setIcon clears the other two, so only the new source is used when the
     * descriptor is rebuilt.
     */
    public Bitmap mIcon;
    public int mIconResId = 0;
    public float mAnchorU = 0.5f;
    public float mAnchorV = 0.5f;
    public float mRotation = 0.0f;
    public IconDescriptor mIconDescriptor;
    public String mTitle;

    public float mZIndex = 0.0f;
    public final GoogleMapComponent mapComponent;
    public boolean mVisible;
    public GeoPoint mPosition;
    public boolean mInMapData;
    /**
     * Starts at 1, so the creating use counts as the first hit; addHitCount and removeHitCount
     * change it by one without clamping, so it can reach zero or below.
     */
    public int mHitCount = 1;
    public boolean mFlat = true;
    public boolean mSelected;

    public AbstractMapMarker(IconDescriptor iconDescriptor, GoogleMapComponent googleMapComponent, GeoPoint geoPoint, String title) {
        mTitle = title;
        mPosition = geoPoint;
        mIconDescriptor = iconDescriptor;
        mapComponent = googleMapComponent;
        mVisible = true;
        marker = null;
    }

    @Override
    public void addToMap(MapListenerRegistry map) {
        // A descriptor is built only when none is set yet, and the bitmap is preferred over the
        // resource id; if both are missing, the descriptor stays as it is.
        if (mIcon != null && mIconDescriptor == null) {
            mIconDescriptor = IconDescriptorFactory.fromBitmap(mIcon);
        } else if (mIconResId != 0 && mIconDescriptor == null) {
            Bitmap bitmapOrNull = GraphicUtils.getBitmapOrNull(mapComponent.getContext(), mIconResId);
            mIconDescriptor = IconDescriptorFactory.fromBitmap(bitmapOrNull);
        }
        // A marker already on the map is left untouched, so repeated calls add nothing. The
        // getters used below read the local fields here because marker is still null.
        if (marker == null) {
            MarkerSettings settings = new MarkerSettings();
            settings.alpha = getAlpha();
            settings.anchorU = this.mAnchorU;
            settings.anchorV = this.mAnchorV;
            settings.draggable = isDraggable();
            settings.flat = isFlat();
            settings.icon = mIconDescriptor;
            // The info window anchor is fixed at the top centre of the icon and is not kept in any
            // field.
            settings.infoWindowAnchorU = 0.5f;
            settings.infoWindowAnchorV = 0.0f;
            settings.position(new LatLng(mPosition.getLatitude(), mPosition.getLongitude()));
            settings.rotation = getRotation();
            settings.title = getTitle();
            settings.zIndex = mZIndex;
            settings.visible = isVisible();
            marker = map.addMarker(settings);
        }
    }

    @Override
    public final void addHitCount() {
        mHitCount++;
    }

    @Override
    public final MarkerHandle getMarker() {
        return marker;
    }

    @Override
    public final float getAlpha() {
        MarkerHandle marker = this.marker;
        if (marker == null) {
            return mAlpha;
        }
        try {
            return marker.delegate.getAlpha();
        } catch (RemoteException e) {
            // RemoteException is checked, so it is wrapped in the unchecked
            // RuntimeRemoteException; the other delegate getters and setters do the same.
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final int getHitCount() {
        return mHitCount;
    }

    @Override
    public final GeoPoint getPosition() {
        if (marker == null) {
            return mPosition;
        }
        // Reads the live position twice and builds a fresh GeoPoint on each call.
        return new GeoPoint(marker.getPosition().latitude, marker.getPosition().longitude);
    }

    @Override
    public float getRotation() {
        MarkerHandle marker = this.marker;
        if (marker == null) {
            return mRotation;
        }
        try {
            return marker.delegate.getRotation();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final String getTitle() {
        MarkerHandle marker = this.marker;
        if (marker == null) {
            return mTitle;
        }
        try {
            return marker.delegate.getTitle();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final float getZIndex() {
        MarkerHandle marker = this.marker;
        if (marker == null) {
            return mZIndex;
        }
        try {
            return marker.delegate.getZIndex();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final boolean isDraggable() {
        MarkerHandle marker = this.marker;
        if (marker == null) {
            return mDraggable;
        }
        try {
            return marker.delegate.isDraggable();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final boolean isFlat() {
        MarkerHandle marker = this.marker;
        if (marker == null) {
            return mFlat;
        }
        try {
            return marker.delegate.isFlat();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final boolean isInMapData() {
        return mInMapData;
    }

    @Override
    public final boolean isSelected() {
        return mSelected;
    }

    @Override
    public final boolean isVisible() {
        MarkerHandle marker = this.marker;
        if (marker == null) {
            return mVisible;
        }
        try {
            return marker.delegate.isVisible();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void markInvalid() {
        // Deselects and detaches the marker. The fields still hold the last values, so the next
        // addToMap re-creates the marker with them.
        mSelected = false;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            marker.remove();
        }
        this.marker = null;
    }

    @Override
    public final void removeHitCount() {
        mHitCount--;
    }

    @Override
    public final void setAlpha(float alpha) {
        // The field is written first, so the value persists while the marker is not yet on the map
        // and when it is later rebuilt.
        mAlpha = alpha;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            try {
                marker.delegate.setAlpha(alpha);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    @Override
    public final void setAnchor(float anchorU, float anchorV) {
        this.mAnchorU = anchorU;
        this.mAnchorV = anchorV;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            marker.setAnchor(anchorU, anchorV);
        }
    }

    @Override
    public void setArrow(Bitmap bitmap) {
    }

    @Override
    public final void setDraggable(boolean draggable) {
        mDraggable = draggable;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            try {
                marker.delegate.setDraggable(draggable);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    @Override
    public final void setFlat(boolean flat) {
        mFlat = flat;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            try {
                marker.delegate.setFlat(flat);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    @Override
    public final void setIcon(Bitmap bitmap) {
        mIconResId = 0;
        mIconDescriptor = null;
        mIcon = bitmap;
        // Only a marker already on the map gets a new descriptor at once; otherwise addToMap
        // builds it later from mIcon. The anchor is set again after the icon changes.
        if (marker != null) {
            IconDescriptor descriptor = IconDescriptorFactory.fromBitmap(bitmap);
            mIconDescriptor = descriptor;
            MarkerHandle marker = this.marker;
            marker.setIcon(descriptor);
            marker.setAnchor(mAnchorU, mAnchorV);
        }
    }

    @Override
    public final void setInMapData(boolean inMapData) {
        mInMapData = inMapData;
    }

    @Override
    public void setPosition(GeoPoint geoPoint) {
        mPosition = geoPoint;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            // A null position is stored without complaint, but it makes this conversion or a later
            // addToMap throw, since both read its coordinates.
            marker.setPosition(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
        }
    }

    @Override
    public void setRotation(float rotation) {
        mRotation = rotation;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            marker.setRotation(rotation);
        }
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        // Only records the flag; the context is not used here.
        mSelected = selected;
    }

    @Override
    public final void setTitle(String title) {
        mTitle = title;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        mVisible = visible;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
        MarkerHandle marker = this.marker;
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    @Override
    public final void setIcon(int iconResId) {
        mIcon = null;
        mIconDescriptor = null;
        mIconResId = iconResId;
        if (marker != null) {
            // The resource is decoded through the map component's context; a null result from
            // getBitmapOrNull is passed to the factory as is.
            Bitmap bitmapOrNull = GraphicUtils.getBitmapOrNull(mapComponent.getContext(), iconResId);
            mIconDescriptor = IconDescriptorFactory.fromBitmap(bitmapOrNull);
            MarkerHandle marker = this.marker;
            marker.setIcon(mIconDescriptor);
            marker.setAnchor(mAnchorU, mAnchorV);
        }
    }
}
