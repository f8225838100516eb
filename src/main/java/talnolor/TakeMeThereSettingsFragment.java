/*
 * A settings screen that lists the quick-access smart locations. onAttach sets the title and turns
 * on editor mode. onCreateView builds the adapter, looks up the list, empty-text, max-count and
 * add-button views, and wires the add button to open the editor for an empty candidate. The
 * quick-access history's live items are observed with an ItemsObserver of kind 4 for as long as
 * the view lives. The screen is reported for tracking on every resume.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

/**
 * Fragment that lists the {@link de.talnolor.data.history.SmartLocation} entries of "Take me there".
 */
public class TakeMeThereSettingsFragment extends BaseScreenFragment {
    public static final int DEFAULT_MODE = 0;
    /**
     * These four views are assigned in onCreateView and stay null before it runs.
     */
    public TextView emptyText;
    public View maxItemsText;
    public FloatingActionButton addButton;
    public RecyclerView locationsList;
    public static final class TakeMeThereAdapter extends ListAdapter<HistoryItem, TakeMeThereAdapter.LocationViewHolder> {
        /**
         * The constructor stores a SettingsClickListener here, so that type must implement
         * LocationClickListener.
         */
        public final LocationClickListener clickListener;

        public TakeMeThereAdapter(SettingsClickListener clickListener) {
            // The int passed to the diff callback is ignored by its constructor.
            super(new LocationDiffCallback(0));
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.haf_view_takemethere_settings_list_item, parent, false);
            return new LocationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
            // Every item's data must be a SmartLocation, or the cast throws.
            SmartLocation location = (SmartLocation) getItem(position).getData();

            // Each bind creates a new click handler of kind 1 for this holder and location.
            holder.bind(location, new ItemClickHandler(1, holder, location));

        }

        public interface LocationClickListener {
        }

        public static final class LocationDiffCallback extends DiffUtil.ItemCallback<HistoryItem> {
            public LocationDiffCallback(int i) {}

            @Override
            public boolean areContentsTheSame(@NonNull HistoryItem oldItem, @NonNull HistoryItem newItem) {
                // Rows count as unchanged when the SmartLocation values are equal by equals. Only
                // the old item's data is cast.
                return ((SmartLocation)oldItem.getData()).equals(newItem.getData());
            }

            @Override
            public boolean areItemsTheSame(@NonNull HistoryItem oldItem, @NonNull HistoryItem newItem) {
                // Rows are the same item when their keys are equal; only then are contents
                // compared.
                return oldItem.getKey().equals(newItem.getKey());
            }
        }

        /**
         * An inner class, so each holder is tied to the adapter instance that created it.
         */
        public final class LocationViewHolder extends RecyclerView.ViewHolder {
            public final View rootView;
            public final ImageView iconView;
            public final TextView nameView;
            public final TextView locationView;

            public LocationViewHolder(@NonNull final View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.iconView = itemView.findViewById(R.id.image_takemethere_icon);
                this.nameView = itemView.findViewById(R.id.text_takemethere_name);
                this.locationView = itemView.findViewById(R.id.text_takemethere_location);
            }

            void bind(@NonNull SmartLocation location, @Nullable final View.OnClickListener onEditClickListener) {

                // A null listener removes any click handling left from a previous binding of this
                // view.
                rootView.setOnClickListener(onEditClickListener);

                Drawable icon = location.getDrawable(rootView.getContext());
                ViewUtils.setImageDrawable(iconView, icon);
                ViewUtils.setText(nameView, location.getTitle());
                ViewUtils.setText(locationView, location.getDescription());

            }
        }
    }
    public TakeMeThereAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setTitle(context.getString(R.string.haf_takemethere_button_options_title));
        // Editor mode is set here, before the view is created.
        editorMode = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        // A new listener and adapter are created on every view creation, so an adapter from an
        // earlier view is replaced.
        SettingsClickListener listener = new SettingsClickListener(this);

        adapter = new TakeMeThereAdapter(listener);
        // The view is not attached here; the fragment adds the returned view itself.
        ViewGroup contentView = (ViewGroup) layoutInflater.inflate(R.layout.haf_screen_takemethere_settings, viewGroup, false);
        locationsList = contentView.findViewById(R.id.list_takemethere_locations);
        locationsList.setAdapter(adapter);
        emptyText = contentView.findViewById(R.id.text_takemethere_list_empty);
        maxItemsText = contentView.findViewById(R.id.text_takemethere_max_item_count_reached);
        addButton = contentView.findViewById(R.id.button_takemethere_add);
        // requireContext throws if the fragment is no longer attached when the button is clicked.
        addButton.setOnClickListener(v -> SmartLocationEditor.edit(SmartLocationCandidate.getEmpty(), requireContext()));
        // The observation is bound to the view lifecycle, so it stops when the view is destroyed
        // and is registered again with the next view.
        History.getQuickAccessLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), new ItemsObserver(4, this));
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is reported on every resume, not just the first.
        Webbug.trackScreen(this.requireActivity(), "myaddresses");
    }
}
