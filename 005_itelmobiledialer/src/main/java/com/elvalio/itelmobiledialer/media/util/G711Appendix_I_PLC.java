/*
 * Conceals lost 80-sample frames of 16-bit audio by repeating the most recent pitch period of
 * stored history. Callers pass each received frame to addtohistory and call dofe for each missing
 * one. Both run the frame through savespeech, which keeps 390 samples of history and hands back
 * output delayed by 30 samples, leaving room to crossfade the start of a gap. On the first loss,
 * findpitch estimates a period of 40 to 120 samples. Later losses widen the repeated span and fade
 * it, and the next good frame is blended with the synthetic signal.
 */
package com.elvalio.itelmobiledialer.media.util;

public class G711Appendix_I_PLC {
    private static final int FRAMESZ = 80;
    private static final int PITCH_MIN = 40;
    private static final int PITCH_MAX = 120;
    private static final int PITCHDIFF = PITCH_MAX - PITCH_MIN;
    private static final int POVERLAPMAX = 30;
    /**
     * Three maximum pitch periods plus the maximum overlap, so pitchbuf can hold the widest
     * repeated span together with its blend region.
     */
    private static final int HISTORYLEN = 390;
    /**
     * The coarse pitch search tests every second lag and sums every second sample.
     */
    private static final int NDEC = 2;
    private static final int CORRLEN = 160;
    private static final int CORRBUFLEN = CORRLEN + PITCH_MAX;
    /**
     * Floor on window energy before normalising, so near-silent windows cannot inflate the
     * correlation score.
     */
    private static final float CORRMINPOWER = 250.0f;
    private static final int EOVERLAPINCR = 32;
    private static final float ATTENFAC = 0.2f;
    private static final float ATTENINCR = 0.0025f;

    private short[] history;
    private float[] pitchbuf;
    private float[] lastq;
    /**
     * Count of consecutive frames concealed since the last good frame; zero means normal
     * operation.
     */
    private int erasecnt = 0;
    private int pitch;
    /**
     * Read position inside the repeated span, kept across calls so the synthetic waveform
     * continues without a jump.
     */
    private int poffset;
    private int poverlap;
    private int pitchblen;
    private int pitchbufstart;

    public G711Appendix_I_PLC() {
        history = new short[HISTORYLEN];
        pitchbuf = new float[HISTORYLEN];
        lastq = new float[POVERLAPMAX];

        zeros(history, HISTORYLEN);
    }

    /**
     * Copies sz samples from the pitchblen-sample span starting at pitchbufstart, wrapping to its
     * start whenever poffset reaches the end, so the output loops the last one to three pitch
     * periods.
     */
    private void getfespeech(short[] out, int sz) {
        int cnt;
        int outIndex = 0;

        while (sz > 0) {
            cnt = pitchblen - poffset;
            if (cnt > sz)
                cnt = sz;

            convertfs(pitchbuf, pitchbufstart + poffset, out, outIndex, cnt);
            poffset += cnt;
            if (poffset == pitchblen)
                poffset = 0;
            outIndex += cnt;
            sz -= cnt;
        }
    }

    private void scalespeech(short[] out) {
        // With erasecnt 1 the gain falls from 1.0 to 0.8 across the frame, and each later count
        // starts 0.2 lower; count 5 ramps to zero, and dofe silences frames after that.
        float g = 1.0f - ATTENFAC * (erasecnt - 1);
        for (int i = 0; i < FRAMESZ; i++) {
            out[i] = (short) (out[i] * g);
            g -= ATTENINCR;
        }
    }

