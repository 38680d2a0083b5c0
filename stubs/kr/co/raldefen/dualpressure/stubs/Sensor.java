package kr.co.raldefen.dualpressure.stubs;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayDeque;

/**
 * Stand-in for the pressure sensor on the headset jack (a device, not rebuilt here). plugIn() puts
 * the jack in (the sticky ACTION_HEADSET_PLUG broadcast with state 1) and makes the sensor the
 * source of Robolectric's microphone. It then plays, in real time and frame after frame, the tone
 * frames that carry the pressure it is set to: 44100 Hz mono; a bit is 5 cycles of 500 Hz (1) or
 * 170 Hz (0) followed by 5 cycles of 250 Hz; a frame is 27 bits least significant first (raw value
 * in millionths of psi, bit 26 the sign, magnitude in bits 0-25), an even-parity bit, then 10
 * cycles of 250 Hz that close it.
 */
public class Sensor implements ShadowAudioRecord.AudioRecordSource {
    static final int SAMPLE_RATE = 44100;
    static final int AMPLITUDE = 8000;
    static final int ONE = 500, ZERO = 170, SEPARATOR = 250;

    private volatile double pressure;
    private final ArrayDeque<Integer> cycles = new ArrayDeque<>(); // periods, in samples, still to play
    private int period, position;
    private long startNanos = -1, played;

    public Sensor(double psi) {
        pressure = psi;
    }

    /** Pressure in psi carried by the frames that start from now on. */
    public void setPressure(double psi) {
        pressure = psi;
    }

    public void plugIn() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ShadowAudioRecord.setSource(this);
    }

    /**
     * isBlocking is ignored. Every call fills all sizeInShorts and sleeps to keep real time. A
     * real non-blocking AudioRecord read returns at once, possibly with fewer samples.
     */
    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        for (int i = 0; i < sizeInShorts; i++) {
            if (position == period) {
                if (cycles.isEmpty()) queueFrame(pressure);
                period = cycles.poll();
                position = 0;
            }
            // Each cycle starts with its falling edge, so the receiver measures whole periods.
            audioData[offsetInShorts + i] = (short) (-AMPLITUDE * Math.sin(2 * Math.PI * position++ / period));
        }
        // A microphone delivers samples at the sample rate, not faster.
        if (startNanos < 0) startNanos = System.nanoTime();
        played += sizeInShorts;
        long aheadMillis = played * 1000 / SAMPLE_RATE - (System.nanoTime() - startNanos) / 1000000;
        if (aheadMillis > 0) {
            try {
                Thread.sleep(aheadMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return sizeInShorts;
    }

    private void queueFrame(double psi) {
        long raw = Math.round(psi * 1000000);
        int word = (int) (Math.abs(raw) & 0x03FFFFFF) | (raw < 0 ? 0x04000000 : 0);
        for (int bit = 0; bit < 27; bit++) {
            queueBit((word >> bit & 1) == 1);
        }
        queueBit(Integer.bitCount(word) % 2 == 1);
        queueTone(SEPARATOR, 10);
    }

    private void queueBit(boolean one) {
        queueTone(one ? ONE : ZERO, 5);
        queueTone(SEPARATOR, 5);
    }

    private void queueTone(int frequency, int count) {
        for (int i = 0; i < count; i++) {
            cycles.add(Math.round((float) SAMPLE_RATE / frequency));
        }
    }
}
