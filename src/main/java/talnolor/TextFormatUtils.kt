package talnolor

/** Texts for speech: styled texts without their styles and inline icons. */
object TextFormatUtils {

    /** [text] without spans; object replacement characters of inline icons are left out. */
    @JvmStatic
    fun toPlainText(text: CharSequence?): String {
        return text?.toString()?.replace("\uFFFC", "")?.trim().orEmpty()
    }
}
