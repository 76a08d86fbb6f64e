// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner that the layout
// inflates and that shows no ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    fun loadAd(request: AdRequest) {
    }
}
