// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/** Reads the connection type once when monitoring starts and tells the observers in c. */
public class NetworkMonitor {
    public enum ConnectionType { CONNECTION_UNKNOWN, CONNECTION_WIFI, CONNECTION_5G, CONNECTION_4G, CONNECTION_3G, CONNECTION_2G, CONNECTION_NONE }

    public interface NetworkObserver {
        void onConnectionTypeChanged(ConnectionType connectionType);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    /** Observers; callers lock on it. */
    public final ArrayList<NetworkObserver> c = new ArrayList<>();
    private ConnectionType currentType = ConnectionType.CONNECTION_UNKNOWN;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void startMonitoring(Context context, String fieldTrials) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            currentType = ConnectionType.CONNECTION_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            currentType = ConnectionType.CONNECTION_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Every connected mobile network is reported as 4G here, while WebRTC's own monitor
            // picks 2G, 3G, 4G or 5G from the network's subtype.
            currentType = ConnectionType.CONNECTION_4G;
        }
        ArrayList<NetworkObserver> copy;
        synchronized (c) {
            copy = new ArrayList<>(c);
        }
        for (NetworkObserver observer : copy) {
            observer.onConnectionTypeChanged(currentType);
        }
    }

    public ConnectionType getCurrentConnectionType() {
        return currentType;
    }
}
