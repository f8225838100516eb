/*
 * Helpers for reading attributes from inflated XML. They obtain a TypedArray with or without a
 * theme, read a value only when the parser shows the attribute is present in the Android
 * namespace, and build a ComplexColor from either a plain colour or an inflated colour resource.
 * When an attribute is absent, callers get the default they passed in, 0 or null.
 */
package talnolor;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public final class ResourceUtils {

    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme, the attributes are resolved from the resources alone, so theme
        // references inside them are not resolved.
        return theme == null ? res.obtainAttributes(set, attrs)
                : theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * Only attributes in the Android namespace count; the same name under another namespace is
     * treated as absent.
     */
    public static boolean hasAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
    }

    public static int getOptionalInt(TypedArray array, XmlPullParser parser, String name, int index, int defaultValue) {
        return !hasAttribute(parser, name) ? defaultValue : array.getInt(index, defaultValue);
    }

    public static float getOptionalFloat(TypedArray array, XmlPullParser parser, String name, int index, float defaultValue) {
        return !hasAttribute(parser, name) ? defaultValue : array.getFloat(index, defaultValue);
    }

    /**
     * When the attribute is absent the result is 0, and 0 is also the fallback when it is present
     * but holds no resource.
     */
    public static int getOptionalResourceId(TypedArray array, XmlPullParser parser, String name, int index) {
        return !hasAttribute(parser, name) ? 0 : array.getResourceId(index, 0);
    }

    public static String getOptionalString(TypedArray array, XmlPullParser parser, String name, int index) {
        return !hasAttribute(parser, name) ? null : array.getString(index);
    }

    /**
     * The second index is used only when the first gives null, not when it gives an empty string.
     */
    public static String getStringOrFallback(TypedArray array, int index, int fallbackIndex) {
        String string = array.getString(index);
        return string != null ? string : array.getString(fallbackIndex);
    }

    /**
     * Returns an attribute id, not its value: attr when the theme resolves it to a resource, and
     * otherwise fallbackAttr without checking it.
     */
    public static int resolveAttribute2(Context context, int attr, int fallbackAttr) {
        TypedValue typedValue = new TypedValue();
        // The boolean result is not used; if the attribute does not resolve, resourceId stays 0
        // and the fallback is chosen.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        if (typedValue.resourceId != 0) {
            return attr;
        }
        return fallbackAttr;
    }

    public static ComplexColor loadComplexColor(TypedArray array, XmlPullParser parser, Resources.Theme theme, String name, int index) {
        if (hasAttribute(parser, name)) {
            TypedValue typedValue = new TypedValue();
            array.getValue(index, typedValue);
            // types 28..31 are plain color values
            if (!(typedValue.type >= 28 && typedValue.type <= 31)) {
                ComplexColor complexColor = null;
                Resources resources = array.getResources();
                // Any other value type is treated as a colour resource and inflated with the
                // theme; if inflation throws, the error is logged and the code falls through to
                // the default.
                int resourceId = array.getResourceId(index, 0);
                try {
                    complexColor = ComplexColor.inflate(resources, resourceId, theme);
                } catch (Exception e) {
                    Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
                }
                if (complexColor != null) {
                    return complexColor;
                }
            } else {
                return new ComplexColor(null, null, typedValue.data);
            }
        }
        // An absent attribute or a failed inflation gives a ComplexColor holding colour 0.
        return new ComplexColor(null, null, 0);
    }
}
