package talnolor

/** The screen base under the name the tariff screens use. */
typealias Screen = BaseScreenFragment
typealias BaseScreen = BaseScreenFragment
typealias ScreenFragment = BaseScreenFragment
