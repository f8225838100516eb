package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;

/**
 * The locations used in searches, with the names and icons given to the "take me there" quick
 * destinations among them. A location is kept once, under its history key.
 */
public class LocationHistoryRepository extends PersistedHistoryRepository<SmartLocation> {

    public LocationHistoryRepository(HistoryStore<SmartLocation> store) {
        super(store);
    }

    @Override
    public String getKey(@NonNull SmartLocation data) {
        return data.getLocation().getHistoryKey();
    }

    /**
     * A location put again without name, icon or initials keeps those of its entry.
     */
    @Override
    public MutableHistoryItem<SmartLocation> createItem(@NonNull SmartLocation data,
                                                       @Nullable HistoryItem<SmartLocation> oldEntry) {
        SmartLocation smart = data;
        if (oldEntry != null && data.getName() == null && data.getIconKey() == null && data.getInitials() == null) {
            SmartLocation old = oldEntry.getData();
            smart = new SmartLocation(data.getLocation(), old.getName(), old.getIconKey(), old.getInitials());
        }
        return super.createItem(smart, oldEntry);
    }

    @Nullable
    public synchronized HistoryItem<SmartLocation> getItem(@Nullable Location location) {
        return location == null ? null : itemMap.get(location.getHistoryKey());
    }

    public synchronized void delete(@Nullable Location location) {
        if (location != null) {
            delete(new SmartLocation(location));
        }
    }
}
