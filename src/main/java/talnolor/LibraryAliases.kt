// Library classes that the files of package talnolor name under other (invented or shrunk)
// names: each name is joined to the real library class, one line each.
package talnolor

// androidx.lifecycle
typealias MutableLiveData<T> = androidx.lifecycle.MutableLiveData<T>
/**
 * A typealias adds no new type: vu3 and MutableLiveData are the same class, so values pass between
 * code using either name without conversion.
 */
typealias vu3<T> = androidx.lifecycle.MutableLiveData<T>
typealias Observer<T> = androidx.lifecycle.Observer<T>
typealias e44<T> = androidx.lifecycle.Observer<T>
typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner
/**
 * FlyoutOwner, s73 and LifecycleOwner are one interface, so each of them accepts an activity or
 * fragment as an owner.
 */
typealias FlyoutOwner = androidx.lifecycle.LifecycleOwner
typealias s73 = androidx.lifecycle.LifecycleOwner
typealias h5 = androidx.lifecycle.AndroidViewModel

typealias LiveData<T> = androidx.lifecycle.LiveData<T>
/**
 * LiveDataMapping is MediatorLiveData, which forwards changes from its sources only while it has
 * an active observer.
 */
typealias LiveDataMapping<T> = androidx.lifecycle.MediatorLiveData<T>
typealias ValueObserver<T> = androidx.lifecycle.Observer<T>
typealias ChangeObserver<T> = androidx.lifecycle.Observer<T>
typealias ViewModelBase = androidx.lifecycle.ViewModel

// Kotlin
typealias Continuation<T> = kotlin.coroutines.Continuation<T>
typealias m50<T> = kotlin.coroutines.Continuation<T>
typealias CoroutineCtx = kotlin.coroutines.CoroutineContext
typealias a36 = kotlin.Unit
/**
 * r51 and t51 are the Kotlin function types of zero and one argument, so lambdas fit them
 * directly.
 */
typealias r51<R> = kotlin.jvm.functions.Function0<R>
typealias t51<P, R> = kotlin.jvm.functions.Function1<P, R>
typealias m63<T> = kotlin.Lazy<T>
typealias v63 = kotlin.LazyThreadSafetyMode
typealias u94<A, B> = kotlin.Pair<A, B>
typealias Function<R> = kotlin.Function<R>
typealias Pair<A, B> = kotlin.Pair<A, B>

// kotlinx.serialization
typealias KSerializer<T> = kotlinx.serialization.KSerializer<T>
/**
 * Typealiases are visible only to Kotlin, so a Java file must still name these library classes by
 * their real names.
 */
typealias a33<T> = kotlinx.serialization.KSerializer<T>
typealias JsonSerializer<T> = kotlinx.serialization.KSerializer<T>
typealias DeserializationStrategy<T> = kotlinx.serialization.DeserializationStrategy<T>
typealias SerialDescriptor = kotlinx.serialization.descriptors.SerialDescriptor
typealias l25 = kotlinx.serialization.descriptors.SerialDescriptor
typealias SerialKind = kotlinx.serialization.descriptors.SerialKind
typealias Decoder = kotlinx.serialization.encoding.Decoder
typealias mb0 = kotlinx.serialization.encoding.Decoder
typealias CompositeDecoder = kotlinx.serialization.encoding.CompositeDecoder
typealias bu = kotlinx.serialization.encoding.CompositeDecoder
typealias Encoder = kotlinx.serialization.encoding.Encoder
typealias zo0 = kotlinx.serialization.encoding.Encoder
typealias CompositeEncoder = kotlinx.serialization.encoding.CompositeEncoder
typealias cu = kotlinx.serialization.encoding.CompositeEncoder
typealias Serializable2 = kotlinx.serialization.Serializable
typealias y25 = kotlinx.serialization.Serializable

// Gson
typealias Converter = com.google.gson.Gson

// androidx.activity, androidx.localbroadcastmanager
typealias ResultLauncher<I> = androidx.activity.result.ActivityResultLauncher<I>
/**
 * This contract takes an array of permission names and yields a map from each name to whether it
 * was granted, the same map shape that onPermissionResult receives.
 */
typealias RequestPermissionsContract = androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
/**
 * LocalBroadcastManager delivers intents only within the app's own process.
 */
typealias LocalBroadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager

// androidx.core
typealias GestureDetectorHelper = androidx.core.view.GestureDetectorCompat
typealias NotificationBuilder = androidx.core.app.NotificationCompat.Builder

// Play services
typealias RuntimeRemoteException = com.google.android.gms.maps.model.RuntimeRemoteException
typealias fs2 = com.google.android.gms.dynamic.IObjectWrapper
/**
 * UrlTileProvider is abstract: a subclass supplies the URL of each tile by x, y and zoom, or null
 * when there is no tile.
 */
typealias l56 = com.google.android.gms.maps.model.UrlTileProvider
