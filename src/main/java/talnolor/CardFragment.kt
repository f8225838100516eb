package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import de.talnolor.slidinguppanel.SlidingUpPanelLayout

/**
 * A card of a map screen as a fragment: it shows [layoutId] and binds the card data its host hands
 * over ([setCardData], of the kind [cardDataClass]) through [cardLiveData].
 */
abstract class CardFragment<T : Any> : Fragment() {
    abstract val cardDataClass: Class<T>
    abstract val layoutId: Int

    val cardLiveData = MutableLiveData<T?>()

    /** The sliding panel the card sits in, if any. */
    val slidingPanel: SlidingUpPanelLayout?
        get() = generateSequence(view?.parent) { it.parent }.filterIsInstance<SlidingUpPanelLayout>().firstOrNull()

    fun setCardData(data: Any?) {
        cardLiveData.value = data?.let { cardDataClass.cast(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCardContentCreated(view)
    }

    open fun onCardContentCreated(cardContent: View) {}
}
