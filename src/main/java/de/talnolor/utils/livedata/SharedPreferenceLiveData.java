/*
 * Mirrors one SharedPreferences entry in a MutableLiveData. Each static factory creates an
 * instance and installs a Property that reads and writes the entry with the matching typed getter
 * and putter. Writes go through setValue, which stores the value via the Property. While the
 * LiveData has active observers it registers itself as a preference change listener, so a stored
 * value comes back through onSharedPreferenceChanged; while inactive, setValue publishes the value
 * itself. When mockingActive is set, factories install an in-memory MockProperty and no listener
 * is registered.
 */
package de.talnolor.utils.livedata;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import java.util.Set;

/**
 * A LiveData that synchronizes a certain SharedPreferences property
 * with an in-app visible LiveData.
 * If multiple instances of the SharedPreferenceLiveData are used,
 * make sure to pass the same SharedPreferences instance as otherwise
 * cross-propagation will not be working properly.
 * Generally, try to reuse created instances wherever possible.
 *
 * @param <T> the type of property to hold
 */
public class SharedPreferenceLiveData<T>
        extends MutableLiveData<T>
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Global switch shared by all instances; the factories read it when choosing a Property, and
     * onActive, onInactive and setValue read it on every call.
     */
    public static boolean mockingActive;

    public final SharedPreferences preferences;

    /**
     * Performs the actual reads and writes; onActive, setValue and onSharedPreferenceChanged call
     * it without a null check, so setProperty must run before the instance is observed or written.
     */
    public Property<T> property;

    public final String key;
    public final T defaultValue;

    /**
     * True between onActive and onInactive; setValue uses it to decide whether the change listener
     * or setValue itself publishes the new value.
     */
    public boolean active;

    public SharedPreferenceLiveData(SharedPreferences preferences, String key, T defaultValue) {
        // Starts out holding defaultValue, so observers see it until the Property's first read is
        // delivered.
        super(defaultValue);
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static SharedPreferenceLiveData<Integer> getIntLiveData(SharedPreferences preferences, String key, int defaultValue){
        final SharedPreferenceLiveData<Integer> data = new SharedPreferenceLiveData<>(preferences, key, defaultValue);

        data.setProperty(mockingActive ? new MockProperty<>() : new Property<Integer>() {
            @Override
            public Integer get(SharedPreferenceLiveData<Integer> data) {
                return data.preferences.getInt(data.key, data.defaultValue);
            }

            @Override
            public void put(SharedPreferenceLiveData<Integer> data, Integer value) {
                // For the primitive-typed factories a null write stores defaultValue instead:
                // setValue(null) on an int entry with default 5 persists 5, while a direct publish
                // in setValue still hands observers null.
                data.preferences.edit().putInt(data.key, value == null ? data.defaultValue : value).apply();
            }
        });

        return data;
    }

    public static SharedPreferenceLiveData<Long> getLongLiveData(SharedPreferences preferences, String key, long defaultValue){
        final SharedPreferenceLiveData<Long> data = new SharedPreferenceLiveData<>(preferences, key, defaultValue);

        data.setProperty(mockingActive ? new MockProperty<>() : new Property<Long>() {
            @Override
            public Long get(SharedPreferenceLiveData<Long> data) {
                return data.preferences.getLong(data.key, data.defaultValue);
            }

            @Override
            public void put(SharedPreferenceLiveData<Long> data, Long value) {
                data.preferences.edit().putLong(data.key, value == null ? data.defaultValue : value).apply();
            }
        });

        return data;
    }

    public static SharedPreferenceLiveData<Boolean> getBooleanLiveData(SharedPreferences preferences, String key, boolean defaultValue){
        final SharedPreferenceLiveData<Boolean> data = new SharedPreferenceLiveData<>(preferences, key, defaultValue);

        data.setProperty(mockingActive ? new MockProperty<>() : new Property<Boolean>() {
            @Override
            public Boolean get(SharedPreferenceLiveData<Boolean> data) {
                return data.preferences.getBoolean(data.key, data.defaultValue);
            }

            @Override
            public void put(SharedPreferenceLiveData<Boolean> data, Boolean value) {
                data.preferences.edit().putBoolean(data.key, value == null ? data.defaultValue : value).apply();
            }
        });

        return data;
    }

    public static SharedPreferenceLiveData<Float> getFloatLiveData(SharedPreferences preferences, String key, float defaultValue){
        final SharedPreferenceLiveData<Float> data = new SharedPreferenceLiveData<>(preferences, key, defaultValue);

        data.setProperty(mockingActive ? new MockProperty<>() : new Property<Float>() {
            @Override
            public Float get(SharedPreferenceLiveData<Float> data) {
                return data.preferences.getFloat(data.key, data.defaultValue);
            }

            @Override
            public void put(SharedPreferenceLiveData<Float> data, Float value) {
                data.preferences.edit().putFloat(data.key, value == null ? data.defaultValue : value).apply();
            }
        });

        return data;
    }

    public static SharedPreferenceLiveData<String> getStringLiveData(SharedPreferences preferences, String key, String defaultValue){
        final SharedPreferenceLiveData<String> data = new SharedPreferenceLiveData<>(preferences, key, defaultValue);

        data.setProperty(mockingActive ? new MockProperty<>() : new Property<String>() {
            @Override
            public String get(SharedPreferenceLiveData<String> data) {
                return data.preferences.getString(data.key, data.defaultValue);
            }

            @Override
            public void put(SharedPreferenceLiveData<String> data, String value) {
                // Unlike the primitive-typed factories, a null value is passed to putString
                // unchanged rather than replaced by defaultValue.
                data.preferences.edit().putString(data.key, value).apply();
            }
        });

        return data;
    }

    public static SharedPreferenceLiveData<Set<String>> getStringSetLiveData(SharedPreferences preferences, String key, Set<String> defaultValue){
        final SharedPreferenceLiveData<Set<String>> data = new SharedPreferenceLiveData<>(preferences, key, defaultValue);

        data.setProperty(mockingActive ? new MockProperty<>() : new Property<Set<String>>() {
            @Override
            public Set<String> get(SharedPreferenceLiveData<Set<String>> data) {
                return data.preferences.getStringSet(data.key, data.defaultValue);
            }

            @Override
            public void put(SharedPreferenceLiveData<Set<String>> data, Set<String> value) {
                data.preferences.edit().putStringSet(data.key, value).apply();
            }
        });

        return data;
    }

    public static void setMockingActive(boolean active){
        mockingActive = active;
    }

    @Override
    public final synchronized void onActive() {
        active = true;
        super.setValue(property.get(this));

        if(!mockingActive) {
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final synchronized void onInactive() {
        active = false;
        if(!mockingActive) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Reads the current value right away but delivers it with postValue, which LiveData later
     * hands to setValue, this class's override, so the read value passes through property.put once
     * more before observers see it.
     */
    public final void setProperty(Property<T> property) {
        this.property = property;
        postValue(property.get(this));
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is treated as possibly affecting this entry, so it re-reads too; any other
        // key is ignored. super.setValue keeps the re-read value from being written back.
        if(key == null || key.equals(this.key)){
            super.setValue(property.get(this));
        }
    }

    @Override
    public synchronized void setValue(T value) {
        property.put(this, value);
        if(!active || mockingActive) {
            super.setValue(value);
        }
    }

    /**
     * Read/write strategy that receives the owning LiveData, so one implementation can use that
     * instance's preferences, key and defaultValue.
     */
    public interface Property<T> {

        T get(SharedPreferenceLiveData<T> data);

        void put(SharedPreferenceLiveData<T> data, T value);

    }

    /**
     * Keeps the value only in memory, ignoring preferences, key and defaultValue; get returns null
     * until the first put.
     */
    public static class MockProperty<T> implements Property<T> {

        public T value;

        @Override
        public T get(SharedPreferenceLiveData<T> data) {
            return value;
        }

        @Override
        public void put(SharedPreferenceLiveData<T> data, T value) {
            this.value = value;
        }
    }

}
