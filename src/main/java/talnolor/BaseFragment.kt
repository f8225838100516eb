package talnolor

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.app.menu.navigationactions.DefaultNavigationAction

/**
 * Base of every fragment the navigator shows: title, options-menu actions, back handlers,
 * permission results and view bindings to LiveData.
 */
open class BaseFragment : Fragment() {

    /** A back handler: returns true when it has taken the back press. */
    fun interface Action {
        fun run(): Boolean
    }

    @JvmField var screenTitle: String? = null
    @JvmField var isTitleSet: Boolean = false
    @JvmField var optionsMenuEnabled: Boolean = false
    @JvmField var hasCustomBackHandling: Boolean = false
    @JvmField val menuActions: ArrayList<MenuAction> = ArrayList()
    @JvmField val backHandlers: ArrayList<Action> = ArrayList()

    /** Whether this screen may be shown on top of another of its kind (set by the screen). */
    @JvmField var canBeStacked: Boolean = false

    /** Whether this screen follows the network state (set by the screen). */
    @JvmField var attachToNetworkState: Boolean = false

    /** Asks for permissions; the answer goes to [onPermissionResult]. */
    @JvmField
    val permissionResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionResult(it) }

    var menuEnabled: Boolean
        get() = optionsMenuEnabled
        set(value) {
            optionsMenuEnabled = value
            activity?.invalidateOptionsMenu()
        }

    var hasMenuActions: Boolean
        get() = optionsMenuEnabled
        set(value) {
            menuEnabled = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
    }

    /** A title given as a resource before the screen has a context is read when it is attached. */
    private var titleResId: Int = 0

    fun setTitle(resId: Int) {
        if (context == null) {
            titleResId = resId
            isTitleSet = true
        } else {
            setTitle(if (resId == 0) null else requireContext().getString(resId))
        }
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        if (titleResId != 0) {
            screenTitle = context.getString(titleResId)
            titleResId = 0
        }
    }

    fun setTitle(title: String?) {
        screenTitle = title
        titleResId = 0
        isTitleSet = true
        if (isResumed && title != null) {
            requireActivity().title = title
        }
    }

    override fun onResume() {
        super.onResume()
        val title = screenTitle ?: stackTitle()
        if (title != null) {
            requireActivity().title = title
        }
    }

    /** A screen of the activity's own that names no title shows the title of the stack it is in. */
    private fun stackTitle(): String? {
        if (parentFragment != null) return null
        val stack = (activity as? SourceProvider)?.dataSource?.currentStack as? DefaultNavigationAction ?: return null
        return getString(stack.titleResId)
    }

    fun <T : MenuAction> addMenuAction(action: T): T {
        menuActions.add(action)
        activity?.invalidateOptionsMenu()
        return action
    }

    fun removeMenuAction(action: MenuAction) {
        menuActions.remove(action)
        action.menuItem = null
        activity?.invalidateOptionsMenu()
    }

    fun addSimpleMenuAction(titleResId: Int, order: Int, action: Runnable): SimpleMenuAction =
        addMenuAction(SimpleMenuAction(action, titleResId, 0, order))

    fun addSimpleMenuAction(titleResId: Int, iconResId: Int, order: Int, action: Runnable): SimpleMenuAction =
        addMenuAction(SimpleMenuAction(action, titleResId, iconResId, order))

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (!optionsMenuEnabled) return
        for (action in menuActions.sortedBy { it.order }) {
            action.addToMenu(menu)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val action = menuActions.firstOrNull { it.itemId == item.itemId }
        if (optionsMenuEnabled && action != null && action.isEnabled) {
            return action.run()
        }
        @Suppress("DEPRECATION")
        return super.onOptionsItemSelected(item)
    }

    /** Adds a back handler; the newest is asked first. */
    fun registerHandler(handler: Action) {
        backHandlers.add(handler)
    }

    fun addOnBackPressed(handler: Action) = registerHandler(handler)

    /** The screen's title. */
    val title: String?
        get() = screenTitle

    /** Whether the screen can go back inside itself (for instance a web page history). */
    open fun hasInternalBackStates(): Boolean = false

    /** Offers the back press to this screen's handlers; true when one took it. */
    fun handleBack(): Boolean {
        if (hasCustomBackHandling) return false
        return backHandlers.asReversed().any { it.run() }
    }

    /** Goes back from this screen in its navigator. */
    fun back(): Boolean = provideTalnolorViewNavigation().goBack()

    open fun onPermissionResult(result: Map<String, Boolean>) {
    }

    /** The name of the view-model scope this screen belongs to. */
    fun getScopeName(): String = ScopedViewModels.getScopeName(this)

    fun bindVisibility(view: View, data: LiveData<out Boolean?>) {
        data.observe(viewLifecycleOwner) { view.visibility = if (it == true) View.VISIBLE else View.GONE }
    }

    fun bindEnabled(view: View, data: LiveData<out Boolean?>) {
        data.observe(viewLifecycleOwner) { view.isEnabled = it == true }
    }

    fun bindText(view: TextView, data: LiveData<out CharSequence?>) {
        data.observe(viewLifecycleOwner) { view.text = it }
    }

    companion object {
        /** No view or item id. */
        const val NO_ID: Int = View.NO_ID
    }
}
