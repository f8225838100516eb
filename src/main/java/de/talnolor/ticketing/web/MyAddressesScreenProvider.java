/*
 * Supplies a new TakeMeThereSettingsFragment as a screen value under a fixed key. It ignores the
 * context and bundle and returns the fragment directly without suspending.
 */
package de.talnolor.ticketing.web;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import talnolor.BaseScreenFragment;
import kotlin.coroutines.Continuation;
import talnolor.TakeMeThereSettingsFragment;
import talnolor.ValueProvider;

@Keep
public final class MyAddressesScreenProvider implements ValueProvider<BaseScreenFragment> {

    public final String key = "de.talnolor.ticketing.web.ADDRESSES";

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final Object getValue(Context context, Bundle bundle, Continuation<? super BaseScreenFragment> continuation) {
        // Each call creates a new fragment instance.
        return new TakeMeThereSettingsFragment();
    }

}
