/*
 * Records the boot in App_Config as BootFlag and then starts AppALService. The tests show the
 * service consuming the flag on start and launching the app only when the battery reports
 * charging.
 */
package com.gmail.xdemon1975.appal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * BOOT_COMPLETED 를 받으면 BootFlag 를 세우고 서비스를 시작합니다. 서비스의 BootProc 가 플래그를 읽습니다.
 */
public class AppALBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences.Editor spedit = context.getSharedPreferences("App_Config", Activity.MODE_PRIVATE).edit();
        spedit.putBoolean("BootFlag", true);
        // The flag is committed before startService, so the service finds it when it starts.
        spedit.commit();

        context.startService(new Intent(context, AppALService.class));
    }
}
