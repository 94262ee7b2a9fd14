/*
 * Sends local broadcasts on one shared dialer GUI action, carrying either peer-to-peer candidate
 * info for a call or a video websocket message. Receivers in the same process tell the two kinds
 * apart by which extras are present.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CallUtil
{
    public static void sendCandidateInfoBroadcast(Context context, String number, String callID, String info)
    {
        Intent intent = new Intent(
                "com.elvalio.itelmobiledialer.dialerguiintent");
        // The peer number goes under the sendp2pinfo key, so receivers read that key as the
        // number, not as the info payload.
        intent.putExtra("sendp2pinfo", number);
        intent.putExtra("p2p_info", info);
        intent.putExtra("callid", callID);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendVideoWSMessage(Context context, String wsMsg)
    {
        Intent intent = new Intent(
                "com.elvalio.itelmobiledialer.dialerguiintent");
        // Only the message extra is set; there is no call id or number, so a receiver must route
        // it from the message content alone.
        intent.putExtra("apprtc.SEND_WS_MESSAGE", wsMsg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
