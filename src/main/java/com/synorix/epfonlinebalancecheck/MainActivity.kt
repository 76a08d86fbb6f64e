/*
 * Main menu screen that shows a banner ad, preloads one interstitial ad, and sends each button
 * either straight to its destination or through that interstitial first. Every button handler
 * works the same way: if the interstitial is loaded it is shown, otherwise the destination opens
 * at once, and in both cases the handler then sets an ad listener whose close callback opens that
 * same destination. The shared interstitial field is assigned in onCreate before any click
 * listener is attached, and the non-null assertions in the handlers depend on that order. The
 * options menu offers a share action, and the back key brings up an exit confirmation dialog.
 */
package com.synorix.epfonlinebalancecheck

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {

    /**
     * Single interstitial shared by every button; it is null only until onCreate assigns it.
     */
    var mInterstitialAd:InterstitialAd?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The ads SDK is initialized with the app id before the banner or interstitial issues any
        // request.
        MobileAds.initialize(this@MainActivity, "ca-app-pub-0000000000000000~0000000000")
        val mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // The interstitial is created and requested once here; nothing in this class requests
        // another one after it has been shown.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd!!.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        findViewById<Button>(R.id.activate_uan_button).setOnClickListener {

            // If the ad has not finished loading, the user is not kept waiting: the else branch
            // opens the destination at once and no ad appears.
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {
                val myintent = Intent(this@MainActivity, activate_uan::class.java)
                startActivity(myintent)
            }
            // Each click overwrites the one shared listener, so the button pressed most recently
            // decides which screen opens when the ad is closed.
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    val myintent = Intent(this@MainActivity, activate_uan::class.java)
                    startActivity(myintent)
                }
            }
        }
        // Same show-or-navigate pattern as the button above, with contact_us as the destination in
        // both branches.
        findViewById<Button>(R.id.contact_us_button).setOnClickListener {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {
                val myintent = Intent(this@MainActivity, contact_us::class.java)
                startActivity(myintent)
            }
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    val myintent = Intent(this@MainActivity, contact_us::class.java)
                    startActivity(myintent)
                }
            }
        }
        // Same pattern, leading to link_uan_adhar.
        findViewById<Button>(R.id.link_uan_adhar_button).setOnClickListener {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {
                val myintent = Intent(this@MainActivity, link_uan_adhar::class.java)
                startActivity(myintent)
            }
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    val myintent = Intent(this@MainActivity, link_uan_adhar::class.java)
                    startActivity(myintent)
                }
            }
        }
        // Same pattern, leading to passbook.
        findViewById<Button>(R.id.passbook_button).setOnClickListener {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {
                val myintent = Intent(this@MainActivity, passbook::class.java)
                startActivity(myintent)
            }
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    val myintent = Intent(this@MainActivity, passbook::class.java)
                    startActivity(myintent)
                }
            }
        }
        // Same pattern, leading to pensioner.
        findViewById<Button>(R.id.pensioner_button).setOnClickListener {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {
                val myintent = Intent(this@MainActivity, pensioner::class.java)
                startActivity(myintent)
            }
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    val myintent = Intent(this@MainActivity, pensioner::class.java)
                    startActivity(myintent)
                }
            }
        }
        // Same pattern, leading to ttrn_query.
        findViewById<Button>(R.id.ttrn_button).setOnClickListener {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {
                val myintent = Intent(this@MainActivity, ttrn_query::class.java)
                startActivity(myintent)
            }
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    val myintent = Intent(this@MainActivity, ttrn_query::class.java)
                    startActivity(myintent)
                }
            }
        }
        // Same pattern, leading to uan_login.
        findViewById<Button>(R.id.uan_login_button).setOnClickListener {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {
                val myintent = Intent(this@MainActivity, uan_login::class.java)
                startActivity(myintent)
            }
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    val myintent = Intent(this@MainActivity, uan_login::class.java)
                    startActivity(myintent)
                }
            }
        }
        // Unlike the other buttons, this one starts ACTION_DIAL instead of an activity. That
        // action opens the dialer with the number filled in but does not place the call, so no
        // call permission is needed.
        findViewById<Button>(R.id.call_button).setOnClickListener{
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {
                val toCall = "tel:01122901406"
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(toCall))
                startActivity(intent)
            }
            // The close callback builds the same dial intent, so the user reaches the dialer
            // whether or not the ad was shown.
            mInterstitialAd!!.adListener = object :AdListener(){
                override fun onAdClosed() {
                    val toCall = "tel:01122901406"
                    val intent =
                        Intent(Intent.ACTION_DIAL, Uri.parse(toCall))
                    startActivity(intent)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu appear.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            R.id.share -> {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody = "Download the App From Google Play Store"
                val shareSub = "EPF Online, Balance Check"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                // EXTRA_TEXT is put a second time here, so this longer text replaces shareBody in
                // the intent, and shareBody is never what gets sent.
                val shareBody1 = "EPF Online, Balance Check" +
                        "\n" +
                        "\n" + "Download The App From Google Play Store" +
                        "\n" +
                        "\n" + "https://play.google.com/store/apps/details?id=com.synorix.epfonlinebalancecheck"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody1)
                // The chooser lets the user pick the app that receives the text. Returning true
                // marks the item as handled, so the superclass is not asked.
                startActivity(Intent.createChooser(sharingIntent, " VBU Hazaribagh"))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Replaces the default back behaviour. Instead of finishing right away, the activity asks for
     * confirmation first.
     */
    override fun onBackPressed() {
        val builder =
            AlertDialog.Builder(this@MainActivity)
        builder.setTitle(R.string.app_name)
        builder.setIcon(R.mipmap.ic_launcher)
        // setCancelable(false) keeps the back key and outside taps from dismissing the dialog.
        // Only Yes, which finishes this activity, or No, which closes the dialog and stays, can
        // end it.
        builder.setMessage("Do you want to exit?")
            .setCancelable(false)
            .setPositiveButton("Yes",
                DialogInterface.OnClickListener { dialog, id ->
                    finish()
                })
            .setNegativeButton("No",
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                })
        // Create the AlertDialog here
        val alert = builder.create()
        // create() builds the dialog from the settings above, and show() displays it.
        alert.show()
    }
}
