package talnolor

/** An [IntentHandler] for ACTION_VIEW intents, put in place by a screen through [IntentHandlerRegistry]. */
fun interface ViewIntentHandler : IntentHandler
