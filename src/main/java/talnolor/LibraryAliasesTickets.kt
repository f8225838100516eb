package talnolor

/** androidx.core's FileProvider under the name the web view's file chooser uses. */
typealias FileUriProvider = androidx.core.content.FileProvider
typealias ConfigProvider<T> = ValueProvider<T>

/** Gson's syntax error under the name the ticket bridge catches. */
typealias JsonSyntaxError = com.google.gson.JsonSyntaxException
