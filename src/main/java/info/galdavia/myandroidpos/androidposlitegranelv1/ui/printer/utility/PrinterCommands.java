package info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.utility;

/**
 * ESC/POS commands sent as raw bytes.
 */
public class PrinterCommands {
    // ESC a n: justification
    public static byte[] ESC_ALIGN_LEFT = {0x1B, 0x61, 0x00};
    public static byte[] ESC_ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static byte[] ESC_ALIGN_RIGHT = {0x1B, 0x61, 0x02};
}
