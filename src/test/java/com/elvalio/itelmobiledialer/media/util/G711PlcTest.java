package com.elvalio.itelmobiledialer.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.media.Tone;

import org.junit.Test;

public class G711PlcTest {
    @Test
    public void aLostFrameRepeatsThePitchHeardAndALongLossFadesToSilence() {
        G711Appendix_I_PLC plc = new G711Appendix_I_PLC();
        short[] voice = Tone.of(160, 8000, 1600, 8000);
        // Each 10 ms frame is added in order: 1600 samples make 20 calls.
        for (int off = 0; off < voice.length; off += 80) plc.addtohistory(voice, off, 80);

        short[] concealed = new short[80];
        plc.dofe(concealed);
        assertEquals(160, Tone.frequency(concealed, 0, 80, 8000), 25);
        assertTrue(Tone.rms(concealed, 0, 80) > 0.7 * Tone.rms(voice, 0, 80));

        // past 60 ms of loss: silence (the output lags 30 samples behind the concealment)
        for (int i = 0; i < 6; i++) plc.dofe(concealed);
        // Seven concealed frames make 70 ms of loss; the level must be under 5% of the voice's.
        assertTrue(Tone.rms(concealed, 0, 80) < 0.05 * Tone.rms(voice, 0, 80));
    }
}
