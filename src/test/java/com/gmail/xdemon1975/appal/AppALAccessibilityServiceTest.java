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

public class AppALAccessibilityServiceTest extends AppALTestCase {

    private AccessibilityNodeInfo window(String... buttonTexts) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (String text : buttonTexts) {
            AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
            button.setText(text);
            shadowOf(root).addChild(button);
        }
        return root;
    }

    private AccessibilityNodeInfo button(AccessibilityNodeInfo window, int index) {
        return window.getChild(index);
    }

    @Test
    public void forceStopThenConfirmClearsStopFlag() {
        pref.edit().putString("PackageName", APP).commit();
        startService();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        passSeconds(10);
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(pref.getBoolean("StopFlag", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppALAccessibilityService.class.getName(), started.getComponent().getClassName());
        AppALAccessibilityService accessibility =
                Robolectric.buildService(AppALAccessibilityService.class, started).create().get();

        AccessibilityNodeInfo details = window("앱 정보", "강제 종료");
        shadowOf(accessibility).setRootInActiveWindow(details);
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertTrue(shadowOf(button(details, 0)).getPerformedActions().isEmpty());
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK),
                shadowOf(button(details, 1)).getPerformedActions());
        assertTrue(pref.getBoolean("StopFlag", false));

        AccessibilityNodeInfo dialog = window("취소", "확인");
        shadowOf(accessibility).setRootInActiveWindow(dialog);
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertTrue(shadowOf(button(dialog, 0)).getPerformedActions().isEmpty());
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK),
                shadowOf(button(dialog, 1)).getPerformedActions());
        assertFalse(pref.getBoolean("StopFlag", true));

        AccessibilityNodeInfo again = window("Force stop");
        shadowOf(accessibility).setRootInActiveWindow(again);
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertTrue(shadowOf(button(again, 0)).getPerformedActions().isEmpty());
    }
}
