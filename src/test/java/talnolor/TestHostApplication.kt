package talnolor

import android.content.Intent
import de.talnolor.app.TalnolorApplication
import de.talnolor.maps.NetworkMapService
import de.talnolor.navigation.NavigationService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as Robolectric runs it (robolectric.properties), with the service binding Android would do:
 * binding NavigationService or NetworkMapService hands the caller the binder of a created service.
 */
class TestHostApplication : TalnolorApplication() {
    /** The network map service the app binds to; starting it is starting this one. */
    lateinit var networkMaps: NetworkMapService

    override fun onCreate() {
        super.onCreate()
        val intent = Intent(this, NavigationService::class.java)
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
            intent, intent.component, Robolectric.setupService(NavigationService::class.java).onBind(intent))
        val maps = Intent(this, NetworkMapService::class.java)
        networkMaps = Robolectric.setupService(NetworkMapService::class.java)
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(maps, maps.component, networkMaps.onBind(maps))
    }
}
