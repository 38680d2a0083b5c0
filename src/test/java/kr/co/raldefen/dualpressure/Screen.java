package kr.co.raldefen.dualpressure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a user sees and does on a screen, with the main looper running in step with real time. */
class Screen {

    /** Lets the app run for the given time: the sensor plays in real time, the looper follows. */
    static void run(long millis) {
        // Steps are 50 ms, so a time that is not a multiple rounds up: run(120) lasts 150 ms.
        for (long t = 0; t < millis; t += 50) {
            try {
                // The real sleep lets threads paced by the wall clock produce data before the
                // looper's clock moves the same 50 ms.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs until the screen shows the text and returns the app's clock then; fails after the given time. */
    static long waitFor(Activity activity, String text, long millis) {
        for (long t = 0; t < millis; t += 50) {
            // A text already shown returns at once, with no time run.
            if (texts(activity).contains(text)) return SystemClock.uptimeMillis();
            run(50);
        }
        throw new AssertionError("screen never showed " + text + ", it shows " + texts(activity));
    }

    /** The texts of the visible text views that are not buttons. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView())) {
            // Buttons are TextViews too, so they are excluded by hand. Empty texts are skipped.
            if (view instanceof TextView && !(view instanceof Button) && view.getVisibility() == View.VISIBLE
                    && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    static Button button(Activity activity, int textId) {
        return button(activity.getWindow().getDecorView(), activity.getString(textId));
    }

    static Button button(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        }
        // Gives null when no button has the text, and click() then throws.
        return null;
    }

    /** The views of a tree that hold no others, in drawing order. */
    private static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.addAll(views(((ViewGroup) view).getChildAt(i)));
        } else {
            views.add(view);
        }
        return views;
    }

    static void click(Activity activity, int textId) {
        button(activity, textId).performClick();
        // idle() runs only what is due now. The clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
