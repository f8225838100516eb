/*
 * Checks under Robolectric that the manifest's application class starts and that MainConfig then
 * answers with configured values and with the defaults it is given. A second test checks that
 * stores from RecordStore and PreferencesProvider keep a value until RecordStore.deleteAll clears
 * them. That test reads back through fresh lookups by name, so it also checks that a name leads to
 * the same data.
 */
package de.talnolor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talnolor.KeyValueStore2;
import talnolor.PreferencesProvider;
import talnolor.RecordStore;

/** The application from the manifest sets up the configuration (raw haf_config_merge) and the stores. */
@RunWith(RobolectricTestRunner.class)
public class TalnolorApplicationTest {

    @Test
    public void applicationLoadsConfiguration() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TalnolorApplication);
        MainConfig config = MainConfig.instance;
        assertEquals("departure", config.getString("MAIN_STACK"));
        // DATA_VERSION is configured, so the fallback "x" is not used.
        assertEquals("4", config.getString("DATA_VERSION", "x"));
        assertArrayEquals(new String[]{"STATIONTABLE", "CONNECTION"}, config.getStringArray("WIDGET_TABS", ""));
        assertArrayEquals(new String[]{"CONNECTION", "LOCATION", "STORED_CONNECTION", "DRAG_AND_DROP"}, config.getStringArray("CONN_REQUEST_HISTORY_TABS", ""));
        // For an unknown key each getter returns the default it is given, as with the enum here
        // and the boolean below.
        assertEquals(MainConfig.TariffListMode.OFF, config.getEnumValue("NO_SUCH_KEY", MainConfig.TariffListMode.OFF));
        assertEquals(MainConfig.DataMode.ONLINE, config.getDataMode());
        assertTrue(config.getBoolean("NO_SUCH_KEY", true));
        assertEquals(25, config.getInt("LOCATION_SEARCH_MAX_RESULT_COUNT", 0));
    }

    @Test
    public void recordStoresKeepValuesUntilDeleteAll() {
        KeyValueStore2 store = RecordStore.getMap("firststart");
        store.put("DATA_VERSION", "4");
        PreferencesProvider.getStore("other").put("k", "v");
        assertEquals("4", RecordStore.getMap("firststart").get("DATA_VERSION"));
        assertTrue(PreferencesProvider.getStore("other").keys().contains("k"));
        // deleteAll reaches the store opened through PreferencesProvider as well as the
        // RecordStore one.
        RecordStore.deleteAll();
        // store is the handle taken before the deletion, so the old reference sees the cleared
        // data too.
        assertNull(store.get("DATA_VERSION"));
        assertFalse(PreferencesProvider.getStore("other").contains("k"));
    }
}
