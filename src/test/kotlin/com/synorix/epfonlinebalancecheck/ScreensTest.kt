/*
 * Starts each of the seven web screens under Robolectric and checks their WebView setup, history
 * buttons, printing, progress bar, error toast and link handling. `eachScreen` builds one fresh
 * activity per `Screen` entry and passes its WebView to the check. The WebViewClient callbacks are
 * invoked by hand on the client the activity installed, because the shadow WebView loads no pages.
 * Printing runs against two shadows in this file, which replace the WebView print adapter and
 * record job names in a list shared across calls.
 */
package com.synorix.epfonlinebalancecheck

import android.net.Uri
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * `overridesBack` is false only for `link_uan_adhar`; for that screen the history test steps
     * back with the backward button instead of the back key.
     */
    private class Screen(
        val type: Class<out AppCompatActivity>, val webView: Int, val progress: Int, val url: String,
        val overridesBack: Boolean = true
    )

    /**
     * `activate_uan` and `uan_login` expect the same URL.
     */
    private val screens = listOf(
        Screen(activate_uan::class.java, R.id.online_lagan_rasid_webview, R.id.online_lagan_rasid_progress_Bar,
            "https://unifiedportal-mem.epfindia.gov.in/memberinterface/"),
        Screen(contact_us::class.java, R.id.contact_webview, R.id.contact_progress_Bar,
            "https://epfindia.gov.in/site_en/Contact_us.php"),
        Screen(link_uan_adhar::class.java, R.id.link_uan_webview, R.id.link_uan_progress_Bar,
            "https://iwu.epfindia.gov.in/eKYC/", overridesBack = false),
        Screen(passbook::class.java, R.id.passbook_webview, R.id.passbook_progress_Bar,
            "https://passbook.epfindia.gov.in/MemberPassBook/Login"),
        Screen(pensioner::class.java, R.id.pensioner_webview, R.id.pensioner_progress_Bar,
            "https://mis.epfindia.gov.in/PensionPaymentEnquiry/"),
        Screen(ttrn_query::class.java, R.id.ttrn_webview, R.id.ttrn_progress_Bar,
            "https://unifiedportal-epfo.epfindia.gov.in/publicPortal/no-auth/misReport/home/loadSearchTrrnHome"),
        Screen(uan_login::class.java, R.id.uan_login_webview, R.id.uan_login_progress_Bar,
            "https://unifiedportal-mem.epfindia.gov.in/memberinterface/")
    )

    /** Runs [check] on each screen, started as the main menu starts it, with its WebView. */
    private fun eachScreen(check: (Screen, AppCompatActivity, WebView) -> Unit) {
        /**
         * A new activity is built for every screen, so history, toasts and visibility from one
         * screen do not leak into the next.
         */
        for (screen in screens) {
            val activity = Robolectric.buildActivity(screen.type).setup().get()
            check(screen, activity, activity.findViewById(screen.webView))
        }
    }

    private fun click(activity: AppCompatActivity, button: Int) =
        activity.findViewById<Button>(button).performClick()

    /**
     * A main-frame GET with no headers, passed to the client callbacks that take a request.
     */
    private fun request(link: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun eachScreenLoadsItsPageWithItsSettings() = eachScreen { screen, _, webView ->
        assertEquals(screen.url, shadowOf(webView).lastLoadedUrl)
        val settings = webView.settings
        assertTrue(settings.javaScriptEnabled)
        assertEquals(WebSettings.LOAD_DEFAULT, settings.cacheMode)
        assertTrue(settings.supportZoom() && settings.builtInZoomControls && settings.displayZoomControls)
        assertTrue(settings.useWideViewPort && settings.loadWithOverviewMode)
        assertTrue(settings.loadsImagesAutomatically && !settings.blockNetworkImage)
    }

    @Test
    fun historyButtonsAndBackWalkThePagesThenClose() = eachScreen { screen, activity, webView ->
        val history = shadowOf(webView)
        // After two pushes the shadow's history sits on "second", with "first" one step back.
        history.pushEntryToHistory("https://example.org/first")
        history.pushEntryToHistory("https://example.org/second")
        click(activity, R.id.backward)
        assertEquals("https://example.org/first", webView.url)
        click(activity, R.id.forward)
        assertEquals("https://example.org/second", webView.url)
        // Both branches move from "second" to "first", so the next backward click starts from the
        // first entry on every screen.
        if (screen.overridesBack) {
            activity.onBackPressed()
            assertEquals("https://example.org/first", webView.url)
        } else {
            click(activity, R.id.backward)
        }
        // Stepping back within history must not close the screen.
        assertFalse(activity.isFinishing)
        // From "first" there is no earlier entry, so this click must finish the activity.
        click(activity, R.id.backward)
        assertTrue("backward with no earlier page closes", activity.isFinishing)

        // A second activity is needed for the close button, since the first one is already
        // finishing.
        val other = Robolectric.buildActivity(screen.type).setup().get()
        click(other, R.id.close)
        assertTrue(other.isFinishing)
    }

    @Test
    @Config(shadows = [PrintingWebView::class, RecordingPrintManager::class])
    fun printHandsThePageToPrintManagerUnderTheAppName() = eachScreen { _, activity, _ ->
        RecordingPrintManager.jobs.clear()
        // The recorded list is static and outlives each activity, which is why it is cleared
        // before every screen.
        click(activity, R.id.print)
        // The job name must be the app name followed by " Print Test", and exactly one job may be
        // sent.
        assertEquals(listOf("EPF Online, Balance Check Print Test"), RecordingPrintManager.jobs)
    }

    @Test
    fun progressBarShowsWhileAPageLoads() = eachScreen { screen, activity, webView ->
        val client = shadowOf(webView).webViewClient
        val bar = activity.findViewById<ProgressBar>(screen.progress)
        // Finish comes first, so that `onPageStarted` is seen to switch the bar from GONE to
        // VISIBLE.
        client.onPageFinished(webView, screen.url)
        assertEquals(View.GONE, bar.visibility)
        client.onPageStarted(webView, screen.url, null)
        assertEquals(View.VISIBLE, bar.visibility)
        client.onPageFinished(webView, screen.url)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun failedLoadShowsTheErrorToast() = eachScreen { screen, _, webView ->
        val error = object : WebResourceError() {
            // A host lookup failure, as when a domain name does not resolve.
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // Reset, so that the toast read below can only come from this error callback.
        ShadowToast.reset()
        shadowOf(webView).webViewClient.onReceivedError(webView, request(screen.url), error)
        // Only the prefix is fixed; the rest of the toast text is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Got Error! "))
    }

    @Test
    fun linksOpenInTheSameWebView() = eachScreen { _, _, webView ->
        val link = "https://example.org/linked"
        // A true return means the client took over the navigation, and `lastLoadedUrl` shows it
        // loaded the link in the same WebView.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(link)))
        assertEquals(link, shadowOf(webView).lastLoadedUrl)
    }
}

/** The host's WebView gives no print adapter under Robolectric: this one gives an empty one. */
@Implements(WebView::class)
class PrintingWebView : ShadowWebView() {
    /**
     * Replaces `WebView.createPrintDocumentAdapter` with an adapter whose layout and write
     * callbacks do nothing, so printing reaches `PrintManager` without producing any pages.
     */
    @Implementation
    protected fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter =
        object : PrintDocumentAdapter() {
            override fun onLayout(
                old: PrintAttributes?, new: PrintAttributes?, signal: CancellationSignal?,
                callback: LayoutResultCallback?, extras: android.os.Bundle?
            ) {}
            override fun onWrite(
                pages: Array<out PageRange>?, destination: ParcelFileDescriptor?,
                signal: CancellationSignal?, callback: WriteResultCallback?
            ) {}
        }
}

/** No print service runs under Robolectric: this PrintManager records the jobs it is given. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    protected fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        jobs += name
        return null
    }

    companion object {
        /**
         * Static across tests and screens, so each check clears it before printing.
         */
        val jobs = mutableListOf<String>()
    }
}
