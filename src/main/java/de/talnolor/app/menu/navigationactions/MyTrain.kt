/*
 * Menu entry tagged my_train whose createScreen returns a new MyTrainScreen on each call, with no
 * arguments.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.MyTrainScreen

object MyTrain : DefaultStackNavigationAction(
        "my_train",
        R.string.haf_nav_title_mytrain,
        R.drawable.haf_menu_mytrain
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return MyTrainScreen()
    }
}
