package talnolor

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.Dependency
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.installations.internal.FidListener
import com.google.firebase.installations.internal.FidListenerHandle
import java.util.UUID

/**
 * Stand-in for Firebase's token service (the installation and instance-id servers behind
 * FirebaseMessaging.getToken, which this machine cannot reach). Firebase's component discovery
 * (AndroidManifest.xml) hands it to the real FirebaseMessaging as its instance id: the device's id
 * and its messaging token are generated on this machine when first asked for and kept in the app's
 * preferences until the token is deleted.
 */
class MessagingTokenRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = listOf(
        Component.builder(FirebaseInstanceIdInternal::class.java)
            .add(Dependency.required(Context::class.java))
            .factory { MessagingInstanceId(MessagingTokenStore(it.get(Context::class.java))) }
            .build(),
        Component.builder(FirebaseInstallationsApi::class.java)
            .add(Dependency.required(Context::class.java))
            .factory { MessagingInstallation(MessagingTokenStore(it.get(Context::class.java))) }
            .build()
    )
}

/** The ids generated on this machine: a random id a key, made when first asked for. */
class MessagingTokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("standin-messaging-token", Context.MODE_PRIVATE)

    @Synchronized
    fun get(key: String): String =
        prefs.getString(key, null) ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString(key, it).apply() }

    fun remove(vararg keys: String) = prefs.edit().apply { keys.forEach { remove(it) } }.apply()
}

class MessagingInstanceId(private val store: MessagingTokenStore) : FirebaseInstanceIdInternal {
    override fun getId(): String = store.get("id")

    override fun getToken(): String = store.get("id") + ":" + store.get("token")

    override fun getTokenTask(): Task<String> = Tasks.forResult(token)

    override fun deleteToken(senderId: String, scope: String) = store.remove("token")

    /** A token changes only when asked for, and the asker gets it: no refresh to tell of. */
    override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) {
    }
}

class MessagingInstallation(private val store: MessagingTokenStore) : FirebaseInstallationsApi {
    override fun getId(): Task<String> = Tasks.forResult(store.get("id"))

    override fun getToken(forceRefresh: Boolean): Task<InstallationTokenResult> {
        if (forceRefresh) store.remove("auth")
        val now = System.currentTimeMillis() / 1000
        return Tasks.forResult(
            InstallationTokenResult.builder().setToken(store.get("auth")).setTokenCreationTimestamp(now)
                .setTokenExpirationTimestamp(now + 7 * 24 * 3600).build()
        )
    }

    override fun delete(): Task<Void> {
        store.remove("id", "token", "auth")
        return Tasks.forResult(null)
    }

    override fun registerFidListener(listener: FidListener): FidListenerHandle = FidListenerHandle { }
}
