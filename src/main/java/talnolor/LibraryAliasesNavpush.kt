package talnolor

/** The app's one navigator (NavigationManagerProvider.navigation) under the details screen's name. */
typealias DefaultConnectionNavigator = ConnectionNavigation

/** The navigation's changes under the details screen's name. */
typealias NavigationState = NavigationStatus

typealias NavigationStateListener = NavigationStatusListener

/** The set-up screen of the abo in a scope's [PushAboManager] under the details screen's name. */
typealias PushAboScreen = PushSubscribeFragment

/** The abo being set up in a scope under the details screen's name. */
typealias PushAboManager = PushAboRequest

/** The set-up screen and scoped abo under the overview's commuter-alarm names. */
typealias PushIntervalScreen = PushSubscribeFragment

typealias PushIntervalViewModel = PushAboRequest
