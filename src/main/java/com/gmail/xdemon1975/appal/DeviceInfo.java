/*
 * Holds a paired Bluetooth device's name and address.
 */
package com.gmail.xdemon1975.appal;

public class DeviceInfo {
    public String name;
    public String address;
}
