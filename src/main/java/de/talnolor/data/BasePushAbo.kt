package de.talnolor.data

/** The push abo under the name the push screens' observer gives it. */
typealias BasePushAbo = PushAbo
