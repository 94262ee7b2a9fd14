/*
 * Two callbacks reporting whether sign-in succeeded or failed.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

public interface LoginStateListener extends BaseSipInterface {
    void onLoginSuccess();

    void onLoginFailed();
}
