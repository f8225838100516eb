package talnolor

/** androidx.core's FileProvider under the name the web view's file chooser uses. */
typealias FileUriProvider = androidx.core.content.FileProvider
