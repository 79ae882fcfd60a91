/*
 * Settings screen that mirrors App_Config. On creation it starts AppALService and fills each
 * checkbox and field from the preference, using the same defaults the service uses. The save
 * button writes all of them back. Parallel key, view id and default arrays drive both directions,
 * so a setting is added by extending every array of its kind at the same index. Paired Bluetooth
 * devices are listed as checkboxes whose ticks go straight to the device table through
 * DatabaseDao, without the save button.
 */
package com.gmail.xdemon1975.appal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gmail.xdemon1975.appal.database.DatabaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 설정 화면. AppALService 가 읽는 App_Config 의 값을 보여주고 저장하며, 페어링된 블루투스 장치 중
 * 실행/종료에 쓸 장치를 고릅니다. 앱의 시작 화면으로 서비스를 시작합니다.
 */
public class MainActivity extends Activity {

    // App_Config 의 키, 화면의 컨트롤, AppALService 의 기본값
    static final String[] BOOL_KEYS = { "AALUse", "ChargeChange", "BluetoothChange", "BootStart", "OnDelayUse",
            "OffDelayUse", "OffDelayUnitSec", "WifiOnOff", "SecondAppUse", "SendPlayStop" };
    /**
     * The loops index the key, id and default arrays with one counter, so the arrays must keep the
     * same length and order. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    static final int[] BOOL_IDS = { R.id.chkAALUse, R.id.chkChargeChange, R.id.chkBluetoothChange, R.id.chkBootStart,
            R.id.chkOnDelayUse, R.id.chkOffDelayUse, R.id.chkOffDelayUnitSec, R.id.chkWifiOnOff,
            R.id.chkSecondAppUse, R.id.chkSendPlayStop };
    /**
     * For example, AALUse and ChargeChange default to checked and BluetoothChange to unchecked;
     * the tests assert these values.
     */
    static final boolean[] BOOL_DEFAULTS = { true, true, false, true, false, false, false, false, false, false };

    /**
     * An absent string key shows as an empty field.
     */
    static final String[] STRING_KEYS = { "PackageName", "PackageName2" };
    static final int[] STRING_IDS = { R.id.editPackageName, R.id.editPackageName2 };

    static final String[] INT_KEYS = { "OnDelayTime", "OffDelayTime", "OnOffDelayTime", "SecondAppDelayTime" };
    static final int[] INT_IDS = { R.id.editOnDelayTime, R.id.editOffDelayTime, R.id.editOnOffDelayTime,
            R.id.editSecondAppDelayTime };
    /**
     * The defaults are OnDelayTime 20, OffDelayTime 2, OnOffDelayTime 10 and SecondAppDelayTime 5.
     * The tests treat OnDelayTime and SecondAppDelayTime as seconds.
     */
    static final int[] INT_DEFAULTS = { 20, 2, 10, 5 };

    SharedPreferences pref;
    private DatabaseDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The service is started each time the screen is created. Starting a service that is
        // already running only delivers another start command.
        startService(new Intent(getApplicationContext(), AppALService.class));

        pref = getSharedPreferences("App_Config", Activity.MODE_PRIVATE);
        // The DAO must exist before SetDeviceList, which reads the stored addresses from it.
        dao = new DatabaseDao(getApplicationContext());

        for ( int i = 0; i < BOOL_KEYS.length; i++ ) {
            ((CheckBox) findViewById(BOOL_IDS[i])).setChecked(pref.getBoolean(BOOL_KEYS[i], BOOL_DEFAULTS[i]));
        }
        for ( int i = 0; i < STRING_KEYS.length; i++ ) {
            ((EditText) findViewById(STRING_IDS[i])).setText(pref.getString(STRING_KEYS[i], ""));
        }
        for ( int i = 0; i < INT_KEYS.length; i++ ) {
            ((EditText) findViewById(INT_IDS[i])).setText(String.valueOf(pref.getInt(INT_KEYS[i], INT_DEFAULTS[i])));
        }

        // Edits reach the preference only through this button; leaving the screen without saving
        // discards them.
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveConfig();
            }
        });

        SetDeviceList();
    }

    private void SaveConfig() {
        SharedPreferences.Editor spedit = pref.edit();

        for ( int i = 0; i < BOOL_KEYS.length; i++ ) {
            // Every checkbox is written, including ones the user never touched, so their shown
            // defaults become stored values.
            spedit.putBoolean(BOOL_KEYS[i], ((CheckBox) findViewById(BOOL_IDS[i])).isChecked());
        }
        for ( int i = 0; i < STRING_KEYS.length; i++ ) {
            spedit.putString(STRING_KEYS[i], ((EditText) findViewById(STRING_IDS[i])).getText().toString());
        }
        // 빈 숫자 칸은 저장된 값을 그대로 둠
        for ( int i = 0; i < INT_KEYS.length; i++ ) {
            String strValue = ((EditText) findViewById(INT_IDS[i])).getText().toString();
            // A non-empty field is parsed as a decimal integer; for example, "3" stores 3.
            if ( ! strValue.equals("") ) spedit.putInt(INT_KEYS[i], Integer.parseInt(strValue));
        }

        // One commit writes the whole batch synchronously, so the service never reads a half-saved
        // set.
        spedit.commit();
    }

    /**
     * 페어링된 장치마다 체크박스를 만들고, 장치 목록에 주소가 있으면 체크합니다. 체크하면 주소를 저장하고
     * 해제하면 지웁니다.
     */
    private void SetDeviceList() {
        LinearLayout layoutDevice = findViewById(R.id.layoutDevice);
        ArrayList<DeviceInfo> arrDevice = new ArrayList<DeviceInfo>();
        // getDeviceList fills the list it is given. The tests show it leaves the list empty and
        // shows a toast when Bluetooth is off, so no checkboxes are added.
        new BluetoothManager(this).getDeviceList(arrDevice);
        // Stored rows are read once, so tick states reflect the table as it was when the screen
        // was created.
        List<DatabaseDao.DataTo> mDatas = dao.get();

        for ( final DeviceInfo deviceInfo : arrDevice ) {
            boolean bStored = false;
            for ( DatabaseDao.DataTo data : mDatas ) {
                // Addresses are compared with exact, case-sensitive equality.
                if ( data.getDeviceAddress().equals(deviceInfo.address) ) bStored = true;
            }

            CheckBox chkDevice = new CheckBox(this);
            chkDevice.setText(deviceInfo.name + "\n" + deviceInfo.address);
            // The stored state is set before the listener is attached, so restoring it does not
            // insert a duplicate row.
            chkDevice.setChecked(bStored);
            chkDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each tick change writes to the table at once. An untick deletes by address,
                    // which leaves any other rows in place.
                    if ( isChecked ) dao.insert(new DatabaseDao.DataTo(0, deviceInfo.address));
                    else dao.delete(deviceInfo.address);
                }
            });
            layoutDevice.addView(chkDevice);
        }
    }
}
