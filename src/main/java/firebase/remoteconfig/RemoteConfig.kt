/*
 * Extension property that gives the FirebaseRemoteConfig singleton through the Firebase entry
 * point.
 */
package firebase.remoteconfig

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val Firebase.remoteConfig: FirebaseRemoteConfig get() = FirebaseRemoteConfig.getInstance()
