package info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer;

/**
 * State shared by the printer screens.
 */
public class StaticValue {
    /**
     * Set by the printer handlers once the ESC/POS printer reports it is connected.
     */
    public static boolean isPrinterConnected;
}
