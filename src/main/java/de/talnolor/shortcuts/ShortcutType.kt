package de.talnolor.shortcuts

/** What a home-screen or dynamic shortcut starts. */
enum class ShortcutType {
    CONNECTION,
    TAKE_ME_THERE,
    STATION_TABLE
}
