/*
 * Displays a contact page in a WebView and gives it back, forward, close and print controls.
 * onCreate connects the buttons, installs the client, starts the load and applies the settings.
 * The final client is an anonymous MyWebViewClient subclass: it inherits the link capture and
 * error toast, and it drives the progress bar from page start and finish events. Both the backward
 * button and the system back key go through the WebView history before finishing the activity, and
 * the print button sends the rendered page to the print service.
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
 * Every reference to the WebView repeats the same id lookup, so the view is found again on each
 * call and must exist in this layout.
 */
@Suppress("NAME_SHADOWING", "DEPRECATION")
class contact_us : AppCompatActivity() {
    var progressBar: ProgressBar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        // Goes back one page when the history allows it, otherwise closes the screen.
        findViewById<Button>(R.id.backward).setOnClickListener {
            if (findViewById<WebView>(R.id.contact_webview).canGoBack()) {
                findViewById<WebView>(R.id.contact_webview).goBack()
            } else {
                finish()
            }
        }
        findViewById<Button>(R.id.forward).setOnClickListener {
            findViewById<WebView>(R.id.contact_webview).canGoForward()
            findViewById<WebView>(R.id.contact_webview).goForward()
        }
        findViewById<Button>(R.id.close).setOnClickListener {
            finish()
        }
        // The page printed is the one on screen at the moment of the tap, not the page first
        // loaded.
        findViewById<Button>(R.id.print).setOnClickListener {
            createWebPrintJob(findViewById<WebView>(R.id.contact_webview))
        }
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        // Makes the toolbar the action bar, which requires a theme without a built-in one.
        setSupportActionBar(myToolbar)
        progressBar = findViewById(R.id.contact_progress_Bar)
        findViewById<WebView>(R.id.contact_webview).webViewClient = MyWebViewClient(this)
        // The starting page. Any link followed from it loads in this same view through the
        // client's URL override.
        findViewById<WebView>(R.id.contact_webview).loadUrl("https://epfindia.gov.in/site_en/Contact_us.php")
        // Zoom support with built-in and on-screen controls, plus wide viewport and overview mode,
        // let a full-width page be scaled down to fit and then zoomed. LOAD_DEFAULT serves valid
        // cached resources before going to the network.
        findViewById<WebView>(R.id.contact_webview).settings.apply { //Enabling Java Script
            this.javaScriptEnabled = true
            this.setAppCacheEnabled(true)
            this.cacheMode = WebSettings.LOAD_DEFAULT
            this.setAppCachePath(this@contact_us.cacheDir.path)
            this.setSupportZoom(true)
            this.builtInZoomControls = true
            this.displayZoomControls = true
            this.blockNetworkImage = false
            this.loadsImagesAutomatically = true
            this.useWideViewPort = true
            this.loadWithOverviewMode = true
        }
        // The progress bar becomes visible when any page begins loading and is hidden when it
        // finishes; the link and error handling come from the parent class.
        findViewById<WebView>(R.id.contact_webview).webViewClient = object : MyWebViewClient(this@contact_us) {
            //callback for start of the page
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                findViewById<ProgressBar>(R.id.contact_progress_Bar).visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView, url: String) {
                findViewById<ProgressBar>(R.id.contact_progress_Bar).visibility = View.GONE
            }
        }
    }
    /**
     * Both URL hooks load the target in the calling view and return true, so navigation never
     * leaves the app. The request-based hook applies from Lollipop, and the String hook on earlier
     * versions.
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
         * Load errors, whether for the main page or a resource it pulls in, appear as a brief
         * toast holding the error's text.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Matches the backward button: history first, then finish.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.contact_webview).canGoBack()) {
            findViewById<WebView>(R.id.contact_webview).goBack()
        } else {
            finish()
        }
    }
    /**
     * Asks the WebView for a print adapter named "MyDocument" and submits it under the app name
     * plus a fixed suffix, using default print attributes.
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
        // Printing is skipped when the adapter is null, as it is for a null WebView.
        if (printAdapter != null) {
            printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
        }
    }
}
