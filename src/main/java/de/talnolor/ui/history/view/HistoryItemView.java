package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import de.talnolor.android.R;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.utils.ViewUtils;

/**
 * A row of a history list: the subclass's layout with a favourite star and a delete button
 * ({@code button_history_item_favorite}, {@code button_history_item_delete}). A tap on the row
 * and a deletion go to the {@link Listener}.
 *
 * @param <T> Type of the history's data items
 */
public abstract class HistoryItemView<T> extends FrameLayout {

    public interface Listener<T> {
        void onItemSelected(HistoryItem<T> item);

        void onItemDeleted(HistoryItem<T> item);
    }

    /** The row's buttons. */
    public final ItemLayout itemLayout = new ItemLayout();

    private HistoryItem<T> item;
    private Listener<T> listener;
    private ImageButton favoriteButton;
    private ImageButton deleteButton;

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates the row's layout into this view and binds its views. */
    protected void inflateLayout(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        bindViews();
    }

    protected void bindViews() {
        favoriteButton = findViewById(R.id.button_history_item_favorite);
        deleteButton = findViewById(R.id.button_history_item_delete);
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(v -> toggleFavorite(favoriteButton));
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(v -> {
                onDeleteItem();
                if (listener != null) {
                    listener.onItemDeleted(item);
                }
            });
        }
        setOnClickListener(v -> {
            if (listener != null && item != null) {
                listener.onItemSelected(item);
            }
        });
    }

    public HistoryItem<T> getItem() {
        return item;
    }

    public void setHistoryItem(HistoryItem<T> historyItem) {
        item = historyItem;
        if (favoriteButton != null) {
            favoriteButton.setSelected(historyItem.isFavorite());
            favoriteButton.setImageResource(historyItem.isFavorite() ? R.drawable.haf_ic_favorite_on : R.drawable.haf_ic_favorite_off);
        }
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void setDeleteAllowed(boolean allowed) {
        ViewUtils.setVisible(deleteButton, allowed);
    }

    /** Removes the row's item from its history. */
    protected abstract void onDeleteItem();

    /** Marks the row's item as favourite or takes the mark away. */
    protected abstract void toggleFavorite(ImageButton favoriteButton);

    public final class ItemLayout {
        public void setShowFavorite(boolean show) {
            ViewUtils.setVisible(favoriteButton, show);
        }
    }
}
