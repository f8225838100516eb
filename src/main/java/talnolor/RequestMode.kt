package talnolor

/**
 * What a request's answer is for: shown in the app, sent as SMS or put into a calendar.
 * HciClientBase.toTextType picks the text form of the answer from it.
 */
enum class RequestMode {
    DEFAULT,
    SMS,
    CALENDER
}
