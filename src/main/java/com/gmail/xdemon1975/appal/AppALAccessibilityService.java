/*
 * Presses through the app details screen while StopFlag in App_Config is set. Each accessibility
 * event rereads the flag, searches the active window for a force stop button and clicks it. On a
 * later event, once no such button is found, it clicks the confirm button and clears the flag. The
 * tests show AppALService setting the flag and starting this service when it closes an app.
 */
package com.gmail.xdemon1975.appal;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * StopFlag 가 설정되어 있으면 앱 정보 화면의 강제 종료 버튼을 누르고, 확인 대화상자의 확인 버튼을 누른 뒤
 * StopFlag 를 해제합니다. 사용자가 시스템 설정에서 이 접근성 서비스를 켜야 동작합니다.
 */
public class AppALAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        SharedPreferences pref = getSharedPreferences("App_Config", Activity.MODE_PRIVATE);
        // The flag is read from preferences on every event, so a value written by another
        // component is seen without shared in-memory state. While it is false, every window is
        // ignored.
        if ( ! pref.getBoolean("StopFlag", false) ) return;

        AccessibilityNodeInfo rootNode = getRootInActiveWindow();
        if ( rootNode == null ) return;

        // A successful force stop click returns early with the flag still set. The confirm step
        // happens only on a later event whose window has no force stop button.
        if ( ClickButton(rootNode, "강제 종료", "Force stop") ) return;

        if ( ClickButton(rootNode, "확인", "OK") ) {
            SharedPreferences.Editor spedit = pref.edit();
            spedit.putBoolean("StopFlag", false);
            // commit writes before returning, so the very next event already reads false and
            // leaves later force stop windows untouched.
            spedit.commit();
        }
    }

    /**
     * Clicks the first node, node itself or one below it, whose text is either text; returns whether the
     * click was taken.
     */
    private boolean ClickButton(AccessibilityNodeInfo node, String strText, String strTextEn) {
        // Search is depth-first and pre-order, and text is compared ignoring case.
        CharSequence text = node.getText();
        if ( text != null && (strText.equalsIgnoreCase(text.toString()) || strTextEn.equalsIgnoreCase(text.toString())) ) {
            // A matching node ends this branch with the click's own result, even when the click
            // fails, and its children are not searched.
            return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }

        for ( int i = 0; i < node.getChildCount(); i++ ) {
            AccessibilityNodeInfo child = node.getChild(i);
            // Null children are skipped, and the first match in child index order wins.
            if ( child != null && ClickButton(child, strText, strTextEn) ) return true;
        }

        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
