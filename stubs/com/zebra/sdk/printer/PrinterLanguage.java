// Stand-in for the Zebra Link-OS SDK's printer control languages: the two the app meets.
package com.zebra.sdk.printer;

public enum PrinterLanguage {
    ZPL,
    CPCL
}
