package talnolor

import java.io.File
import java.io.FileFilter

/**
 * A [FileFilter] accepting files whose name contains `_RES.`.
 */
class RequestResultFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        // Matches anywhere in the name and is case-sensitive. For example, "a_RES.json" is
        // accepted and "a_res.json" is rejected.
        return "_RES." in file.name
    }
}
