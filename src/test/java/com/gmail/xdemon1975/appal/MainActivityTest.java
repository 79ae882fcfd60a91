/*
 * Checks the settings screen against App_Config and the device table. Stored values and defaults
 * are shown, and saving writes every key while an emptied number field keeps its stored value.
 * Ticking and unticking a paired device adds and removes its address and changes which Bluetooth
 * connections launch the app. With Bluetooth off, the list stays empty and a toast is shown.
 */
package com.gmail.xdemon1975.appal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

public class MainActivityTest extends AppALTestCase {

    @Test
    public void settingsShowDefaultsAndSaveEveryKey() {
        // The stored 7 replaces the default 2 in the field, and blanking the field later proves
        // the keep-on-empty rule.
        pref.edit().putInt("OffDelayTime", 7).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckBox aalUse = activity.findViewById(R.id.chkAALUse);
        EditText onDelayTime = activity.findViewById(R.id.editOnDelayTime);
        EditText offDelayTime = activity.findViewById(R.id.editOffDelayTime);
        assertTrue(aalUse.isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.chkBluetoothChange)).isChecked());
        // OnDelayTime was never stored, so the field shows its default of 20.
        assertEquals("20", onDelayTime.getText().toString());
        assertEquals("7", offDelayTime.getText().toString());

        aalUse.setChecked(false);
        ((CheckBox) activity.findViewById(R.id.chkSendPlayStop)).setChecked(true);
        ((EditText) activity.findViewById(R.id.editPackageName)).setText(APP);
        ((EditText) activity.findViewById(R.id.editPackageName2)).setText(APP2);
        onDelayTime.setText("3");
        // An emptied field leaves the stored 7 in place.
        offDelayTime.setText("");
        activity.findViewById(R.id.btnSave).performClick();

        assertFalse(pref.getBoolean("AALUse", true));
        assertTrue(pref.getBoolean("SendPlayStop", false));
        // ChargeChange was never touched; saving stores its checked default.
        assertTrue(pref.getBoolean("ChargeChange", false));
        assertEquals(APP, pref.getString("PackageName", ""));
        assertEquals(APP2, pref.getString("PackageName2", ""));
        assertEquals(3, pref.getInt("OnDelayTime", 0));
        assertEquals(7, pref.getInt("OffDelayTime", 0));
        // OnOffDelayTime was never edited; its shown default of 10 is written on save.
        assertEquals(10, pref.getInt("OnOffDelayTime", 0));
    }

    @Test
    public void tickedPairedDeviceStartsTheAppOverBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice watch = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(headset).setName("Headset");
        shadowOf(watch).setName("Watch");
        // An ordered set keeps the headset first, so it becomes the first checkbox.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(headset);
        bonded.add(watch);
        // The adapter must be enabled, or the list stays empty as in the last test.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(bonded);
        pref.edit().putString("PackageName", APP).putBoolean("BluetoothChange", true).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service is started after the tick state is loaded; the headset launch below shows it
        // reads the table at connect time.
        startService();
        LinearLayout layoutDevice = activity.findViewById(R.id.layoutDevice);
        assertEquals(2, layoutDevice.getChildCount());
        CheckBox headsetBox = (CheckBox) layoutDevice.getChildAt(0);
        assertEquals("Headset\n00:11:22:33:44:55", headsetBox.getText().toString());
        assertFalse(headsetBox.isChecked());

        // performClick toggles the box and fires its listener, which inserts the address after the
        // seeded row.
        headsetBox.performClick();
        assertEquals("sampledata;00:11:22:33:44:55;", storedAddresses());

        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, watch));
        // The watch is paired but not ticked, so its connection launches nothing.
        assertNull(nextActivity());
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        assertEquals(APP, nextActivity().getComponent().getPackageName());

        // A new activity rereads the table and shows the headset ticked.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        headsetBox = (CheckBox) ((LinearLayout) activity.findViewById(R.id.layoutDevice)).getChildAt(0);
        assertTrue(headsetBox.isChecked());
        headsetBox.performClick();
        // Unticking deletes the headset's row and leaves only the seeded one.
        assertEquals("sampledata;", storedAddresses());
    }

    @Test
    public void bluetoothOffLeavesTheListEmpty() {
        // With the adapter disabled, no paired devices are listed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.layoutDevice)).getChildCount());
        assertEquals("블루투스 장치가 꺼져있습니다.", ShadowToast.getTextOfLatestToast());
    }
}
