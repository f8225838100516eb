package talnolor

/** A screen with an overlay over its content; ViewUpdateRunnable kind 2 hides it when it shows. */
interface OverlayHost {
    val overlay: Overlay?

    interface Overlay {
        val visible: Boolean

        fun hide()
    }
}
