// Stand-in for the Google Mobile Ads SDK, which no registry here serves: loadAd makes one ad
// ready at once, and show() uses it up; the ad then closes by itself, later on the main thread,
// as a real one closes when the user dismisses it.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        Handler(Looper.getMainLooper()).post { adListener?.onAdClosed() }
    }
}
