/*
 * An open base class that passes its Context straight on to ContextHolder.
 */
package talnolor

import android.content.Context

open class ContextBase(context: Context) : ContextHolder(context)
