/*
 * Picks what b() returns from the Android API level, read once by reflection: from level 24 up, or
 * when the level can't be read, it returns og.a_2().
 */
package compat

import ng.c_2

open class CompatFactory : fg.a_2() {

    private fun isApiAtLeast(api: Int): Boolean {
        val sdkVersion = SdkVersion.sdkInt
        // A null level passes every check, so off Android the newer branch is taken.
        return sdkVersion == null || sdkVersion >= api
    }

    private object SdkVersion {
        // Read by reflection; null when missing, not an Int or not positive
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (throwable: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    override fun b(): c_2 {
        return if (isApiAtLeast(24)) og.a_2()
        else super.b()
    }
}
