/*
 * Extends l56 with the given width and height and holds a TileUrlProvider.
 */
package de.talnolor.googlemap.component

import de.talnolor.maps.TileUrlProvider

import talnolor.l56

internal class UrlTileProvider(
    width: Int,
    height: Int,
    private val tileUrlProvider: TileUrlProvider
) : l56(width, height)
