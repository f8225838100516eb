package talnolor

import androidx.fragment.app.Fragment

/**
 * Creates the view model factory for [fragment] from the factory supplied by [viewModelProducer].
 */
class FragmentViewModelLazy(val fragment: Fragment, val viewModelProducer: () -> ScreenViewModel.Factory) : () -> Any {

    override fun invoke(): Any = ViewModelFactories.FragmentScoped(fragment, FactoryProducerWrapper(viewModelProducer))
}
