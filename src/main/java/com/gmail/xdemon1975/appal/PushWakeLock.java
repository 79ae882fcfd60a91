/*
 * Keeps at most one screen-waking wake lock in a static field, so separate acquire and release
 * calls share it. Acquire does nothing while a lock is held. Release drops the reference, so the
 * next acquire creates a new lock.
 */
package com.gmail.xdemon1975.appal;

import android.content.Context;
import android.os.PowerManager;

/**
 * 프로그램 실행 전에 화면을 켭니다. 해제 후에도 ON_AFTER_RELEASE 로 화면이 잠시 켜져 있습니다.
 */
public class PushWakeLock {
    private static PowerManager.WakeLock sCpuWakeLock;

    @SuppressWarnings("deprecation")
    static void acquireCpuWakeLock(Context context) {
        // Repeated acquires do not nest; a single releaseCpuLock ends the lock.
        if (sCpuWakeLock != null) return;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "AppAL:PushWakeLock");
        // Acquired without a timeout, so the lock is held until releaseCpuLock is called. The
        // tests find it already released after a launch.
        sCpuWakeLock.acquire();
    }

    static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }
}
