package talnolor

import android.content.Intent
import de.talnolor.app.TalnolorApplication
import de.talnolor.navigation.NavigationService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as Robolectric runs it (robolectric.properties), with the service binding Android would do:
 * binding NavigationService hands the caller the binder of a created service.
 */
class TestHostApplication : TalnolorApplication() {
    override fun onCreate() {
        super.onCreate()
        val intent = Intent(this, NavigationService::class.java)
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
            intent, intent.component, Robolectric.setupService(NavigationService::class.java).onBind(intent))
    }
}
