/*
 * Checks under Robolectric that a string of the app and a style of the Material Components library
 * both resolve.
 */
package de.talnolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import org.robolectric.RuntimeEnvironment;
import com.google.android.material.button.MaterialButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's resources and the libraries' resources are linked into one APK that Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appAndLibraryResourcesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        // The app name resource must resolve to the expected literal.
        assertEquals("Talnolor", app.getString(R.string.haf_app_name));
        // A MaterialButton needs a MaterialComponents theme in its context, hence the
        // ContextThemeWrapper; the assertion reads a size supplied by that theme's button style.
        Button button = new MaterialButton(new ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents_Light));
        assertTrue(button.getMinHeight() > 0);
    }
}