    public void dofe(short[] out) {
        if (erasecnt == 0) {
            convertsf(history, 0, pitchbuf, 0, HISTORYLEN);
            pitch = findpitch();
			/*
			 The partial pitch period is 1/4
			 the length of the full pitch period
			 and is overlapped with the previous
			 full pitch period.
			 */
            poverlap = (pitch >> 2);
            // Keeps the real tail so that each later widening of the span can reblend its end with
            // it.
            System.arraycopy(pitchbuf, HISTORYLEN - poverlap, lastq, 0, poverlap);
            poffset = 0;
            pitchblen = pitch;
            pitchbufstart = HISTORYLEN - pitchblen;
            // Crossfades the tail into the samples one period earlier, so the end of the span
            // joins its start without a click.
            overlapadd(lastq, 0, pitchbuf, pitchbufstart - poverlap, pitchbuf, HISTORYLEN - poverlap, poverlap);
            // These newest history samples have not been emitted yet because output lags by 30
            // samples, so the smoothed version is what will play.
            convertfs(pitchbuf, HISTORYLEN - poverlap, history, HISTORYLEN - poverlap, poverlap);
            getfespeech(out, FRAMESZ);
        } else if (erasecnt == 1 || erasecnt == 2) {
            // Second and third lost frames: save the next poverlap samples of the old loop, widen
            // the loop by one period, then crossfade from the saved samples into the new output.
            short[] tmp = new short[POVERLAPMAX];
            int saveoffset = poffset;
            getfespeech(tmp, poverlap);
            poffset = saveoffset;
            while (poffset > pitch)
                poffset -= pitch;
            // The span grows to two, then three periods, at most 360 samples plus a 30-sample
            // overlap, which fits in HISTORYLEN.
            pitchblen += pitch;
            pitchbufstart = HISTORYLEN - pitchblen;
            overlapadd(lastq, 0, pitchbuf, pitchbufstart - poverlap, pitchbuf, HISTORYLEN - poverlap, poverlap);
            getfespeech(out, FRAMESZ);
            overlapadd(tmp, 0, out, 0, out, 0, poverlap);
            scalespeech(out);
        } else if (erasecnt > 5) {
            zeros(out, FRAMESZ);
        } else {
            getfespeech(out, FRAMESZ);
            scalespeech(out);
        }
        erasecnt++;

        savespeech(out);
    }

    private void savespeech(short[] speech) {
        // Slides history left by one frame and appends the new frame. It then overwrites the
        // caller's buffer with the 80 samples ending 30 before the newest, which gives a fixed
        // delay.
        System.arraycopy(history, FRAMESZ, history, 0, HISTORYLEN - FRAMESZ);
        System.arraycopy(speech, 0, history, HISTORYLEN - FRAMESZ, FRAMESZ);
        System.arraycopy(history, HISTORYLEN - FRAMESZ - POVERLAPMAX, speech, 0, FRAMESZ);
    }

    public int addtohistory(short[] samples, int offset, int length) {
        short[] s = new short[FRAMESZ];
        // A length above FRAMESZ makes arraycopy throw, and a shorter one leaves the rest zero.
        // The processed result stays in this local copy.
        System.arraycopy(samples, offset, s, 0, length);

        addtohistory(s);
        return length;
    }

    public void addtohistory(short[] frame) {
        int olen;

        if (erasecnt > 0) {
            short[] overlapbuf = new short[FRAMESZ];
            // Longer gaps get a longer blend: pitch 100 gives poverlap 25, and after three lost
            // frames 25 + 64 = 89, which is capped to 80.
            olen = poverlap + EOVERLAPINCR * (erasecnt - 1);
            if (olen > FRAMESZ)
                olen = FRAMESZ;
            getfespeech(overlapbuf, olen);
            overlapaddatend(frame, overlapbuf, olen);
            erasecnt = 0;
        }

        savespeech(frame);

    }

    private void overlapaddatend(short[] current, short[] previous, int cnt) {
        float incr = 1.0f / cnt;
        // This is the gain the last synthetic frame started at, clamped at zero for long gaps.
        float gain = 1.0f - ATTENFAC * (erasecnt - 1);
        if (gain < 0.0f)
            gain = 0.0f;
        float incrg = incr * gain;
        float lw = (1.0f - incr) * gain;
        float rw = incr;

        for (int i = 0; i < cnt; i++) {
            float sum = lw * previous[i] + rw * current[i];
            if (sum > 32767.0f)
                sum = 32767.0f;
            else if (sum < -32768.0f)
                sum = -32768.0f;
            current[i] = (short) sum;
            lw -= incrg;
            rw += incr;
        }
    }

    private void overlapadd(float[] left, int lOffset, float[] right, int rOffset, float[] dest, int oOffset, int cnt) {
        // Prevents the division by zero below.
        if (cnt == 0) return;

        // Weights move linearly: at sample i the left weight is 1 - (i+1)/cnt, so the last sample
        // comes entirely from right.
        float incr = 1.0f / cnt;
        float lw = 1.0f - incr;
        float rw = incr;

        for (int i = 0; i < cnt; i++) {
            float sum = lw * left[lOffset + i] + rw * right[rOffset + i];
            if (sum > 32767.0f)
                sum = 32767.0f;
            else if (sum < -32768.0f)
                sum = -32768.0f;
            dest[oOffset + i] = sum;
            lw -= incr;
            rw += incr;
        }
    }

