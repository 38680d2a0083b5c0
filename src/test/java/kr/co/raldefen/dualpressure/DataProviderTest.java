/*
 * Checks DataProvider on its own. One test feeds synthetic sine tones straight into
 * detectFrequency and records every code passed to a Protocol subclass. The other connects and at
 * once disconnects against the stub Sensor, then checks that the protocol never reports a
 * connection.
 */
package kr.co.raldefen.dualpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import kr.co.raldefen.dualpressure.stubs.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void tonesMapToTheProtocolsCodesAndLowOnesAreDropped() {
        List<Short> codes = new ArrayList<>();
        Protocol protocol = new Protocol() {
            @Override
            public void parseData(short[] pulses, int count) {
                for (int i = 0; i < count; i++) codes.add(pulses[i]);
            }
        };
        short[] audio = new short[10000];
        int n = 0;
        // 5 cycles each of 500, 240, 170 and 80 Hz, then 500 Hz again, each cycle starting on its falling edge
        for (int frequency : new int[] {500, 240, 170, 80, 500}) {
            // Samples per cycle at 44100 Hz, truncated: 500 Hz gives 88, 240 gives 183, 170 gives
            // 259 and 80 gives 551. So the 25 cycles fill 5845 of the 10000 slots.
            int period = 44100 / frequency;
            // The minus sign makes the first half of each cycle negative, and i % period restarts
            // the phase every cycle.
            for (int i = 0; i < 5 * period; i++) audio[n++] = (short) (-8000 * Math.sin(2 * Math.PI * (i % period) / period));
        }
        // Only the first n samples are analysed, and a null context is enough for this path.
        new DataProvider(null, protocol).detectFrequency(audio, n);

        List<Short> expected = new ArrayList<>();
        expected.addAll(Collections.nCopies(5, (short) 500));
        // 240 Hz is reported as 250 and the 80 Hz cycles yield nothing. Of the closing five 500 Hz
        // cycles, only four codes are expected.
        expected.addAll(Collections.nCopies(5, (short) 250));
        expected.addAll(Collections.nCopies(5, (short) 170));
        expected.addAll(Collections.nCopies(4, (short) 500));
        assertEquals(expected, codes);
    }

    @Test
    public void aDisconnectRightAfterConnectStopsListening() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        new Sensor(1.0).plugIn();
        Protocol protocol = new Protocol();
        DataProvider provider = new DataProvider(Robolectric.buildActivity(MainActivity.class).create().get(), protocol);
        provider.connect();
        provider.disConnect();
        // Lets three simulated seconds pass so that any late connection would have had time to set
        // bConnect.
        Screen.run(3000);
        assertFalse(protocol.bConnect);
    }
}
