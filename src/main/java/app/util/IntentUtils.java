/*
 * Starts intents from any context. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK
 * added, which Android requires when starting an activity from outside an activity. openUrl wraps
 * an ACTION_VIEW intent for the parsed URL in an untitled chooser.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    public static Intent addNewTaskFlagIfNeeded(Context context, Intent intent) {
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Intent chooserIntent = Intent.createChooser(intent, null);
        context.startActivity(addNewTaskFlagIfNeeded(context, chooserIntent));
    }
}
