/*
 * Names the current connection with a lowercase label: "wifi", one of a fixed set of mobile names,
 * the raw lowercased extra info, or "unknown". It uses the active network and falls back to the
 * first connected entry from getAllNetworkInfo. FileDownloader compares the label with "wifi" to
 * decide whether a download may start.
 */
package com.rentenor.ticket.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTypeProvider {
    private Context context = null;

    public NetworkTypeProvider(Context context) {
        this.context = context;
    }

    public final String getNetworkType() {
        String netType;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService("connectivity");
        NetworkInfo linkedNet;
        if (connMgr == null) {
            linkedNet = null;
        } else {
            linkedNet = connMgr.getActiveNetworkInfo();
            // When the active network is missing or not connected, the first connected network in
            // the full list is used instead, and the label is "unknown" if none is connected.
            if (linkedNet == null || !linkedNet.isConnected()) {
                NetworkInfo[] allNets = connMgr.getAllNetworkInfo();
                if (allNets != null) {
                    int allNetsIndex = 0;
                    while (allNetsIndex < allNets.length) {
                        if (allNets[allNetsIndex] != null && allNets[allNetsIndex].isConnected()) {
                            linkedNet = allNets[allNetsIndex];
                            break;
                        }
                        allNetsIndex++;
                    }
                }
            }
        }

        if (linkedNet == null) {
            netType = "unknown";
        } else {
            int nType = linkedNet.getType();
            // Type 1 is ConnectivityManager.TYPE_WIFI, so the method returns at once without
            // reading the extra info.
            if (linkedNet.getType() == 1) {
                netType = "wifi";
                return netType;
            }
            if (linkedNet.getExtraInfo() != null) {
                netType = linkedNet.getExtraInfo();
                netType = netType.toLowerCase();
            } else {
                netType = "unknown";
            }
            // Type 0 is TYPE_MOBILE. The label becomes the first listed substring it contains,
            // checked in this order, so extra info "XCMNET" becomes "xcmnet" and then "cmnet".
            // With no match, the lowercased extra info or "unknown" is returned as is.
            if (nType == 0) {
                if (netType.contains("cmwap")) {
                    netType = "cmwap";
                } else if (netType.contains("cmnet")) {
                    netType = "cmnet";
                } else if (netType.contains("uniwap")) {
                    netType = "uniwap";
                } else if (netType.contains("uninet")) {
                    netType = "uninet";
                } else if (netType.contains("3gwap")) {
                    netType = "3gwap";
                } else if (netType.contains("3gnet")) {
                    netType = "3gnet";
                } else if (netType.contains("ctwap")) {
                    netType = "ctwap";
                } else if (netType.contains("ctnet")) {
                    netType = "ctnet";
                }
            } else {
                // Every type other than 0 and 1 is also reported as "wifi", so the download check
                // accepts it.
                netType = "wifi";
            }
        }

        return netType;
    }
}
