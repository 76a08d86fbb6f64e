/*
 * Hosts a web portal page in a WebView and surrounds it with browser-style controls. onCreate
 * wires the back, forward, close and print buttons to that WebView, sets the toolbar, starts the
 * first load, adjusts the WebView settings and then installs a client that shows and hides a
 * progress bar. The nested MyWebViewClient keeps every link navigation inside the same WebView and
 * reports load errors with a toast. The system back key and the on-screen back button follow one
 * rule: step back through the history, and leave the activity only when no earlier page remains.
 */
package com.synorix.epfonlinebalancecheck

import android.app.Activity
import android.content.Context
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
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class passbook : AppCompatActivity() {

    var progressBar: ProgressBar?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passbook)
        val backward  = findViewById<Button>(R.id.backward)
        backward.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(v: View) {
                // Moves back through the WebView's history first, and closes the activity only
                // when there is no earlier page, matching onBackPressed.
                if(findViewById<WebView>(R.id.passbook_webview).canGoBack()){
                    findViewById<WebView>(R.id.passbook_webview).goBack()
                }else {
                    finish()
                }
            }

        })
        val forward  = findViewById<Button>(R.id.forward)
        forward.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(v: View) {
                findViewById<WebView>(R.id.passbook_webview).canGoForward()
                // goForward leaves the current page as it is when there is no forward entry.
                findViewById<WebView>(R.id.passbook_webview).goForward()
            }

        })
        val close  = findViewById<Button>(R.id.close)
        close.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(v: View) {
                // Closes the activity at once, whatever history the WebView holds.
                finish()

            }

        })

        val print  = findViewById<Button>(R.id.print)
        print.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(v: View) {
                createWebPrintJob(findViewById(R.id.passbook_webview))

            }

        })
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        progressBar = findViewById(R.id.passbook_progress_Bar)
        
        findViewById<WebView>(R.id.passbook_webview).webViewClient = MyWebViewClient(this)
        findViewById<WebView>(R.id.passbook_webview).loadUrl(
            "https://passbook.epfindia.gov.in/MemberPassBook/Login"
        )
        with(findViewById<WebView>(R.id.passbook_webview).settings) {
            // Scripts in loaded pages are allowed to run.
            javaScriptEnabled = true
            setAppCacheEnabled(true)
            // LOAD_DEFAULT serves cached responses while they are unexpired and goes to the
            // network otherwise.
            cacheMode = WebSettings.LOAD_DEFAULT
            setAppCachePath(cacheDir.path)

            // Pinch zoom and the on-screen zoom buttons are both turned on.
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = true

            blockNetworkImage = false
            loadsImagesAutomatically = true

            // The page's viewport tag is honoured, and a page wider than the screen opens zoomed
            // out to fit its width.
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        // This anonymous subclass replaces the client assigned before loading. It keeps that
        // client's link and error handling and adds progress feedback.
        with(findViewById<WebView>(R.id.passbook_webview)){
// Shows the progress bar while a page is loading.
            webViewClient = object : MyWebViewClient(this@passbook) {

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    // Each page start shows the bar, and each page finish hides it with GONE, so
                    // the bar takes no layout space between loads.
                    this@passbook.findViewById<ProgressBar>(R.id.passbook_progress_Bar).visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView, url: String) {
                    this@passbook.findViewById<ProgressBar>(R.id.passbook_progress_Bar).visibility = View.GONE
                }

            }

        }

    }

    /**
     * The class is open so that onCreate can subclass it with page hooks. The activity is used
     * only as the Toast context.
     */
    open class MyWebViewClient(private val activity: Activity) : WebViewClient() {

        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // On API 24 and above, WebView calls this overload. Loading the URL in the same view
            // and returning true marks the navigation as handled, so links never open in an
            // outside browser.
            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }

        /**
         * Older platforms call this String overload instead, and it does the same in-place load.
         */
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // From API 23, this reports failed loads, and the short toast shows the error object's
            // string form.
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * The hardware back key follows the same rule as the back button: go to the previous page if
     * there is one, otherwise finish.
     */
    override fun onBackPressed() {
        if(findViewById<WebView>(R.id.passbook_webview).canGoBack()){
            findViewById<WebView>(R.id.passbook_webview).goBack()
        }else {
            finish()
        }
    }
    private fun createWebPrintJob(webView: WebView?) {
        // Get a PrintManager instance
        val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager

        val printAdapter =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The adapter renders the WebView's current content under the document name
                // "MyDocument". A null webView gives a null adapter, and the let block below then
                // prints nothing.
                webView?.createPrintDocumentAdapter("MyDocument")
            } else {
                TODO("VERSION.SDK_INT < LOLLIPOP")
            }

        // The job name is the app name resource followed by a fixed suffix, and it appears in the
        // system print queue.
        val jobName = "${getString(R.string.app_name)} Print Test"

        // Create a print job with name and adapter instance
        printAdapter?.let {
            // A builder with no attributes set leaves paper size, orientation and similar choices
            // to the system print dialog.
            val builder = PrintAttributes.Builder()
            printManager.print(jobName, it, builder.build())
        }

    }
}
