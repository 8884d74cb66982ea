/*
 * Reads streams into strings and reports network state for the rest of the app. Connection checks
 * query ConnectivityManager from the given Context; the type checks return the int codes declared
 * here, while isNetworkAvailable picks its test by API level because the calls it needs first
 * appear at levels 21 and 23.
 */
package com.talterel.isro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetUtils {
    // Network status constants
    public static final int NETWORK_STATUS_NOT_CONNECTED = 0;
    public static final int NETWORK_STATUS_WIFI = 1;
    public static final int NETWORK_STATUS_MOBILE = 2;

    /**
     * Private codes returned by getConnectivityStatus; they hold the same numbers as the public
     * NETWORK_STATUS values.
     */
    private static int TYPE_WIFI = 1;
    private static int TYPE_MOBILE = 2;
    private static int TYPE_NOT_CONNECTED = 0;

    public static String getStringFromInputStream(InputStream stream) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            // Reads as UTF-8 whatever the platform default is.
            br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks and none are added back, so input lines a and b come
                // back as ab.
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned, not an exception.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    // Closing the reader also closes the caller's stream.
                    br.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }
        return sb.toString();
    }

    /**
     * Only Wi-Fi and mobile are told apart; no active network or any other type, such as Ethernet,
     * gives 0.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    public static int getConnectivityStatusString(Context context) {
        // Translates the private code into the public constants; any code not matched leaves the
        // default 0.
        int conn = NetUtils.getConnectivityStatus(context);
        int status = 0;
        if (conn == TYPE_WIFI) {
            status = NETWORK_STATUS_WIFI;
        } else if (conn == TYPE_MOBILE) {
            status = NETWORK_STATUS_MOBILE;
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = NETWORK_STATUS_NOT_CONNECTED;
        }
        return status;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetworkConn = false;
        // API 23 added getActiveNetwork and the VALIDATED capability, so only this branch asks for
        // a connection the system has confirmed reaches the internet.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Network network = connectivityManager.getActiveNetwork();
            if(network!=null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                isNetworkConn =
                        capabilities != null &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
            }
        }
        else if (Build.VERSION.SDK_INT >= 21) {
            // API 21 and 22: any connected network with internet and unrestricted capabilities is
            // enough, checked in the order getAllNetworks returns; the loop stops at the first
            // match.
            Network[] networks = connectivityManager.getAllNetworks();
            if(networks.length==0){
                return false;
            }
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if(capabilities != null &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)) {
                        isNetworkConn = true;
                    }
                    else{
                        isNetworkConn = false;
                    }
                    if(isNetworkConn)
                        break;
                }
            }
        }
        else{
            // Below API 21 only the active network's availability and connection state are
            // checked.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isNetworkConn = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        }
        return isNetworkConn;
    }
}
