package talnolor

class ScopedComputeCache<T>(
    val compute: (ClassRef<*>) -> ValueSerializer<T>,
) : SerializerLookup<T> {

    val cache: ClassValueStore<CacheBox<T>> = ClassValueStore()

    override fun get(key: ClassRef<Any>): ValueSerializer<T> {
        val slot = cache.get(ClassRefs.toJavaClass(key)) as SoftCacheSlot
        // reuse the cached entry if it is still reachable, otherwise compute and store a new one
        val entry = slot.reference.get() ?: slot.getOrSet { CacheBox(compute(key)) }
        @Suppress("UNCHECKED_CAST")
        return (entry as CacheBox<T>).value
    }
}
