/*
 * Exercises AppALService end to end through broadcasts and the main looper's fake clock. It covers
 * launching on charger or stored Bluetooth connection, the delay before launch, the second app,
 * media keys, closing through the details screen, the off-delay countdown and launching after
 * boot. Each test seeds App_Config, starts the service, sends intents, then reads the started
 * activities, toasts, media keys and flags the host recorded. Started activities are consumed in
 * order, so each nextActivity call takes the next one.
 */
package com.gmail.xdemon1975.appal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.gmail.xdemon1975.appal.database.DatabaseDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AppALServiceTest extends AppALTestCase {

    private ShadowAudioManager audio() {
        return shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
    }

    private void assertKeys(int... keyCodes) {
        List<KeyEvent> keys = audio().getDispatchedMediaKeyEvents();
        // Each key must appear as a down event followed by an up event. For example,
        // assertKeys(PAUSE, STOP) expects four events: PAUSE down, PAUSE up, STOP down, STOP up.
        assertEquals(keyCodes.length * 2, keys.size());
        for (int i = 0; i < keyCodes.length; i++) {
            assertEquals(KeyEvent.ACTION_DOWN, keys.get(2 * i).getAction());
            assertEquals(keyCodes[i], keys.get(2 * i).getKeyCode());
            assertEquals(KeyEvent.ACTION_UP, keys.get(2 * i + 1).getAction());
            assertEquals(keyCodes[i], keys.get(2 * i + 1).getKeyCode());
        }
    }

    /**
     * Closing an app means opening its details settings with a package: URI, setting StopFlag, and
     * starting the accessibility service that clicks through the screen.
     */
    private void assertClosed(String packageName) {
        Intent details = nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + packageName, details.getDataString());
        assertTrue(pref.getBoolean("StopFlag", false));
        assertEquals(AppALAccessibilityService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Waits in real time, in 50 ms sleeps, idling the main looper after each. Work that does not
     * run on the looper's fake clock thus gets time to run, and whatever it posts is executed. A
     * wait of 2500 ms is 50 steps.
     */
    private void waitForTimer(int millis) throws InterruptedException {
        for (int waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherStartsServiceWhichPostsNotificationAndListens() {
        // Creating the activity is what starts the service; the test takes that start intent and
        // runs it.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppALService.class.getName(), started.getComponent().getClassName());

        service = Robolectric.buildService(AppALService.class, started).create().startCommand(0, 1);

        assertEquals("AppAutoLauncher서비스가 실행중입니다.", ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertNotNull(notification);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The receivers are registered at run time, so they exist only while the service is
        // running.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)));
    }

    @Test
    public void chargerConnectedLaunchesAppAndDropsRepeatsWhileDelayFlagHolds() {
        pref.edit().putString("PackageName", APP).putBoolean("SendPlayStop", true).putBoolean("WifiOnOff", true).commit();
        startService();

        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // With WifiOnOff set, the service shows a not-supported toast instead of switching Wi-Fi.
        assertTrue(ShadowToast.showedToast("Android Q부터는 지원하지 않는 기능입니다."));

        assertEquals(APP, nextActivity().getComponent().getPackageName());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(wakeLock);
        // The wake lock that woke the screen is already released once the launch finishes.
        assertFalse(wakeLock.isHeld());
        // SendPlayStop adds a play key after the launch.
        assertKeys(KeyEvent.KEYCODE_MEDIA_PLAY);

        // Within OnOffDelayTime (10 s by default) a disconnect is dropped.
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals("[AAL]변화 검사 시간이 남았습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());

        // Once ten seconds have passed, a disconnect is acted on and closes the app.
        passSeconds(10);
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertClosed(APP);
    }

    @Test
    public void onDelayWaitsAndSecondAppFollowsWithPlayKey() {
        // With OnDelayTime 3 and SecondAppDelayTime 2, the first app starts at 3 s and the second
        // at 5 s.
        pref.edit().putString("PackageName", APP).putString("PackageName2", APP2).putBoolean("OnDelayUse", true)
                .putInt("OnDelayTime", 3).putBoolean("SecondAppUse", true).putInt("SecondAppDelayTime", 2)
                .putBoolean("SendPlayStop", true).commit();
        startService();

        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals("[AAL++]연결 : 3초 후 프로그램 실행", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());

        passSeconds(3);
        assertEquals(APP, nextActivity().getComponent().getPackageName());
        // The play key is held back until the second app has started.
        assertTrue(audio().getDispatchedMediaKeyEvents().isEmpty());

        passSeconds(2);
        assertEquals(APP2, nextActivity().getComponent().getPackageName());
        assertKeys(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    @Test
    public void packagesWithoutLaunchActivityAreSkippedWithoutCrash() {
        // Only APP and APP2 have launcher activities, so these names resolve to nothing. The play
        // key is still sent after five seconds.
        pref.edit().putString("PackageName", "com.example.removed").putString("PackageName2", "com.example.removed2")
                .putBoolean("SecondAppUse", true).putBoolean("SendPlayStop", true).commit();
        startService();

        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        passSeconds(5);

        assertNull(nextActivity());
        assertKeys(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    @Test
    public void disconnectDuringOnDelayCancelsTheLaunch() {
        pref.edit().putString("PackageName", APP).putBoolean("OnDelayUse", true).commit();
        startService();

        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The disconnect comes inside the default 20 s OnDelayTime, so the pending launch never
        // happens even after the full 20 s pass.
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        passSeconds(20);

        assertNull(nextActivity());
    }

    @Test
    public void chargerDisconnectedClosesAppsAndGoesHome() {
        pref.edit().putString("PackageName", APP).putString("PackageName2", APP2).putBoolean("SecondAppUse", true)
                .putBoolean("SendPlayStop", true).commit();
        startService();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // After ten seconds both apps have started and the change delay is over. Both launches and
        // their keys are then discarded, so only the closing effects remain to check.
        passSeconds(10);
        nextActivity();
        nextActivity();
        audio().clearDispatchedMediaKeyEvents();

        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));

        // Pause then stop are sent before anything is closed.
        assertKeys(KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP);
        assertClosed(APP);
        // The second app is closed five seconds after the first, and the home screen opens five
        // seconds after that.
        passSeconds(5);
        assertClosed(APP2);
        assertNull(nextActivity());
        passSeconds(5);
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void offDelayCountsDownOnTheTimerAndPowerReturningCancelsIt() throws Exception {
        // With OffDelayUnitSec set, OffDelayTime 11 means eleven seconds.
        pref.edit().putString("PackageName", APP).putBoolean("OffDelayUse", true).putBoolean("OffDelayUnitSec", true)
                .putInt("OffDelayTime", 11).commit();
        startService();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        passSeconds(10);
        nextActivity();

        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(ShadowToast.showedToast("[AAL--]해제 : 11초간 지속시 종료"));
        waitForTimer(2500);
        // After about 2.5 s of real time the countdown has posted its notice, and nothing has been
        // closed yet.
        assertTrue(ShadowToast.showedToast("[AAL]종료알림 : 10초후 프로그램 종료"));
        assertNull(nextActivity());

        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Power returning during the countdown clears the off-delay flag, so no close follows.
        assertFalse(AppALService.bOffDelayFlag);

        // The new OffDelayTime applies to the next disconnect without restarting the service, and
        // a one-second countdown closes the app within the 2.5 s wait.
        pref.edit().putInt("OffDelayTime", 1).commit();
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        waitForTimer(2500);
        assertClosed(APP);
    }

    @Test
    public void bluetoothDisconnectOfStoredDeviceOnlyClosesTheApp() {
        pref.edit().putString("PackageName", APP).putBoolean("BluetoothChange", true).commit();
        // The address is stored before the service starts; only stored devices trigger launch or
        // close.
        new DatabaseDao(app).insert(new DatabaseDao.DataTo(0, "00:11:22:33:44:55"));
        startService();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice stored = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");

        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, stored));
        assertEquals(APP, nextActivity().getComponent().getPackageName());

        broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        // A device not in the table changes nothing.
        assertNull(nextActivity());

        broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, stored));
        assertClosed(APP);
    }

    private void boot(int batteryStatus) {
        pref.edit().putString("PackageName", APP).commit();
        // The battery state is sent sticky, so it stays available to anyone who asks for the
        // current battery state after the broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, batteryStatus));
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(pref.getBoolean("BootFlag", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppALService.class.getName(), started.getComponent().getClassName());

        service = Robolectric.buildService(AppALService.class, started).create().startCommand(0, 1);
        // Starting the service consumes BootFlag.
        assertFalse(pref.getBoolean("BootFlag", true));
    }

    @Test
    public void bootWhileChargingLaunchesTheApp() {
        boot(BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(APP, nextActivity().getComponent().getPackageName());
    }

    @Test
    public void bootWhileDischargingLaunchesNothing() {
        boot(BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(nextActivity());
    }
}
