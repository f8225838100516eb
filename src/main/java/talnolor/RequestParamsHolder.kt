package talnolor

import de.talnolor.app.MainConfig

/**
 * A [RequestHolder] that keeps its request in the key-value store under [key] and restores it from
 * there; [copier] makes the copies [get] hands out.
 */
abstract class RequestParamsHolder<T : RequestParams2>(
    default: T,
    private val copier: (T) -> T,
    @JvmField val key: String
) : RequestHolder<T> {

    /** The stored form of the request (serialized request params) by key. */
    protected val storage: Storage = Storage(RecordStore.getMap("requestparams"))

    private var value: T = default

    private val live = MutableLiveData<T>()

    override val liveParams: LiveData<T>
        get() = live

    override fun current(): T = value

    override fun get(): T = copier(value)

    override fun modify(change: T.() -> Unit) {
        val changed = copier(value)
        changed.change()
        onSet(changed)
    }

    /** Makes [newValue] the current request, stores it and tells the observers. */
    fun onSet(newValue: T) {
        value = newValue
        persist(newValue)
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) live.value = newValue else live.postValue(newValue)
    }

    /** Makes [newValue] the current request (ProfileSelectionHandler). */
    fun update(newValue: T) = onSet(newValue)

    /** Removes the vias of [value] (e.g. before the request is used for another search). */
    abstract fun clearVias(value: T)

    /** Writes [rp] to [storage]. */
    abstract fun persist(rp: T)

    class Storage(private val store: KeyValueStore2) {
        fun load(key: String): String? = store.get(key)

        fun save(key: String, data: String) = store.put(key, data)
    }

    companion object {
        @JvmStatic
        fun config(): MainConfig = MainConfig.instance
    }
}
