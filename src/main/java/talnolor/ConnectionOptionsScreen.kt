package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.TalnolorTextUtils

/**
 * The trip request's options (the request screen's options button): a row for each of the options'
 * UI definitions that applies (OptionUiProvider), the products as check boxes; each change goes
 * into the current connection request.
 */
class ConnectionOptionsScreen : BaseScreenFragment() {
    private val paramsStore: RequestHolder<ConnectionRequest> = RequestParams.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_options)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rows = LinearLayout(requireContext())
        rows.orientation = LinearLayout.VERTICAL
        val presenter = OptionsPresenter(requireContext())
        addRows(rows, OptionsPresenter.uiDefinitions(requireContext(), paramsStore.current()), presenter)
        return ScrollView(requireContext()).apply { addView(rows) }
    }

    private fun addRows(rows: LinearLayout, definitions: List<OptionUiDefinition>, presenter: OptionsPresenter) {
        for (definition in definitions) {
            when {
                definition is OptionUiGroup -> addRows(rows, definition.children, presenter)
                definition is OptionUiElement -> optionRow(definition, presenter)?.let { rows.addView(it) }
                definition.type == OptionUiDefinition.Type.PRODUCTS -> {
                    rows.addView(TextView(requireContext()).apply { text = TalnolorTextUtils.getResourceStringByName(context, definition.nameId, "") })
                    rows.addView(productRow())
                }
            }
        }
    }

    private fun optionRow(uiElement: OptionUiElement, presenter: OptionsPresenter): View? {
        val key = uiElement.optionKey
        return when (val option = paramsStore.current().getOptionMap()[key]) {
            is BoolRequestOption -> CheckBox(requireContext()).also { box ->
                paramsStore.liveParams.observe(viewLifecycleOwner, OptionTextObserver(presenter, box, uiElement))
                box.setOnClickListener { paramsStore.modify { setOption(key, box.isChecked, true) } }
            }
            is EnumerableRequestOption -> ComplexButton(requireContext()).also { button ->
                val descriptions = (uiElement.valueDescriptions ?: option.values)
                    .map { TalnolorTextUtils.getResourceStringByName(requireContext(), it, it) }.toTypedArray<String?>()
                paramsStore.liveParams.observe(viewLifecycleOwner, OptionChangeObserver(presenter, button, uiElement, option, descriptions))
                button.setOnClickListener {
                    AlertDialog.Builder(requireContext()).setItems(descriptions) { _, which ->
                        paramsStore.modify { setOption(key, option.values[which], true) }
                    }.show()
                }
            }
            else -> null
        }
    }

    /** Ticking or unticking a product adds it to or takes it from the request's products. */
    private fun productRow(): View {
        val selector = ProductSelector(requireContext()) { product, isChecked ->
            paramsStore.modify {
                val selected = getProductsString()!!.toInt(2)
                setProducts(TalnolorProductsUtils.getProductSetAsString(if (isChecked) selected or product.mask else selected and product.mask.inv()))
            }
        }
        paramsStore.liveParams.observe(viewLifecycleOwner) { selector.setProducts(it) }
        return selector
    }
}
