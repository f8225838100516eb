package de.talnolor.app.dataflow

/** The screens' view-model scopes under the name the journey details screen uses. */
typealias ScopedViewModelProvider = ScopedViewModels
