package talnolor

/**
 * What an "add to home screen" action hands to the shortcut editor ([DeferredAction] kind 1): the
 * request it offers ([request].params) and the host that opens the editor ([shortcutEditor].navigator).
 */
class ShortcutsFragment(params: RequestParams2?, navigator: ActivityHost) {
    class Request(val params: RequestParams2?)

    class Editor(val navigator: ActivityHost)

    val request: Request = Request(params)
    val shortcutEditor: Editor = Editor(navigator)
}
