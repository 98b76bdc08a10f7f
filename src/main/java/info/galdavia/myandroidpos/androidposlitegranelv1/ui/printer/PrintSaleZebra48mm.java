/*
 * Prints a sale ticket on a Bluetooth receipt printer by one of two paths that share this class's
 * static fields. printBillFromOrderOriginal runs on the caller's thread and writes ESC/POS bytes
 * and 32-column text through SaleDetailActivity.BLUETOOTH_PRINTER, after onPrepare has loaded the
 * currency, client and business values it prints. printBillFromOrder starts a worker thread with
 * its own Looper. On that thread connectAndSendLabel opens a Zebra BluetoothConnection to the
 * device address, checks the printer language and hands off to sendZplReceipt, which sends the
 * ticket as a run of short ZPL formats: the header, one format per line item, then the totals
 * rows. An entry point must set context before the formatting helpers run, because
 * getNumberOfDecimals and the resource lookups read it. The other helpers pad and wrap text into
 * columns, spell amounts in words, scale bitmaps, build file paths and post notifications for a
 * file.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ibm.icu.text.RuleBasedNumberFormat;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImageFactory;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Currency;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Seller;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.CurrencyRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast.HandleBroadcastReceiver;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast.HandleDismissBroadcastReceiver;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast.HandleShareBroadcastReceiver;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.utility.PrinterCommands;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleDetailActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.PrinterUniversal;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.DemoSleeper;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.util.EncodingUtils;

/**
 * The ticket state lives in static fields, so each call overwrites what the previous call left,
 * and the two print paths read the same values.
 */
public class PrintSaleZebra48mm extends PrinterUniversal {

    private static final String ETIQUETA_ERROR = "ERROR";
    /**
     * Prefix that getPath places between the external storage root and the caller's subdirectory.
     */
    private static final String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";
    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    /**
     * Set by both entry points; connectAndSendLabel builds the ZPL connection from this device's
     * Bluetooth address.
     */
    static BluetoothDevice device;
    Seller seller;
    /**
     * Set back to true by the worker thread after each ZPL job; connectAndSendLabel reads its own
     * parameter of the same name, not this field.
     */
    static boolean sendData = true;
    /**
     * Loaded by onPrepare only while it is null; the client arguments passed to the entry points
     * are not stored here.
     */
    static Client client;
    static ClientsRepo clientsRepo;
    /**
     * Set by both entry points and read by getNumberOfDecimals, the resource lookups, the toasts
     * and the ZPL repositories, so those helpers fail with a null context if they run before
     * either entry point.
     */
    static Context context;
    /**
     * Holds the result of the latest createFile call, including null when no directory could be
     * made.
     */
    public static File lastFilePath;
    /**
     * Looked up by the sale's currency code in onPrepare and again in sendZplReceipt; when it is
     * null, the amount in words prints with no currency name and no description.
     */
    static Currency currency;
    static CurrencyRepo currencyRepo;
    private static final String TAG =
            SaleDetailActivity.class.getSimpleName();
    static Sale sale;
    String fileName = "SPG TestWordFile.docx";
    /**
     * Set only by printBillFromOrder; the ESC/POS path reads its own preferenceActivity parameter,
     * which hides this field inside that method.
     */
    static SharedPreferences preferenceActivity;
    static ValueRepo valueRepo;
    /**
     * Filled by onPrepare from the value table; sendZplReceipt uses local copies, and the
     * notifications send the business name as the company extra.
     */
    static Value valueBusinessName, valueBusinessInformation;
    /**
     * Replaced on each connectAndSendLabel call that has a device; with a null device, the
     * connection left by an earlier call is used again.
     */
    static Connection printerConnection = null;


    // Hardware settings
    // Initialize printer (clear setting and buffer)
    public static final byte[] INIT = new byte[]{0x1B, 0x40};

    // Line feed
    public static byte[] FEED_LINE = {10};

    // Font select
    public static byte[] SELECT_FONT_A = {27, 33, 0};

    // Bar code
    public static byte[] SET_BAR_CODE_HEIGHT = {29, 104, 100};
    public static byte[] PRINT_BAR_CODE_1 = {29, 107, 2};
    public static byte[] SEND_NULL_BYTE = {0x00};

    // Print and paper control
    public static byte[] SELECT_PRINT_SHEET = {0x1B, 0x63, 0x30, 0x02};
    public static byte[] FEED_PAPER_AND_CUT = {0x1D, 0x56, 0x42, 0x00};

    // Character select
    public static byte[] SELECT_CYRILLIC_CHARACTER_CODE_TABLE = {0x1B, 0x74, 0x11};

