package com.lanvolix.kryten

import android.app.Activity
import com.google.android.gms.ads.AdActivity

// Finishes any ad activity as soon as it resumes.
class AdActivityCloser : h2.b_2() {
	/**
	 * Activities that are not AdActivity are left running.
	 */
	override fun onActivityResumed(activity: Activity) {
		val adActivity = activity as? AdActivity
		adActivity?.finish()
	}
}
