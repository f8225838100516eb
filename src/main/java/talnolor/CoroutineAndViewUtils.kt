/*
 * Small helpers: map an integer to a Material corner treatment, cache coroutine dispatchers on a
 * Room database, push elevation into a view's MaterialShapeDrawable background, and throw a
 * serialization error for an unregistered polymorphic subtype. The only shared state is the
 * database's backing field map, where each dispatcher sits under its own key so repeated reads
 * return the same instance.
 */
package talnolor

import android.view.View
import android.view.ViewParent
import androidx.core.view.ViewCompat
import androidx.room.RoomDatabase
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.serialization.SerializationException
import kotlin.reflect.KClass

/**
 * Type 0 gives rounded corners and 1 gives cut corners; any other value, negatives included, falls
 * back to rounded.
 */
fun createHelper(type: Int): CornerTreatment = when (type) {
    0 -> RoundedCornerTreatment()
    1 -> CutCornerTreatment()
    else -> RoundedCornerTreatment()
}

/**
 * Dispatcher backed by the query executor, created once and cached in the database's backing field map.
 */
val RoomDatabase.queryDispatcher: CoroutineDispatcher
    get() = backingFieldMap.getOrPut("QueryDispatcher") {
        // Runs only while the key is absent, so the executor is wrapped once per database
        // instance.
        queryExecutor.asCoroutineDispatcher()
    } as CoroutineDispatcher

/**
 * Dispatcher backed by the transaction executor, created once and cached in the database's backing field map.
 */
val RoomDatabase.transactionDispatcher: CoroutineDispatcher
    get() = backingFieldMap.getOrPut("TransactionDispatcher") {
        transactionExecutor.asCoroutineDispatcher()
    } as CoroutineDispatcher

fun setElevation(view: View, elevation: Float) {
    val background = view.background
    // Views whose background is not a MaterialShapeDrawable are left unchanged.
    if (background is MaterialShapeDrawable) {
        background.elevation = elevation
    }
}

fun setParentAbsoluteElevation(view: View) {
    val background = view.background
    if (background is MaterialShapeDrawable) {
        setParentAbsoluteElevation(view, background)
    }
}

fun setParentAbsoluteElevation(view: View, drawable: MaterialShapeDrawable) {
    // Ancestor elevations are summed only when the drawable draws an elevation overlay. For
    // example, parents at 2f and 4f give 6f.
    if (drawable.isElevationOverlayEnabled) {
        // Sum of the elevations of all parent views
        var elevation = 0.0f
        var parent: ViewParent? = view.parent
        // The walk stops at the first parent that is not a View, so only View ancestors
        // contribute.
        while (parent is View) {
            elevation += ViewCompat.getElevation(parent)
            parent = parent.parent
        }
        drawable.setParentAbsoluteElevation(elevation)
    }
}

fun throwSubtypeNotRegistered(subClassName: String?, baseClass: KClass<*>): Nothing {
    val scope = "in the scope of '" + baseClass.simpleName + "'"
    // A null name means the input had no class discriminator; otherwise the message names the
    // class and how to register it.
    throw SerializationException(
        if (subClassName == null)
            "Class discriminator was missing and no default polymorphic serializers were registered $scope"
        else
            "Class '$subClassName' is not registered for polymorphic serialization $scope.\n" +
                "To be registered automatically, class '$subClassName' has to be '@Serializable', and the base class '${baseClass.simpleName}' has to be sealed and '@Serializable'.\n" +
                "Alternatively, register the serializer for '$subClassName' explicitly in a corresponding SerializersModule."
    )
}
