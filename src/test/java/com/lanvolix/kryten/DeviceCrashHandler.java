package com.lanvolix.kryten;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * A device always has a default uncaught-exception handler; the test JVM has none. Crashlytics (set up
 * by each App) ends the process on an uncaught error when it finds none, and the measurement SDK's
 * background thread throws one under Robolectric. Installed for the whole run by surefire.
 */
public class DeviceCrashHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
    }
}