    private void overlapadd(short[] left, int lOffset, short[] right, int rOffset, short[] dest, int oOffset, int cnt) {
        if (cnt == 0) return;

        float incr = 1.0f / cnt;
        float lw = 1.0f - incr;
        float rw = incr;

        for (int i = 0; i < cnt; i++) {
            float sum = lw * left[lOffset + i] + rw * right[rOffset + i];
            if (sum > 32767.0f)
                sum = 32767.0f;
            else if (sum < -32768.0f)
                sum = -32768.0f;
            dest[oOffset + i] = (short) sum;
            lw -= incr;
            rw += incr;
        }
    }

    private int findpitch() {
        float[] target = new float[CORRLEN];
        float[] window = new float[CORRBUFLEN];
        float power, corr, epower, bestcorr, scale;
        int i, j, k, bestmatch;

        // target is the newest 160 samples and window starts 120 samples earlier, so window offset
        // j compares target with audio 120 - j samples back.
        System.arraycopy(pitchbuf, HISTORYLEN - CORRLEN, target, 0, CORRLEN);
        System.arraycopy(pitchbuf, HISTORYLEN - CORRBUFLEN, window, 0, CORRBUFLEN);

        corr = 0.0f;
        epower = 0.0f;
        for (i = 0; i < CORRLEN; i += NDEC) {
            epower += window[i] * window[i];
            corr += window[i] * target[i];
        }

        scale = epower;
        if (scale < CORRMINPOWER)
            scale = CORRMINPOWER;
        bestcorr = corr / (float) Math.sqrt(scale);
        bestmatch = 0;

        for (j = NDEC; j <= PITCHDIFF; j += NDEC) {
            epower -= window[0] * window[0];
            epower += window[CORRLEN] * window[CORRLEN];
            float pwindow[] = new float[CORRBUFLEN - j];
            System.arraycopy(window, j, pwindow, 0, CORRBUFLEN - j);
            corr = 0.0f;
            for (i = 0; i < CORRLEN; i += NDEC)
                corr += pwindow[i] * target[i];
            scale = epower;
            if (scale < CORRMINPOWER)
                scale = CORRMINPOWER;
            corr /= (float) Math.sqrt(scale);
            // Using >= means a tie moves to a larger offset, which is a shorter pitch.
            if (corr >= bestcorr) {
                bestcorr = corr;
                bestmatch = j;
            }
        }

        // Refines at full resolution around the coarse best, one offset either side, clamped to
        // 0..80.
        j = bestmatch - 1;
        if (j < 0)
            j = 0;
        k = bestmatch + 1;
        if (k > PITCHDIFF)
            k = PITCHDIFF;

        float pwindow[] = new float[CORRBUFLEN - j];
        System.arraycopy(window, j, pwindow, 0, CORRBUFLEN - j);
        power = 0.0f;
        corr = 0.0f;
        for (i = 0; i < CORRLEN; i++) {
            power += pwindow[i] * pwindow[i];
            corr += pwindow[i] * target[i];
        }
        scale = power;
        if (scale < CORRMINPOWER)
            scale = CORRMINPOWER;
        corr /= (float) Math.sqrt(scale);
        bestcorr = corr;
        bestmatch = j;

        for (j++; j <= k; j++) {
            power -= pwindow[0] * pwindow[0];
            power += pwindow[CORRLEN] * pwindow[CORRLEN];
            float pwindow1[] = new float[CORRBUFLEN - j];
            System.arraycopy(window, j, pwindow1, 0, CORRBUFLEN - j);
            corr = 0.0f;
            for (i = 0; i < CORRLEN; i++)
                corr += pwindow1[i] * target[i];
            scale = power;
            if (scale < CORRMINPOWER)
                scale = CORRMINPOWER;
            corr /= (float) Math.sqrt(scale);
            // Strict > keeps the smallest offset on ties here, unlike the coarse pass.
            if (corr > bestcorr) {
                bestcorr = corr;
                bestmatch = j;
            }
        }

        // A fine best offset of 36, for example, gives a pitch of 84 samples.
        return PITCH_MAX - bestmatch;
    }

    private void convertsf(short[] src, int srcOffset, float[] dst, int dstOffset, int cnt) {
        for (int i = 0; i < cnt; i++)
            dst[dstOffset + i] = src[srcOffset + i];
    }

    private void convertfs(float[] src, int srcOffset, short[] dst, int dstOffset, int cnt) {
        for (int i = 0; i < cnt; i++)
            dst[dstOffset + i] = (short) src[srcOffset + i];
    }

    private void zeros(short[] buffer, int cnt) {
        for (int i = 0; i < cnt; i++)
            buffer[i] = 0;
    }
}
