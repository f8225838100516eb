package talnolor

/** Marks who started an [AppStartup]. */
interface StartupListener
