/*
 * Drives connection-group selection through two RecyclerView adapters. A toggle row shows the
 * first visibleCount selections, plus an expand button when some do not fit, and a list shows the
 * remaining hiddenCount. Each adapter row maps to a selection index (position plus the adapter's
 * offset). The group shown is the first one whose selection mask contains that selection's bit.
 * The chosen group id lives in the shared ConnectionGroupState and can be persisted. Adapters are
 * created lazily, dropped on every repository update, and setSelectedGroup refreshes the old and
 * new rows in both.
 */
package talnolor;

import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.ConnectionGroupState;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.ui.view.ConnectionGroupItemView;

import java.util.HashMap;
import java.util.List;

public final class ConnectionGroupToggles {

    public final Context context;
    /**
     * Selections shown directly in the toggle row; hiddenCount counts the rest, which go to the
     * list adapter.
     */
    public final int visibleCount;
    public final int hiddenCount;
    /**
     * Clamped to the number of configured groups, so fewer groups never leave empty columns.
     */
    public final int maxColumns;

    public final ConnectionGroupRepository configs;
    public final LifecycleOwner lifecycleOwner;
    public final ConnectionGroupState appConfig;

    /**
     * Both adapters are null until first requested and are reset to null whenever the repository
     * publishes an update, so the next getter call builds fresh ones.
     */
    public ToggleGroupAdapter toggleAdapter;
    public GroupListAdapter listAdapter;

    public ConnectionGroupToggles(Context context, ConnectionGroupRepository configs, LifecycleOwner lifecycleOwner) {
        super();
        this.context = context;
        appConfig = ConnectionGroupState.getInstance();
        // The selection is restored from storage only when persistence is on; otherwise any
        // earlier in-memory selection is cleared.
        if (appConfig.persistSelection) {
            appConfig.selectedGroupId = appConfig.storage.get("selectedGroupId");
        } else {
            appConfig.selectedGroupId = null;
        }

        this.configs = configs;
        this.lifecycleOwner = lifecycleOwner;

        int configurationCount = configs.groups.size();
        int maxColumns = context.getResources().getInteger(R.integer.haf_connection_toggle_max_column_count);
        int maxRows = context.getResources().getInteger(R.integer.haf_connection_toggle_max_row_count);
        int maxItems = maxColumns * maxRows;

        this.maxColumns = Math.min(configurationCount, maxColumns);
        // When the groups exceed the grid, one cell is kept for the expand button: 10 groups on a
        // 4x2 grid give maxItems 8, so 7 are visible and 3 hidden. A row limit of 0 or less shows
        // all groups.
        if (maxRows > 0 && configurationCount > maxItems) {
            visibleCount = maxItems - 1;
            hiddenCount = configurationCount - visibleCount;
        } else {
            visibleCount = configurationCount;
            hiddenCount = 0;
        }

        configs.updates.observe(lifecycleOwner, liveData -> {
            listAdapter = null;
            toggleAdapter = null;
        });

    }

    /**
     * The id must be non-null, since it is compared with equals. Selecting the already selected id
     * does nothing, so no refresh or storage write happens.
     */
    public void setSelectedGroup(String id) {
        ConnectionGroupState config = appConfig;
        String previous = config.selectedGroupId;
        if (id.equals(previous)) {
            return;
        }
        config.selectedGroupId = id;
        if (config.persistSelection) {
            config.storage.put("selectedGroupId", id);
        }
        // Creates the toggle adapter if needed, then redraws the old and new selection and
        // collapses the expand button.
        getToggleAdapter().onSelectionChanged(id, previous);
        // The list adapter exists only when some groups are hidden, so with nothing hidden only
        // the toggle row is refreshed.
        if (getListAdapter() != null) {
            getListAdapter().refreshItem(previous);
            getListAdapter().refreshItem(id);
        }
    }

    public ToggleGroupAdapter getToggleAdapter() {
        if (toggleAdapter == null) {
            toggleAdapter = new ToggleGroupAdapter(
                    context, visibleCount, hiddenCount > 0, configs, lifecycleOwner);
        }
        return toggleAdapter;
    }

