package talnolor

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.map

/** The files' name for AndroidX's permission-request contract. */
typealias RequestPermissions = ActivityResultContracts.RequestMultiplePermissions

/** The files' name for Material's bottom sheet dialog fragment. */
typealias BottomSheetFragment = com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The push abo under the name the push screens use. */
typealias BasePushAbo = de.talnolor.data.PushAbo

/** The journey alarm set-up screen under the name its stop choosers use. */
typealias PushTargetFragment = AboBoardingFragment

/** A stop the user can choose: its location and its index in the journey's stops. */
typealias StopChoice = android.util.Pair<de.talnolor.data.Location, Int>

/** AndroidX's LiveData transformations under the files' name. */
object LiveDataTransforms {
    @JvmStatic
    fun <X, Y> map(source: LiveData<X>, transform: (X) -> Y): LiveData<Y> = source.map(transform)
}

/** The push centre's view model under the name a news push's update uses. */
typealias PushSubscriptionListViewModel = SubscriptionsViewModel
