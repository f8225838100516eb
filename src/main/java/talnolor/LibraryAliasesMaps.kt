package talnolor

/** The flyout's buttons navigate in the screen's own navigator. */
typealias ScopedViewNavigator = TalnolorViewNavigator
