// Stand-in for the vendor RT printer SDK's Bluetooth driver: no radio is used. connect() records the
// device as connected and tells the handler so (data "flag" 32, "state" 17); every byte sent is
// appended to the file named by the system property pos.printer.out
// (default ${java.io.tmpdir}/pos-printer.out). Strings are sent as ISO-8859-1 bytes.
package com.mocoo.hang.rtprinter.driver;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class HsBluetoothPrintDriver {
    private static final String TAG = "HsBluetoothPrintDriver";
    private static final int FLAG_STATE_CHANGE = 32;
    private static final int STATE_CONNECTED = 17;
    private static HsBluetoothPrintDriver instance;

    private Handler handler;
    private boolean connected;

    private HsBluetoothPrintDriver() {
    }

    public static synchronized HsBluetoothPrintDriver getInstance() {
        if (instance == null) {
            instance = new HsBluetoothPrintDriver();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Nothing to listen for without a radio. */
    public void start() {
    }

    public void connect(BluetoothDevice device) {
        connected = true;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("flag", FLAG_STATE_CHANGE);
            data.putInt("state", STATE_CONNECTED);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    public void stop() {
        connected = false;
    }

    public boolean IsNoConnection() {
        return !connected;
    }

    public void BT_Write(String text) {
        write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    public void BT_Write(byte[] bytes) {
        write(bytes);
    }

    /** ESC @ : initialize the printer. */
    public void Begin() {
        write(new byte[]{0x1B, 0x40});
    }

    public void LF() {
        write(new byte[]{0x0A});
    }

    /** ESC a n : 0 left, 1 center, 2 right. */
    public void SetAlignMode(byte mode) {
        write(new byte[]{0x1B, 0x61, mode});
    }

    /** ESC 3 n : line spacing in dots. */
    public void SetLineSpacing(byte spacing) {
        write(new byte[]{0x1B, 0x33, spacing});
    }

    /** GS ! n : character size. */
    public void SetFontEnlarge(byte size) {
        write(new byte[]{0x1D, 0x21, size});
    }

    public synchronized void write(byte[] bytes) {
        File file = new File(System.getProperty("pos.printer.out",
                System.getProperty("java.io.tmpdir") + File.separator + "pos-printer.out"));
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "write to " + file + " failed", e);
        }
    }
}
