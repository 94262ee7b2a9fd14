/*
 * Runs a background thread that ticks about once a second and, through the shared SIPProvider,
 * either sends a registration with a publish or sends a ping, depending on the tick count and
 * provider state. Other threads control it through volatile flags and the object's monitor.
 * pauseRegistration sets the flag; resumeRegistration, unPause and stopRegistration clear it and
 * notify the waiting loop. A static construction counter lets a newly created instance make any
 * older one return at its next check. The expiration time is static, so every instance shares the
 * value last set by run or resumeRegistration.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.configuration.TransportType;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.receiver.EFSignallingType;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Voldemort;
import com.elvalio.logger.Timber;

public class SIPRegistration extends Thread {

    private SIPProvider sipProvider;
    private volatile boolean running = false;
    private volatile boolean started = false;
    /**
     * Starts true, but run clears it on entry; later, pauseRegistration sets it and the loop parks
     * in wait() until notified.
     */
    private volatile boolean paused = true;
    private int delayTime = 0;
    /**
     * Shared by all instances; run resets it to 60 and resumeRegistration overwrites it; it is
     * passed to sendingPublish and registration.
     */
    public static volatile int registrationExpirationTime;
    /**
     * Timestamp of the end of the last tick; the inner wait loop uses it to keep ticks at least
     * sleepTime apart, and 0 means the first tick does not wait.
     */
    private long lastRegistrationSentTime = 0;
    /**
     * Begins at -1 so the first increment yields 0, which passes every modulo test below and can
     * trigger an immediate registration.
     */
    private int sleepCount = -1;
    /**
     * Incremented for each construction; an instance whose own number is lower than this exits its
     * loop.
     */
    private static int threadCount = 0;
    private int currentTreadCount = 0;
    /**
     * Modulus for the social-bypass ping test; with 2, that test passes on every even tick.
     */
    int sleepCountForPingPeriod = 2;

    public SIPRegistration(SIPProvider sipProvider, String source) {
        // The name gets a running number, e.g. the third instance from source "net" is
        // SIPRegistration_net_3.
        super("SIPRegistration_" + source + "_" + (++threadCount));
        currentTreadCount = threadCount;
        this.sipProvider = sipProvider;
        Timber.w("%s starting...", getName());
        
        // Initialize location data
        long t0Loc = System.currentTimeMillis();
        // Runs on the constructing thread, not the new one, so its cost shows up in the caller;
        // the timing log measures it.
        SIPProvider.getConfiguaration().getDynamicDataHook().updateLocation();
        Timber.w("TIMING SIPRegistration ctor: updateLocation() took %d ms", (System.currentTimeMillis() - t0Loc));
    }

    @Override
    public void run() {
        started = true;
        running = true;
        paused = false;
        registrationExpirationTime = 60;
        long sleepTime = 1000;

        while (running) {
            if (delayTime > 0) {
                try {
                    // If interrupted here, delayTime stays set, so the loop either sleeps again or
                    // ends once stopRegistration has cleared running.
                    Thread.sleep(delayTime);
                    delayTime = 0;
                } catch (InterruptedException e) {
                    continue;
                }
            }

            if (paused) {
                Timber.d("%s pausing registration", getName());
                // Waits on this object's monitor, which resumeRegistration, unPause and
                // stopRegistration notify; the checks that follow decide whether to continue.
                synchronized (this) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        Timber.e(e);
                    }
                }
            }

            // A newer registration thread has replaced this one, or it was stopped
            if (!running || currentTreadCount < threadCount) {
                return;
            }
            try {
                sleepCount++;
                Timber.e("TICK_TRACE %s sleepCount=%d paused=%s now=%d", getName(), sleepCount, paused, System.currentTimeMillis());
                // Sleeps only the rest of the interval, e.g. with the last tick 400 ms ago and
                // sleepTime 1000 it sleeps 600 ms.
                while (System.currentTimeMillis() - lastRegistrationSentTime < sleepTime) {
                    long tmpSleepTime = (sleepTime - (System.currentTimeMillis() - lastRegistrationSentTime));
                    if (SIPProvider.DEBUG)
                        Timber.w("%s rescheduling registration send sleeptime %s", getName(), tmpSleepTime);
                    Thread.sleep(tmpSleepTime);
                }
                // A pause requested during the wait sends control back to the top, where the loop
                // parks.
                if (paused) {
                    continue;
                }

                // With no username or password the thread pauses itself, so nothing is sent until
                // someone resumes it.
                if (TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()) ||
                        TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword())) {
                    pauseRegistration();
                } else {
                    for (DialerEventListener eventListener : sipProvider.getDialerEventListeners())
                        eventListener.periodicMethodFromRegistrationThreadIntervalOneSec();

                    if (SIPProvider.DEBUG)
                        Timber.d(getName() + " registration sending " +
                                "sleeptime " + sleepTime + " and IM Available: " + SIPProvider.getProvisioningInfo().IM);

                    // Registers when at least 30 ticks have passed and the provider is registered.
                    // It also registers on every third tick while registrations go unreplied,
                    // while the provider is not registered, or while IM over SIP has no successful
                    // publish. E.g. sleepCount 6 with one unreplied registration registers;
                    // sleepCount 7 does not.
                    if ((sleepCount >= 30 && SIPProvider.registrationFlag) || sleepCount % 3 == 0 && (sipProvider.registrationUnrepliedCount > 0 ||
                            !SIPProvider.registrationFlag || (SIPProvider.getProvisioningInfo().IM && !SIPProvider.publishFlag && SIPProvider.getConfiguaration().getImTransportType() == TransportType.SIP))) {
                        // update location on every 30th tick or while registrations go unreplied
                        SIPProvider.getConfiguaration().getDynamicDataHook().updateLocation();
                        if (SIPProvider.DEBUG)
                            Timber.d(getName() + " sleepCount==" + sleepCount +
                                    " &&  SIPProvider.registrationFlag: " + SIPProvider.registrationFlag +
                                    " && sipProvider.registrationUnrepliedCount: " + sipProvider.registrationUnrepliedCount);
                        long _t0SendingPublish = System.currentTimeMillis();
                        Timber.e("REG_TRACE %s sendingPublish loop start sleepCount=%d", getName(), sleepCount);
                        for (DialerEventListener eventListener : sipProvider.getDialerEventListeners()) {
                            eventListener.sendingPublish(registrationExpirationTime);
                        }
                        long _t1SendingPublish = System.currentTimeMillis();
                        Timber.e("REG_TRACE %s sendingPublish loop end durationMs=%d", getName(), (_t1SendingPublish - _t0SendingPublish));

                        Timber.e("REG_TRACE %s before sipProvider.registration(%d) sleepCount=%d", getName(), registrationExpirationTime, sleepCount);
                        long _t0Reg = System.currentTimeMillis();
                        sipProvider.registration(registrationExpirationTime);
                        long _t1Reg = System.currentTimeMillis();
                        Timber.e("REG_TRACE %s after sipProvider.registration durationMs=%d sleepCount=%d", getName(), (_t1Reg - _t0Reg), sleepCount);

                        // Presence is published only for IM over SIP; when the dialer is not
                        // running the state sent is Invisible, with the current note either way.
                        if (SIPProvider.getProvisioningInfo().IM && SIPProvider.getConfiguaration().getImTransportType() == TransportType.SIP) {
                            if (SIPProvider.getConfiguaration().getDynamicDataHook().isDialerRunning())
                                sipProvider.publish(SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceStatus(), SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceNote());
                            else
                                sipProvider.publish(PresenceState.Invisible, SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceNote());
                        }
                        // Restarts the 30-tick cycle, but only inside this branch.
                        if (sleepCount >= 30) {
                            sleepCount = 0;
                        }

                    } else if (((SIPProvider.getProvisioningInfo().getCurrentSignalingExtension().equalsIgnoreCase("0") ||
                            SIPProvider.getProvisioningInfo().getCurrentSignalingExtension().startsWith("1")) &&
                            sleepCount % sleepCountForPingPeriod == 0 && SIPProvider.registrationFlag
                            && SIPProvider.getProvisioningInfo().provisioningInfoMedia.getEnableSocialBypass() == 1) ||
                            (SIPProvider.network == ConnectivityChecker.NetworkType.ETI_FREE && EFSignallingType.receiveDataUsingUDP()) ||
                            SIPProvider.network == ConnectivityChecker.NetworkType.DU_FREE ||
                            SIPProvider.getProvisioningInfo().getCurrentSignalingExtension().equalsIgnoreCase("110") ||
                            SIPProvider.getProvisioningInfo().getCurrentSignalingExtension().equalsIgnoreCase("116") ||
                            sleepCount %5 == 0) {
                        // Reached only when no registration was sent this tick; the condition also
                        // passes on every fifth tick, so at sleepCount 10 a ping goes out
                        // regardless of the other terms.
                        sipProvider.sendPingMessage();
                        if (SIPProvider.DEBUG)
                            Timber.d("%s SIPProvider.registrationFlag && SIPProvider.getStunInfo().enableSocialBypass==1", getName());
                    }
                }


                // Stamped after every tick, including ticks that sent nothing.
                lastRegistrationSentTime = System.currentTimeMillis();
                Thread.sleep(sleepTime);


            } catch (Exception e) {
                Timber.e(e);
            }
        }
        Timber.e("%s registration stopped", getName());
    }

    /**
     * Does nothing unless run has set running. Clearing paused and notifying wake a parked loop,
     * interrupt breaks a sleep, and join blocks the caller until the thread ends.
     */
    public void stopRegistration() {
        if (running) {
            running = false;
            paused = false;
            synchronized (this) {
                notify();
            }
            interrupt();
            try {
                join();
                Timber.d("%s exited successully.", getName());
            } catch (InterruptedException e) {
                Timber.e(e);
                Timber.e("%s error ocured during exit", getName());
            }
        }
    }

    /**
     * The delay is consumed at the top of the next pass, before the tick; the current shared
     * expiration time is kept.
     */
    public void delayStartRegistration(int delay) {
        delayTime = delay;
        resumeRegistration(registrationExpirationTime);
    }

    public void pauseRegistration() {
        Voldemort.avrakaDavra();
        Timber.v("%s Pausing registration", getName());
        paused = true;
    }

    /**
     * Resetting sleepCount to -1 makes the next tick 0, so it passes the every-third-tick test
     * right away.
     */
    public void resumeRegistration(int time) {
        Voldemort.avrakaDavra();
        registrationExpirationTime = time;
        Timber.v("%s Resuming registration", getName());
        sleepCount = -1;
        paused = false;
        synchronized (this) {
            notify();
        }
    }

    /**
     * Unlike resumeRegistration, this leaves sleepCount and the expiration time unchanged.
     */
    public void unPause() {
        Timber.v("%s unPausing registration", getName());
        paused = false;
        synchronized (this) {
            notify();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        // False before start, after stop, and while paused, even when the thread is alive.
        return isAlive() && running && !paused;
    }

    /**
     * Set when run begins and never cleared, so it stays true after the thread stops.
     */
    public boolean isStarted() {
        return started;
    }
}
