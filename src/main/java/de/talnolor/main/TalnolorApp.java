/*
 * Intercepts startActivity so that an intent aimed at this same activity class, while this
 * activity is resumed, is handled here instead of opening a second instance. Every other intent,
 * including null, takes the normal path.
 */
package de.talnolor.main;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import talnolor.NavigationActivity;

public class TalnolorApp extends NavigationActivity {

    @Override
    public final void startActivity(Intent intent, Bundle b) {
        boolean defaultBehavior = true;
        if (intent != null && this.resumed) {
            final ComponentName component = intent.getComponent();
            if (component != null && this.getClass().getName().equals(component
                    .getClassName())) {
                // intent targets this activity: handle it here instead of
                // starting a second instance
                defaultBehavior = false;
                // setIntent runs first so that handleIntent reads the new intent. handleIntent
                // runs at once only when created is set; otherwise only the stored intent changes.
                intentPending = false;
                setIntent(intent);
                if (this.created.get()) {
                    handleIntent();
                }
            }
        }
        if (defaultBehavior) {
            super.startActivity(intent, b);
        }
    }
}
