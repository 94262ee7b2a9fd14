/*
 * Classifies blocks of 16-bit samples as silence by comparing their energy to a threshold that
 * blends the highest and lowest energies seen so far. All state is static, so every caller shares
 * one adaptive history and results depend on call order; isAllSilence walks 80-sample windows
 * through isSilence, which scores each with energyRMSE.
 */
package com.elvalio.itelmobiledialer.media.codec;

/**
 * Energy-based voice activity detection with a dynamic threshold.
 */
public class DTHVAD {

    public static final int INITIAL_EMIN = 100;
    public static final double INITIAL_DELTAJ = 1.0001;


    private static boolean isFirstFrame;
    private static double Emax;
    private static double Emin;
    private static int inactiveFrameCounter;


    private static double Lamda;
    private static double DeltaJ;

    static {
        initDTH();
    }

    private static void initDTH() {
        Emax = 0;
        Emin = 0;
        isFirstFrame = true;
        Lamda = 0.95;
        DeltaJ = INITIAL_DELTAJ;
    }

    public static boolean isAllSilence(short[] samples, int length) {
        int l = 0;
        int inter = 80;
        boolean r = true;
        // Stops at the first window judged as speech; a length of 0 returns true.
        while(l < length){
            if(!isSilence(samples, l, l + inter)){
                r = false;
                break;
            }
            l += inter;
        }
        return r;
    }

    public static boolean isSilence(short[] samples, int offset, int length) {
        boolean isSilenceR = false;
        long energy = energyRMSE(samples, offset, length);


        if (isFirstFrame) {
            Emax = energy;
            Emin = 100;
            isFirstFrame = false;
        }
        if (energy > Emax) {
            Emax = energy;
        }
        if (energy < Emin) {
            if ((int) energy == 0) Emin = 100;
            else Emin = energy;
            DeltaJ = INITIAL_DELTAJ;
        } else {
            DeltaJ = DeltaJ * INITIAL_DELTAJ;
        }

        // Uses the Lamda left by the previous call. For example, Emax 1000, Emin 100 and Lamda
        // 0.95 give 50 + 95 = 145, and Lamda then becomes 0.9.
        long thresshold = (long) ((1 - Lamda) * Emax + Lamda * Emin);
        Lamda = (Emax - Emin) / Emax;
        if (energy > thresshold) {
            isSilenceR = false;
        } else {
            isSilenceR = true;
        }
        // DeltaJ compounds by 1.0001 on each call without a new minimum, so the floor keeps rising
        // until a quieter frame resets it.
        Emin = Emin * DeltaJ;

        return isSilenceR;
    }


    private static long energyRMSE(short[] samples, int offset, int length) {
        double cEnergy = 0;
        float reversOfN = (float)1 / (float) length;
        long step = 0;
        // The third argument acts as an end index, and reversOfN is computed from it.
        for (int i = offset; i < length; i++) {
            step = samples[i] * samples[i];
            // each scaled term is truncated to a whole number before summing
            cEnergy += (long) (step * reversOfN);
        }
        cEnergy = Math.pow(cEnergy, .5);
        return (long) cEnergy;
    }

}
