/*
 * Keeps one process-wide registry of live calls, mapping each call-ID string to its CallParameters
 * in a ConcurrentHashMap. initializeCallManager must run before getCallManager returns anything
 * but null. The static helpers instead tolerate a missing manager and answer with audio or zero.
 * Calls enter the map lazily through getCallCreateIfNotExists and leave through remove or reset,
 * and reset also stops their media.
 */
package com.elvalio.itelmobiledialer.signalling.call;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager {
    private final Map<String, CallParameters> runningCalls = new ConcurrentHashMap<>();
    private static CallManager callManager = null;
    private SIPProvider sipProvider;

    private CallManager(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    /**
     * Uses double-checked creation: the first provider passed wins, and later calls return the
     * existing instance and ignore their argument.
     */
    public static CallManager initializeCallManager(SIPProvider sipProvider) {
        if (callManager == null) {
            synchronized (CallManager.class) {
                if (callManager == null) callManager = new CallManager(sipProvider);
            }
        }
        return callManager;
    }

    public static CallManager getCallManager() {
        return callManager;
    }

    /**
     * The new call is built with the provider given at initialization, so its caller ID and
     * display name come from that provider.
     */
    public CallParameters getCallCreateIfNotExists(String callCallID) {
        if (runningCalls.containsKey(callCallID)) return runningCalls.get(callCallID);
        else {
            CallParameters call = new CallParameters(sipProvider, callCallID);
            runningCalls.put(callCallID, call);
            return call;
        }
    }

    /**
     * A null or empty ID returns null before the map is consulted.
     */
    public CallParameters getCall(String callCallID) {
        if (TextUtils.isEmpty(callCallID)) return null;
        return runningCalls.get(callCallID);
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter the registry.
     */
    public Map<String, CallParameters> getAllCalls(){
        return runningCalls;
    }

    public void remove(String callId) {
        runningCalls.remove(callId);
    }

    /**
     * Each call's receive and send media are paused and then released before the map is emptied.
     * Calls without mediaInfo are simply dropped.
     */
    public void reset() {
        for (CallParameters call : runningCalls.values()) {
            if (call != null && call.mediaInfo != null) {
                if (call.mediaInfo.iMediaDataRecv != null) {
                    call.mediaInfo.iMediaDataRecv.pause();
                    call.mediaInfo.iMediaDataRecv.release();
                }
                if (call.mediaInfo.iMediaDataSend != null) {
                    call.mediaInfo.iMediaDataSend.pause();
                    call.mediaInfo.iMediaDataSend.release();
                }
            }
        }
        runningCalls.clear();
    }

    public boolean isAvailable(String callid) {
        return runningCalls.containsKey(callid);
    }

    public static CallConstants.CallTypes getCallType(String callID) {
        if (callManager == null) return CallConstants.CallTypes.CALLTYPE_AUDIO;
        if (!callManager.isAvailable(callID)) return CallConstants.CallTypes.CALLTYPE_AUDIO;
        return callManager.getCall(callID).mediaInfo.callType;
    }

    public static void setCallType(String callID, CallConstants.CallTypes callType) {
        if (callManager != null && callManager.isAvailable(callID)) callManager.getCall(callID).mediaInfo.callType = callType;
    }

    public static int getCallCount() {
        if (callManager == null) return 0;
        return callManager.runningCalls.size();
    }

    /**
     * Returns the map's live key view, which tracks later additions and removals.
     */
    public Set<String> getCallIDs() {
        return runningCalls.keySet();
    }
}
