package kr.co.raldefen.dualpressure.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host stand-in: replaces Robolectric's fake TabSpec shadow with an empty one, so the real
 * TabHost.TabSpec builds the indicator and the Intent content.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
