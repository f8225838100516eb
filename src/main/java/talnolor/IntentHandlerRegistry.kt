package talnolor

/** Takes the handler of ACTION_VIEW intents while a screen wants them. */
interface IntentHandlerRegistry {
    fun registerIntentHandler(intentHandler: ViewIntentHandler)

    fun unregisterIntentHandler()
}
