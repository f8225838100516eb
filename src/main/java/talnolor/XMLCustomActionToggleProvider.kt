package talnolor

import android.content.Context

/** The message list configurations ([MessageConfig]) of the detail rows, by list name ("ConnectionDetailsLocation", ...). */
class XMLCustomActionToggleProvider private constructor(private val configs: MessageConfigs) {

    fun getIconMenu(name: String): MessageConfig = configs.getConfig(name)

    companion object {
        @JvmStatic
        fun getMenuProvider(context: Context): XMLCustomActionToggleProvider =
            XMLCustomActionToggleProvider(MessageConfigs.getInstance(context))
    }
}
