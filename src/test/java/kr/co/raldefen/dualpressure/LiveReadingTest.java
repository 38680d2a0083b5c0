package kr.co.raldefen.dualpressure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import kr.co.raldefen.dualpressure.stubs.Sensor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveReadingTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void unplugged() {
        MainActivity.bWiredHeadSetOn = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheSensorsPressureOnceItIsPluggedIn() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Screen.run(1500);
        assertTrue(Screen.texts(activity).contains(activity.getString(R.string.main_identify_device)));

        Sensor sensor = new Sensor(1.234);
        sensor.plugIn();
        Screen.waitFor(activity, "1.234", 5000);
        assertTrue(Screen.texts(activity).contains("psi"));
        assertFalse(Screen.texts(activity).contains(activity.getString(R.string.main_identify_device)));

        sensor.setPressure(-5.678);
        Screen.waitFor(activity, "-5.678", 5000);
    }
}
