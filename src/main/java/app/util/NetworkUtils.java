package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The active network is null when none exists. It must be both connected and available.
     */
    public static boolean isNetworkConnected(ConnectivityManager connectivityManager) {
        NetworkInfo networkInfo =  connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     Checks to see if the network is connected, using {@link ConnectivityManager#getActiveNetworkInfo()}.

     @param context The context used to obtain the {@link ConnectivityManager}

     @return True if the active network is connected and available
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkConnected(getConnectivityManager(context));
    }
}
