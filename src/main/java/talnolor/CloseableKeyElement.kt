package talnolor

import java.io.Closeable

abstract class CloseableKeyElement : ContextKeyBase(), Closeable {
    companion object {
        init {
            // Resolves the root of the base key once, when the class is initialized.
            val baseKey = ContextKeyBase.Key
            // Only a CastingKey has a base key root, and the value read here is discarded.
            if (baseKey is CastingKey<*, *>) {
                baseKey.baseKeyRoot
            }
        }
    }
}
