/*
 * Records microphone audio on one background thread, turns each buffer into a sequence of symbols
 * by timing zero crossings, and hands them to the protocol; a second thread streams stereo audio
 * with the left channel silent. connect() starts both threads and raises the music stream to full
 * volume after saving the old level. disConnect() stops both loops by clearing their flags and
 * bumping a generation counter, then posts a message that restores the saved volume. The
 * zero-crossing fields persist between buffers, so detection carries on smoothly across reads.
 */
package kr.co.raldefen.dualpressure;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

public class DataProvider {
    static final int SAMPLE_RATE = 44100;
    static final int OUTPUT_FREQUENCE = 0; // 0: no wave
    static final int OUTPUT_BUF_LEN = 1024;

    private MainActivity mainActivity;
    public Protocol protocol;

    /**
     * Each flag is true while its audio loop should keep running; the loops test it on every pass,
     * and volatile makes a clear from disConnect() visible to the audio threads.
     */
    volatile boolean bRecording = false;
    volatile boolean bSounding = false;
    /**
     * Raised by each disConnect(), so the audio threads of an earlier connect() end, and do not set
     * their flag, even when they only get going after the disconnect or a newer connect().
     */
    private volatile int connection = 0;
    /**
     * Zero-crossing state kept across calls to detectFrequency(): sign is the polarity of the last
     * sample, count the samples since the last accepted falling crossing, partialCount the samples
     * since the last accepted crossing in either direction.
     */
    private int sign = 0, count = 0, partialCount = 0;
    private short[] frequencyArray = new short[400];
    private int originalVolume;
    static final int FREQUENCY_TICK_MAX = 10;
    /**
     * Puts back the music volume saved by connect(); the message is handled on the looper of the
     * thread that built this object, so that thread needs one.
     */
    Handler disconnectTimerHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            AudioManager am = (AudioManager)mainActivity.getSystemService(Context.AUDIO_SERVICE);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_SHOW_UI);
            return true;
        }
    });

    short[] testData = new short[] { 250, 250, 250, 250, 250, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 170, 170, 170, 170, 170, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 250, 250, 250, 250, 250, 170, 170, 170, 170, 170,
            250, 250, 250, 250, 250, 170, 170, 170, 170, 170, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 170, 170, 170, 170, 170, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 170, 170, 170, 170, 170, 250, 250, 250, 250, 250, 500, 500, 500, 500, 500,
            250, 250, 250, 250, 250, 500, 500, 500, 500, 500, 250, 250, 250, 250, 250, 170, 170, 170, 170, 170,
            250, 250, 250, 250, 250 };

    DataProvider(MainActivity ma, Protocol proto) {
        mainActivity = ma;
        protocol = proto;
    }

    /**
     * Bumping connection and clearing both flags under the same lock the audio threads take when
     * they set their flags means no thread can mark itself running after this returns.
     */
    public synchronized void disConnect() {
        connection++;
        bRecording = false;
        bSounding = false;
        disconnectTimerHandler.sendEmptyMessage(0);
    }

    public void connect() {
        // The generation is captured before either thread starts, tying both threads to this call.
        final int thisConnection = connection;
        new Thread(new Runnable() {

            public void run() {
                if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // A recorder still marked running makes this thread return, so a repeated
                // connect() without disConnect() opens no second recorder.
                if (bRecording) return;
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                int minbuf = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        minbuf);

                short[] buffer = new short[minbuf];
                audioRecord.startRecording();
                synchronized (DataProvider.this) {
                    if (thisConnection == connection) bRecording = true;
                }

                // Runs until disConnect() clears bRecording; the recorder is stopped and released
                // only after the loop ends.
                while (bRecording && thisConnection == connection) {
                    audioRecord.read(buffer, 0, buffer.length);
                    detectFrequency(buffer, buffer.length);
                }
                audioRecord.stop();
                audioRecord.release();
            }
        }).start();

        new Thread(new Runnable() {

            public void run() {
                if (bSounding) return;

                // Interleaved stereo: frame i uses index 2i for the left channel and 2i+1 for the
                // right, so 1024 frames need 2048 shorts.
                short[] buffer = new short[OUTPUT_BUF_LEN * 2];
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        buffer.length, AudioTrack.MODE_STREAM);

                // With OUTPUT_FREQUENCE at 0 the angle is 0, so every sine sample is 0 and the
                // right channel stays silent too.
                float angle = 2 * (float) Math.PI * OUTPUT_FREQUENCE / SAMPLE_RATE;
                float[] outbufFloat = new float[OUTPUT_BUF_LEN];
                synchronized (DataProvider.this) {
                    if (thisConnection == connection) bSounding = true;
                }
                audioTrack.play();

                while (bSounding && thisConnection == connection) {
                    for (int i = 0; i < outbufFloat.length; i++) {
                        outbufFloat[i] = (float)Math.sin(angle * i);
                        if (MainActivity.bWiredHeadSetOn) {
                            buffer[i * 2] = 0; // left low
                            buffer[i * 2 + 1] = (short) (outbufFloat[i] * Short.MAX_VALUE); // right high
                        } else {
                            buffer[i * 2] = 0;
                            buffer[i * 2 + 1] = 0;
                        }
                    }
                    audioTrack.write(buffer, 0, buffer.length);
                }
                audioTrack.stop();
                audioTrack.release();
            }
        }).start();

        // set volume to full
        AudioManager am = (AudioManager)mainActivity.getSystemService(Context.AUDIO_SERVICE);
        // The current level is saved before being raised so the disconnect handler can restore it.
        originalVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Classifies each full wave period found in the buffer by its frequency and passes the symbols
     * to the protocol, calling parseData even when none were found.
     */
    void detectFrequency(short[] buffer, int len) {
        short frequencyCount = 0;

        for (int i = 0; i < len; i ++) {
            int lastSign = sign;

            // sign is updated even when the change is ignored below, so a crossing within
            // FREQUENCY_TICK_MAX samples (partialCount of 10 or less) is dropped, not postponed.
            if (buffer[i] >= 0) sign = 1;
            else sign = -1;
            // ignore sign changes closer than FREQUENCY_TICK_MAX samples
            if (sign != lastSign && partialCount > FREQUENCY_TICK_MAX) {
                partialCount = 0;
                // Only a fall from non-negative to negative ends a period, so count spans one full
                // cycle; e.g. count 100 gives 44100 / 100 = 441 Hz by integer division. A rising
                // crossing resets partialCount but not count.
                if (lastSign > sign) {
                    double frequency = SAMPLE_RATE / count;
                    // Frequencies at or below the low boundary yield no symbol, yet count is still
                    // reset, so the next period is measured from here.
                    if (frequency > Protocol.ZERO_LOW_BOUNDARY) {
                        frequencyArray[frequencyCount++] = (frequency < Protocol.ZERO_BOUNDARY) ? Protocol.ZERO : (frequency < Protocol.SEPERATOR_BOUNDARY) ? Protocol.SEPERATOR : Protocol.ONE;
                    }
                    count = 0;
                }
            }
            partialCount ++;
            count ++;
        }
        // frequencyCount restarts at 0 on each call while frequencyArray is reused, so only the
        // first frequencyCount entries belong to this buffer.
        protocol.parseData(frequencyArray, frequencyCount);
    }
}