    @Nullable
    public GroupListAdapter getListAdapter() {
        // Returns null whenever hiddenCount is 0; callers must check for it.
        if (listAdapter == null && hiddenCount > 0) {
            listAdapter = new GroupListAdapter(
                    context, visibleCount, hiddenCount, configs, lifecycleOwner);
        }
        return listAdapter;
    }


    /**
     * Returns the index of the first selection whose bit is set in the group's mask, or -1 if none
     * is. Example: mask 0b0110 with selection bit indices [0, 2, 1] skips index 0 (bit 0 clear)
     * and returns 1 (bit 2 set).
     */
    public static int indexOfSelection(ConnectionGroupConfiguration group) {
        int mask = group.getSelectionMask();
        List<SelectionGroupConfiguration> selections =
                GroupConfigurationSource.instance.getConfigurations().getSelections();
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < selections.size(); ++i) {
            if ((mask >> selections.get(i).getBitIndex() & 1) == 1) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Shows the selections with indices offset to offset + count - 1; position p in the adapter is
     * selection p + offset.
     */
    public abstract static class BaseGroupAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final Context context;
        public final int count;
        public final int offset;
        public final ConnectionGroupRepository configs;
        public final LifecycleOwner lifecycleOwner;
        public SelectionListener listener;

        /**
         * Latest metrics per group id, filled by observeGroup and read when binding.
         */
        public final HashMap<String, GroupMetrics>
                metricsCache = new HashMap<>();
        public final ConnectionGroupState appConfig;

        public BaseGroupAdapter(
                Context context, int offset, int count,
                ConnectionGroupRepository configs, LifecycleOwner lifecycleOwner) {
            super();
            this.context = context;
            this.count = count;
            this.offset = offset;

            appConfig = ConnectionGroupState.getInstance();

            this.configs = configs;
            this.lifecycleOwner = lifecycleOwner;
        }

        public final void observeGroup(@Nullable String group) {
            ConnectionGroupConfiguration configuration = configs.getConfiguration(group);
            if (configuration != null) {
                int selected = indexOfSelection(configuration);
                // Subscribes only when the group's selection falls inside this adapter's window;
                // each emission is cached and then redraws that group's row.
                if (selected >= offset && selected < offset + count) {
                    configs.getMetrics(group).observe(lifecycleOwner,
                            metrics -> {
                                metricsCache.put(configuration.getId(), metrics);
                                refreshItem(group);
                            });
                }
            }
        }

        public final void refreshItem(@Nullable String group) {
            int index = -1;
            if (group != null) {
                ConnectionGroupConfiguration configuration = configs.getConfiguration(group);
                if (configuration != null) {
                    index = indexOfSelection(configuration);
                }
            }
            // Unknown or null groups keep index -1 and are ignored. Otherwise the selection index
            // is turned into an adapter position, e.g. offset 7 and index 8 refresh position 1.
            if (index >= offset && index < offset + count) {
                notifyItemChanged(index - offset);
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public synchronized void onBindViewHolder(
                @NonNull RecyclerView.ViewHolder holder, int position) {
            //noinspection SwitchIntDef
            switch (holder.getItemViewType()) {
                case 1: {
                    // Turns the adapter position into a selection index. The index is compared
                    // with the group count before the selection at that index is read.
                    int index = position + offset;
                    ConnectionGroupConfigurations groups = GroupConfigurationSource.instance.getConfigurations();
                    ConnectionGroupConfiguration group = null;
                    if (index >= 0 && index < groups.getGroups().size()) {
                        // The group for this row is the first whose mask contains every bit of
                        // this selection's single-bit mask.
                        int selectionMask = 1 << groups.getSelections().get(index).getBitIndex();
                        for (ConnectionGroupConfiguration candidate :
                                groups.getGroups()) {
                            if ((candidate.getSelectionMask() & selectionMask) == selectionMask) {
                                group = candidate;
                                break;
                            }
                        }
                    }
                    // With no matching group the holder is left as it was, without listener or
                    // refresh.
                    if (group == null) {
                        return;
                    }

                    GroupViewHolder h = (GroupViewHolder) holder;
                    h.groupView.setOnClickListener(
                            new GroupToggleClickListener(this, group));
                    h.groupView.setSelectionGroup(
                            GroupConfigurationSource.instance.getConfigurations().getSelections().get(index));
                    // HashMap.get yields null for a group whose metrics have not arrived yet.
                    h.groupView.setMetrics(metricsCache.get(group.getId()));
                    h.groupView.setSelected(group.getId().equals(appConfig.selectedGroupId));
                    h.groupView.refresh();
                }
            }
        }

        public static final class GroupViewHolder extends RecyclerView.ViewHolder {
            public final ConnectionGroupItemView groupView;

            public GroupViewHolder(ConnectionGroupItemView groupView) {
                super(groupView);
                this.groupView = groupView;
            }
        }
    }

    /**
     * Always starts at selection 0. When hasExpandButton is set, one more position after the count
     * holds the expand button.
     */
    public static final class ToggleGroupAdapter extends BaseGroupAdapter {
        public ExpandStateListener expandListener;
        public boolean expanded = false;
        public final boolean hasExpandButton;
        public final boolean iconOverText;

        public ToggleGroupAdapter(Context context, int count, boolean hasExpandButton,
                ConnectionGroupRepository configs, LifecycleOwner lifecycleOwner) {
            super(context, 0, count, configs, lifecycleOwner);
            this.hasExpandButton = hasExpandButton;
            iconOverText = context.getResources().getBoolean(R.bool.haf_connection_group_icon_over_text);
        }

        /**
         * Any selection change collapses the expand button, redraws it and tells the listener when
         * one is set.
         */
        public final void onSelectionChanged(String id, String previous) {
            refreshItem(previous);
            refreshItem(id);
            if (hasExpandButton) {
                expanded = false;
                // The expand button always sits at the last position.
                notifyItemChanged(getItemCount() - 1);
                ExpandStateListener expandStateListener = expandListener;
                if (expandStateListener != null) {
                    ((ExpandStateCallback) expandStateListener).onExpandStateChanged(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return hasExpandButton ? count + 1 : count;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 is a group toggle and 2 is the expand button; the button exists only
            // with hasExpandButton.
            return hasExpandButton && position >= count ? 2 : 1;
        }

        @Override
        public synchronized void onBindViewHolder(
                @NonNull RecyclerView.ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            if (type == 1) {
                super.onBindViewHolder(holder, position);
            } else if (type == 2) {
                ExpandButtonViewHolder buttonHolder = (ExpandButtonViewHolder) holder;
                buttonHolder.icon.setImageResource(expanded ? R.drawable.haf_cl_collapse_selector : R.drawable.haf_cl_expand_selector);
                ConnectionGroupConfiguration configuration = configs.getConfiguration(appConfig.selectedGroupId);
                int selected = configuration != null ? indexOfSelection(configuration) : -1;
                // the button is highlighted unless the selected group is visible in the collapsed toggles
                buttonHolder.button.setSelected(!(selected >= offset && selected < offset + count && !expanded));
                buttonHolder.button.setOnClickListener(new ToggleClickListener(0, this));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                ConnectionGroupItemView view = (ConnectionGroupItemView) LayoutInflater.from(context)
                        .inflate(R.layout.haf_connection_group_toggle_view, parent, false);
                view.setOrientation(iconOverText ? 1 : 0);
                return new GroupViewHolder(view);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.haf_connection_group_expand_button, parent, false);
            return new ExpandButtonViewHolder(view);
        }

        public static final class ExpandButtonViewHolder extends RecyclerView.ViewHolder {
            public final View button;
            public final ImageView icon;

            public ExpandButtonViewHolder(View button) {
                super(button);
                this.button = button;
                icon = (ImageView) button.findViewById(R.id.image_connection_group_more_button);
            }
        }
    }

    /**
     * Built with offset visibleCount, so it shows exactly the selections the toggle row cannot
     * fit; every row is a group.
     */
    public static final class GroupListAdapter extends BaseGroupAdapter {
        public GroupListAdapter(Context context, int offset, int count,
                ConnectionGroupRepository configs, LifecycleOwner lifecycleOwner) {
            super(context, offset, count, configs, lifecycleOwner);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ConnectionGroupItemView view = (ConnectionGroupItemView) LayoutInflater.from(context)
                    .inflate(R.layout.haf_connection_group_list_item_view, parent, false);
            return new BaseGroupAdapter.GroupViewHolder(view);
        }
    }

    public interface SelectionListener {
    }

    public interface ExpandStateListener {
    }

}
