/*
 * A clickable row item that shows one SmartLocationCandidate. It is built through create(), which
 * inflates one of two layouts and fills in the name, icon and accessibility text. It also acts as
 * a drag-and-drop target: drag callbacks toggle a hovered flag that adds a custom drawable state.
 * A drop is accepted only onto a complete candidate; otherwise the edit listener is asked to edit
 * it. Clicks are forwarded only while a candidate is set, and long clicks start editing.
 */
package de.talnolor.ui.takemethere.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.utils.ViewUtils;

import talnolor.AppConfig;
import androidx.core.content.ContextCompat;
import talnolor.DragTarget;
import talnolor.StringBuilderUtils;

public class TakeMeThereItemView extends LinearLayout implements DragTarget {

    /**
     * Extra drawable state that is merged in while a drag hovers over the item, so state selectors
     * can style it.
     */
    public static final int[] DRAG_HOVERED_STATE = {R.attr.state_drag_hovered};

    public SmartLocationCandidate candidate;
    public boolean dragHovered;
    public OnClickListener clickListener;
    public EditClickListener editItemClickListener;

    public TakeMeThereItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHovered = false;

        setClickable(true);
        // The handler is registered on the superclass because the overridden setOnClickListener
        // only stores the listener. The handler passes this view, not the candidate, on to that
        // stored listener.
        super.setOnClickListener(v -> {
            if (clickListener != null && candidate != null) {
                clickListener.onClick(this);
            }
        });

        // Returns true only when editing was started; returning false lets the long press go on to
        // other handling.
        setOnLongClickListener(item -> {
            if (editItemClickListener != null && candidate != null) {
                editItemClickListener.onEditClick(candidate);
                return true;
            }
            return false;
        });

        // The candidate is still null here, so this yields the add-item text; create() recomputes
        // the description after assigning the candidate.
        setContentDescription(getDescription());
    }

    public static TakeMeThereItemView create(Context parentContext, SmartLocationCandidate candidate, TakeMeThereView parent, int itemTextColor, boolean dragAndDropStyle) {
        int layoutRes = dragAndDropStyle ?
                R.layout.haf_takemethere_item_draganddrop :
                R.layout.haf_takemethere_item;
        // The layout root must be a TakeMeThereItemView or this cast fails. The view is not
        // attached, so the caller adds it with addView.
        TakeMeThereItemView itemView = (TakeMeThereItemView) LayoutInflater.from(parentContext).inflate(layoutRes, parent, false);

        itemView.candidate = candidate;

        TextView tvName = itemView.findViewById(R.id.text_takemethere_name);
        // The name is shown only if the layout has the view and the config flag is on, which
        // defaults to false. A null title falls back to the empty-item text.
        if (tvName != null && AppConfig.instance.getBoolean("TAKEMETHERE_ITEM_NAME_VISIBLE", false)) {
            ViewUtils.setTextAndVisibility(tvName, candidate.getTitle() != null ? candidate.getTitle() :
                    itemView.getContext().getString(R.string.haf_takemethere_empty_text));
            tvName.setTextColor(itemTextColor);
        }

        ImageView ivIcon = itemView.findViewById(R.id.image_takemethere_icon);
        if (ivIcon != null) {
            Drawable d = candidate.getDrawable(itemView.getContext());
            // Candidates without an icon of their own get the add icon instead.
            if (d == null) {
                d = ContextCompat.getDrawable(itemView.getContext(), R.drawable.haf_ic_takemethere_add);
            }
            ivIcon.setImageDrawable(d);
        }

        itemView.setContentDescription(itemView.getDescription());

        return itemView;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        final int[] drawableState;
        if (dragHovered) {
            // Reserves one extra slot so mergeDrawableStates has room to append the hovered state.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, DRAG_HOVERED_STATE);
            return drawableState;
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
            return drawableState;
        }
    }

    public void setDragHovered(boolean dragHovered) {
        this.dragHovered = dragHovered;
        // Triggers onCreateDrawableState, so the hovered state is added or dropped at once.
        refreshDrawableState();
    }

    @Override
    public void onDragLocation() {
        setDragHovered(true);
    }

    @Override
    public void onDragExited() {
        setDragHovered(false);
    }

    @Override
    public void onDragEntered() {
        setDragHovered(true);
    }

    @Override
    public boolean onDrop() {
        setDragHovered(false);
        // A complete candidate accepts the drop. An incomplete or null one rejects it, and an
        // incomplete candidate is sent to editing first.
        if (candidate != null && candidate.isComplete()) {
            // accept the drop
            return true;
        } else {
            if (candidate != null && editItemClickListener != null) {
                editItemClickListener.onEditClick(candidate);
            }

            return false;
        }
    }

    @Override
    public void onDragEnded() {
        setDragHovered(false);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    /*
     * Listener called to edit the item
     */
    public void setEditItemClickListener(@Nullable EditClickListener listener) {
        editItemClickListener = listener;
    }

    /**
     * With title "Home" and a location whose text is "Home", this returns "Home". With location
     * "Main St 1" it returns "Home Main St 1". With no location it returns the title plus the
     * empty-item text. A null title gives the add-item text.
     */
    public CharSequence getDescription() {
        if (candidate != null && candidate.getTitle() != null) {
            String title = candidate.getTitle();
            if (candidate.getLocation() != null) {
                if (!candidate.getTitle().equals(candidate.getLocation().toString())) {
                    return StringBuilderUtils.of(title, " ").append(candidate.getLocation()).toString();
                }
            } else {
                return StringBuilderUtils.of(title, " ").append(getContext().getString(R.string.haf_descr_takemethere_empty_text)).toString();
            }
            return title;
        }
        return getContext().getString(R.string.haf_descr_takemethere_add_item);
    }

    public interface EditClickListener {
        void onEditClick(SmartLocationCandidate candidate);
    }

}
