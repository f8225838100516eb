package talnolor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the app's launcher activity under Robolectric, optionally shows
 * the stack -Dstack=<tag> the way the app routes it (ACTION_SHOW_STACK with EXTRA_STACK), prints the
 * texts on screen and the drawer's entries, and writes a screenshot to target/start-<stack>.png.
 *   mvn -B -o test -Dtest=StartApp [-Dstack=news]
 * Surefire runs it only when named (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        de.talnolor.standin.StandInServer.start()
        val app = Class.forName("de.talnolor.main.TalnolorApp").asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(app).setup().get()
        awaitStartup(activity)
        val stack = System.getProperty("stack")?.takeIf { it.isNotEmpty() }
        if (stack != null) {
            activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, app).putExtra("EXTRA_STACK", stack))
            idle()
        }
        val root = activity.window.decorView
        println("== stack: " + (activity as SourceProvider).dataSource.currentStack?.tag)
        println("== screen:")
        texts(root).forEach { println("  $it") }
        views(root).filterIsInstance<NavigationView>().forEach { drawer ->
            println("== drawer:")
            (0 until drawer.menu.size()).map { drawer.menu.getItem(it) }.filter { it.isVisible }.forEach { println("  " + it.title) }
        }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-" + (stack ?: "main") + ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: " + file.absolutePath)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        /** Starts the launcher activity, waits for its start-up and shows the stack [tag] as the app routes ACTION_SHOW_STACK. */
        fun startAt(tag: String): de.talnolor.main.TalnolorApp {
            val activity = start()
            activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, de.talnolor.main.TalnolorApp::class.java).putExtra("EXTRA_STACK", tag))
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }

        /** Starts the launcher activity and waits for its start-up. */
        fun start(): de.talnolor.main.TalnolorApp =
            Robolectric.buildActivity(de.talnolor.main.TalnolorApp::class.java).setup().get().also { awaitStartup(it) }

        /** Grants the location permissions and switches the device's location on (or off), as a user does before starting the app. */
        fun allowLocation(on: Boolean = true) {
            val application = org.robolectric.RuntimeEnvironment.getApplication()
            shadowOf(application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
            android.provider.Settings.Secure.putInt(application.contentResolver, "location_mode",
                if (on) android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY else android.provider.Settings.Secure.LOCATION_MODE_OFF)
        }

        /** Draws [view] on white with [state] off and on (target/shots/[name]-off.png, -on.png), leaves it on and says whether the two drawings differ. Needs GraphicsMode NATIVE. */
        fun showsState(view: View, name: String, state: (Boolean) -> Unit): Boolean {
            val (off, on) = listOf(false, true).map { value ->
                state(value)
                if (view.width == 0) view.measure(0, 0).also { view.layout(0, 0, view.measuredWidth, view.measuredHeight) }
                shot(view, "$name-" + (if (value) "on" else "off"))
            }
            return !off.sameAs(on)
        }

        /** Draws [view] on white and writes it to target/shots/[name].png (the screenshot). */
        fun shot(view: View, name: String): Bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { bitmap ->
                bitmap.eraseColor(android.graphics.Color.WHITE)
                view.draw(Canvas(bitmap))
                File("target/shots").mkdirs()
                File("target/shots/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }

        /** At 360 and 411 dp (a phone in portrait) every shown button in [view] shows whole, its label on one line (screenshots target/shots/[name]-360/411.png). */
        fun assertButtonsWholeAtPhoneWidths(view: View, name: String) {
            for (dp in listOf(360, 411)) {
                val width = (dp * view.resources.displayMetrics.density).toInt()
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                view.layout(0, 0, width, view.measuredHeight)
                shot(view, "$name-$dp")
                for (button in views(view).filterIsInstance<android.widget.Button>().filter { it.isShown }) {
                    val label = "${button.text} at $dp dp"
                    org.junit.Assert.assertEquals(label, 1, button.layout.lineCount)
                    org.junit.Assert.assertTrue(label, button.layout.getLineWidth(0) <= button.width - button.totalPaddingLeft - button.totalPaddingRight)
                    val box = android.graphics.Rect().also { button.getDrawingRect(it) }
                    (view as ViewGroup).offsetDescendantRectToMyCoords(button, box)
                    org.junit.Assert.assertTrue(label, box.right <= width)
                }
            }
        }

        /** Taps the entry of the drawer of [activity] titled [title]. */
        fun openFromDrawer(activity: Activity, title: Int) {
            val drawer = views(activity.window.decorView).filterIsInstance<NavigationView>().single()
            drawer.menu.performIdentifierAction((0 until drawer.menu.size()).map { drawer.menu.getItem(it) }.single { it.title == activity.getString(title) }.itemId, 0)
        }

        /** As in a fresh process, no snackbar is queued: one an earlier test of this JVM left (its timeout gone with its looper) would hold a new one back. */
        fun freshSnackbarQueue() {
            Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
        }

        /** [view] and every view inside it. */
        fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

        /** Runs the main looper until the start-up (its tasks run partly off the main thread) shows a stack. */
        fun awaitStartup(activity: Activity) = idleUntil { (activity as SourceProvider).dataSource.currentStack != null }
    }

    private fun texts(root: View): List<CharSequence> =
        views(root).filter { it is TextView && it.isShown && it.text.isNotEmpty() }.map { (it as TextView).text }
}
