/*
 * Shows a web page in a WebView inside an activity and keeps every link the page follows inside
 * that WebView. Toolbar buttons step back or forward through the page history, close the screen,
 * or print. onCreate wires the buttons, loads the start page and sets up the WebView, then
 * installs a client that shows a progress bar while each page loads. The backward button and the
 * system back key share one rule: go back in web history if there is any, otherwise finish the
 * activity.
 */
package com.synorix.epfonlinebalancecheck

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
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

class uan_login : AppCompatActivity() {

    var progressBar: ProgressBar? = null
    /**
     * Loads every requested URL into the same WebView and returns true, so the page never opens in
     * another app. It is open so that onCreate can subclass it, and it uses the activity only to
     * show toasts.
     */
    open class MyWebViewClient(private val activity: Activity) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.getUrl().toString()
            view?.loadUrl(url)
            return true
        }

        /*
            Allow in-page navigation to webpage without launching
            an external browser.
         */
        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }

        /*
            Show a toast when a page fails to load.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // The toast shows the error's string form. WebView can call this for failed
            // sub-resources as well as for the main page, so one page load may show several
            // toasts.
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uan_login)

        findViewById<Button>(R.id.backward).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // This history check decides the outcome: with no earlier page, such as right
                // after the start page loads, the button closes the screen instead.
                if (findViewById<WebView>(R.id.uan_login_webview).canGoBack()) {
                    findViewById<WebView>(R.id.uan_login_webview).goBack()
                }else{
                finish()
                }
            }
        })

        findViewById<Button>(R.id.forward).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                findViewById<WebView>(R.id.uan_login_webview).canGoForward()
                findViewById<WebView>(R.id.uan_login_webview).goForward()
            }
        })

        findViewById<Button>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                finish()
            }
        })

        findViewById<Button>(R.id.print).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                createWebPrintJob(findViewById<WebView>(R.id.uan_login_webview))
            }
        })

        setSupportActionBar(findViewById(R.id.toolbar))

        progressBar = findViewById(R.id.uan_login_progress_Bar)

        findViewById<WebView>(R.id.uan_login_webview).webViewClient = MyWebViewClient(this)
        findViewById<WebView>(R.id.uan_login_webview).loadUrl("https://unifiedportal-mem.epfindia.gov.in/memberinterface/")
        // JavaScript is turned on and images load automatically. The zoom settings let the user
        // scale the page with pinch and on-screen controls.
        findViewById<WebView>(R.id.uan_login_webview).settings.apply {

            javaScriptEnabled = true
            // enable app cache.
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            // specify the cache path
            setAppCachePath(cacheDir.path)
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = true
            blockNetworkImage = false
            loadsImagesAutomatically = true

            // useWideViewPort follows the page's viewport tag, and loadWithOverviewMode zooms out
            // so the page's width fits the screen when it first shows.
            useWideViewPort = true
            loadWithOverviewMode = true

        }

        // This subclass keeps the in-WebView navigation and error toast of MyWebViewClient and
        // adds progress-bar toggling.
        findViewById<WebView>(R.id.uan_login_webview).webViewClient = object : MyWebViewClient(this@uan_login) {
            // These run on each main-page navigation, so the bar stays visible from the start of a
            // load until it finishes.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                findViewById<ProgressBar>(R.id.uan_login_progress_Bar).visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<ProgressBar>(R.id.uan_login_progress_Bar).visibility = View.GONE
            }
        }

    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.uan_login_webview).canGoBack()) {
            findViewById<WebView>(R.id.uan_login_webview).goBack()
        } else {
            finish()
        }
    }

    private fun createWebPrintJob(webView: WebView?) {

        // Get a PrintManager instance
        val printManager = this
            .getSystemService(Context.PRINT_SERVICE) as PrintManager

        val printAdapter: PrintDocumentAdapter? =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                webView?.createPrintDocumentAdapter("MyDocument")
            } else {
                TODO("VERSION.SDK_INT < LOLLIPOP")
            }


        // This name labels the job in the system print queue.
        val jobName = "${getString(R.string.app_name)} Print Test"

        // Creating printjob and using default settings
        printAdapter?.let {
            // An empty PrintAttributes builder sets no paper size or colour mode, which leaves
            // those choices to the print dialog. If webView is null, the adapter is null and
            // nothing is printed.
            printManager.print(
                jobName,
                it,
                PrintAttributes.Builder().build()
            )
        }
    }
}
