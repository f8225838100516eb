package de.talnolor.app.dataflow

/** The screens' view-model scopes under the name the journey details screen uses. */
typealias ScopedViewModelProvider = ScopedViewModels

/** The same under the name the push alert screen's observer uses (scopeOf, providerOf). */
typealias Dataflow = ScopedViewModels
