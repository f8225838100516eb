/*
 * View tag property for CharSequence values, read and written through ViewSupport.DescriptionApi
 * and counted as changed only when the text content differs.
 */
package talnolor;

import android.text.TextUtils;
import android.view.View;

public final class TextTag extends ViewSupport.TagProperty {

    public TextTag(int key) {
        super(key, CharSequence.class, 64, 30);
    }

    @Override
    public final boolean hasChanged(Object oldValue, Object newValue) {
        // TextUtils.equals compares content and treats two nulls as equal, so replacing null with
        // null is not a change.
        return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
    }

    @Override
    public final Object getValue(View view) {
        return ViewSupport.DescriptionApi.get(view);
    }

    @Override
    public final void setValue(View view, Object value) {
        ViewSupport.DescriptionApi.set(view, (CharSequence) value);
    }
}
