package talnolor

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract

/** An activity result contract whose intent is built with the launching activity. */
abstract class ActivityContract<I, O> : ActivityResultContract<I, O>() {
    abstract fun createIntent(activity: ComponentActivity, input: I): Intent

    override fun createIntent(context: Context, input: I): Intent = createIntent(context as ComponentActivity, input)
}
