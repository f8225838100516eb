/*
 * Builds the header row of a station table group from a group index, resolving its title and icon
 * and naming the row layout. Integer.MAX_VALUE selects the default group with its default name;
 * any other index picks that entry from the STB_GROUPS filter options.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.android.stationtable.R;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.utils.TalnolorTypesKtxKt;
import de.talnolor.utils.ProductResourceProvider;

public final class StationTableGroupHeader implements ListItem {
    public final int groupIndex;
    public final CharSequence groupTitle;
    public final Drawable groupIcon;

    public StationTableGroupHeader(int i, Context context) {
        this.groupIndex = i;
        Drawable groupProductDrawable;
        // For index 2, the third option's name becomes the title and its icon becomes the
        // drawable.
        if (i != Integer.MAX_VALUE) {
            ProductFilterOption productFilterOption = (ProductFilterOption) ProductFilters.getOptions(context, ProductFilters.Group.STB_GROUPS).get(i);
            String title = productFilterOption.name;
            this.groupTitle = title;
            context.getString(R.string.haf_descr_header_suffix, title);
            groupProductDrawable = TalnolorTypesKtxKt.asProductDrawable(productFilterOption.icon, context);
        } else {
            this.groupTitle = context.getText(R.string.haf_stationtable_group_default_name);
            context.getString(R.string.haf_descr_header_suffix, context.getString(R.string.haf_stationtable_group_default_name));
            groupProductDrawable = null;
        }
        // The default product drawable is used for the default group, and also whenever the
        // option's icon yields no drawable.
        if (groupProductDrawable == null) {
            groupProductDrawable = ProductResourceProvider.getDefaultResources(context).getDrawable();
        }
        this.groupIcon = groupProductDrawable;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.haf_view_stationtable_entry_group_header;
    }
}
