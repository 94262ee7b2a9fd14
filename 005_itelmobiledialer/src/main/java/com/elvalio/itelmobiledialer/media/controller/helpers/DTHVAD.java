/*
 * Classifies audio frames as speech or silence using static state that every caller shares, so all
 * frames feed one detector. isSilence computes a frame's RMS energy and passes it to process,
 * which updates a running speech threshold. isSilence then makes its own decision from an adaptive
 * minimum and maximum energy. process keeps separate running averages of voiced and background
 * levels and sets the public thresold between them.
 */
package com.elvalio.itelmobiledialer.media.controller.helpers;

import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;

import java.util.ArrayList;

public class DTHVAD {

    public static final int INITIAL_EMIN = 100;
    public static final double INITIAL_DELTAJ = 1.0001;
    private static boolean isFirstFrame;
    private static double Emax;
    private static double Emin;
    private static double Lamda;
    private static double DeltaJ;
    private static float voiceAverage = 700, sideTalkAverage = 300;
    public static float thresold = 500;
    private static int PacketCount = 0;
    private static float currentToPrevImpact = .10f;
    private static int voicePacketCount = 0;
    private static int lastVoicePacket = 0;
    public static ArrayList<Float> thressoldList;
    public static ArrayList<Integer> RMSlist;

    static {
        initDTH();
    }

    private static void initDTH() {
        Emax = 0;
        Emin = 0;
        isFirstFrame = true;
        Lamda = 0.95;
        DeltaJ = INITIAL_DELTAJ;
        thressoldList = new ArrayList<>();
        RMSlist = new ArrayList<>();
    }

    public static boolean isSilence(short[] samples, int offset, int length,AudioFrame audioFrame)
    {


        long energy=energyRMSE(samples, offset, length);
        audioFrame.rms = (int)energy;
        process(audioFrame.rms);
        if(isFirstFrame)
        {
            Emax=energy;
            Emin=100;
            isFirstFrame=false;
        }
        if(energy>Emax)
            Emax=energy;
        if(energy<Emin){
            if((int)energy == 0){
                Emin=100;
            } else {
                Emin=energy;
            }
            DeltaJ=INITIAL_DELTAJ;
        }
        else
            DeltaJ=DeltaJ*INITIAL_DELTAJ;
        // threshold between the tracked minimum and maximum energy
        long thresshold=(long)((1-Lamda)*Emax+Lamda*Emin);
        // Lamda for the next frame shrinks as the energy range widens. With Emax 1000 and Emin
        // 100, this frame's threshold is 0.05*1000+0.95*100 = 145, and Lamda becomes 0.9.
        Lamda=(Emax-Emin)/Emax;

        boolean isSilenceR= energy <= thresshold;
        // DeltaJ grows by a factor of 1.0001 on each frame that sets no new minimum, so Emin
        // creeps upward ever faster until a quieter frame resets it.
        Emin=Emin*DeltaJ;
        return isSilenceR;
    }

    public static long energyRMSE(short[] samples, int offset, int length)
    {

        double  cEnergy = 0;

        float reversOfN = 1/(float)length ;
        long step = 0 ;
        for (int i = offset ; i < length ; i++)
        {
            step = samples[i] * samples[i];
            // Each squared sample is scaled by 1/length and truncated. Samples 3 and 4 with length
            // 2 give 4+8=12 and an RMS of 3.
            cEnergy+= (long)(step*reversOfN);
        }
        cEnergy = Math.pow(cEnergy,0.5);
        return (long)cEnergy;
    }

    public static void process(int inputRMS) {
        PacketCount++;
        if (inputRMS > thresold) {
            voicePacketCount++;
            lastVoicePacket = PacketCount;
        }
        // The voice average keeps updating for 8 packets after the last loud one, so speech tails
        // still feed it.
        if (inputRMS > thresold || lastVoicePacket + 8 >= PacketCount) {
            voiceAverage = voiceAverage * (1 - currentToPrevImpact) + inputRMS * currentToPrevImpact;
        }
        if (inputRMS < thresold) {
            sideTalkAverage = sideTalkAverage * (1 - currentToPrevImpact) + inputRMS * currentToPrevImpact;
        }

        // With averages of 700 and 300 the threshold is 500, which is then clamped into the range
        // 200 to 1500.
        thresold= (voiceAverage + sideTalkAverage)/2;

        if(thresold<200f)
            thresold=200f;
        else if(thresold>1500f)
            thresold=1500f;
    }
}
