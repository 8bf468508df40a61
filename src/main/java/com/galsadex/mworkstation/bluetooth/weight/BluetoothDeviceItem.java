/*
 * A plain holder with one package-private field, deivceName, and no behavior.
 */
package com.galsadex.mworkstation.bluetooth.weight;

public class BluetoothDeviceItem {

    String deivceName;
}
