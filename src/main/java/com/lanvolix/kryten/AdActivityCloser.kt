/*
 * Registered in App.onCreate as an activity lifecycle callback. On each resume it tests the
 * activity against the Mobile Ads AdActivity type and finishes it if it matches; the other five
 * callbacks do nothing.
 */
package com.lanvolix.kryten

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdActivity

// Finishes any ad activity as soon as it resumes.
class AdActivityCloser : Application.ActivityLifecycleCallbacks {
	override fun onActivityResumed(activity: Activity) {
		// The as? cast gives null for every other activity type, so finish is never called on
		// them.
		val adActivity = activity as? AdActivity
		adActivity?.finish()
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
	override fun onActivityStarted(activity: Activity) {}
	override fun onActivityPaused(activity: Activity) {}
	override fun onActivityStopped(activity: Activity) {}
	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
	override fun onActivityDestroyed(activity: Activity) {}
}
