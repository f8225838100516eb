package talnolor

import android.view.View

/** A click on a field of the via list (the field's tag says which). */
interface ClickAction : View.OnClickListener
