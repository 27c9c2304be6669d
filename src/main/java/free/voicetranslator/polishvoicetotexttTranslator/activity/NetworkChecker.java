/*
 * Reports through ConnectivityManager whether the device has a connected active network, behind
 * one shared instance created on the first request.
 */
package free.voicetranslator.polishvoicetotexttTranslator.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * One shared checker; a null active network counts as offline.
 */
public class NetworkChecker {
    private static NetworkChecker instance;

    /**
     * The context is neither used nor kept; synchronized stops two first callers from each
     * creating an instance.
     */
    public static synchronized NetworkChecker getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkChecker();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
