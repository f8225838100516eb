package de.talnolor.home.view

import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity

/** A module of the home screen: a frame holding the module's own layout. */
abstract class HomeModuleView(hostActivity: FragmentActivity, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(hostActivity, attrs, defStyleAttr) {

    /** Inflates the module's layout into this frame. */
    protected fun inflateLayout(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, true)
}
