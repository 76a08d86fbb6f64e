/*
 * Opens a web page for the linking service inside a WebView and adds back, forward, close and
 * print buttons around it. onCreate sets up the buttons, assigns the client, begins loading and
 * applies the view settings. The anonymous client subclass toggles the progress bar on page start
 * and finish while reusing MyWebViewClient's in-view navigation and error toast. Only the backward
 * button walks page history here, because the system back key is not overridden in this class.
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
 * The WebView is found by id on each use instead of being stored, so the layout must define that
 * id.
 */
@Suppress("NAME_SHADOWING", "DEPRECATION")
class link_uan_adhar : AppCompatActivity() {
    var progressBar: ProgressBar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_uan_adhar)
        // Returns to the previous page if there is one; on the first page it finishes the activity
        // instead.
        findViewById<Button>(R.id.backward).setOnClickListener {
            if (findViewById<WebView>(R.id.link_uan_webview).canGoBack()) {
                findViewById<WebView>(R.id.link_uan_webview).goBack()
            } else {
                finish()
            }
        }
        findViewById<Button>(R.id.forward).setOnClickListener {
            findViewById<WebView>(R.id.link_uan_webview).canGoForward()
            findViewById<WebView>(R.id.link_uan_webview).goForward()
        }
        findViewById<Button>(R.id.close).setOnClickListener {
            finish()
        }
        // Sends whichever page is displayed at tap time to printing.
        findViewById<Button>(R.id.print).setOnClickListener {
            createWebPrintJob(findViewById<WebView>(R.id.link_uan_webview))
        }
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar acts as the action bar, so the theme must not already provide one.
        setSupportActionBar(myToolbar)
        progressBar = findViewById(R.id.link_uan_progress_Bar)
        findViewById<WebView>(R.id.link_uan_webview).webViewClient = MyWebViewClient(this)
        // Starts the initial page; links followed afterwards stay in this view because of the
        // client's override.
        findViewById<WebView>(R.id.link_uan_webview).loadUrl("https://iwu.epfindia.gov.in/eKYC/")
        // Wide viewport with overview mode fits wide pages to the screen, the zoom flags allow
        // scaling with built-in and visible controls, and LOAD_DEFAULT prefers valid cache entries
        // over the network.
        findViewById<WebView>(R.id.link_uan_webview).settings.apply { //Enabling Java Script
            this.javaScriptEnabled = true
            this.setAppCacheEnabled(true)
            this.cacheMode = WebSettings.LOAD_DEFAULT
            this.setAppCachePath(this@link_uan_adhar.cacheDir.path)
            this.setSupportZoom(true)
            this.builtInZoomControls = true
            this.displayZoomControls = true
            this.blockNetworkImage = false
            this.loadsImagesAutomatically = true
            this.useWideViewPort = true
            this.loadWithOverviewMode = true
        }
        // Adds progress feedback to the base client: visible at every page start, hidden at every
        // finish.
        findViewById<WebView>(R.id.link_uan_webview).webViewClient = object : MyWebViewClient(this@link_uan_adhar) {
            //callback for start of the page
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                findViewById<ProgressBar>(R.id.link_uan_progress_Bar).visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView, url: String) {
                findViewById<ProgressBar>(R.id.link_uan_progress_Bar).visibility = View.GONE
            }
        }
    }
    /**
     * Each overload reloads the requested URL in the same view and returns true, meaning the app
     * handled the link and no browser is launched. Lollipop and later call the request version,
     * and older releases call the String version.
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
         * A failed load of the page or of any resource it uses is shown as a short toast
         * containing the error's text.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Creates a print adapter from the WebView and submits a job named after the app plus a fixed
     * suffix, using default attributes.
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
        // No job is started when the adapter is null, as it is when the WebView is null.
        if (printAdapter != null) {
            printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
        }
    }
}
