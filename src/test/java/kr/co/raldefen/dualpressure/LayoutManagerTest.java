/*
 * Checks the geometry arithmetic of LayoutManager from raw screen sizes. Whichever way round width
 * and height are given, the same orientation yields the same places and heights. Each orientation
 * has its own fractions of the screen for positions, sizes, text sizes and graph height.
 */
package kr.co.raldefen.dualpressure;

import static org.junit.Assert.assertEquals;

import kr.co.raldefen.dualpressure.LayoutManager.ObjectID;
import kr.co.raldefen.dualpressure.LayoutManager.Orientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutManagerTest {

    @Test
    public void sidesAreNormalisedWhicheverWayTheDeviceIsHeld() {
        LayoutManager upright = new LayoutManager(1080, 1920);
        LayoutManager turned = new LayoutManager(1920, 1080);
        assertEquals(Orientation.PORTRAIT, upright.getOrientation());
        assertEquals(Orientation.LANDSCAPE, turned.getOrientation());

        // Once forced to portrait, the 1920x1080 manager must match the one built upright, for
        // every ObjectID.
        turned.setOrientation(Orientation.PORTRAIT);
        for (ObjectID id : ObjectID.values()) {
            assertEquals(upright.getX(id), turned.getX(id), 0);
            assertEquals(upright.getY(id), turned.getY(id), 0);
            assertEquals(upright.getSize(id).height, turned.getSize(id).height);
        }
    }

    @Test
    public void eachOrientationHasItsOwnPlacesAndSizes() {
        LayoutManager layout = new LayoutManager(1080, 1920);
        // Portrait: 1920 * 0.82 = 1574.4. The text size is the 119 px height over 2.6, about
        // 45.77.
        assertEquals(1920 * 0.82, layout.getY(ObjectID.RECORD_BTN), 0.01);
        assertEquals(119, layout.getSize(ObjectID.RECORD_BTN).height);
        assertEquals(119 / 2.6, layout.getTextSize(ObjectID.RECORD_BTN), 0.01);
        // (int)(1080 * 0.9) = 972, and 972 over 18 gives 54.
        assertEquals((int) (1080 * 0.9) / 18f, layout.getTextSize(ObjectID.WIRED_HEADSET_TXT), 0.01);
        assertEquals(680, layout.getGraphHeight());

        layout.setOrientation(Orientation.LANDSCAPE);
        // In landscape, x scales with the 1920 width and y with the 1080 height.
        assertEquals(1920 * 0.155, layout.getX(ObjectID.RECORD_BTN), 0.01);
        assertEquals(1080 * 0.869, layout.getY(ObjectID.RECORD_BTN), 0.01);
        // (int)(1080 * 0.105) = 113, and 113 over 2.6 gives about 43.46.
        assertEquals((int) (1080 * 0.105) / 2.6f, layout.getTextSize(ObjectID.RECORD_BTN), 0.01);
        assertEquals(910, layout.getGraphHeight());
    }
}
