/*
 * A horizontal row of TakeMeThereItemView children that mirrors the quick-access location history.
 * While attached to a window, it observes the history's live item list. Each update rebuilds every
 * child, using template items when the list is null or empty. It then appends one empty slot if
 * the row is below the configured maximum, and finally gives each child the same click handler.
 * Item text colour and the drag-and-drop layout come from XML attributes. The initial padding is
 * saved for an RTL divider adjustment.
 */
package de.talnolor.ui.takemethere.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.data.history.SmartLocationResourceProvider;
import de.talnolor.utils.AppUtils;

import talnolor.AppConfig;
import androidx.core.content.ContextCompat;
import talnolor.ConfigProperties;
import androidx.appcompat.widget.ViewUtils;
import androidx.lifecycle.Observer;
import talnolor.TakeMeThereSelectionListener;
import talnolor.ViewClickHandler;

import java.util.List;

public class TakeMeThereView extends LinearLayoutCompat {
    /**
     * Serves both as the default style attribute and resource id, and as the zero value in divider
     * bit-mask checks.
     */
    public static final int UNSET = 0;
    /**
     * Read once at construction from config; it falls back to 5.
     */
    public final int maxItemCount;

    public final Observer historyObserver;
    public ItemClickListener listener;

    @Nullable
    public TakeMeThereItemView.EditClickListener itemEditListener;
    public String listenerTag;
    public ViewClickHandler itemClickHandler;
    public TakeMeThereSelectionListener itemClickListener;
    public int itemTextColor;
    public boolean dragAndDropStyle;
    /**
     * Initial padding of the view.
     */
    public int paddingLeftValue;
    public int paddingRightValue;
    public int paddingBottomValue;
    public int paddingTopValue;

    public TakeMeThereView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxItemCount = getMaxTakeMeThereEntries();

        historyObserver = value -> {
            List<HistoryItem> newItems = (List<HistoryItem>) value;
            // Each emission fully replaces the old children, so updates never pile up duplicates.
            removeAllViews();

            SmartLocationResourceProvider locationResourceProvider = new SmartLocationResourceProvider(getContext());

            boolean noItems = newItems == null || newItems.isEmpty();
            // With an empty history and three template items, this is 3, and the items below come
            // from the templates.
            final int itemCount = noItems ? locationResourceProvider.getTemplateItems().size() : newItems.size();

            for (int i = 0; i < itemCount; i++) {
                final SmartLocationCandidate item = (SmartLocationCandidate)
                        (noItems ? locationResourceProvider.getTemplateItems().get(i) : newItems.get(i).getData());

                final TakeMeThereItemView itemView =
                        TakeMeThereItemView.create(getContext(), item, this, itemTextColor, dragAndDropStyle);

                // The edit callback is the selection listener created in the constructor.
                itemView.setEditItemClickListener(itemClickListener);

                // needed for dnd
                itemView.setTag(R.id.tag_drag_and_drop, noItems ? 0 : item.getLocation());
                addView(itemView);
            }

            // Only a single empty slot is added. With a maximum of 5 and 3 items, the row gets 4
            // children; with 5 items, none is added.
            if (itemCount < maxItemCount) {
                final TakeMeThereItemView itemView =
                        TakeMeThereItemView.create(getContext(), SmartLocationCandidate.getEmpty(), this, itemTextColor, dragAndDropStyle);
                itemView.setEditItemClickListener(itemClickListener);
                addView(itemView);
            }

            // Runs after both loops so the empty slot also gets the handler, which each item
            // stores as its forwarding target.
            for (int i = 0; i < getChildCount(); i++) {
                final View itemView = getChildAt(i);
                itemView.setOnClickListener(itemClickHandler);
            }
        };

        setOrientation(HORIZONTAL);

        // Saved before any RTL change, so onRtlPropertiesChanged always subtracts from the
        // original left padding instead of shrinking it again on each call.
        paddingLeftValue = getPaddingLeft();
        paddingRightValue = getPaddingRight();
        paddingBottomValue = getPaddingBottom();
        paddingTopValue = getPaddingTop();

        itemClickListener = new TakeMeThereSelectionListener(this);
        itemClickHandler = new ViewClickHandler(2, this);

        // The finally block recycles the TypedArray even if reading an attribute throws.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TakeMeThereView,
                UNSET, UNSET);
        try {
            itemTextColor = a.getColor(R.styleable.TakeMeThereView_haf_itemTextColor,
                    ContextCompat.getColor(getContext(), R.color.haf_text_normal));
            dragAndDropStyle = a.getBoolean(R.styleable.TakeMeThereView_item_style_drag_and_drop, false);
        } finally {
            a.recycle();
        }
    }

    private static int getMaxTakeMeThereEntries() {
        final ConfigProperties config = AppConfig.instance.properties;
        try {
            // A missing or non-numeric property makes parseInt throw, which leads to the default
            // of 5.
            return Integer.parseInt(config.getStringOrDefault("TAKEMETHERE_MAX_ITEM_COUNT", null));
        } catch (Exception e) {
            return 5;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected boolean hasDividerBeforeChildAt(int r) {
        boolean enabled = true;
        // In RTL with middle dividers, a divider goes before child r if that child or any later
        // one is visible. RTL without middle dividers gets none, and LTR defers to the superclass.
        if (ViewUtils.isLayoutRtl(this)) {
            if ((getShowDividers() & SHOW_DIVIDER_MIDDLE) != UNSET) {
                for (int i = r; i < getChildCount(); i++) {
                    final View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        return true;
                    }
                }
            }
            enabled = false;
        } else {
            enabled = super.hasDividerBeforeChildAt(r);
        }
        return enabled;

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted to the UI thread because LiveData requires observeForever to be called on the
        // main thread.
        AppUtils.runOnUiThread(() ->
                History.getQuickAccessLocationHistory()
                        .getLiveItems()
                        .observeForever(historyObserver));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances observeForever. Without this, the history would keep referencing and updating a
        // detached view.
        History.getQuickAccessLocationHistory()
                .getLiveItems()
                .removeObserver(historyObserver);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Example: a left padding of 16 with a divider 2 wide becomes 14, and gravity is pinned to
        // the left.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL && (getShowDividers() & SHOW_DIVIDER_MIDDLE) != UNSET) {
            // In RTL layout, reduce the left padding by the divider width
            setGravity(Gravity.LEFT);
            setPadding(paddingLeftValue - getDividerDrawable().getIntrinsicWidth(), paddingTopValue, paddingRightValue, paddingBottomValue);
        }
    }

    /**
     * Only stores the three values; nothing here pushes them to existing children.
     */
    public void setListener(ItemClickListener listener,
                            @Nullable TakeMeThereItemView.EditClickListener editClickListener, String tag) {
        this.listener = listener;
        this.itemEditListener = editClickListener;
        this.listenerTag = tag;
    }

    public interface ItemClickListener {
        void onItemClick(View takeMeThereItemView, SmartLocationCandidate itemData);
    }

}
