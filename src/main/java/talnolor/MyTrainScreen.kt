package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import de.talnolor.android.R

/**
 * The my-train screen (root of the `my_train` stack). No train is taken as my train yet (journey
 * details offer that), so it says how to choose one. The options menu's toggle switches between
 * it and the trip planner ([MyTrainToggleCallback]).
 */
class MyTrainScreen : BaseScreenFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_mytrain)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_my_train, container, false)
}
