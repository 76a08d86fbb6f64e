/*
 * Shows a web portal page inside a WebView, with toolbar buttons for back, forward, close and
 * print. onCreate wires the buttons, sets the client and the settings, and starts the first load.
 * The anonymous client subclass then shows or hides the progress bar as pages start and finish,
 * and it inherits in-view link handling and the error toast from MyWebViewClient. Back navigation,
 * from the button or the system key, walks the WebView history first and closes the activity only
 * when no earlier page remains. Printing hands the page currently shown to the system print
 * service.
 */
package com.synorix.epfonlinebalancecheck

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Views are looked up with findViewById each time they are used rather than held in fields, so the
 * layout must contain every id referenced here.
 */
@Suppress("NAME_SHADOWING", "DEPRECATION")
class activate_uan : AppCompatActivity() {
    var progressBar: ProgressBar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activate_uan)
        // Steps back in page history when there is one; otherwise finishes, so the user leaves the
        // screen only from the first page.
        findViewById<Button>(R.id.backward).setOnClickListener {
            if (findViewById<WebView>(R.id.online_lagan_rasid_webview).canGoBack()) {
                findViewById<WebView>(R.id.online_lagan_rasid_webview).goBack()
            } else {
                finish()
            }
        }
        findViewById<Button>(R.id.forward).setOnClickListener {
            findViewById<WebView>(R.id.online_lagan_rasid_webview).canGoForward()
            findViewById<WebView>(R.id.online_lagan_rasid_webview).goForward()
        }
        findViewById<Button>(R.id.close).setOnClickListener {
            finish()
        }
        // Passes the live WebView, so whatever page is showing when the button is tapped is the
        // one printed.
        findViewById<Button>(R.id.print).setOnClickListener {
            createWebPrintJob(findViewById<WebView>(R.id.online_lagan_rasid_webview))
        }
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar becomes the action bar, so the activity theme must not supply its own action
        // bar.
        setSupportActionBar(myToolbar)
        progressBar = findViewById(R.id.online_lagan_rasid_progress_Bar)
        findViewById<WebView>(R.id.online_lagan_rasid_webview).webViewClient = MyWebViewClient(this)
        // This is the only load started by the app; later pages come from links the client keeps
        // inside this view.
        findViewById<WebView>(R.id.online_lagan_rasid_webview).loadUrl("https://unifiedportal-mem.epfindia.gov.in/memberinterface/")
        // Wide viewport and overview mode fit a desktop-width page to the screen, and the zoom
        // flags allow pinch and on-screen zoom. LOAD_DEFAULT uses cached resources while they are
        // valid and the network otherwise.
        findViewById<WebView>(R.id.online_lagan_rasid_webview).settings.apply { //Enabling Java Script
            this.javaScriptEnabled = true
            this.setAppCacheEnabled(true)
            this.cacheMode = WebSettings.LOAD_DEFAULT
            this.setAppCachePath(this@activate_uan.cacheDir.path)
            this.setSupportZoom(true)
            this.builtInZoomControls = true
            this.displayZoomControls = true
            this.blockNetworkImage = false
            this.loadsImagesAutomatically = true
            this.useWideViewPort = true
            this.loadWithOverviewMode = true
        }
        // The subclass keeps the base link and error handling and adds progress feedback. The bar
        // appears on every page start, including redirects, and hides on each finish.
        findViewById<WebView>(R.id.online_lagan_rasid_webview).webViewClient = object : MyWebViewClient(this@activate_uan) {
            //callback for start of the page
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                findViewById<ProgressBar>(R.id.online_lagan_rasid_progress_Bar).visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView, url: String) {
                findViewById<ProgressBar>(R.id.online_lagan_rasid_progress_Bar).visibility = View.GONE
            }
        }
    }
    /**
     * Both overloads load the requested URL into the same view and return true, which tells
     * WebView the app handled the navigation, so no external browser opens. The request-based
     * overload is used on Lollipop and later, and the String one on older devices.
     */
    open class MyWebViewClient(private val activity: Activity): WebViewClient() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }
        /**
         * Any load failure, for the page or for one of its resources, is shown as a short toast
         * built from the error object's string form.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The system back key follows the same history-first rule as the backward button.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.online_lagan_rasid_webview).canGoBack()) {
            findViewById<WebView>(R.id.online_lagan_rasid_webview).goBack()
        } else {
            finish()
        }
    }
    /**
     * Builds a print job from the WebView's print adapter, using the app name plus a fixed suffix
     * as the job name and default print attributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun createWebPrintJob(webView: WebView?) {
        val printManager = getSystemService(PRINT_SERVICE) as PrintManager
        val printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView?.createPrintDocumentAdapter("MyDocument")
        } else {
            TODO("VERSION.SDK_INT < LOLLIPOP")
        }
        val jobName = getString(R.string.app_name) + " Print Test"
        // A null WebView gives a null adapter, so in that case nothing is sent to the print
        // manager.
        if (printAdapter != null) {
            printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
        }
    }
}
