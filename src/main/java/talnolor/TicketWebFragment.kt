/*
 * The fragment hosts a ticket shop page in a WebView and connects it to authentication and EOS
 * data helpers through a JavaScript bridge named WebViewTicketing. newInstance stores the launch
 * values as arguments. onAttach reads them, adds app query parameters to the URL, binds the
 * external browser, installs back handling and registers the helpers. onCreateView then builds the
 * WebView from those fields, so onAttach must have run with arguments. Links to other hosts open
 * in an external browser, onResume reacts to coming back from one, and onDetach undoes what
 * onAttach set up.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog

import de.talnolor.android.R
import de.talnolor.ticketing.web.EosDataRequestHelper
import de.talnolor.ticketing.web.EosTicketAuthenticationHelper
import de.talnolor.ticketing.web.OpenidTicketAuthenticationHelper
import de.talnolor.ticketing.web.TicketAuthenticationHelper
import de.talnolor.utils.AppUtils
import de.talnolor.utils.extension.setupDarkmode
import de.talnolor.web.ChromeCustomTabsExternalBrowserManager

/**
 * Shows a ticket shop page in a [WebView] and connects it to the ticketing authentication helpers.
 */
open class TicketWebFragment : BaseScreenFragment() {

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * newInstance writes these argument keys and onAttach reads them, so both sides must keep
         * using the same constants.
         */
        private const val EXTRA_URL = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_URL"
        private const val EXTRA_SHP_CTX = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_SHP_CTX"
        private const val EXTRA_RECON_KEY = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_RECON_KEY"
        private const val EXTRA_ADD_DATA = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_ADD_DATA"
        private const val EXTRA_PROVIDER = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_PROVIDER"
        private const val EXTRA_LEAVE_DIALOG = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_LEAVE_DIALOG"

