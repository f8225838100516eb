/*
 * Shows one downloaded network map image. newInstance puts the map's title and the absolute path
 * of its image file into the arguments. onCreate sets the title from them, and onCreateView
 * decodes the file into a two-finger scalable view.
 */
package talnolor

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.ui.ScalableImageView
import java.io.File

/** A downloaded network map, zoomed with two fingers. */
class NetworkMapViewScreen : BaseScreenFragment() {
    var imageView: ScalableImageView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(requireArguments().getString(ARG_TITLE))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScalableImageView(requireContext()).apply {
            // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded,
            // and the view is then left without an image.
            setImageBitmap(BitmapFactory.decodeFile(requireArguments().getString(ARG_FILE)))
            imageView = this
        }

    companion object {
        private const val ARG_TITLE = "de.talnolor.networkmaps.TITLE"
        private const val ARG_FILE = "de.talnolor.networkmaps.FILE"

        @JvmStatic
        fun newInstance(map: NetworkMap): NetworkMapViewScreen = NetworkMapViewScreen().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, map.title)
                putString(ARG_FILE, map.file.absolutePath)
            }
        }
    }
}
