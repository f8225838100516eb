// The app's "keep" annotation is the library's: androidx.annotation.Keep.
package de.talnolor.proguard

typealias Keep = androidx.annotation.Keep
