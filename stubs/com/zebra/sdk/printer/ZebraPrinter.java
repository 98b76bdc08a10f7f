// Stand-in for the Zebra Link-OS SDK's printer: it speaks ZPL, and printImage writes one text line
// with the image's position and size to its connection instead of the image data.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImageI;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ZebraPrinter {
    private final Connection connection;

    ZebraPrinter(Connection connection) {
        this.connection = connection;
    }

    public PrinterLanguage getPrinterControlLanguage() {
        return PrinterLanguage.ZPL;
    }

    /** A width or height of 0 keeps the image's own size. */
    public void printImage(ZebraImageI image, int x, int y, int width, int height, boolean insideFormat)
            throws ConnectionException {
        int w = width > 0 ? width : image.getWidth();
        int h = height > 0 ? height : image.getHeight();
        String line = String.format(Locale.ROOT, "IMAGE x=%d y=%d width=%d height=%d\n", x, y, w, h);
        connection.write(line.getBytes(StandardCharsets.US_ASCII));
    }
}
