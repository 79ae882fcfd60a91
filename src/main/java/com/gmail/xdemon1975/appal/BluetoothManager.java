/*
 * Lists the phone's paired Bluetooth devices as name and address pairs, filling a caller-supplied
 * DeviceInfo list.
 */
package com.gmail.xdemon1975.appal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothManager {
    Context mContext;
    BluetoothAdapter mBluetoothAdapter;

    public BluetoothManager(Context context) {
        mContext = context;
        // Initializes Bluetooth adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns false when Bluetooth is off or a call fails; the list is cleared and refilled only
     * when at least one paired device exists, else left unchanged.
     */
    public boolean getDeviceList(ArrayList<DeviceInfo> arrDevice)
    {
        try {
            if (!mBluetoothAdapter.isEnabled()) {
                Toast.makeText(mContext.getApplicationContext(), "블루투스 장치가 꺼져있습니다.", Toast.LENGTH_SHORT).show();
                return false;
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                // There are paired devices. Get the name and address of each paired device.
                arrDevice.clear();

                for (BluetoothDevice device : pairedDevices) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.name = device.getName();
                    deviceInfo.address = device.getAddress();

                    arrDevice.add(deviceInfo);
                }
            }
        }
        catch ( Exception e )
        {
            return false;
        }

        return true;
    }
}
