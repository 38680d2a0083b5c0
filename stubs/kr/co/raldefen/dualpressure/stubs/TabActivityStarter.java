package kr.co.raldefen.dualpressure.stubs;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in for LocalActivityManager.startActivity, which Robolectric cannot run: it builds
 * the intent's activity through Robolectric, once per tab id, and hands back its Window so the real
 * TabHost can show it.
 */
@Implements(LocalActivityManager.class)
public class TabActivityStarter {
    private final Map<String, Activity> started = new HashMap<>();

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        // A known id reuses its activity even for a new intent, unlike the real manager.
        Activity activity = started.get(id);
        if (activity == null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
            started.put(id, activity);
        }
        return activity.getWindow();
    }
}
