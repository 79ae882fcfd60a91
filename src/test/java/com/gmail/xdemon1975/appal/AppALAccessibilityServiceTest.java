/*
 * Drives the whole close sequence. Charging is connected, and after ten seconds disconnected, so
 * AppALService sets StopFlag and starts the accessibility service. Fake windows are then shown to
 * that service. The test checks that only the force stop button is clicked and the flag stays set,
 * that the confirm button in the next window is clicked and clears the flag, and that another
 * force stop window is then left alone.
 */
package com.gmail.xdemon1975.appal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

public class AppALAccessibilityServiceTest extends AppALTestCase {

    /**
     * The performed-action list of a node that was clicked exactly once.
     */
    private static final List<Integer> CLICKED = Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK);
    private static final List<Integer> UNTOUCHED = Collections.emptyList();

    /** Shows the service a window of buttons with these texts, as the settings app would, and sends its event. */
    private AccessibilityNodeInfo showWindow(AppALAccessibilityService accessibility, String... buttonTexts) {
        // The buttons become direct children in argument order, so child index i holds the i-th
        // text.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (String text : buttonTexts) {
            AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
            button.setText(text);
            shadowOf(root).addChild(button);
        }
        shadowOf(accessibility).setRootInActiveWindow(root);
        // The service does not check the event type; it reads whatever root window is set here.
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        return root;
    }

    private List<Integer> actions(AccessibilityNodeInfo window, int button) {
        return shadowOf(window.getChild(button)).getPerformedActions();
    }

    @Test
    public void forceStopThenConfirmClearsStopFlag() {
        pref.edit().putString("PackageName", APP).commit();
        startService();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Ten seconds let the default 10 s OnOffDelayTime run out, so the disconnect is acted on
        // instead of dropped.
        passSeconds(10);
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(pref.getBoolean("StopFlag", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppALAccessibilityService.class.getName(), started.getComponent().getClassName());
        AppALAccessibilityService accessibility =
                Robolectric.buildService(AppALAccessibilityService.class, started).create().get();

        AccessibilityNodeInfo details = showWindow(accessibility, "앱 정보", "강제 종료");
        assertEquals(UNTOUCHED, actions(details, 0));
        assertEquals(CLICKED, actions(details, 1));
        // The force stop click alone must not clear the flag, or the confirm dialog would be
        // ignored.
        assertTrue(pref.getBoolean("StopFlag", false));

        AccessibilityNodeInfo dialog = showWindow(accessibility, "취소", "확인");
        assertEquals(UNTOUCHED, actions(dialog, 0));
        assertEquals(CLICKED, actions(dialog, 1));
        assertFalse(pref.getBoolean("StopFlag", true));

        // With the flag cleared, a matching button is no longer clicked.
        assertEquals(UNTOUCHED, actions(showWindow(accessibility, "Force stop"), 0));
    }
}
