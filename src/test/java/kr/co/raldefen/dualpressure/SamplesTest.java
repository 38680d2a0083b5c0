/*
 * Checks two things about Samples: a unit change writes the pending samples to a log file, and
 * only names beginning with a year are listed as logs.
 */
package kr.co.raldefen.dualpressure;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void aUnitChangeSavesThePendingSamplesUnderTheOldUnit() {
        Samples samples = new Samples(activity, 100, 1, false);
        samples.setUnitString("psi");
        samples.startWriteToFile();
        samples.addSample(1f);
        samples.addSample(3f);
        samples.setUnitString("kPa");
        // The unit change wrote the two samples out under psi and emptied the buffer; the file
        // keeps max 3, min 1 and sum 4.
        assertEquals(0, samples.count());

        List<String> files = Samples.getSampleFileList(activity);
        assertEquals(1, files.size());
        Samples saved = Samples.readFromDiskWithFileName(activity, files.get(0));
        assertEquals("psi - 2 samples", saved.title);
        assertEquals("psi", saved.unitString);
        assertEquals(3.0, saved.maxValue, 0);
        assertEquals(1.0, saved.minValue, 0);
        assertEquals(4.0, saved.sumValue, 0);
    }

    @Test
    public void onlyNamesStartingWithAYearAreLogs() {
        // Only the first name starts with a year; "20" alone is not listed either.
        for (String name : new String[] {"2024-01-31(10:00:00)", "graph.png", "abc", "20"}) {
            new Samples(activity, 1, 1, false).saveToDiskWithFileName(name);
        }
        assertEquals(List.of("2024-01-31(10:00:00)"), Samples.getSampleFileList(activity));
    }
}
