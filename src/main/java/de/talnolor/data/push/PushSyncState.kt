package de.talnolor.data.push

/**
 * What a sync with the push server works on: the local abo store.
 */
class PushSyncState(val aboStore: PushStore)