    // Bit image select
    public static byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 33, -128, 0};

    // Line spacing
    public static byte[] SET_LINE_SPACING_24 = {0x1B, 0x33, 24};
    public static byte[] SET_LINE_SPACING_30 = {0x1B, 0x33, 30};

    // Printer hardware
    public static byte[] TRANSMIT_DLE_PRINTER_STATUS = {0x10, 0x04, 0x01};
    public static byte[] TRANSMIT_DLE_OFFLINE_PRINTER_STATUS = {0x10, 0x04, 0x02};
    public static byte[] TRANSMIT_DLE_ERROR_STATUS = {0x10, 0x04, 0x03};
    public static byte[] TRANSMIT_DLE_ROLL_PAPER_SENSOR_STATUS = {0x10, 0x04, 0x04};


    /**
     * Prints the sale ticket through the ESC/POS Bluetooth driver.
     *
     * @return false when the printer is not connected
     */
    public static boolean printBillFromOrderOriginal(Sale sale, Client client, SharedPreferences preferenceActivity, BluetoothDevice device, Context context) {
        // Setup members
        PrintSaleZebra48mm.context = context;
        // The device is only stored here; this path writes through the shared printer object, and
        // the device is read by the ZPL path.
        PrintSaleZebra48mm.device = device;
        // Checked before onPrepare and before any byte is sent, so a disconnected printer gets no
        // partial ticket and the static values keep what the last call loaded.
        if (SaleDetailActivity.BLUETOOTH_PRINTER.IsNoConnection()){
            return false;
        }
        // Must run before the body, because the business name, business information and currency
        // lines below read the static values it loads.
        onPrepare(context, sale);

        // formatTime only renders the printed date; dateFormat2 parses the stored end time, which
        // must follow the yyyy-MM-dd HH:mm:ss pattern. Both use the default locale.
        SimpleDateFormat formatTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date timeEnd = null;
        // A parse failure only prints the stack trace, and the ticket keeps going.
        try {
            timeEnd = dateFormat2.parse(sale.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Every write in this method goes through the single printer object held by
        // SaleDetailActivity, in the order the ticket reads from top to bottom.
        SaleDetailActivity.BLUETOOTH_PRINTER.Begin();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();

        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        //  Create blank line
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();

        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        //  Set line spacing
        SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        // Normal font size
        SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        // The logo is printed only when a preferences object is given and its logo switch, which
        // defaults to off, is on.
        if (preferenceActivity != null) {
            if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_logo), false)) {
                printPhoto(null, context, R.drawable.logo_ticket);
            }
        }
        SaleDetailActivity.BLUETOOTH_PRINTER.write(codePageCommand);
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();

        // From here the alignment mode stays at 0, and the layout comes from the string helpers,
        // which pad text to a 32-character line.
        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        // A missing or empty name is skipped: centerString gives null for an empty text.
        if (valueBusinessName != null && !valueBusinessName.getValueString().isEmpty() && preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(32, valueBusinessName.getValueString()));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        }

        // Business information prints above the seller line when the preference is on, otherwise
        // after the client line. It never prints in both places, and a missing value prints nowhere.
        if (valueBusinessInformation != null && valueBusinessInformation.getValueString() != null && !valueBusinessInformation.getValueString().isEmpty() && preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(valueBusinessInformation.getValueString()));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        }

        // The ticket id is zero-padded to three digits: id 7 prints as 007, while id 1234 keeps
        // all four digits.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getString(R.string.lbl_app) + " " + sale.getSeller() + " " + context.getResources().getString(R.string.action_ticket) + ":" + String.format("%03d", sale.getId()));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // The substrings depend on the "dd-MM-yyyy HH:mm:ss" pattern: 0–10 is the date and 11–19
        // the time. If the end time failed to parse, timeEnd is null here.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(context.getResources().getString(R.string.lbl_day) + ": " + formatTime.format(timeEnd).substring(0, 10) + " " + context.getResources().getString(R.string.lbl_hour) + ": " + formatTime.format(timeEnd).substring(11, 19)));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getLineTicket(32, sale.getClient() + " " + sale.getClientName()));
        if (valueBusinessInformation != null && valueBusinessInformation.getValueString() != null && !valueBusinessInformation.getValueString().isEmpty() && !preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(valueBusinessInformation.getValueString()));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        }

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.lbl_headers_printer));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // Thirty-two dashes match the 32-character width that every padded and centered line in
        // this method uses.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("--------------------------------");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        float totalQuantity = 0;
        {

            // totalQuantity adds up the quantities for the left column of the totals row.
            for (LineItem lineItem : sale.getAllLineItem()) {
                totalQuantity += lineItem.getQuantity();
                float quantity = (float) lineItem.getQuantity();
                // Each item becomes 2 text rows, or 3 when the barcode or presentation detail
                // switch is on. The columns are 3, 14, 6 and 6 wide with a space between each, so
                // 3+1+14+1+6+1+6 = 32. The quantity has two decimals when the decimals setting is
                // the first list entry, otherwise three. With the barcode switch on, the article
                // code, split at 14 characters, comes before the description. The text is encoded
                // as ISO-8859-1, which gives one byte per character.
                SaleDetailActivity.BLUETOOTH_PRINTER.write(EncodingUtils.getBytes(
                        getLineItemTicket(2 + (!preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) && !preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_presentation_detail), false) ? 0 : 1) + 0, 3, getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals),"")) == 0 ? "" + UtilsMoney.getFormatTwoDecimalPlaces(quantity) : "" + UtilsMoney.getFormatThreeDecimalPlaces(quantity), 14, (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) ? ellipsizeSepare(lineItem.getProduct().getArticulo().trim(), 14) + " " : "") + lineItem.getProduct().getDescrip().trim(), 6, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getPriceAtSale().doubleValue()), 6, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getTotalPriceAtSale())), "ISO-8859-1"));
            }
        }
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // The widths round 10.24 and 11.52 to 10, 12 and 10, which fill the 32 columns: the
        // quantity sum with space fill, the total label with dash fill, then the formatted sale
        // total with space fill.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getByteStringThreeDivision(getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals),"")) == 0 ? "" + UtilsMoney.getFormatTwoDecimalPlaces(totalQuantity) : UtilsMoney.getFormatThreeDecimalPlaces(totalQuantity), new Character(' '), Math.round(1024 / 100f), context.getString(R.string.lbl_total), new Character('-'), Math.round(1152 / 100f), "" + UtilsMoney.getFormatPrice(sale.getTotal()), new Character(' '), Math.round(1024 / 100f)));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // Each half is 16 columns because the ceil and floor of 32/2 are both 16; padLeft
        // right-aligns both the label and the amount inside its half.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(padLeft(context.getResources().getString(R.string.cash_payment) + ":", (int) Math.ceil(32f / 2)) + padLeft("" + UtilsMoney.getFormatPrice(sale.getPay1()), (int) Math.floor(32f / 2)));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // The change is the absolute difference between payment and total, so paying 50 on a 42.50
        // total prints 7.50; the sign of the difference is dropped.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(padLeft(context.getResources().getString(R.string.change) + ":", (int) Math.ceil(32f / 2)) + padLeft("" + UtilsMoney.getFormatPrice(Math.abs(sale.getPay1() - sale.getTotal())), (int) Math.floor(32f / 2)));

        // total is the sale total after a round trip through a two-decimal string and back to
        // double, so the words and the cents below work from the same two-decimal value.
        double total = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(sale.getTotal()));
        // Only the integer part is spelled out, because the int cast drops the cents: 42.57 gives
        // the ICU spellout of 42 in the language and country from the resources, followed by the
        // currency name, all in upper case.
        String words = convertIntoWords(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int) total)), context.getResources().getString(R.string.lbl_language), context.getResources().getString(R.string.lbl_country)).toUpperCase() + (currency != null ? " " + currency.getNombre() : "").toUpperCase();
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // The cents are the fraction times 100, rounded and zero-padded to two digits. A total of
        // 42.05 has a fraction of about 0.05, which gives 5 and prints as 05/100 after the words,
        // followed by the currency description when a currency was found.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(32, words + " " + padLeft(String.valueOf((int) Math.round(UtilsMoney.getFormatTwoDecimal(total - Math.floor(total)) * 100)), new Character('0'), 2) + "/100 " + (currency != null ? currency.getDescrip() : "")));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // Any exception in the observation block, such as one from a null value string, is logged,
        // and the rest of the ticket still prints.
        try {
            if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_observ), false)) {
                // Only the text after the first 12 characters is printed, centered to 32 columns;
                // if the trimmed text has 12 characters or fewer, nothing is printed.
                if (sale.getValueString().trim().length() > 12) {
                    SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(32, sale.getValueString().substring(12, sale.getValueString().length()), new Character(' ')));
                    SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
                    SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(32, context.getResources().getString(R.string.lbl_gratitude), new Character(' ')));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // The cut command has its own try, so a failure on it still lets the trailing line feeds
        // be sent.
        try {

            byte[] cutP = new byte[]{0x1d, 'V', 'A', 0x10}; // Feed and cut paper
            SaleDetailActivity.BLUETOOTH_PRINTER.write(cutP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();

        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);

        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();


        // true reflects only the connection check made at the start; the result of each write is
        // not checked here.
        return true;

    }

    /**
     * Sends raw bytes to the shared printer object and logs any exception instead of passing it
     * on.
     */
    private static void printText(byte[] msg) {
        try {

            SaleDetailActivity.BLUETOOTH_PRINTER.write(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays one line item out as tamano text rows of four columns: quantity, description, price and
     * amount. Each column is wrapped to its width with WordUtils.wrap, and the columns are joined
     * by single spaces. A column with fewer lines than tamano is blank in the extra rows, and
     * lines past tamano are dropped. wrap does not break a word longer than its width, and padding
     * never cuts text, so such a word makes its row longer than the sum of the widths.
     */
    public static String getLineItemTicket(int tamano, int cantidad, String cantidadString, int descripcion, String descripcionString, int precio, String precioString, int importe, String importeString) {
        final char decimalSeparator = getDecimalSeparator();
        if (cantidadString.length() > cantidad) {
            final String separador = decimalSeparator + "";
            // A quantity too wide for its column gets a break point at the default locale's
            // decimal separator. With '.' as separator, 1.500 in width 3 has its separator at
            // index 1, and 1+1 <= 3, so it becomes "1. 500" and wraps into the rows "1." and
            // "500". When the separator would fall past the width, a line break is put before it
            // instead.
            final String reemplazo = (cantidadString.indexOf(decimalSeparator) + 1 <= cantidad) ? (decimalSeparator + " ") : ("\n" + decimalSeparator);
            cantidadString = cantidadString.replace(separador, reemplazo);
        }
        // Splitting on System.lineSeparator matches the line ends that WordUtils.wrap inserts by
        // default. For a null string, wrap returns null and split then throws.
        final String[] cantidadLineas = WordUtils.wrap(cantidadString, cantidad).split(System.lineSeparator());
        final String[] descripcionLineas = WordUtils.wrap(descripcionString, descripcion).split(System.lineSeparator());
        // Price and amount get the same treatment, but with a fixed '.': 1234.56 in width 6
        // becomes "1234. 56" and wraps into "1234." and "56".
        if (precioString.length() > precio) {
            precioString = precioString.replace(".", ". ");
        }
        final String[] precioLineas = WordUtils.wrap(precioString, precio).split(System.lineSeparator());
        if (importeString.length() > importe) {
            importeString = importeString.replace(".", ". ");
        }
        final String[] importeLineas = WordUtils.wrap(importeString, importe).split(System.lineSeparator());
        String texto = "";
        for (int i = 0; i < tamano; ++i) {
            // Quantity, description and price are left-aligned with padRight. The amount is
            // right-aligned with padLeft, and a missing amount line is filled with padRight
            // spaces, which gives the same blank. Each row ends with a newline.
            texto = texto + ((cantidadLineas.length > i) ? padRight(cantidadLineas[i], cantidad) : padRight("", cantidad)) + " " + ((descripcionLineas.length > i) ? padRight(descripcionLineas[i], descripcion) : padRight("", descripcion)) + " " + ((precioLineas.length > i) ? padRight(precioLineas[i], precio) : padRight("", precio)) + " " + ((importeLineas.length > i) ? padLeft(importeLineas[i], importe) : padRight("", importe)) + "\n";
        }
        return texto;
    }

    /**
     * String.format pads with spaces up to n and never truncates, so a longer s is returned whole.
     * n must be at least 1; otherwise the pattern has no width and String.format throws.
     */
    public static String padRight(final String s, final int n) {
        return String.format("%-" + n + "s", s);
    }

    /**
     * Right-aligns s in n columns, so padLeft("7.50", 6) gives two spaces followed by 7.50. The
     * same width rule as padRight applies.
     */
    public static String padLeft(final String s, final int n) {
        return String.format("%" + n + "s", s);
    }

    /**
     * After padding, every space is replaced by c, including spaces that were already inside s:
     * padRight("a b", '.', 5) gives "a.b..".
     */
    public static String padRight(final String s, final Character c, final int n) {
        return String.format("%-" + n + "s", s).replace(' ', c);
    }

    /**
     * Used for the zero-filled cents: padLeft("5", '0', 2) gives "05", while "12" stays "12".
     */
    public static String padLeft(final String s, final Character c, final int n) {
        return String.format("%" + n + "s", s).replace(' ', c);
    }

    /**
     * Wraps frase at tamano columns and ends every line, the last one included, with a newline. An
     * empty frase gives a single newline, and a null one throws at split because wrap returns
     * null.
     */
    public static String getLineTicket2(int tamano, String frase) {
        String[] split = WordUtils.wrap(frase, tamano).split(System.lineSeparator());
        int length = split.length;
        frase = "";
        for (int i = 0; i < length; i++) {
            frase += split[i] + "\n";
        }
        return frase;
    }

    /**
     * Text of at most maxLength characters comes back unchanged. Longer text keeps maxLength minus
     * 3 characters and gets three dots, so ellipsize("Microwave Oven", 8) gives "Micro...".
     */
    String ellipsize(String input, int maxLength) {
        String ellip = "...";
        if (input == null || input.length() <= maxLength
                || input.length() < ellip.length()) {
            return input;
        }
        return input.substring(0, maxLength - ellip.length()).concat(ellip);
    }

    /**
     * Removes no characters: it puts a space after the first maxLength characters so
     * WordUtils.wrap can break the code there, and it trims the rest. ABCDEFGHIJKLMNOPQ with 14
     * gives "ABCDEFGHIJKLMN OPQ".
     */
    public static String ellipsizeSepare(String input, int maxLength) {
        if (input == null || input.length() <= maxLength
                || input.length() < 3) {
            return input;
        }
        return input.substring(0, maxLength) + " " + input.substring(maxLength, input.length()).trim();
    }

    /**
     * Spells a number with ICU's SPELLOUT rules for the given language and country codes, so 42 in
     * English gives forty-two. Both calls in this class pass a whole number, so no fraction words
     * appear.
     */
    private static String convertIntoWords(Double number, String dialect, String country) {

        RuleBasedNumberFormat formatter = null;

        Locale locale = new Locale(dialect, country);
        formatter = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);

        return formatter.format(number);
    }

    private void notification(File outAudit) {
        NotificationCompat.Builder builder;
        String contentTitle = context.getResources().getString(R.string.notif_content_title);
        Intent intent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        Intent creationIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        creationIntent.putExtra("filePath", outAudit.getAbsolutePath());
        creationIntent.putExtra("company", valueBusinessName != null ? valueBusinessName.getValueString() : "");
        PendingIntent creationPendingIntent = PendingIntent
                .getBroadcast(context, 0, creationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        Intent secondIntent = new Intent(context, HandleBroadcastReceiver.class);
        secondIntent.putExtra("filePath", outAudit.getAbsolutePath());
        PendingIntent secondPendingIntent = PendingIntent
                .getBroadcast(context, 0, secondIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);

        builder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(contentTitle)
                .addAction(android.R.drawable.ic_menu_share,
                        context.getString(R.string.lbl_share), creationPendingIntent)
                .addAction(android.R.drawable.ic_menu_edit,
                        context.getString(R.string.open_file),
                        secondPendingIntent)
                .setContentIntent(creationPendingIntent)
                .setContentIntent(secondPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(icon)
                .setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                .setLights(0xff0000ff, 1, 1)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(outAudit.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true);

        NotificationManager notManager = (NotificationManager) context
                .getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);

        notManager.notify(0, builder.build());
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        // Delay, then alternating vibrate and pause durations in milliseconds
        long[] pattern = {0, 500, 110, 500, 110, 450, 60};
        // The '-1' here means to vibrate once, as '-1' is out of bounds in
        // the pattern array
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Posts a notification for outFile with a share action and an open action. Both actions send
     * broadcasts carrying the file path, and the share action also carries the business name as
     * company, or an empty string when none was loaded. From Android O on, the method first
     * registers the high-importance channel the builder uses; creating a channel again with the
     * same id is allowed.
     */
    public void showNotification(Context context, File outFile, int notificationId) {

        // Build the notification here...
        String NOTIFICATION_CHANNEL_ID = "channel-01";
        // notificationId only fills the title; the notification is posted under id 0, so each call
        // replaces the one posted by the call before.
        String contentTitle = context.getResources().getString(R.string.notif_content_title, String.valueOf(notificationId));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Intent deleteIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);
        Intent creationIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        creationIntent.putExtra("filePath", outFile.getAbsolutePath());
        creationIntent.putExtra("company", valueBusinessName != null ? valueBusinessName.getValueString() : "");
        // The three PendingIntents share request code 0 but target different receivers, so they
        // stay separate; FLAG_UPDATE_CURRENT makes a later call refresh the filePath extra.
        PendingIntent creationPendingIntent = PendingIntent
                .getBroadcast(context, 0, creationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        Intent secondIntent = new Intent(context, HandleBroadcastReceiver.class);
        secondIntent.putExtra("filePath", outFile.getAbsolutePath());
        PendingIntent secondPendingIntent = PendingIntent
                .getBroadcast(context, 0, secondIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        // Where a setter is called twice, the later call wins: tapping the body sends the open
        // broadcast, DEFAULT_ALL replaces the first defaults, and the timestamp is the current
        // time.
        notificationManager.notify(0, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(contentTitle)
                .addAction(android.R.drawable.ic_menu_share,
                        context.getString(R.string.lbl_share), creationPendingIntent)
                .addAction(android.R.drawable.ic_menu_edit,
                        context.getString(R.string.open_file),
                        secondPendingIntent)
                .setContentIntent(creationPendingIntent)
                .setContentIntent(secondPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(icon)
                .setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                .setLights(0xff0000ff, 1, 1)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(outFile.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true)
                .build());
    }

    /**
     * Builds name plus extension inside the directory from getPath without creating the file on
     * disk, and records the result in lastFilePath. When no directory is available, both the
     * result and lastFilePath are null.
     */
    public static File createFile(String nombre, String extension, String directory)
            throws IOException {
        File ruta = getPath(directory);
        File fichero = null;
        if (ruta != null)
            fichero = new File(ruta, nombre + extension);

        lastFilePath = fichero;

        return fichero;
    }

    /**
     * Returns the directory under external storage, creating it when it is missing. It returns
     * null when external storage is not mounted, or when the directory could not be made and does
     * not already exist.
     */
    public static File getPath(String directory) {
        File ruta = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            ruta = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath(), NOMBRE_DIRECTORIO
                    + directory);
            if (ruta != null) {
                // mkdirs returns false for a directory that is already there, so the exists check
                // tells that case apart from a real failure.
                if (!ruta.mkdirs()) {
                    if (!ruta.exists()) {
                        return null;
                    }
                }
            }
        }
        return ruta;
    }

    /**
     * client is loaded only while null, so later sales reuse the client found for the first sale.
     * Currency, business name and information are reloaded on every call.
     */
    public static void onPrepare(Context context, Sale sale) {
        try {
            // valueRepo is stored in the static field and used for both business value lookups
            // below.
            valueRepo = new ValueRepo(context);
            AndroidDatabase androidDatabase = new AndroidDatabase(context);

            if (client == null) {
                // The database manager is initialised only along with this first client lookup.
                DatabaseManager.init(context);
                clientsRepo = new ClientsRepo(context);
                client = clientsRepo.findByClient(sale.getClient(), true);
            }
            if (sale != null) {
                currency = (currencyRepo = new CurrencyRepo(context)).findBy(sale.getCurrency(), true);
            }
            // Both business values are looked up by keys taken from string resources;
            // sendZplReceipt uses the same keys.
            valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
            valueBusinessInformation = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_information), true);

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    private static void printCustom(String msg, int size, int align) {
        //Print config "mode"
        byte[] bb = new byte[]{0x1B, '!', 0x03};  // size 0
        byte[] bb2 = new byte[]{0x1B, '!', 0x08};  // size 1
        byte[] bb3 = new byte[]{0x1B, '!', 0x20};  // size 2
        byte[] bb4 = new byte[]{0x1B, '!', 0x10}; // size 3
        switch (size) {
            case 0:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(bb);
                break;
            case 1:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(bb2);
                break;
            case 2:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(bb3);
                break;
            case 3:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(bb4);
                break;
        }

        switch (align) {
            case 0:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_LEFT);
                break;
            case 1:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_CENTER);
                break;
            case 2:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_RIGHT);
                break;
        }

        SaleDetailActivity.BLUETOOTH_PRINTER.write(msg.getBytes());
        SaleDetailActivity.BLUETOOTH_PRINTER.write(new byte[]{0x0A});
    }

    /**
     * Loads the ticket logo, using a logo_ticket.png file in the Android POS Pro folder under
     * getDirectoryPath when it exists and the bundled resource otherwise. It shrinks the logo to
     * 40% and prints it on the given Zebra connection; with a null connection it only logs.
     */
    public static void printPhoto(Connection printConnection, Context context, int logoTicket) {
        Bitmap resized = null;
        try {
            Bitmap bmp;
            File fileLogo = new File(getDirectoryPath(context), "Android POS Pro/logo_ticket.png");
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            if (fileLogo.exists()) {
                bmp = BitmapFactory.decodeFile(fileLogo.getAbsolutePath());
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), logoTicket);
            }

            // Both sides are scaled by 0.4 and truncated, so a 500 x 201 logo becomes 200 x 80.
            int width = (int) (0.4 * bmp.getWidth());
            int height = (int) (0.4 * bmp.getHeight());
            resized = getResizedBitmap(bmp, width, height);

            if (resized != null && printConnection != null) {
                ZebraPrinter printer = ZebraPrinterFactory.getInstance(printConnection);
                ZebraImageAndroid cpclImage = new ZebraImageAndroid(resized);
                // The image is placed at x 40 and y 0 and sent on its own, not inside a format.
                printer.printImage(cpclImage,40,0,0,0,false);
                ZebraImageFactory.getImage(bmp);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        } finally {
            // The scaled copy is released once it has been sent, or after a failure.
            if (resized != null) {
                resized.recycle();
            }
            Looper.myLooper().quit();
        }
    }

    /**
     * Scales bm to exactly newWidth x newHeight through a Matrix; going from 500 x 200 to 200 x 80
     * uses factors 0.4 and 0.4. bm is then recycled, so callers must not use it afterwards.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();

        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap mBitmap) {
        Bitmap newBitmap;
        int originalWidth = mBitmap.getWidth();
        int originalHeight = mBitmap.getHeight();
        int newWidth = 400;
        float scaleWidth = 1;
        if (originalWidth > originalHeight) {
            newWidth = 400;
            scaleWidth = originalWidth / newWidth;
        } else {
            newWidth = 400;
            scaleWidth = originalHeight / newWidth;
        }
        int newHeight = (int) (originalHeight / scaleWidth);
        newBitmap = Bitmap.createBitmap(mBitmap, 0, 0, (int) (originalWidth / scaleWidth), newHeight);

        return newBitmap;
    }

    /**
     * Returns the position of the stored decimals setting in the list_number_of_decimals array, or
     * -1 when the setting is not in the list, as happens with the empty default. Callers print two
     * decimals only for index 0 and three for any other result, -1 included. Reads the static
     * context, so an entry point must have set it first.
     */
    public static int getNumberOfDecimals(String decimalNumber) {
        return Arrays.asList(context.getResources().getStringArray(R.array.list_number_of_decimals)).indexOf(decimalNumber);
    }

    /**
     * Reads the decimal separator of the default locale, for example ',' for a Spanish locale and
     * '.' for US English; getLineItemTicket uses it to find where a quantity may be split.
     */
    public static char getDecimalSeparator() {
        final DecimalFormat decFormat = (DecimalFormat) DecimalFormat.getInstance();
        final DecimalFormatSymbols decimalFormatSymbols = decFormat.getDecimalFormatSymbols();
        return decimalFormatSymbols.getDecimalSeparator();
    }

    /**
     * Sends the ticket to the Zebra printer on a background thread.
     */
    public static boolean printBillFromOrder(Sale sale, Client client, SharedPreferences preferenceActivity, BluetoothDevice device, Context context) {
        // Setup members
        PrintSaleZebra48mm.device = device;
        PrintSaleZebra48mm.preferenceActivity = preferenceActivity;
        PrintSaleZebra48mm.context = context;
        // A final copy, so the anonymous Runnable can use the sale.
        final Sale sale1 = sale;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The worker thread needs its own Looper, because toasts are shown from it.
                Looper.prepare();
                // Passing true selects the real ticket rather than the sample receipt.
                connectAndSendLabel(sale1, true);
                // Quitting safely first lets loop() deliver the messages already queued, such as
                // the toasts, and then return, so the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
                // Runs after loop returns, so the flag is reset once the print job and its toasts
                // are done.
                PrintSaleZebra48mm.sendData = true;
            }
        }).start();


        // Returns true at once, before the connection is even tried; failures reach the user only
        // as toasts from the worker thread.
        return true;
    }

    /**
     * Opens a Zebra connection to the stored device, checks the printer language, sends the ticket
     * and closes the connection afterwards. Connection and language errors are shown as toasts;
     * the method returns false only when there is no connection object to open.
     */
    private static boolean connectAndSendLabel(Sale sale, boolean sendData) {
        boolean isOk = true;
        // Instantiate connection for ZPL Connection using the device
        if (device != null) {
            // A fresh connection is built from the device's Bluetooth address on each call.
            printerConnection = new BluetoothConnection(device.getAddress());
        }
        if (printerConnection == null) {
            isOk = false;
            return isOk;
        }
        try {

            // Open the connection - physical connection is established here.
            printerConnection.open();
            // open establishes the physical link; a failure throws ConnectionException, which ends
            // in the toast below.
            if (printerConnection.isConnected()) {
                ZebraPrinter printer = ZebraPrinterFactory.getInstance(printerConnection);
                if (printer != null) {
                    // CPCL printers get a toast and no ticket, since the jobs below are written in
                    // ZPL.
                    if (printer.getPrinterControlLanguage() == PrinterLanguage.CPCL) {
                        showToast(context, "This demo will not work for CPCL printers!", 1, Toast.LENGTH_LONG);
                    } else {
                        if (sendData) {
                            sendTestLabelWithManyJobs(sale, printerConnection);
                        } else {
                            sendTestLabel();
                        }
                    }

                    printerConnection.close();
                    saveSettings();
                }
            }
        } catch (ConnectionException e) {
            showToast(context, e.getMessage(), 1, Toast.LENGTH_LONG);
        } catch (ZebraPrinterLanguageUnknownException e) {
            showToast(context, "Could not detect printer language", 1, Toast.LENGTH_LONG);
        }
        return isOk;
    }

    private static void saveSettings() {
    }

    /**
     * Sends the sample receipt from createZplReceipt, then waits 1.5 seconds, or 2 seconds on a
     * Bluetooth link, before returning to the caller, which closes the connection next.
     */
    private static void sendTestLabel() {
        try {
            byte[] configLabel = createZplReceipt().getBytes();
            printerConnection.write(configLabel);
            DemoSleeper.sleep(1500);
            if (printerConnection instanceof BluetoothConnection) {
                DemoSleeper.sleep(500);
            }
        } catch (ConnectionException e) {
        }
    }

    /**
     * Sends the real ticket; a connection failure on any write stops the remaining writes and is
     * shown as a toast.
     */
    private static void sendTestLabelWithManyJobs(Sale sale, Connection printConnection) {
        try {
            sendZplReceipt(sale, printConnection);
        } catch (ConnectionException e) {
            showToast(context, e.getMessage(), 1, Toast.LENGTH_LONG);
        }
    }


    /**
     * Sample names and prices for the demo receipt. A HashMap returns them in hash order, not
     * array order, and a repeated name would keep only its last price.
     */
    private static Map<String, String> createListOfItems() {
        // Sample item names and prices
        String item_names[] = {"Microwave Oven", "Sneakers (Size 7) more chars in this", "XL T-Shirt", "Socks (3-pack)", "Blender", "DVD Movie"};
        String item_prices[] = {"79.99", "69.99", "39.99", "12.99", "34.99", "16.99"};
        Map<String, String> mItems = new HashMap<String, String>();
        // Add items to HashMap
        for (int i = 0; i < item_names.length; i++) {
            mItems.put(item_names[i], item_prices[i]);
        }
        return mItems;
    }

    /**
     * Builds one ZPL format for the sample receipt. Item rows are placed relative to a home
     * position 325 dots down and 40 dots apart. The footer sets a new home below the last item,
     * and the header is built last because its label length depends on that offset. With the six
     * sample items, the footer home is 325 + 7 x 40 = 605, the label length is 1205 and the total
     * is 254.94.
     */
    private static String createZplReceipt() {
        String x_offset = "50";
        int y_offset_start = 325;
        long y_offset_dynamic = y_offset_start;
        int line_spacing = 40;
        int width = 400;

        String item_format = "";
        Map<String, String> mItems = createListOfItems();

        String config_label = String.format("^LH0,%d", y_offset_dynamic);

        float total = 0;
        int count = 0;
        for (String item_name : mItems.keySet()) {
            String item_price = mItems.get(item_name);
            total += Float.parseFloat(item_price);
            // Row offsets count from the ^LH home set at 325, so the first item sits at 0 and the
            // sixth at 200.
            y_offset_dynamic = (line_spacing * count);
            item_format = String.format("^FO%s,%d\r\n^A0,N,28,28\r\n^FD%s^FS\r\n^FO280,%d\r\n^A0,N,28,28\r\n^FD$%s^FS",
                    x_offset, y_offset_dynamic, item_name, y_offset_dynamic, item_price);
            config_label += item_format;
            count++;
        }
        // Total
        y_offset_dynamic = y_offset_start + ((mItems.size() + 1) * line_spacing);
        String footer_format = String.format("^LH0,%d\r\n" +
                "^FO%s,1\r\n^GB350,5,5,B,0^FS\r\n" +
                "^FO%s,15\r\n^A0,N,40,40\r\n^FDTotal^FS\r\n^FO175,15\r\n^A0,N,40,40\r\n^FD$%.2f^FS\r\n" +
                "^FO%s,130\r\n^A0,N,45,45\r\n^FDPlease Sign Below^FS\r\n" +
                "^FO%s,190\r\n^GB350,200,2,B^FS\r\n" +
                "^FO%s,400\r\n^GB350,5,5,B,0^FS\r\n" +
                "^FO%s,420\r\n^A0,N,30,30\r\n^FDThanks for choosing us!^FS\r\n" +
                "^FO%s,470\r\n^B3N,N,45,Y,N\r\n^FD0123456^FS\r\n^XZ",
                y_offset_dynamic, x_offset, x_offset, total, x_offset, x_offset, x_offset, x_offset, x_offset);

        // Header
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = dateFormat.format(date);
        String header_format = String.format("^XA^PON^PW%d^MNN^LL%d^LH0,0\r\n" +
                "^FO50,50\r\n^A0,N,70,70\r\n^FD Shipping^FS\r\n" +
                "^FO50,130\r\n^A0,N,35,35\r\n^FDPurchase Confirmation^FS\r\n" +
                "^FO50,180\r\n^A0,N,25,25\r\n^FDCustomer:^FS\r\n" +
                "^FO225,180\r\n^A0,N,25,25\r\n^FDAcme Industries^FS\r\n" +
                "^FO50,220\r\n^A0,N,25,25\r\n^FDDelivery Date:^FS\r\n" +
                "^FO225,220\r\n^A0,N,25,25\r\n^FD%s^FS\r\n" +
                "^FO50,273\r\n^A0,N,30,30\r\n^FDItem^FS\r\n" +
                "^FO280,273\r\n^A0,N,25,25\r\n^FDPrice^FS\r\n" +
                "^FO50,300\r\n^GB350,5,5,B,0^FS",
                width, y_offset_dynamic + 600, formattedDate);
        // Header, items and footer are joined in print order, even though the header was formatted
        // last.
        config_label = String.format("%s%s%s", header_format, config_label, footer_format);

        return config_label;
    }

    private static String createZplReceiptOriginal() {
        String x_offset = "50";
        int y_offset_start = 325;
        long y_offset_dynamic = y_offset_start;
        int line_spacing = 40;
        int width = 400;

        String item_format = "";
        Map<String, String> mItems = createListOfItems();

        String config_label = String.format("^LH0,%d", y_offset_dynamic);

        float total = 0;
        int count = 0;
        for (String item_name : mItems.keySet()) {
            String item_price = mItems.get(item_name);
            total += Float.parseFloat(item_price);
            y_offset_dynamic = (line_spacing * count);
            item_format = String.format("^FO%s,%d\r\n^A0,N,28,28\r\n^FD%s^FS\r\n^FO280,%d\r\n^A0,N,28,28\r\n^FD$%s^FS",
                    x_offset, y_offset_dynamic, item_name, y_offset_dynamic, item_price);
            config_label += item_format;
            count++;
        }
        // Total
        y_offset_dynamic = y_offset_start + ((mItems.size() + 1) * line_spacing);
        String footer_format = String.format("^LH0,%d\r\n" +
                "^FO%s,1\r\n^GB350,5,5,B,0^FS\r\n" +
                "^FO%s,15\r\n^A0,N,40,40\r\n^FDTotal^FS\r\n^FO175,15\r\n^A0,N,40,40\r\n^FD$%.2f^FS\r\n" +
                "^FO%s,130\r\n^A0,N,45,45\r\n^FDPlease Sign Below^FS\r\n" +
                "^FO%s,190\r\n^GB350,200,2,B^FS\r\n" +
                "^FO%s,400\r\n^GB350,5,5,B,0^FS\r\n" +
                "^FO%s,420\r\n^A0,N,30,30\r\n^FDThanks for choosing us!^FS\r\n" +
                "^FO%s,470\r\n^B3N,N,45,Y,N\r\n^FD0123456^FS\r\n^XZ",
                y_offset_dynamic, x_offset, x_offset, total, x_offset, x_offset, x_offset, x_offset, x_offset);

        // Header
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = dateFormat.format(date);
        String header_format = String.format("^XA^PON^PW%d^MNN^LL%d^LH0,0\r\n" +
                "^FO50,50\r\n^A0,N,70,70\r\n^FD Shipping^FS\r\n" +
                "^FO50,130\r\n^A0,N,35,35\r\n^FDPurchase Confirmation^FS\r\n" +
                "^FO50,180\r\n^A0,N,25,25\r\n^FDCustomer:^FS\r\n" +
                "^FO225,180\r\n^A0,N,25,25\r\n^FDAcme Industries^FS\r\n" +
                "^FO50,220\r\n^A0,N,25,25\r\n^FDDelivery Date:^FS\r\n" +
                "^FO225,220\r\n^A0,N,25,25\r\n^FD%s^FS\r\n" +
                "^FO50,273\r\n^A0,N,30,30\r\n^FDItem^FS\r\n" +
                "^FO280,273\r\n^A0,N,25,25\r\n^FDPrice^FS\r\n" +
                "^FO50,300\r\n^GB350,5,5,B,0^FS",
                width, y_offset_dynamic + 600, formattedDate);
        config_label = String.format("%s%s%s", header_format, config_label, footer_format);

        return config_label;
    }

    /**
     * Sends the sale as a run of separate ZPL formats over printConnection. The header goes first,
     * then one format per line item, then the totals, payment, change, amount-in-words and thanks
     * rows. Each format sets its own ^LL, so the pieces print one after another down the paper.
     * Each sent format carries ^POI, the inverted print orientation, so the pieces all print the
     * same way up. A ConnectionException from any write ends the method and passes to the caller.
     */
    private static void sendZplReceipt(Sale sale, Connection printConnection) throws ConnectionException {
        String x_offset = "50";
        // Offsets are in dots: 30 between text rows and 400 for the print width; 33 is the
        // character width used to center the business name.
        int y_offset_start = 0,
                line_spacing = 30, width = 400,
                character_length = 33;
        // Width of the totals rows
        int totals_width = 340;
        long y_offset_dynamic = y_offset_start;
        String item_format = "";

        // These locals hide the static valueRepo and business values, so this path reads fresh
        // values without changing the ones onPrepare left.
        ValueRepo valueRepo = new ValueRepo(context);
        AndroidDatabase androidDatabase = new AndroidDatabase(context);
        Value valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
        Value valueBusinessInformation = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_information), true);
        // currency is looked up for each sale, so each ticket prints its sale's own currency.
        if (sale != null) {
            currency = (currencyRepo = new CurrencyRepo(context)).findBy(sale.getCurrency(), true);
        }
        SimpleDateFormat dateFormatEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date timeEnd = null;
        try {
            timeEnd = dateFormatEnd.parse(sale.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // ^LL is left as the %1$d placeholder because the label length is known only after every
        // header row is placed. It is replaced below, not formatted, since the rows hold user text.
        String config_label = "^XA^POI^PW" + width + "^MNN^LL%1$d^LH0,0\r\n";
        // A multi-line business name prints one row per line, each with its accents stripped and
        // passed through centerTextString at 33 characters.
        if (valueBusinessName != null && preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {

            Scanner scanner = new Scanner(StringUtils.stripAccents(valueBusinessName.getValueString().toString()));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                y_offset_dynamic += line_spacing;
                // Each row moves y down 30 dots, and its ^A size parameters are 25, five below the
                // spacing. The ^MNN at the top sets continuous media, so ^LL alone decides how
                // much paper the format uses.
                item_format = "^FO00," + y_offset_dynamic + "\r\n^A0,N," + (line_spacing - 5) + "," + (line_spacing - 5) + "\r\n^FD" + centerTextString(character_length, StringUtils.stripAccents(line), new Character(' ')) + "^FS\r\n";
                config_label += item_format;
            }
        }
        if (valueBusinessInformation != null && valueBusinessInformation.getValueString() != null && !valueBusinessInformation.getValueString().isEmpty() && preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
            Scanner scanner = new Scanner(StringUtils.stripAccents(valueBusinessInformation.getValueString().toString()));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                y_offset_dynamic += line_spacing;
                item_format = "^FO00," + y_offset_dynamic + "\r\n^A0,N," + (line_spacing - 5) + "," + (line_spacing - 5) + "\r\n^FD" + StringUtils.stripAccents(line) + "^FS\r\n";
                config_label += item_format;
            }
        }
        // The seller line gets 10 extra dots above it, 40 in all.
        y_offset_dynamic += line_spacing + 10;
        item_format = "^FO00," + y_offset_dynamic + "\r\n^A0,N," + (line_spacing - 5) + "," + (line_spacing - 5) + "\r\n^FD" + context.getString(R.string.lbl_app) + " " + sale.getSeller() + " " + context.getResources().getString(R.string.action_ticket) + ":" + String.format("%03d", sale.getId()) + "^FS\r\n";
        config_label += item_format;
        y_offset_dynamic += line_spacing;
        // The same 0–10 and 11–19 slices of the day-first pattern give the date and the time here;
        // timeEnd is null when the end time failed to parse.
        item_format = "^FO00," + y_offset_dynamic + "\r\n^A0,N," + (line_spacing - 5) + "," + (line_spacing - 5) + "\r\n^FD" + StringUtils.stripAccents(context.getResources().getString(R.string.lbl_day) + ": " + formatter.format(timeEnd).substring(0, 10) + " " + context.getResources().getString(R.string.lbl_hour) + ": " + formatter.format(timeEnd).substring(11, 19)) + "^FS\r\n";
        config_label += item_format;
        y_offset_dynamic += line_spacing;
        item_format = "^FO00," + y_offset_dynamic + "\r\n^A0,N," + (line_spacing - 5) + "," + (line_spacing - 5) + "\r\n^FD" + StringUtils.stripAccents(sale.getClient() + " " + sale.getClientName()) + "^FS\r\n";
        config_label += item_format;
        if (valueBusinessInformation != null && valueBusinessInformation.getValueString() != null && !valueBusinessInformation.getValueString().isEmpty() && !preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
            Scanner scanner = new Scanner(StringUtils.stripAccents(valueBusinessInformation.getValueString().toString()));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                y_offset_dynamic += line_spacing;
                item_format = "^FO00," + y_offset_dynamic + "\r\n^A0,N," + (line_spacing - 5) + "," + (line_spacing - 5) + "\r\n^FD" + StringUtils.stripAccents(line) + "^FS\r\n";
                config_label += item_format;
            }
        }
        y_offset_dynamic += line_spacing;
        // This field prints nothing; its effect is the extra 30 dots added to y just before it.
        item_format = "^FO00," + y_offset_dynamic + "\r\n^A0,N," + (10) + "," + (10) + "\r\n^FD" + StringUtils.stripAccents("") + "^FS\r\n";
        config_label += item_format;
        y_offset_dynamic += line_spacing;
        item_format = "^FO00," + y_offset_dynamic + "\r\n^A0,U," + (line_spacing - 5) + ",0" + "\r\n^FD" + StringUtils.stripAccents(context.getResources().getString(R.string.lbl_headers_printer)) + "^FS\r\n";
        config_label += item_format;
        y_offset_dynamic += line_spacing;
        // A rule 360 dots wide (the width minus 40) and 2 dots thick, drawn under the column
        // headings.
        item_format = "^FO00," + y_offset_dynamic + "\r\n" + "^GB" + (width - 40) + ",2,2,B,0" + "^FS";
        config_label += item_format;
        config_label += "^XZ";

        // Header
        String header_format = config_label.replace("%1$d", String.valueOf(y_offset_dynamic + 15));
        // The header goes out as its own format before any item.
        printConnection.write(header_format.getBytes());

        Map<String, String> mItems2 = createListOfItems();
        float totalQuantity = 0, total2 = 0;
        for (String item_name : mItems2.keySet()) {
            String item_price = mItems2.get(item_name);
            total2 += Float.parseFloat(item_price);
            item_format = String.format("^XA^POI^LL40^FO" + x_offset + ",10\r\n^A0,N,28,28\r\n^FD%s^FS\r\n" +
                    "^FO280,10\r\n^A0,N,28,28\r\n^FD$%s^FS^XZ", item_name, item_price);
        }

        // Item lines for the ESC/POS driver; also adds up the quantities
        config_label = "^XA^POI^PW" + width + "^MNN^LL%1$d^LH0,0\r\n";
        int count = 0;
        long items_y_offset = 0;
        for (LineItem lineItem : sale.getAllLineItem()) {
            totalQuantity += lineItem.getQuantity();
            float quantity = (float) lineItem.getQuantity();
            items_y_offset += count == 0 ? 0 : line_spacing;
            config_label += "^FO00," + items_y_offset + "\r\n^A0,N," + (line_spacing - 5) + "," + (line_spacing - 5) + "\r\n^FD" + StringUtils.stripAccents(UtilsMoney.getFormatThreeDecimalPlaces(quantity) + " " + (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) ? ellipsizeSepare(lineItem.getProduct().getArticulo().trim(), 14) + " " : "") + lineItem.getProduct().getDescrip().trim()) + "^FS\r\n";
            SaleDetailActivity.BLUETOOTH_PRINTER.write(EncodingUtils.getBytes(
                    getLineItemTicket(2 + (!preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) && !preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_presentation_detail), false) ? 0 : 1) + 0, 3, getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals), "")) == 0 ? "" + UtilsMoney.getFormatTwoDecimalPlaces(quantity) : "" + UtilsMoney.getFormatThreeDecimalPlaces(quantity), 14, (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) ? ellipsizeSepare(lineItem.getProduct().getArticulo().trim(), 14) + " " : "") + lineItem.getProduct().getDescrip().trim(), 6, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getPriceAtSale().doubleValue()), 6, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getTotalPriceAtSale())), "ISO-8859-1"));
            count++;
        }

        int cantidadLinesLimit, descripcionLinesLimit, precioLinesLimit, importeLinesLimit, lineHeight;

        // Each item is a separate ZPL format whose height, 60 or 80 dots, depends on the same
        // switches the ESC/POS layout uses.
        for (LineItem lineItem : sale.getAllLineItem()) {
            lineHeight = 60;
            float quantity = (float) lineItem.getQuantity();
            // Without the barcode and presentation detail switches, every field block holds up to
            // 2 lines in a 60-dot label. With either switch on, the description block allows 3
            // lines and the label grows to 80 dots.
            if (!preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) && !preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_presentation_detail), false)) {
                cantidadLinesLimit = 2;
                descripcionLinesLimit = 2;
                precioLinesLimit = 2;
                importeLinesLimit = 2;
            } else {
                lineHeight = 80;
                cantidadLinesLimit = 2;
                descripcionLinesLimit = 3;
                precioLinesLimit = 2;
                importeLinesLimit = 2;
            }
            // Four ^FB field blocks place the columns side by side. Quantity sits at x 0, 50 wide
            // and right-justified. Description sits at x 60, 160 wide and left-justified. Price
            // sits at x 220 and amount at x 280, 40 and 60 wide, both right-justified.
            item_format = "^XA^POI^LL" + lineHeight + "^FO0,0, ^FB" + 50 + "," + cantidadLinesLimit + ",0,R,0" + "\r\n" + "^A0,24,17" + "\r\n" +
                    "^FD%s^FS\r\n^FO" + 60 + ",0" + ", ^FB" + 160 + "," + descripcionLinesLimit + ",0,L,0" + "\r\n^A0,24,17\r\n^FD%s^FS\r\n" +
                    "^FO" + (60 + 160) + ",0, ^FB" + 40 + "," + precioLinesLimit + ",0,R,0" + "\r\n" + "^A0,24,17" +
                    "\r\n^FD%s^FS\r\n" +
                    "^FO" + 280 + ",0, ^FB" + 60 + "," + importeLinesLimit + ",0,R,0" + "\r\n" + "^A0,24,17" + "\r\n" +
                    "^FD%s^FS^XZ";

            // The description is trimmed and cut to its first 34 characters, then its accents are
            // stripped. The quantity follows the same two-or-three-decimal rule as the ESC/POS
            // lines.
            item_format = String.format(item_format,
                    getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals),"")) == 0 ? "" + UtilsMoney.getFormatTwoDecimalPlaces(quantity) : "" + UtilsMoney.getFormatThreeDecimalPlaces(quantity),
                    StringUtils.stripAccents((preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) ? ellipsizeSepare(lineItem.getProduct().getArticulo().trim(), 14) + " " : "") + StringUtils.left(lineItem.getProduct().getDescrip().trim(), 34)), UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getPriceAtSale()), UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getTotalPriceAtSale()));

            printConnection.write(item_format.getBytes());
        }
        // Totals row in three 113-dot blocks at x 0, 113 and 226. The quantity sum is
        // left-justified, the total label between double dashes is centered, and the sale total is
        // right-justified.
        item_format = String.format("^XA^POI^LL" + line_spacing + "^FO0,0, ^FB" + (totals_width / 3) + "," + 2 + ",0,L,0\r\n" +
                        "^A0,25,19\r\n" +
                        "^FD%s^FS\r\n" +
                        "^FO" + totals_width / 3 + ",0, ^FB" + (totals_width / 3) + "," + 1 + ",0,C,0\r\n" +
                        "^A0,25,19\r\n" +
                        "^FD%s^FS\r\n" +
                        "^FO" + (2 * totals_width / 3) + ",0, ^FB" + (totals_width / 3) + "," + 2 + ",0,R,0\r\n" +
                        "^A0,25,19\r\n" +
                        "^FD%s^FS^XZ",
                getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals), "")) == 0 ? "" + UtilsMoney.getFormatTwoDecimalPlaces(totalQuantity) : "" + UtilsMoney.getFormatThreeDecimalPlaces(totalQuantity), "--" + context.getString(R.string.lbl_total) + "--", "" + UtilsMoney.getFormatPrice(sale.getTotal()));
        printConnection.write(item_format.getBytes());
        // Label and amount sit in two right-justified 170-dot halves. This row's label length is
        // 30 dots, and the change row after it uses 40.
        item_format = String.format("^XA^POI^LL%s^FO0,0, ^FB" + (totals_width / 2) + "," + 1 + ",0,R,0\r\n" +
                        "^A0,25,19\r\n" +
                        "^FD%s^FS\r\n" +
                        "^FO" + (totals_width / 2) + ",0, ^FB" + (totals_width / 2) + "," + 1 + ",0,R,0\r\n" +
                        "^A0,25,19\r\n" +
                        "^FD%s^FS^XZ",
                30,
                "" + context.getResources().getString(R.string.cash_payment) + ":", UtilsMoney.getFormatPrice(sale.getPay1()));
        printConnection.write(item_format.getBytes());
        // The change is the absolute difference between payment and total, as on the ESC/POS
        // ticket.
        item_format = String.format("^XA^POI^LL%s^FO0,0, ^FB" + (totals_width / 2) + "," + 1 + ",0,R,0\r\n" +
                        "^A0,25,19\r\n" +
                        "^FD%s^FS\r\n" +
                        "^FO" + (totals_width / 2) + ",0, ^FB" + (totals_width / 2) + "," + 1 + ",0,R,0\r\n" +
                        "^A0,25,19\r\n" +
                        "^FD%s^FS^XZ",
                40,
                "" + context.getResources().getString(R.string.change) + ":", UtilsMoney.getFormatPrice(Math.abs(sale.getPay1() - sale.getTotal())));
        printConnection.write(item_format.getBytes());
        // Same derivation as the ESC/POS ticket: the integer part in words plus the currency name,
        // then the zero-padded cents over 100 and the currency description. Only the words have
        // their accents stripped, and the whole line goes into a 350-dot block of up to two lines.
        double roundedTotal = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(sale.getTotal()));
        String words = convertIntoWords(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int) roundedTotal)), context.getResources().getString(R.string.lbl_language), context.getResources().getString(R.string.lbl_country)).toUpperCase() + (currency != null ? " " + currency.getNombre() : "").toUpperCase();
        item_format = String.format("^XA^POI^LL" + 60 + "^FO0,0, ^FB" + 350 + "," + 2 + ",0,L,0\r\n" +
                "^A0,24,17\r\n" +
                "^FD%s^FS^XZ", StringUtils.stripAccents(words) + " " + padLeft(String.valueOf((int) Math.round(UtilsMoney.getFormatTwoDecimal(roundedTotal - Math.floor(roundedTotal)) * 100)), new Character('0'), 2) + "/100 " + (currency != null ? currency.getDescrip() : ""));
        printConnection.write(item_format.getBytes());
        // The thanks line is centered in a 350-dot block and, unlike the other text rows, is not
        // passed through stripAccents.
        item_format = String.format("^XA^POI^LL" + 45 + "^FO0,0, ^FB" + 350 + "," + 1 + ",0,C,0\r\n" +
                "^A0,24,19\r\n" +
                "^FD%s^FS^XZ", context.getResources().getString(R.string.lbl_gratitude));
        printConnection.write(item_format.getBytes());
        String footer_format = String.format("^XA^POI^LL"+600+"\r\n" +
                "^FO%s,1\r\n^GB350,5,5,B,0^FS\r\n" +
                "^FO%s,15\r\n^A0,N,40,40\r\n^FDTotal^FS\r\n^FO175,15\r\n^A0,N,40,40\r\n^FD$%.2f^FS\r\n" +
                "^FO%s,130\r\n^A0,N,45,45\r\n^FDPlease Sign Below^FS\r\n" +
                "^FO%s,190\r\n^GB350,200,2,B^FS\r\n" +
                "^FO%s,400\r\n^GB350,5,5,B,0^FS\r\n" +
                "^FO%s,420\r\n^A0,N,30,30\r\n^FDThanks for choosing us!^FS\r\n" +
                "^FO%s,470\r\n^B3N,N,45,Y,N\r\n^FD0123456^FS\r\n^XZ",
                x_offset, x_offset, total2, x_offset, x_offset, x_offset, x_offset, x_offset);
    }

    private static void sendZplReceiptOriginal(Connection printConnection) throws ConnectionException {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String header_format = String.format("^XA^POI^PW400^MNN^LL325^LH0,0\r\n" +
                "^FO50,50\r\n^A0,N,70,70\r\n^FD Shipping^FS\r\n" +
                "^FO50,130\r\n^A0,N,35,35\r\n^FDPurchase Confirmation^FS\r\n" +
                "^FO50,180\r\n^A0,N,25,25\r\n^FDCustomer:^FS\r\n" +
                "^FO225,180\r\n^A0,N,25,25\r\n^FDAcme Industries^FS\r\n" +
                "^FO50,220\r\n^A0,N,25,25\r\n^FDDelivery Date:^FS\r\n" +
                "^FO225,220\r\n^A0,N,25,25\r\n^FD%s^FS\r\n" +
                "^FO50,273\r\n^A0,N,30,30\r\n^FDItem^FS\r\n" +
                "^FO280,273\r\n^A0,N,25,25\r\n^FDPrice^FS\r\n" +
                "^FO50,300\r\n^GB350,5,5,B,0^FS^XZ",
                dateFormat.format(date));
        printConnection.write(header_format.getBytes());

        Map<String, String> mItems = createListOfItems();
        float total = 0;
        for (String item_name : mItems.keySet()) {
            String item_price = mItems.get(item_name);
            total += Float.parseFloat(item_price);
            String item_format = String.format("^XA^POI^LL40^FO50,10\r\n^A0,N,28,28\r\n^FD%s^FS\r\n" +
                    "^FO280,10\r\n^A0,N,28,28\r\n^FD$%s^FS^XZ", item_name, item_price);
            printConnection.write(item_format.getBytes());
        }
        String footer_format = String.format("^XA^POI^LL600\r\n" +
                "^FO50,1\r\n^GB350,5,5,B,0^FS\r\n" +
                "^FO50,15\r\n^A0,N,40,40\r\n^FDTotal^FS\r\n^FO175,15\r\n^A0,N,40,40\r\n^FD$%.2f^FS\r\n" +
                "^FO50,130\r\n^A0,N,45,45\r\n^FDPlease Sign Below^FS\r\n" +
                "^FO50,190\r\n^GB350,200,2,B^FS\r\n" +
                "^FO50,400\r\n^GB350,5,5,B,0^FS\r\n" +
                "^FO50,420\r\n^A0,N,30,30\r\n^FDThanks for choosing us!^FS\r\n" +
                "^FO50,470\r\n^B3N,N,45,Y,N\r\n^FD0123456^FS\r\n^XZ",
                total);
        printConnection.write(footer_format.getBytes());
    }

    /**
     * Cuts s to maxLength characters in total, the last two being dots, so
     * abbreviateString("Microwave Oven", 8) gives "Microw..". A string that already fits is
     * returned as is, and a null s throws.
     */
    public static String abbreviateString(String s, int maxLength) {
        final String ending = "..";

        if (s.length() <= maxLength) return s;

        return s.substring(0, maxLength - ending.length()) + "..";
    }
}
