package de.talnolor.data

/** The outline a product signet is drawn in. */
enum class ShapeType { RECT, ROUNDED_RECT, CIRCLE }
