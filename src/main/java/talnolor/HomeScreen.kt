package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

/** The Home stack's screen: the home modules one below the other in [R.id.home_module_container]. */
class HomeScreen : BaseScreenFragment() {

    init {
        setTitle(R.string.haf_nav_title_home)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_home, container, false)
}