        @JvmStatic
        fun newInstance(
            url: String,
            shopContext: String? = null,
            reconKey: String? = null,
            addData: String? = null,
            provider: String? = null,
            leaveDialog: Boolean = false
        ): TicketWebFragment {
            // Null optional values are stored as null entries, and getString later returns null
            // for them.
            val bundle = Bundle().apply {
                putString(EXTRA_URL, url)
                putString(EXTRA_SHP_CTX, shopContext)
                putString(EXTRA_RECON_KEY, reconKey)
                putString(EXTRA_ADD_DATA, addData)
                putString(EXTRA_PROVIDER, provider)
                putBoolean(EXTRA_LEAVE_DIALOG, leaveDialog)
            }
            return TicketWebFragment().apply { arguments = bundle }
        }
    }

    // UI
    var webView: WebView? = null
    /**
     * This holds the URL with the appended app parameters, and shouldOverrideUrlLoading uses its
     * host as the shop's own host.
     */
    var url: String? = null
    var shopContext: String? = null
    var reconKey: String? = null
    var addData: String? = null
    var provider: String? = null
    var leaveDialog: Boolean = false
    var eosRequestHelper: EosDataRequestHelper? = null
    /**
     * This is set only after a link to another host opened in the external browser. onResume
     * checks it together with externalLinkReturned, then clears both.
     */
    var externalLinkOpened: Boolean = false
    var externalLinkReturned: Boolean = false

    /**
     * Assigned in onCreate and used by onShowFileChooser, so file choosing relies on onCreate
     * having run.
     */
    lateinit var fileChooser: FileChooserHandler

    /**
     * The Chrome Custom Tabs manager is created through its no-argument constructor when the
     * fragment is constructed. Any exception falls back to DefaultExternalBrowserManager, so the
     * field always has a manager.
     */
    val externalBrowser: ExternalBrowserManager =
        try {
            ChromeCustomTabsExternalBrowserManager::class.java.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
            DefaultExternalBrowserManager()
        }

    /**
     * The keys are "eos_shop" and "openid". This same map is passed to the JavaScript interface,
     * so entries added here are visible there.
     */
    val authHelpers: HashMap<String, TicketAuthenticationHelper> = HashMap()

    /**
     * The response argument goes to JsCallbackTask before id, data and method, an order that
     * differs from this method's parameter list.
     */
    fun postJsCallback(id: String, method: String, data: String, response: String) {
        AppUtils.runOnUiThread(JsCallbackTask(this, response, id, data, method))
    }

    fun postJsEvent(type: String, value: String, data: String) {
        AppUtils.runOnUiThread(JsEventTask(this, type, value, data))
    }

    final override fun onAttach(ctx: Context) {
        super.onAttach(ctx)

        (requireActivity() as? InternalBackStateHost)?.setInternalBackStateProvider { hasInternalBackStates() }

        // Without arguments this block is skipped and url stays null, which onCreateView's url!!
        // does not allow. The fragment therefore has to come from newInstance.
        arguments?.let { arguments ->
            var urlWithParams = Uri.parse(arguments.getString(EXTRA_URL)).buildUpon()

            val packageName = ctx.packageName
            var packageInfo: PackageInfo? = null
            // If the package is not found, packageInfo stays null, appVersion becomes "" and the
            // filter below drops it.
            try {
                packageInfo = PackageInfoProvider.get(ctx).context.packageManager
                    .getPackageInfo(packageName, PackageManager.GET_META_DATA)
            } catch (e: PackageManager.NameNotFoundException) {
                // the version parameter is left out then
            }

            // Empty values are dropped and the rest are appended in map order after any existing
            // query. With versionCode 42 and an empty client id, a base ending in ?x=1 gets
            // &appType=android&lang=…&appVersion=42 after the x=1.
            mapOf(
                "appType" to "android",
                "lang" to UrlFactory.replacePlaceholders(ctx, "<LANG2>"),
                "appVersion" to (packageInfo?.versionCode?.toString() ?: ""),
                "clientId" to AppConfig.instance.getString("TICKETING_CLIENT_ID", ""),
            ).filterValues { it.isNotEmpty() }
                .forEach { param, value ->
                    urlWithParams = urlWithParams.appendQueryParameter(param, value)
                }

            this.url = urlWithParams.build().toString()
            this.shopContext = arguments.getString(EXTRA_SHP_CTX)
            this.reconKey = arguments.getString(EXTRA_RECON_KEY)
            this.addData = arguments.getString(EXTRA_ADD_DATA)
            this.provider = arguments.getString(EXTRA_PROVIDER)
            this.leaveDialog = arguments.getBoolean(EXTRA_LEAVE_DIALOG)

        }
        // The context bound here is unbound in onDetach.
        externalBrowser.bind(ctx)
        hasCustomBackHandling = true
        // Back first steps through the WebView's own history. After that, it either asks for
        // confirmation when leaveDialog is set or leaves the screen directly.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView!!.canGoBack()) {
                    webView!!.goBack()
                } else if (leaveDialog) {
                    // Yes leaves the screen. No or cancelling the dialog keeps the page open.
                    AlertDialog.Builder(requireContext())
                        .setTitle(screenTitle)
                        .setMessage(getString(R.string.haf_ticket_leave_dialog_question))
                        .setPositiveButton(
                            getString(R.string.haf_yes)
                        ) { _: DialogInterface?, _: Int -> FragmentNavigator.from(this@TicketWebFragment).goBack() }
                        .setNegativeButton(getString(R.string.haf_no), null)
                        .setCancelable(true)
                        .show()
                } else {
                    FragmentNavigator.from(this@TicketWebFragment).goBack()
                }
            }
        })

        // When this service check fails, no EOS helper exists, eosRequestHelper stays null and the
        // JavaScript interface receives null.
        if (ServiceLocator.hasService(3)) {
            authHelpers["eos_shop"] = EosTicketAuthenticationHelper(requireActivity(), this)
            eosRequestHelper = EosDataRequestHelper(requireActivity(), this)
        }

        if (RuntimeConfig.hasAuthProvider("de.talnolor.auth.TOKEN")) {
            authHelpers["openid"] = OpenidTicketAuthenticationHelper(requireActivity(), this)
        }

        // Registration starts only after both optional helpers have been put in the map. onDetach
        // cancels and unregisters the same entries.
        for (authHelper in authHelpers.values) {
            authHelper.register()
        }

        if (eosRequestHelper != null) {
            eosRequestHelper!!.register()
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate, which runs after onAttach and before onCreateView.
        fileChooser = FileChooserHandler(this)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_ticket_web, container, false)
        webView = view.findViewById(R.id.ticket_web_content)
        // LOAD_NO_CACHE makes every page load skip the WebView cache. Multiple-window support is
        // what lets onCreateWindow below be called.
        webView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView!!.settings.setJavaScriptEnabled(true)
        webView!!.settings.setSupportMultipleWindows(true)

        // The bridge captures shopContext, reconKey, addData and provider as read in onAttach. It
        // also gets a loadUrl reference bound to this particular WebView instance.
        webView!!.addJavascriptInterface(
            TicketJavaScriptInterface(
                viewLifecycleOwner,
                requireActivity(),
                FragmentNavigator.from(this),
                shopContext,
                reconKey,
                addData,
                provider,
                authHelpers,
                eosRequestHelper,
                webView!!::loadUrl
            ),
            "WebViewTicketing"
        )

        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView,
                foo: Boolean,
                bar: Boolean,
                subview: Message
            ): Boolean {
                // The third parameter is WebView's user-gesture flag, and it is passed on with the
                // window message.
                return WebViewPopupHelper.openPopup(view, bar, subview)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Empty titles are ignored, so the last non-empty title stays on both the fragment
                // and the activity.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title)
                    requireActivity().setTitle(title)
                }
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Returning true tells the WebView that the file path callback will be answered,
                // here by fileChooser.
                fileChooser.showFileChooser(webView, filePathCallback, fileChooserParams)
                return true
            }
        }

        webView!!.webViewClient = object : BaseWebViewClient(requireContext()) {
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                // Listeners are notified only while the fragment is added, but the super call runs
                // in every case.
                if (isAdded) {
                    for (listener in FragmentNavigator.from(this@TicketWebFragment).historyListeners) {
                        listener.onHistoryChanged()
                    }
                }
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                var text = description
                // When the device is offline, WebView's description is replaced by the offline
                // text. The generated page uses the error caption as its title, so onReceivedTitle
                // then shows that caption as the screen title.
                if (!AppUtils.isDeviceOnline(requireContext())) {
                    text = requireContext().getString(R.string.haf_error_device_offline)
                }
                view.loadDataWithBaseURL(
                    null, "<html><head><title>" +
                            requireContext().resources.getString(R.string.haf_error_caption) +
                            "</title></head><body><h4>" +
                            requireContext().resources.getString(R.string.haf_error_caption) +
                            "</h4><p>" + text + "</p></body></html>", "text/html", "UTF-8", null
                )
            }

            // Hosts are compared case-insensitively. A URL without a host, or on the shop's own
            // host, goes to the base client, while any other host is kept out of this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                val initialUrl = Uri.parse(this@TicketWebFragment.url)
                if (uri.host != null && !uri.host.equals(initialUrl.host, ignoreCase = true)) {
                    // Only a successful open sets externalLinkOpened. A failed open shows the
                    // no-browser dialog, and both cases return true.
                    val openInBrowserSuccess = externalBrowser.openUrl(requireContext(), url)
                    if (!openInBrowserSuccess) {
                        val builder = AlertDialog.Builder(requireContext())
                        builder.setTitle(R.string.haf_error_caption)
                        builder.setMessage(R.string.haf_error_no_browser_installed)
                        builder.setPositiveButton(R.string.haf_ok, null)
                        builder.show()
                    } else {
                        externalLinkOpened = true
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        webView!!.setupDarkmode()
        // The URL must have been set in onAttach.
        webView!!.loadUrl(url!!)

        return view
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // After destroy, webView stays null until the next onCreateView. Code that dereferences
        // it, such as hasInternalBackStates and the back callback, needs a live view.
        webView!!.destroy()
        webView = null
    }

    final override fun onDetach() {
        super.onDetach()
        (requireActivity() as? InternalBackStateHost)?.clearInternalBackStateProvider()
        // This is the counterpart of the bind call in onAttach.
        externalBrowser.unbind(requireContext())

        // Each helper is cancelled before it is unregistered.
        for (authHelper in authHelpers.values) {
            authHelper.cancel()
            authHelper.unregister()
        }
        // Only the eos_shop entry is removed here. onAttach puts both keys again, which replaces
        // any entry left in the map.
        authHelpers.remove("eos_shop")

        if (eosRequestHelper != null) {
            eosRequestHelper!!.unregister()
        }
    }

    /**
     * This answers the back-state provider that onAttach handed to an InternalBackStateHost
     * activity.
     */
    final override fun hasInternalBackStates(): Boolean {
        return webView!!.canGoBack()
    }

    final override fun onResume() {
        super.onResume()
        // For example, after a browser trip with no return reported, the next resume posts
        // ExternalLinkReturnTask. Because both flags are cleared right after, it is posted at most
        // once per trip.
        if (externalLinkOpened && !externalLinkReturned) {
            AppUtils.runOnUiThread(ExternalLinkReturnTask(this, null, true))
        }
        externalLinkOpened = false
        externalLinkReturned = false
    }
}
