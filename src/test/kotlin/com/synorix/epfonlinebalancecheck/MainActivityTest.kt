/*
 * Drives MainActivity under Robolectric and checks what each of its controls starts, what the
 * share item sends and how the exit dialog behaves. Each test builds a fresh activity with
 * `start()`, so no ad or dialog state carries over between cases. `clickTwice` covers both paths a
 * menu button can take: the first click goes through the interstitial, whose close is posted to
 * the main looper, and the second opens at once. Started intents are read from the activity's
 * shadow queue, which hands out each intent once.
 */
package com.synorix.epfonlinebalancecheck

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The same text is expected as the toolbar title, the share subject and the exit dialog's
     * title.
     */
    private val appName = "EPF Online, Balance Check"

    /**
     * `setup()` takes the activity through create, start and resume, so its views, menu and ad
     * exist before any test touches them.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Clicks a button: the first click goes through the loaded ad, the next one opens at once. */
    private fun clickTwice(activity: MainActivity, button: Int): List<Intent> {
        val shadow = shadowOf(activity)
        activity.findViewById<View>(button).performClick()
        // Nothing may be queued yet, because the ad's `onAdClosed` is only posted to the main
        // looper and has not run.
        assertNull("opened before the ad closed", shadow.nextStartedActivity)
        // Running the posted close callback is what lets the first click's target start.
        shadowOf(Looper.getMainLooper()).idle()
        val afterAd = shadow.nextStartedActivity
        activity.findViewById<View>(button).performClick()
        // No idling here, so the second intent must come straight from the click; callers
        // dereference both entries, so a missing one fails with a null error.
        return listOf(afterAd, shadow.nextStartedActivity)
    }

    @Test
    fun launcherOpensMainActivityWithItsToolbarTitled() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals(appName, activity.supportActionBar!!.title)
        // Both the support action bar and the toolbar view must carry the title, which holds only
        // if the toolbar serves as the action bar.
        assertEquals(appName, activity.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun eachMenuButtonOpensItsScreenAfterTheAdAndThenDirectly() {
        val targets = mapOf(
            R.id.activate_uan_button to activate_uan::class.java,
            R.id.contact_us_button to contact_us::class.java,
            R.id.link_uan_adhar_button to link_uan_adhar::class.java,
            R.id.passbook_button to passbook::class.java,
            R.id.pensioner_button to pensioner::class.java,
            R.id.ttrn_button to ttrn_query::class.java,
            R.id.uan_login_button to uan_login::class.java
        )
        for ((button, screen) in targets) {
            // A fresh activity for each button makes every first click meet the state that
            // `clickTwice` expects.
            for (intent in clickTwice(start(), button)) {
                assertEquals(screen.name, intent.component!!.className)
            }
        }
    }

    @Test
    fun callButtonOpensTheDialerAfterTheAdAndThenDirectly() {
        for (intent in clickTwice(start(), R.id.call_button)) {
            assertEquals(Intent.ACTION_DIAL, intent.action)
            assertEquals("tel:01122901406", intent.dataString)
        }
    }

    @Test
    fun shareItemStartsAChooserWithTheStoreLink() {
        val activity = start()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // `performIdentifierAction` returns true only when the menu handled the item.
        assertTrue(menu.performIdentifierAction(R.id.share, 0))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser title is compared exactly, leading space included.
        assertEquals(" VBU Hazaribagh", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(appName, send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(
            "$appName\n\nDownload The App From Google Play Store\n\n" +
                "https://play.google.com/store/apps/details?id=com.synorix.epfonlinebalancecheck",
            send.getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    @Test
    fun backAsksBeforeExitingAndOnlyYesFinishes() {
        val activity = start()
        // A back press must not finish the activity directly; it must show the dialog instead.
        activity.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Not cancelable, so the dialog can be dismissed only through its buttons.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(appName, dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals("Do you want to exit?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling lets the dismissal queued by the negative button take effect before `isShowing`
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        // Each back press builds a new dialog, so the latest one is fetched again.
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
