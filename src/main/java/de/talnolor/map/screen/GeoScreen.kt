package de.talnolor.map.screen

import de.talnolor.data.GeoPoint

/**
 * The settings of the map screens the app opens next, by their prefix: the home screen's map sets where the map
 * ([SCREEN_MAP_PREFIX]) it opens on a tap shows first.
 */
class GeoScreen {

    fun subScreen(prefix: String): SubScreen? = SubScreen(prefix)

    class SubScreen(private val prefix: String) {
        fun setInitialPosition(position: GeoPoint?) {
            synchronized(initialPositions) { initialPositions[prefix] = position }
        }
    }

    companion object {
        const val SCREEN_MAP_PREFIX = "SCREEN_MAP_PREFIX"
        private val initialPositions = HashMap<String, GeoPoint?>()

        /** The position the next map screen of [prefix] shows first, once; null: none set. */
        fun takeInitialPosition(prefix: String): GeoPoint? = synchronized(initialPositions) { initialPositions.remove(prefix) }
    }
}
