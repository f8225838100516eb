package talnolor

/** Something that can be told to update itself; with force it updates even when nothing seems changed. */
interface UpdateTrigger {
    fun trigger(force: Boolean)
}
