/*
 * Walks the information screens reached from the main menu: the version text on the info screen,
 * the three-page manual and the distributor page. Each screen is built by open from the intent the
 * previous one started, after checking that the intent names the expected activity. Manual pages
 * are told apart by the colour of the centre pixel of the page image, together with the visibility
 * of the previous and next arrows. Native graphics mode is what gives those bitmaps real pixels.
 */
package kr.co.raldefen.dualpressure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the click started some other activity, rather than building the wrong
        // one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int pageColour(ManualView manual) {
        Bitmap page = ((BitmapDrawable) ((ImageView) manual.findViewById(R.id.manual)).getDrawable()).getBitmap();
        // The centre pixel stands for the whole page, so each page image must differ in colour
        // there.
        return page.getPixel(page.getWidth() / 2, page.getHeight() / 2);
    }

    private static void assertPage(ManualView manual, int colour, int prev, int next) {
        // Compared as hex strings so that a mismatch prints a readable ARGB value.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(pageColour(manual)));
        assertEquals(prev, manual.findViewById(R.id.prevPage).getVisibility());
        assertEquals(next, manual.findViewById(R.id.nextPage).getVisibility());
    }

    @Test
    public void infoShowsTheVersionTheManualAndTheDistributors() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.click(main.get(), R.string.main_menu_info);
        InfoView info = open(InfoView.class, shadowOf(main.get()).getNextStartedActivity());
        // The main screen is closed once Info is open; the rest of the test only uses the info
        // activity.
        main.pause().stop().destroy();
        assertEquals("1.5.4", ((TextView) info.findViewById(R.id.version)).getText().toString());

        info.findViewById(R.id.manual).performClick();
        ManualView manual = open(ManualView.class, shadowOf(info).getNextStartedActivity());
        // The first page has no previous arrow. The last page, two clicks on, has no next arrow,
        // and going back one page shows both arrows again.
        assertPage(manual, 0xfffff1b0, View.INVISIBLE, View.VISIBLE);
        manual.findViewById(R.id.nextPage).performClick();
        assertPage(manual, 0xffc8f0c0, View.VISIBLE, View.VISIBLE);
        manual.findViewById(R.id.nextPage).performClick();
        assertPage(manual, 0xffc0d8f8, View.VISIBLE, View.INVISIBLE);
        manual.findViewById(R.id.prevPage).performClick();
        assertPage(manual, 0xffc8f0c0, View.VISIBLE, View.VISIBLE);

        info.findViewById(R.id.find_distributor).performClick();
        FindDistributorActivity distributors = open(FindDistributorActivity.class, shadowOf(info).getNextStartedActivity());
        // The distributor page's first text is the distributor_info string.
        assertEquals(distributors.getString(R.string.distributor_info), Screen.texts(distributors).get(0));
    }
}
