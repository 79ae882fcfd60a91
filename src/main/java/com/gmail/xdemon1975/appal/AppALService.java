/*
 * Watches charger plug and unplug events and Bluetooth ACL connects and disconnects from devices
 * stored in the database, and launches or stops a package chosen in the "App_Config" preferences,
 * optionally followed by a second package. Events pass from the receiver to AALEventProc, then
 * (except Bluetooth disconnect) to PrevStartStop, which applies the on and off delays, and then to
 * StartStopApp and StartStopApp2. Static flags shared by the receiver, delayed handler posts and a
 * one-second timer track whether the app runs, whether a delayed start or an off countdown is
 * pending, and whether a lockout is active. Preferences are reread on every call.
 */
package com.gmail.xdemon1975.appal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gmail.xdemon1975.appal.database.DatabaseDao;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AppALService extends Service {
    private BroadcastReceiver chargerReceiver;
    private Timer mTimer;

    private ArrayList<DatabaseDao.DataTo> mDatas;
    private DatabaseDao dao;

    /**
     * Reassigned from "App_Config" at the top of each method, so no method relies on a value
     * loaded by another.
     */
    SharedPreferences pref;

    SharedPreferences.Editor spedit;

    boolean bAALUse;
    boolean bBootFlag;
    boolean bBootStart;
    boolean bChargeChange = true;
    boolean bBluetoothChange = false;
    boolean bSecondAppUse = false;
    boolean bSendPlayStop = false;
    boolean bWifiOnOff = false;
    boolean bOnDelayUse = false;
    boolean bOffDelayUse = false;
    boolean bOffDelayUnitSec = false;
    int nOnDelayTime;
    int nOffDelayTime;
    int nOnOffDelayTime;
    int nSecondAppDelayTime;

    String strPackageName;
    String strPackageName2;

    /**
     * True from a start in StartStopApp until the next stop there, even if no launch intent was
     * found.
     */
    static boolean bAppStarted = false;
    static boolean bSecondAppStarted = false;
    /**
     * Latest connection state, written before each start or stop request; the delayed start and
     * the off countdown check it when they fire, so a state that flipped meanwhile cancels their
     * action.
     */
    static boolean bRunOptionConnected = false;
    /**
     * Lockout set by StartStopApp for OnOffDelayTime seconds; PrevStartStop rejects events while
     * it is true.
     */
    static boolean bDelayFlag = false;
    static boolean bOnDelayFlag = false;
    static boolean bOffDelayFlag = false;
    /**
     * Seconds left in the off countdown, decremented once per timer tick.
     */
    static long nOffDelayCount = 0;

    AppALMusicManager mMusicManager;

    static TimerTask tt;

    /**
     * Start and stop are passed as plain booleans and compared with ==, so true always means start
     * and false means stop.
     */
    boolean SERVICE_START = true;
    boolean SERVICE_STOP = false;

    /**
     * Runs on the Timer's own thread; TimerRun moves the work onto the main looper.
     */
    class CustomTimerTask extends TimerTask {
        @Override
        public void run() {

            TimerRun();
        }
    }

    @Override
    public void onCreate() {
        // An exception at any step ends setup there with nothing reported, so the receiver, timer
        // or boot check after it would not be set up.
        try {
            // 서비스의 OnCreate 메소드가 호출되면 Toast message를 표시
            Toast.makeText(getBaseContext(), "AppAutoLauncher서비스가 실행중입니다.", Toast.LENGTH_SHORT).show();

            // Used to send media play, pause and stop key events when SendPlayStop is enabled.
            mMusicManager = new AppALMusicManager(getBaseContext());

            // DatabaseDao 객체를 생성
            dao = new DatabaseDao(getApplicationContext());

            // Broadcast Receiver 설정
            chargerReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                        AALEventProc(Intent.ACTION_POWER_CONNECTED);
                    } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                        AALEventProc(Intent.ACTION_POWER_DISCONNECTED);
                    } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                        // Bluetooth events only count for a device whose address is stored in the
                        // database; others are dropped.
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (isDeviceAddress(device.getAddress())) {
                            AALEventProc(BluetoothDevice.ACTION_ACL_CONNECTED);
                        }
                    } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (isDeviceAddress(device.getAddress())) {
                            AALEventProc(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                        }
                    }
                }
            };

            // Action을 Add하고 Ragister 함
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            // Registered at runtime, so events arrive only while the service lives; onDestroy
            // unregisters it.
            registerReceiver(chargerReceiver, filter);

            SetNotiFication();

            mTimer = new Timer();
            // First tick runs at once, then every 1000 ms, which makes each off countdown unit one
            // second.
            mTimer.schedule(new CustomTimerTask(), 0, 1000);

            // Runs last, after the receiver and timer exist, so a start it triggers can later be
            // stopped by an event or the countdown.
            BootProc();
        }
        catch ( Exception e )
        {

        }

    }

    /**
     * Reloads every stored row on each call and compares addresses exactly; an empty table gives
     * false.
     */
    private boolean isDeviceAddress(String address) {
        mDatas = (ArrayList) dao.get();
        int nCount = mDatas.size();

        for ( int i = 0; i < nCount; i++ )
        {
            if ( mDatas.get(i).getDeviceAddress().equals(address) )
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops the off countdown from ticking after the service ends.
        mTimer.cancel();
        super.onDestroy();
        unregisterReceiver(chargerReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Charger events are enabled by default and Bluetooth events disabled by default; the AALUse
     * master switch blocks both.
     */
    private void AALEventProc(String strAction)
    {
        pref = getSharedPreferences("App_Config", Activity.MODE_PRIVATE);
        spedit = pref.edit();

        bAALUse = pref.getBoolean("AALUse", true);
        bChargeChange = pref.getBoolean("ChargeChange", true);
        bBluetoothChange = pref.getBoolean("BluetoothChange", false);

        if ( ! bAALUse ) return;

        switch ( strAction )
        {
            case Intent.ACTION_POWER_CONNECTED :
                if ( ! bChargeChange ) return;

                bRunOptionConnected = true;
                PrevStartStop(SERVICE_START);

                break;

            case Intent.ACTION_POWER_DISCONNECTED :
                if ( ! bChargeChange ) return;

                bRunOptionConnected = false;
                PrevStartStop(SERVICE_STOP);

                break;

            case BluetoothDevice.ACTION_ACL_CONNECTED :
                if ( ! bBluetoothChange ) return;

                bRunOptionConnected = true;
                PrevStartStop(SERVICE_START);

                break;

            case BluetoothDevice.ACTION_ACL_DISCONNECTED :
                if ( ! bBluetoothChange ) return;

                bRunOptionConnected = false;
                // A Bluetooth disconnect skips PrevStartStop, so it ignores the off delay and the
                // lockout and stops at once if the app is running.
                StartStopApp(SERVICE_STOP);

                break;
        }
    }

    /**
     * Starts the app after a reboot, but only when the device is already charging.
     */
    public void BootProc()
    {
        boolean isCharging = false;

        pref = getSharedPreferences("App_Config", Activity.MODE_PRIVATE);
        spedit = pref.edit();

        bBootFlag = pref.getBoolean("BootFlag", false);
        if ( ! bBootFlag ) return;

        // BootFlag is cleared and committed before the other checks, so it fires at most once even
        // if a later check returns.
        spedit.putBoolean("BootFlag", false); spedit.commit();

        strPackageName = pref.getString("PackageName", "");
        bAALUse = pref.getBoolean("AALUse", true);
        bBootStart = pref.getBoolean("BootStart", true);
        if ( ! bAALUse ) return;
        if ( ! bBootStart ) return;
        if ( strPackageName.equals("") ) return;


        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver just returns the last sticky ACTION_BATTERY_CHANGED intent
        // without registering anything.
        Intent batteryStatus = getBaseContext().registerReceiver(null, iFilter);

        // A missing extra gives -1, which counts as not charging.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        if ( status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL ) {
            // If either of those are true, we are charging

            isCharging = true;
        }

        if ( ! isCharging ) return;

        bRunOptionConnected = true;
        PrevStartStop(SERVICE_START);
    }


    /**
     * Filters a start or stop request through the running state, the pending delays and the
     * lockout before acting.
     */
    public void PrevStartStop(boolean bStartStop)
    {
        pref = getSharedPreferences("App_Config", Activity.MODE_PRIVATE);
        spedit = pref.edit();

        strPackageName = pref.getString("PackageName", "");
        strPackageName2 = pref.getString("PackageName2", "");
        bAALUse = pref.getBoolean("AALUse", true);

        if ( ! bAALUse ) return;
        if ( strPackageName.equals("") ) return;

        bOnDelayUse = pref.getBoolean("OnDelayUse", false);
        bOffDelayUse = pref.getBoolean("OffDelayUse", false);
        bOffDelayUnitSec = pref.getBoolean("OffDelayUnitSec", false);
        nOnDelayTime = pref.getInt("OnDelayTime", 20);
        nOffDelayTime = pref.getInt("OffDelayTime", 2);
        bWifiOnOff = pref.getBoolean("WifiOnOff", false);

        if ( bStartStop == SERVICE_START ) {
            // A reconnect cancels any running off countdown, so the app keeps running.
            bOffDelayFlag = false;

            if (bAppStarted) return;

            if ( bOnDelayFlag ) {
                Toast.makeText(getApplicationContext(),
                        "[AAL]프로그램 실행이 예약 중 입니다.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else {
            // The countdown is armed in seconds: OffDelayTime 2 in minutes gives 120 ticks, in
            // seconds gives 2.
            if ( bOffDelayUnitSec ) nOffDelayCount = nOffDelayTime;
            else                    nOffDelayCount = nOffDelayTime * 60;

            // The countdown starts here, before the lockout check below, so a disconnect during
            // the lockout still counts down.
            if ( bOffDelayUse ) bOffDelayFlag = true;

            if (!bAppStarted) return;
        }

        // Set by StartStopApp; any request in this window is ignored with a toast.
        if ( bDelayFlag ) {
            Toast.makeText(getApplicationContext(),
                    "[AAL]변화 검사 시간이 남았습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        if ( bStartStop == SERVICE_START ) {
            if ( bOnDelayUse ) {
                String strMsg = "[AAL++]연결 : " + nOnDelayTime + "초 후 프로그램 실행";
                Toast.makeText(getApplicationContext(),
                        strMsg, Toast.LENGTH_SHORT).show();

                bOnDelayFlag = true;

                // WiFi is turned on at the start of the wait, before the app launches.
                if ( bWifiOnOff ) WifiOnOff(true);

                // Seconds become milliseconds: the default 20 gives 20000 ms.
                DelayStart(nOnDelayTime*1000);
            }
            else {
                StartStopApp(SERVICE_START);
            }
        }
        else if ( bStartStop == SERVICE_STOP ) {
            if ( bOffDelayUse ) {
                String strMsg =  bOffDelayUnitSec ? ("[AAL--]해제 : " + nOffDelayTime + "초간 지속시 종료") : ("[AAL--]해제 : " + nOffDelayTime + "분간 지속시 종료");
                Toast.makeText(getApplicationContext(),
                        strMsg, Toast.LENGTH_SHORT).show();

                // The stop itself happens in TimerRun when nOffDelayCount reaches zero.
                bOffDelayFlag = true;
            }
            else {
                StartStopApp(SERVICE_STOP);
            }
        }


    }

    /**
     * Handler() binds to the calling thread's looper; callers here run on the main thread via the
     * receiver or onCreate.
     */
    private void DelayStart(int milisec)
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {

                bOnDelayFlag = false;

                // If a disconnect arrived during the wait, the start is dropped.
                if ( bRunOptionConnected ) StartStopApp(SERVICE_START);
            }
        };

        Handler h = new Handler();
        h.postDelayed(r, milisec);
    }

    /**
     * Posting to the main looper keeps the counter and the toasts on the main thread, where the
     * other flags are changed.
     */
    private void TimerRun()
    {
        final Handler mhandler = new Handler(Looper.getMainLooper());
        Runnable r = new Runnable()  {
            @Override
            public void run()
            {
                if ( bOffDelayFlag ) {
                    nOffDelayCount--;

                    if ( nOffDelayCount > 0 ) {
                        // With 120 ticks, the 30-second toast shows on tick 90 and the 10-second
                        // toast on tick 110.
                        if ( nOffDelayCount == 10 ) {
                            Toast.makeText(getApplicationContext(),
                                    "[AAL]종료알림 : 10초후 프로그램 종료", Toast.LENGTH_SHORT).show();
                        }
                        else if ( nOffDelayCount == 30 ) {
                            Toast.makeText(getApplicationContext(),
                                    "[AAL]종료알림 : 30초후 프로그램 종료", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        bOffDelayFlag = false;

                        // When the count reaches zero the stop happens only if the connection has
                        // not come back.
                        if ( ! bRunOptionConnected ) StartStopApp(SERVICE_STOP);
                    }
                }
            }
        };

        mhandler.postDelayed(r,0);
    }

    public void StartStopApp(boolean bStartStop)
    {
        pref = getSharedPreferences("App_Config", Activity.MODE_PRIVATE);
        spedit = pref.edit();

        strPackageName = pref.getString("PackageName", "");
        strPackageName2 = pref.getString("PackageName2", "");
        nOnOffDelayTime = pref.getInt("OnOffDelayTime", 10);
        nSecondAppDelayTime = pref.getInt("SecondAppDelayTime", 5);
        bAALUse = pref.getBoolean("AALUse", true);
        bSecondAppUse = pref.getBoolean("SecondAppUse", false);
        bSendPlayStop = pref.getBoolean("SendPlayStop", false);
        bWifiOnOff = pref.getBoolean("WifiOnOff", false);

        if ( ! bAALUse ) return;
        if ( strPackageName.equals("") ) return;

        // A stop with no app running changes nothing, so it sets no lockout.
        if ( bStartStop == SERVICE_STOP && ! bAppStarted ) return;

        // The lockout is set before acting: OnOffDelayTime 10 gives 10000 ms during which
        // PrevStartStop rejects events.
        bDelayFlag = true;
        Delay(nOnOffDelayTime*1000);

        if ( bStartStop == SERVICE_START )
        {
            PushWakeLock.acquireCpuWakeLock(getApplicationContext());
            PushWakeLock.releaseCpuLock();

            Toast.makeText(getApplicationContext(), "[AAL++]연결 : 프로그램 실행 중...", Toast.LENGTH_SHORT).show();

            bAppStarted = true;

            if ( bWifiOnOff ) WifiOnOff(true);

            // Null when the package is missing or has no launcher activity; then nothing opens but
            // bAppStarted stays true.
            Intent LaunchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(strPackageName);
            if ( LaunchIntent != null ) {
                // NEW_TASK is needed because the activity is started from a Service context.
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(LaunchIntent);
            }

            // With a second app, the play command waits for StartStopApp2; otherwise it is sent
            // right away.
            if ( bSecondAppUse ) SecondAppStartStop(nSecondAppDelayTime*1000, SERVICE_START);
            else {
                if ( bSendPlayStop )
                {
                    mMusicManager.SendMusicCommand(KeyEvent.KEYCODE_MEDIA_PLAY);
                }
            }


        }
        else
        {
            if ( bSendPlayStop )
            {
                mMusicManager.SendMusicCommand(KeyEvent.KEYCODE_MEDIA_PAUSE);
                mMusicManager.SendMusicCommand(KeyEvent.KEYCODE_MEDIA_STOP);
            }

            Toast.makeText(getApplicationContext(), "[AAL--]해제 : 프로그램 종료 중...", Toast.LENGTH_SHORT).show();

            bAppStarted = false;
            bOffDelayFlag = false;

            if ( bWifiOnOff ) WifiOnOff(false);

            // 강제종료 코드
            setStopFlag(true);
            // StopFlag is committed before the accessibility service starts and before the package
            // details screen opens.
            startService(new Intent(getApplicationContext(), AppALAccessibilityService.class));

            Uri packageUri = Uri.parse("package:" + strPackageName);
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            // CLEAR_TASK together with NEW_TASK opens the details screen in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            if ( bSecondAppUse )
            {
                // The second app is stopped 5 s later only if it was started; StartStopApp2 then
                // goes home after another 5 s, 10 s in all.
                if ( bSecondAppStarted ) SecondAppStartStop(5000, SERVICE_STOP);
                else goHome(5000);
            }
            else goHome(5000);
        }
    }

    /**
     * Ends the lockout set in StartStopApp after the given milliseconds.
     */
    private void Delay(int milisec)
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {

                bDelayFlag = false;
            }
        };

        Handler h = new Handler();
        h.postDelayed(r, milisec);
    }

    /**
     * Runs StartStopApp2 after the delay; the flag is final so the Runnable can capture it.
     */
    private void SecondAppStartStop(int milisec, final boolean bStartStop)
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {

                StartStopApp2(bStartStop);
            }
        };

        Handler h = new Handler();
        h.postDelayed(r, milisec);
    }

    /**
     * Settings are reread when the delay fires, so turning SecondAppUse off during the wait
     * cancels it.
     */
    public void StartStopApp2(boolean bStartStop)
    {
        pref = getSharedPreferences("App_Config", Activity.MODE_PRIVATE);
        spedit = pref.edit();

        strPackageName = pref.getString("PackageName", "");
        strPackageName2 = pref.getString("PackageName2", "");
        bSecondAppUse = pref.getBoolean("SecondAppUse", false);
        bSendPlayStop = pref.getBoolean("SendPlayStop", false);

        if ( ! bSecondAppUse ) return;

        // With no second package set, a start only sends play and a stop only returns home.
        if ( strPackageName2.equals("") )
        {
            if ( bSendPlayStop && bStartStop == SERVICE_START ) {
                mMusicManager.SendMusicCommand(KeyEvent.KEYCODE_MEDIA_PLAY);
            }
            else if ( bStartStop == SERVICE_STOP ) goHome(5000);

            return;
        }

        if ( bStartStop == SERVICE_START ) {
            // Skipped if the first app was stopped while waiting.
            if (!bAppStarted) return;

            Toast.makeText(getApplicationContext(), "[AAL++]연결 : 2번째 프로그램 실행 중...", Toast.LENGTH_SHORT).show();

            bSecondAppStarted = true;

            Intent LaunchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(strPackageName2);
            if ( LaunchIntent != null ) {
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(LaunchIntent);
            }

            if ( bSendPlayStop ) mMusicManager.SendMusicCommand(KeyEvent.KEYCODE_MEDIA_PLAY);
        }
        else {
            if (!bSecondAppStarted) return;

            bSecondAppStarted = false;

            // 강제종료 코드
            setStopFlag(true);
            startService(new Intent(getApplicationContext(), AppALAccessibilityService.class));

            Uri packageUri2 = Uri.parse("package:" + strPackageName2);
            Intent intent2 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri2);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent2);

            goHome(5000);
        }
    }

    /**
     * Posts a home-screen intent after the delay so the launcher comes to the front.
     */
    private void goHome(int milisec)
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_FORWARD_RESULT
                        | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            }
        };

        Handler h = new Handler();
        h.postDelayed(r, milisec);
    }

    void WifiOnOff(boolean bOnOff){


        // On API levels above P the toggle is skipped with a toast.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
            Toast.makeText(getApplicationContext(), "Android Q부터는 지원하지 않는 기능입니다.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WiFi is toggled only when its current state differs from the requested one.
        if (bOnOff) {
            // WiFi 가 이미 켜졌을 때
            if (wifiManager.isWifiEnabled()) {
                return;
            }
            else {
                Toast.makeText(getApplicationContext(),"WIFI ON",Toast.LENGTH_SHORT).show();

                wifiManager.setWifiEnabled(true);
            }
        }
        else{
            // WiFi 가 이미 꺼졌을 때
            if (!wifiManager.isWifiEnabled()) {
                return;
            }
            else {
                Toast.makeText(getApplicationContext(),"WIFI OFF",Toast.LENGTH_SHORT).show();

                wifiManager.setWifiEnabled(false);
            }
        }
    }

    public void setStopFlag(boolean bFlag)
    {
        pref = getApplicationContext().getSharedPreferences("App_Config", Activity.MODE_PRIVATE);
        spedit = pref.edit();

        spedit.putBoolean("StopFlag", bFlag);
        // commit writes synchronously, so the value is stored when this returns.
        spedit.commit();

    }

    @SuppressLint("NewApi")
    public void SetNotiFication()
    {

        NotificationManager ma = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        // Channels exist only from O; on older releases NotificationCompat ignores the channel id.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            String channelName = "New Message";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel("id_New_Message", channelName, importance);
            ma.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(getApplicationContext(), mChannel.getId());


        }
        else {
            builder = new NotificationCompat.Builder(getApplicationContext(), "id_New_Message");

        }

        Notification notification = new Notification();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.when = System.currentTimeMillis();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The current time cast to int serves as the PendingIntent request code.
        int requestID = (int) System.currentTimeMillis();

        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                requestID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle("AppAutoLauncher")
                .setContentText("AppAutoLauncher서비스가 실행중입니다.")
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent);

        // Posted with id 1, so each call replaces the same ongoing notification.
        ma.notify(1, builder.build());
    }

}
