package talnolor

/** A provider an activity offers to its screens, found in [ProviderRegistry] by its key. */
interface KeyedProvider {
    val key: String
}
