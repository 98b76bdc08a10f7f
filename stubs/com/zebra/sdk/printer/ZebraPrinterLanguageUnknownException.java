// Stand-in for the Zebra Link-OS SDK's checked "printer language unknown" error.
package com.zebra.sdk.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {
}
