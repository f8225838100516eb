package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** Base of the app's screen view models that need the application (resources, server clients). */
open class BaseViewModel(application: Application) : AndroidViewModel(application)
