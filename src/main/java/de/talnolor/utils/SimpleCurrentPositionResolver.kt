package de.talnolor.utils

import android.content.Context

/**
 * A [CurrentPositionResolver] without permission request and listener, for reading the last known position.
 */
class SimpleCurrentPositionResolver(context: Context) : CurrentPositionResolver(context, null, null, null, 0)
