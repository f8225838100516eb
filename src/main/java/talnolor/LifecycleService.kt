/*
 * Service base class that is also a LifecycleOwner: each framework callback first notifies a
 * ServiceLifecycleDispatcher, which moves the exposed Lifecycle, and only then runs the
 * superclass. Binding returns no binder, and onBind and onStart are final so subclasses cannot
 * skip the dispatcher calls.
 */
package talnolor

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher

/**
 * 基于生命周期的后台服务
 * 提供生命周期相关
 */
open class LifecycleService: Service() , LifecycleOwner {

    val lifecycleRegistry = ServiceLifecycleDispatcher(this)

    final override fun onBind(intent: Intent): IBinder? {
        lifecycleRegistry.onServicePreSuperOnBind()
        return null
    }

    final override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry.lifecycle
    }

    override fun onCreate() {
        lifecycleRegistry.onServicePreSuperOnCreate()
        super.onCreate()
    }

    override fun onDestroy() {
        lifecycleRegistry.onServicePreSuperOnDestroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    final override fun onStart(intent: Intent?, startId: Int) {
        lifecycleRegistry.onServicePreSuperOnStart()
        super.onStart(intent, startId)
    }

    /**
     * Left to the superclass, which calls onStart, so ON_START reaches the dispatcher only while
     * an override still calls super.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }
}
