/*
 * Function that returns the fragment's default view-model creation extras, read anew on each call.
 */
package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class FragmentCreationExtras(val fragment: Fragment) : () -> CreationExtras {
    override fun invoke(): CreationExtras = fragment.defaultViewModelCreationExtras
}
