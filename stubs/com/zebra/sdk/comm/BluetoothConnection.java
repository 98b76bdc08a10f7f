// Stand-in for the Zebra Link-OS SDK's Bluetooth connection: no radio is used. Opening marks it
// connected; every byte written is appended to the file named by the system property pos.zebra.out
// (default ${java.io.tmpdir}/pos-zebra.out).
package com.zebra.sdk.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BluetoothConnection implements Connection {
    private final String macAddress;
    private boolean connected;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        connected = true;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void close() throws ConnectionException {
        connected = false;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        File file = new File(System.getProperty("pos.zebra.out",
                System.getProperty("java.io.tmpdir") + File.separator + "pos-zebra.out"));
        synchronized (BluetoothConnection.class) {
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write(data);
            } catch (IOException e) {
                throw new ConnectionException("Cannot write to " + macAddress + " (" + file + ")", e);
            }
        }
    }
}
