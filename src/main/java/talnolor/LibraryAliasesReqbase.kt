// Library classes that the request screen names under other names (area reqbase).
package talnolor

// androidx.lifecycle
typealias LifecycleHolder = androidx.lifecycle.LifecycleOwner
typealias ScreenLifecycleObserver = androidx.lifecycle.DefaultLifecycleObserver
