package de.talnolor.ui.view

/** The base of the request screens' history tab builders: the tab helper builds the tabs. */
typealias BaseHistoryViewsBuilder = talnolor.HistoryTabHelper
