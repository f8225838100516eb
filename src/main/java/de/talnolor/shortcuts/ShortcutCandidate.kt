package de.talnolor.shortcuts

import talnolor.ShortcutPayload
import java.util.Date

/** A request offered as shortcut, under [key]: the more often and the less recently in a row it is used, the higher its [priority]. */
class ShortcutCandidate(val type: ShortcutType, val key: String) {
    var priority: Int = 0
    var lastUsage: Date? = null
    var payload: ShortcutPayload? = null
}
