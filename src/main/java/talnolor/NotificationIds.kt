package talnolor

import java.util.concurrent.atomic.AtomicInteger

/** Hands out notification ids, one a notification. */
object NotificationIds {
    private val next = AtomicInteger(1000)

    @JvmStatic
    fun nextId(): Int = next.getAndIncrement()
}
