/*
 * Static helper that copies a StyledProductIcon through its companion's copy function. When the
 * first copy lacks a text color, it copies again with a resolved color.
 */
package de.talnolor.utils;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.StyledProductIcon;

import androidx.core.content.ContextCompat;

public final class ProductResourceProviderKt {

    /**
     * Styles the icon; falls back to the default signet text color if the icon has no text color.
     */
    public static final StyledProductIcon _access$initStyle(Context context, StyledProductIcon icon) {
        StyledProductIcon.Companion companion = StyledProductIcon.Companion;
        StyledProductIcon styledIcon = null;
        StyledProductIcon copiedIcon = StyledProductIcon.Companion.copy$default(companion, icon, null, 1022);
        // A zero text color counts as none; any other value keeps the first copy.
        if (copiedIcon.textColor != 0) {
            styledIcon = copiedIcon;
        }
        if (styledIcon == null) {
            int signetTextColor = R.color.haf_product_signet_text;
            // ContextCompat.getColor resolves the resource id into a color value for the given
            // context.
            styledIcon = StyledProductIcon.Companion.copy$default(companion, icon,
                    ContextCompat.getColor(context, signetTextColor), 1014);
        }
        return styledIcon;
    }
}
