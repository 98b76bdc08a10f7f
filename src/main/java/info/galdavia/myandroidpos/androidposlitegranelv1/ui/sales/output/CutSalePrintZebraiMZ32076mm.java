/*
 * Prints sales output in two ways: printBillFromOrderOriginal writes one sale as a 32-column text
 * ticket through SaleDetailActivity.BLUETOOTH_PRINTER, and printBillFromOrder sends a cut summary
 * of many sales as a series of ZPL labels over a Zebra SDK Bluetooth connection on a background
 * thread. Both paths keep shared state in static fields: the context, device and preferences given
 * by the caller, and the business name, business information, client and currency loaded from
 * repositories. The entry points must store the context before anything reads it. Text is shaped
 * by the padding, wrapping and splitting helpers here and by centering and line helpers inherited
 * through PrinterUniversal. The remaining methods build fixed sample ZPL receipts, scale logo
 * bitmaps, build ticket file paths, and post notifications that offer to share or open a saved
 * file.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output;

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
import android.graphics.Color;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.util.EncodingUtils;

/**
 * Most members are static, so state set by one print job stays for the next. centerString,
 * getText, getLineTicket, getByteStringThreeDivision, centerTextString, getDirectoryPath,
 * showToast and codePageCommand are not declared here and are inherited through PrinterUniversal.
 */
public class CutSalePrintZebraiMZ32076mm extends PrinterUniversal {

    /**
     * Set by both print entry points; connectAndSendLabel builds a new Bluetooth connection from
     * its address whenever it is non-null.
     */
    static BluetoothDevice device;
    /**
     * Replaced on each cut job that has a device; it is closed after sending, but the object
     * itself is kept for later jobs.
     */
    static Connection printerConnection = null;

    /**
     * Set by every createFile call, including to null when no ticket directory is available.
     */
    public static File   lastFilePath;
    private static final String ETIQUETA_ERROR = "ERROR";
    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    /**
     * Relative to the external storage root; getPath adds a subfolder name after the trailing
     * slash.
     */
    private static  final String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";

    private static final String TAG = SaleDetailActivity.class.getSimpleName();
    String fileName = "SPG TestWordFile.docx";
    public final static byte[] INIT = { 0x1b, 0x40 };
    public static byte[] FEED_LINE = { 10 };
    public static byte[] SELECT_FONT_A = { 27, 33, 0 };
    public static byte[] SET_BAR_CODE_HEIGHT = { 29, 104, 100 };
    public static byte[] PRINT_BAR_CODE_1 = { 29, 107, 2 };
    public static byte[] SEND_NULL_BYTE = { 0x00 };
    public static byte[] SELECT_PRINT_SHEET = { 0x1B, 0x63, 0x30, 0x02 };
    public static byte[] FEED_PAPER_AND_CUT = { 0x1D, 0x56, 66, 0x00 };
    public static byte[] SELECT_CYRILLIC_CHARACTER_CODE_TABLE = { 0x1B, 0x74, 0x11 };
    public static byte[] SELECT_BIT_IMAGE_MODE = { 0x1B, 0x2A, 33, -128, 0 };
    public static byte[] SET_LINE_SPACING_24 = { 0x1B, 0x33, 24 };
    public static byte[] SET_LINE_SPACING_30 = { 0x1B, 0x33, 30 };
    public static byte[] TRANSMIT_DLE_PRINTER_STATUS = { 0x10, 0x04, 0x01 };
    public static byte[] TRANSMIT_DLE_OFFLINE_PRINTER_STATUS = { 0x10, 0x04, 0x02 };
    public static byte[] TRANSMIT_DLE_ERROR_STATUS = { 0x10, 0x04, 0x03 };
    public static byte[] TRANSMIT_DLE_ROLL_PAPER_SENSOR_STATUS = { 0x10, 0x04, 0x04 };
    /**
     * Number of the cut being printed: sendZplReceipt sets it to the stored counter plus one and
     * saveSettings writes it back to the preferences.
     */
    static int cutId;
    /**
     * Set by the entry points; getNumberOfDecimals, the notifications and the cut code read this
     * field, so it must be set before they run.
     */
    static Context context;
    static ValueRepo valueRepo;
    static CurrencyRepo currencyRepo;
    static ClientsRepo clientsRepo;
    /**
     * Filled by onPrepare from the value repository for the business-name and business-information
     * keys; the ticket checks the name for null before use.
     */
    static Value valueBusinessName;
    static Value valueBusinessInformation;
    /**
     * Set only by printBillFromOrder; printBillFromOrderOriginal has its own parameter with this
     * name, which hides the field inside that method.
     */
    static SharedPreferences preferenceActivity;
    /**
     * Once non-null, onPrepare no longer looks a client up, so the client from the first sale
     * stays here.
     */
    static Client client;
    /**
     * Overwritten by onPrepare with the sale's currency and by sendZplReceipt with the base
     * currency; the ticket and cut use whichever value was set last.
     */
    static Currency currency;
    Seller seller;
    /**
     * Set back to true when the cut thread finishes.
     */
    static boolean sendData = true;

    /**
     * Writes raw bytes to the shared printer; any exception is printed and swallowed, so callers
     * get no signal of failure.
     */
    private static void printText(byte[] msg) {
        try {
            // Print normal text
            SaleDetailActivity.BLUETOOTH_PRINTER.write(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds exactly maxLinesNumberInMultiline text rows, each made of four columns joined by
     * single spaces and ending in a newline. Each value is word-wrapped to its width. A column
     * with fewer wrapped lines gets blank padding, and wrapped lines past the row count are
     * dropped. The ticket passes widths 3, 14, 6 and 6 (quantity, product text, unit price,
     * total), so every row is 3+1+14+1+6+1+6 = 32 characters unless a word is wider than its
     * column.
     */
    public static String getLineItemTicket(int maxLinesNumberInMultiline, int widthProduct, String product, int widthQt, String qt, int widthPrice, String price, int widthTotal, String total){
        String result = "";
        String separatorLine = "\n";

        // The separator comes from the default locale, so the split rule below fires only when the
        // first value's decimal mark matches it.
        char   decimalSeparator = getDecimalSeparator();
        // When the first value overflows its width, it is broken at every decimal mark: a space
        // goes after the mark if the first mark falls within the width, otherwise a newline goes
        // before it. Example with '.' and width 3: "12.500" has the mark at index 2, and 2+1 <= 3,
        // so it becomes "12. 500" and wraps to "12." and "500".
        if(product.length()>widthProduct){
            if(product.indexOf(decimalSeparator)+1<=widthProduct) {
                product = product.replace("" + decimalSeparator, decimalSeparator + " ");
            }
            else{
                product = product.replace("" + decimalSeparator, "\n" + decimalSeparator);
            }
        }
        // WordUtils.wrap joins its pieces with System.lineSeparator, which is "\n" on Android, so
        // a newline inserted above also splits here. Words longer than the width are not broken,
        // and padRight never truncates, so such a word widens its row.
        String[] arrLines1 = WordUtils.wrap(product,widthProduct).split(System.lineSeparator());
        int cantLines1 = arrLines1.length;
        String[] arrLines2 = WordUtils.wrap(qt,widthQt).split(System.lineSeparator());
        int cantLines2 = arrLines2.length;

        // Prices wider than their column get a space after every '.', so wrap can break after the
        // point: at width 6, "1234.50" becomes "1234. 50" and prints as "1234." over "50".
        if(price.length()>widthPrice){
            price = price.replace(".",". ");
        }
        String[] arrLines3 = WordUtils.wrap(price,widthPrice).split(System.lineSeparator());
        int cantLines3 = arrLines3.length;

        // Totals follow the same rule; their wrapped lines are right-aligned below.
        if(total.length()>widthTotal){
            total = total.replace(".",". ");
        }
        String[] arrLines4 = WordUtils.wrap(total,widthTotal).split(System.lineSeparator());
        int cantLines4 = arrLines4.length;

        // Row i takes the i-th wrapped line of each column, or blanks of the column's width when
        // that column has fewer lines.
        for (int i = 0; i < maxLinesNumberInMultiline; i++) {
            String line1 = "";
            String line2 = "";
            String line3 = "";
            String line4 = "";
            //Product line
            if (cantLines1 > i) {
                line1 = padRight(arrLines1[i], widthProduct);
            } else {//Empty
                line1 = padRight("", widthProduct);
            }
            //Qt line
            if(cantLines2 > i) {
                line2 = padRight(arrLines2[i], widthQt);
            }
            else{//Empty
                line2 = padRight("",widthQt);
            }
            //Price line
            if(cantLines3 > i) {
                line3 = padRight(arrLines3[i], widthPrice);
            }
            else{//Empty
                line3 = padRight("",widthPrice);
            }
            //Total Price line
            if(cantLines4 > i) {
                // Only the total column is right-aligned; its blank filler has the same width as
                // its text would have.
                line4 = padLeft(arrLines4[i], widthTotal);
            }
            else{//Empty
                line4 = padRight("",widthTotal);
            }
            // With widths 3, 14, 6 and 6, each row is 32 characters before the newline. A quantity
            // "2.00" is wider than 3, so it prints as "2." on the first row and "00" on the
            // second.
            String line = line1 + " " + line2 + " " + line3 + " " + line4 + separatorLine;
            result += line;
        }
        return result;
    }

    /**
     * Left-aligns s in a field of n characters. Longer strings are returned whole, and n must be
     * at least 1 or the format string is invalid.
     */
    public static String padRight(String s, int n) {
        return String.format("%-" + n  + "s", s);
    }

    /**
     * Right-aligns s in n characters, e.g. padLeft("7", 3) gives "  7"; the same width rules as
     * padRight apply.
     */
    public static String padLeft(String s, int n) {
        return String.format("%" + n  + "s", s);
    }

    /**
     * Pads with c instead of spaces. Every space inside s is replaced too, so padRight("a b", '.',
     * 5) gives "a.b..".
     */
    public static String padRight(String s, Character c, int n) {
        return String.format("%-" + n  + "s", s).replace(' ', c);
    }

    /**
     * Used for cents: padLeft("5", '0', 2) gives "05", while "50" is returned unchanged.
     */
    public static String padLeft(String s, Character c, int n) {
        return  String.format("%" + n + "s", s).replace(' ', c);
    }

    /**
     * Prints one sale as a text ticket on SaleDetailActivity.BLUETOOTH_PRINTER and returns true
     * once every command has been issued. It returns false only when that printer reports no
     * connection, before anything is loaded or written. Every setting read here comes from the
     * preferences parameter, not from the static field.
     */
    public static boolean printBillFromOrderOriginal(final Sale sale, final Client client,final SharedPreferences preferenceActivity, final BluetoothDevice device, final Context context){
        // Stored statically because getNumberOfDecimals reads the context from the field.
        CutSalePrintZebraiMZ32076mm.context = context;
        CutSalePrintZebraiMZ32076mm.device = device;
        if (SaleDetailActivity.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        }
        // Loads the business name and information, and the sale's currency, before any header
        // line is written. The client is looked up only while its static field is null, so once
        // set it carries over to later tickets.
        onPrepare(context, sale);
        // sdf parses the stored end time, and sdf2 reformats it day-first for printing; both use
        // the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss" );

        // If parsing fails, date stays null and formatting it for the date line throws a
        // NullPointerException.
        Date date = null;
        try {
            // The sale's end time must match yyyy-MM-dd HH:mm:ss.
            date = sdf.parse(sale.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Begin, the line feeds and the align, spacing and font calls are commands on the shared
        // printer object; the same three settings are sent again after an extra feed.
        SaleDetailActivity.BLUETOOTH_PRINTER.Begin();

        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte)30);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte)30);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);

        /** Encabezado de factura */
        /**Print Image and Text*******************************************************************************************************************************/
        if (preferenceActivity != null && preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_logo), false)) {
            printPhoto(null, context, R.drawable.logo_ticket);
        }
        // The inherited code-page command goes out before the first text line.
        SaleDetailActivity.BLUETOOTH_PRINTER.write(codePageCommand);
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        // Switches to alignment 0 for the body, after the header printed with alignment 1.
        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte)30);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // A missing or empty name is skipped: centerString gives null for an empty text.
        if (valueBusinessName != null && !valueBusinessName.getValueString().isEmpty() && preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {
            // 32 is the character width of a row on this ticket; the same width is used for every
            // centered and wrapped line below.
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(32, valueBusinessName.getValueString()));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        }
        // Business information prints either here or after the client line, chosen by the same
        // preference, so a non-empty value appears once.
        if (valueBusinessInformation.getValueString() != null && !valueBusinessInformation.getValueString().isEmpty()) {
            if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(valueBusinessInformation.getValueString()));
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            }
        }
        // %03d zero-pads the sale id to three digits: id 7 prints as 007, and id 1234 prints as
        // 1234.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getString(R.string.lbl_app) + " " + sale.getSeller() + " " + context.getResources().getString(R.string.action_ticket) + ":" + String.format("%03d", sale.getId()));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // From the dd-MM-yyyy HH:mm:ss string, characters 0–9 are the date and 11–18 are the time.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(context.getResources().getString(R.string.lbl_day) + ": " + sdf2.format(date).substring(0, 10) + " " + context.getResources().getString(R.string.lbl_hour) + ": " + sdf2.format(date).substring(11, 19)));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // Client code and name are wrapped to 32 columns by the inherited getLineTicket.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getLineTicket(32, sale.getClient() + " " + sale.getClientName()));
        if (valueBusinessInformation.getValueString() != null && !valueBusinessInformation.getValueString().isEmpty()) {
            if (!preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(valueBusinessInformation.getValueString()));
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            }
        }
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        //Print Headers
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.lbl_headers_cut_2));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // 32 dashes, one full row.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("--------------------------------");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        // Running sum of line quantities, printed in the totals row.
        float totalQ = 0f;
        /**Tabla detalle de la factura  */
        /** === AHI SE IMPRIME LOS DETALLES DE LA VENTA O PEDIDO =============================================================================================== */

        for(int i =0;i<sale.getAllLineItem().size(); i++){
            totalQ = (float) (totalQ + sale.getAllLineItem().get(i).getQuantity());
            float Qt = (float)sale.getAllLineItem().get(i).getQuantity();
            // Each item gets 2 rows, or 3 when the barcode or presentation-detail preference is
            // on. The quantity uses two decimals when the decimals preference is the first array
            // entry and three otherwise, including when the preference is missing (index -1). With
            // the barcode preference, the article code is split after 14 characters by
            // ellipsizeSepare and placed before the description. The rows are encoded as
            // ISO-8859-1 bytes.
            SaleDetailActivity.BLUETOOTH_PRINTER.write(EncodingUtils.getBytes(
                                                       getLineItemTicket(
                                                                        2 +
                                                                        ((preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) || preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_presentation_detail), false))?1:0), 3, (
                                                            getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals), "")) == 0?UtilsMoney.getFormatTwoDecimalPlaces(Qt):UtilsMoney.getFormatThreeDecimalPlaces(Qt)),
                                                            14, (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false)? ellipsizeSepare(sale.getAllLineItem().get(i).getProduct().getArticulo().trim(), 14) + " ":"") + (sale.getAllLineItem().get(i).getProduct().getDescrip().trim()),
                                                            6, (UtilsMoney.getFormatTwoDecimalPlaces(sale.getAllLineItem().get(i).getPriceAtSale().doubleValue())),
                                                            6, (UtilsMoney.getFormatTwoDecimalPlaces(sale.getAllLineItem().get(i).getTotalPriceAtSale()))
                                                            )
                                                            , "ISO-8859-1")
                                                        );
        }

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        /*CALCULAO DE TOTALES*/
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getByteStringThreeDivision(getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals), "")) == 0? (UtilsMoney.getFormatTwoDecimalPlaces(totalQ)) : (UtilsMoney.getFormatThreeDecimalPlaces(totalQ)),
                                                                                        ' ', (int)Math.round(1024/100d),
                                                                                            context.getString(R.string.lbl_total), '-',
                                                                                         (int)Math.round(1152/100d), UtilsMoney.getFormatPrice(sale.getTotal()),
                                                                                            ' ',(int)Math.round(1024/100d)));

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        /*Amount paid and change*/
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(padLeft(context.getResources().getString(R.string.cash_payment) + ":", (int) Math.ceil(32 / 2d)) +
                                                      padLeft("" + UtilsMoney.getFormatPrice(sale.getPay1()), (int) Math.floor(32 / 2d)));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        // Paid 100 on a total of 87.50 gives 12.50; because the absolute value is taken, a payment
        // below the total also prints as a positive number.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(padLeft(context.getResources().getString(R.string.change) + ":", (int) Math.ceil(32 / 2d)) +
                                                      padLeft("" + UtilsMoney.getFormatPrice(Math.abs(sale.getPay1() - sale.getTotal())), (int) Math.floor(32 / 2d)));

        // The total is rounded through a two-decimal string and parsed back; parseDouble accepts
        // only a plain number, so that string must carry no grouping or currency signs.
        double number = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(sale.getTotal()));

        // Integer part of the total spelled out in words
        String amount = convertIntoWords(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int)number)), context.getResources().getString(R.string.lbl_language), context.getResources().getString(R.string.lbl_country)).toUpperCase();

        // The currency name is added in upper case after the words, when a currency was loaded.
        amount = amount + ((CutSalePrintZebraiMZ32076mm.currency!=null)?" " + CutSalePrintZebraiMZ32076mm.currency.getNombre().toUpperCase():"");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // Cents are the fractional part times 100, rounded and zero-padded to two digits: 87.05
        // gives "05/100" and 87.50 gives "50/100", followed by the currency description.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(32,amount + " " + padLeft(String.valueOf((int)Math.round(UtilsMoney.getFormatTwoDecimal(number - Math.floor(number))*100)), '0', 2) + "/100 " + (CutSalePrintZebraiMZ32076mm.currency!=null?CutSalePrintZebraiMZ32076mm.currency.getDescrip():"")));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        try {
            if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_observ), false)) {
                // Only the text after the first 12 characters is printed. The length test uses the
                // trimmed value, but the cut uses the untrimmed one. Any exception here, such as a
                // null value, is printed and the ticket continues.
                if (sale.getValueString().trim().length() > 12) {
                    SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(32, ((sale.getValueString().substring(12, sale.getValueString().length()))), ' '));
                    SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
                    SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        /**FIN DETALLES DE VENTA*/
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(32,context.getResources().getString(R.string.lbl_gratitude), ' '));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // This sequence is sent raw; if the write throws, the error is printed and the trailing
        // feeds are still sent.
        byte[] cut = new byte[]{0x1d, 0x56, 65, 0x10};
        try {
            SaleDetailActivity.BLUETOOTH_PRINTER.write(cut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Trailing feeds after the sequence above, then alignment goes back to 1.
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);

        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        return true;
    }

    /**
     * Wraps text to width and ends every piece with "\n"; an empty text gives a single "\n". A
     * null text makes wrap return null, so split throws.
     */
    public static String getLineTicket2(int width, String text) {
        String separatorLine = "\n";
        String[] arrLines = WordUtils.wrap(text,width).split(System.lineSeparator());

        text = "";
        //Construir la linea
        for (String aArrLines : arrLines) {
            text += aArrLines + separatorLine;
        }
        return text;
    }

    /**
     * Shortens to maxLength characters with the last three replaced by "...": ("abcdefghij", 6)
     * gives "abc...". Null strings and strings within the limit come back unchanged. A maxLength
     * below 3 with a longer input makes substring throw.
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
     * Nothing is shortened: a space is inserted after the first maxLength characters so wrapping
     * can break a long code there. ("ABCDEFGHIJKLMNOPQ", 14) gives "ABCDEFGHIJKLMN OPQ". Null,
     * strings up to maxLength and strings under 3 characters are returned as they are.
     */
    public static String ellipsizeSepare(String input, int maxLength) {
        String ellip = " ";
        if (input == null || input.length() <= maxLength
                || input.length() < 3) {
            return input;
        }
        return input.substring(0, maxLength) + ellip + input.substring(maxLength, input.length()).trim();

    }

    /**
     * Spells the number out with ICU's rule-based spellout for the locale built from the language
     * and country strings. Callers pass only the integer part, so no fractional words appear. A
     * null d throws when it is unboxed.
     */
    private static String convertIntoWords(Double d, String language, String country){
        double value =d;
        RuleBasedNumberFormat nf = new RuleBasedNumberFormat(new Locale(language, country), RuleBasedNumberFormat.SPELLOUT);

        return nf.format(value);
    }

    /**
     * Posts a notification for a saved file with two actions: one sends the file path and business
     * name to HandleShareBroadcastReceiver, and the other sends the path to
     * HandleBroadcastReceiver. The phone then vibrates. It reads the static context, so an entry
     * point must have set it first.
     */
    private void notification(File file){
        String textTitle = context.getResources().getString(R.string.notif_content_title);
        Intent dismissIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent.getBroadcast(context ,0, dismissIntent, 0);
        Intent myIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        myIntent.putExtra("filePath", file.getAbsolutePath());
        myIntent.putExtra("company", valueBusinessName !=null? valueBusinessName.getValueString():"");
        // Both PendingIntents use request code 0 but target different receiver classes, so they
        // stay separate; FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        myIntent = new Intent(context, HandleBroadcastReceiver.class);
        myIntent.putExtra("filePath", file.getAbsolutePath());
        PendingIntent pendingIntentActivity = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(textTitle)
                        .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), pendingIntent)
                        .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), pendingIntentActivity)
                        .setContentIntent(pendingIntent)
                        .setContentIntent(pendingIntentActivity)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setWhen(0)
                        .setLargeIcon(bm)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                        .setLights(Color.BLUE, 1, 1).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentText(file.getName())
                        .setContentInfo(context.getResources().getString(R.string.notif_info))
                        .setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is shared with showNotification, so each new notification replaces the
        // previous one.
        mNotificationManager.notify(0, mBuilder.build());

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Short vibration followed by a pattern
        v.vibrate(200);
        // Pattern values are milliseconds alternating off and on, starting with 0 ms off; repeat
        // index -1 plays it once.
        long[] pattern = {0, 500, 110, 500, 110, 450, 60};
        v.vibrate(pattern, -1);
    }

    /**
     * Posts the same share and open notification, but through channel "channel-01" and with the id
     * filled into the title string. On Android O and later the channel is created first, because
     * the builder names it; creating a channel that already exists does not add a second one.
     */
    public void showNotification(Context context, File file, int id){
        String textTitle = context.getResources().getString(R.string.notif_content_title, String.valueOf(id));
        NotificationManager  manager= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Channel Name", importance);
            manager.createNotificationChannel(mChannel);
        }
        Intent dismissIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent.getBroadcast(context ,0, dismissIntent, 0);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        Intent myIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        myIntent.putExtra("filePath", file.getAbsolutePath());
        myIntent.putExtra("company", valueBusinessName !=null? valueBusinessName.getValueString():"");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        myIntent = new Intent(context, HandleBroadcastReceiver.class);
        myIntent.putExtra("filePath", file.getAbsolutePath());
        PendingIntent pendingIntentActivity = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "channel-01")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(textTitle)
                        .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), pendingIntent)
                        .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), pendingIntentActivity)
                        .setContentIntent(pendingIntent)
                        .setContentIntent(pendingIntentActivity)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setWhen(0)
                        .setLargeIcon(bm)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                        .setLights(Color.BLUE, 1, 1).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentText(file.getName())
                        .setContentInfo(context.getResources().getString(R.string.notif_info))
                        .setAutoCancel(true);
        // Posted with id 0, the same id that notification() uses.
        manager.notify(0, builder.build());
    }

    /**
     * Builds, without creating it on disk, the file cut+ext inside the ticket folder for name;
     * when getPath returns null, the result is null. lastFilePath records the result either way.
     */
    public static File createFile(String cut, String ext, String name) throws IOException {
        // Obtenemos el directorio de la tarjeta SD
        File file = null;
        File root = getPath(name);
        // Creamos el archivo donde almacenaremos los ticket
        if (root != null) {
            file = new File(root, cut + ext);
        }
        lastFilePath = file;
        return file;
    }

    /**
     * Returns the ticket folder under external storage, creating it if needed. It returns null
     * when storage is not mounted or the folder can't be made.
     */
    public static File getPath(String name) {

        File f = null;
        String extStorageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {

            // Example: name "Cuts" gives <external storage>/Android POS Pro/Tickets/Cuts.
            f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), NOMBRE_DIRECTORIO + name);

            // mkdirs also returns false when the folder already exists, so exists() tells that
            // case apart from a real failure.
            if (!f.mkdirs() && !f.exists()) {

                // Parent folder was not created
                return null;

            }

        }

        return f;

    }


    /**
     * android.database.SQLException is unchecked and is the only exception caught here; any other
     * exception reaches the caller. An AndroidDatabase is built and dropped before the
     * repositories are used.
     */
    public static void onPrepare(Context context, Sale sale){
        try {
            valueRepo = new ValueRepo(context);
            new AndroidDatabase(context);
            if(client == null) {
                DatabaseManager.init(context);
                clientsRepo = new ClientsRepo(context);

                client = clientsRepo.findByClient(sale.getClient(), true);
            }
            if(sale != null) {
                currencyRepo = new CurrencyRepo(context);
                // The currency is looked up on every call, replacing the base currency that the
                // cut code may have stored.
                currency = currencyRepo.findBy(sale.getCurrency(), true);
            }
            // Both business values are reloaded on every call, so edits made between tickets are
            // picked up.
            valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
            valueBusinessInformation = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_information), true);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends one text line with a size mode (0–3) and an alignment (0–2) chosen by index. For any
     * other value, no command is sent for that setting, so the printer keeps its current one.
     */
    private static void printCustom(String msg, int size, int align) {
        //Print config "mode"
        byte[] cc = new byte[]{0x1B,0x21,0x03};  // 0- normal size text
        byte[] bb = new byte[]{0x1B,0x21,0x08};  // 1- only bold text
        byte[] bb2 = new byte[]{0x1B,0x21,0x20}; // 2- bold with medium text
        byte[] bb3 = new byte[]{0x1B,0x21,0x10}; // 3- bold with large text
        // Size and alignment are independent switches, and each sends at most one command.
        switch (size){
            case 0:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(cc);
                break;
            case 1:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(bb);
                break;
            case 2:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(bb2);
                break;
            case 3:
                SaleDetailActivity.BLUETOOTH_PRINTER.write(bb3);
                break;
        }
        switch (align){
            case 0:
                //left align
                SaleDetailActivity.BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_LEFT);
                break;
            case 1:
                //center align
                SaleDetailActivity.BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_CENTER);
                break;
            case 2:
                //right align
                SaleDetailActivity.BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_RIGHT);
                break;
        }
        // The message uses the platform default charset, unlike the ISO-8859-1 item rows of the
        // ticket, and is followed by the single byte 10.
        SaleDetailActivity.BLUETOOTH_PRINTER.write(msg.getBytes());
        SaleDetailActivity.BLUETOOTH_PRINTER.write(new byte[]{10});
    }

    /**
     * Loads logo_ticket.png from the app folder if it exists, otherwise the bundled resource. It
     * scales the image to 40% and prints it through the Zebra SDK when a connection is given; with
     * a null connection it only logs. A 500x200 logo becomes 200x80. Any exception is logged, and
     * the finally block recycles the scaled bitmap and quits the calling thread's Looper.
     */
    public static void printPhoto(Connection connection, Context context, int logo) {
        Bitmap bmp = null;
        try {

            // getDirectoryPath is inherited; the relative path below it is fixed.
            File file = new File(getDirectoryPath(context), "Android POS Pro/logo_ticket.png");
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            // Stored logo if present, otherwise the bundled resource
            Bitmap logoBmp;
            if (file.exists()) {
                logoBmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                logoBmp = BitmapFactory.decodeResource(context.getResources(), logo);
            }

            double realImageWidth = logoBmp.getWidth();
            int realImageHeight = logoBmp.getHeight();
            int scaledWidth = (int) (realImageWidth * 0.40);
            int scaledHeight = (int) (realImageHeight * 0.40);
            // getResizedBitmap recycles the bitmap it is given.
            bmp = getResizedBitmap(logoBmp, scaledWidth, scaledHeight);

            if (bmp != null && connection != null) {
                ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);
                printer.printImage(new ZebraImageAndroid(bmp), 40, 0, 0, 0, false);
                ZebraImageFactory.getImage(logoBmp);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
        finally{
            // Recycling here frees the scaled copy; the source was already recycled inside
            // getResizedBitmap.
            if (bmp != null) {
                bmp.recycle();
            }
            Looper.myLooper().quit();
        }
    }

    /**
     * Scales image to width x height with a matrix and recycles the source; for example, 500 to
     * 200 pixels wide is a factor of 0.4. Callers must not use the source bitmap afterwards.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int width, int height) {
        final int srcWidth = image.getWidth();
        final int srcHeight = image.getHeight();

        Matrix matrix = new Matrix();
        // Each axis gets its own factor (target over source), so targets that are not proportional
        // change the aspect ratio.
        float scaleWidth = ((float) width) / srcWidth;
        float scaleHeight = ((float) height) / srcHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBmp = Bitmap.createBitmap(image, 0, 0, srcWidth, srcHeight, matrix, false);
        image.recycle();
        return newBmp;
    }

    /**
     * Computes a divisor from the larger side using integer division by 400, then takes the
     * top-left region of the resulting size; createBitmap with x, y, width and height crops rather
     * than resizes. A 1200x800 source gives divisor 3 and the 400x266 top-left region.
     */
    public static Bitmap scaleBitmap(Bitmap source) {

        // Getting new desired dimensions
        int widthSource = source.getWidth();
        int heightSource = source.getHeight();
        int sizeTarget = 400;
        float coefficient = widthSource > heightSource ? widthSource / sizeTarget : heightSource / sizeTarget;
        int widthTarget = (int) (widthSource / coefficient);
        int heightTarget = (int) (heightSource / coefficient);

        return Bitmap.createBitmap(source, 0, 0, widthTarget, heightTarget);
    }

    /**
     * Returns the position of the stored setting in the list_number_of_decimals array, or -1 when
     * it is absent, for example with the empty default. Callers treat 0 as two decimals and
     * anything else as three.
     */
    public static int getNumberOfDecimals(String number_of_decimal){
        String[] numberOfDecimals = context.getResources().getStringArray(R.array.list_number_of_decimals);
        return Arrays.asList(numberOfDecimals).indexOf(number_of_decimal);
    }

    /**
     * Decimal mark of the default locale, e.g. '.' for US English and ',' for many European
     * locales.
     */
    public static char getDecimalSeparator(){
        return ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
    }

    public static boolean printBillFromOrder(final List<Sale> saleList, final String seller, final Calendar start, final Calendar end, final SharedPreferences preferenceActivity, BluetoothDevice device, Context context){
        CutSalePrintZebraiMZ32076mm.device = device;
        CutSalePrintZebraiMZ32076mm.preferenceActivity = preferenceActivity;
        CutSalePrintZebraiMZ32076mm.context = context;
        // The job runs on its own thread, and this method returns true as soon as the thread
        // starts, not when printing succeeds. connectAndSendLabel runs before Looper.loop(), which
        // delivers what is queued and ends, since the Looper is quit safely first; then sendData
        // is reset and the thread ends. device, preferenceActivity and
        // context are static, so a later call replaces them for a thread that has not yet read
        // them.
        Thread threadFirstConnection = new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepares a Looper for this new thread; each call creates its own thread, so
                // prepare runs once per thread.
                Looper.prepare();
                CutSalePrintZebraiMZ32076mm.connectAndSendLabel(saleList, seller, start, end, true);
                Looper.myLooper().quitSafely();
                Looper.loop();
                sendData = true;
            }
        });
        threadFirstConnection.start();
        return true;
    }

    /**
     * Opens the connection and asks the printer for its control language. For a non-CPCL printer
     * it sends either the cut (manyJobs) or the sample label, then closes the connection and saves
     * the cut counter.
     */
    private static void connectAndSendLabel(List<Sale> saleList, String seller, Calendar start, Calendar end, boolean manyJobs) {
        // With no device, the connection left by the previous job is reused. With none, nothing
        // is sent.
        if (device != null) {
            // BluetoothConnection is built from the device's hardware address; nothing is opened
            // until open() below.
            printerConnection = new BluetoothConnection(device.getAddress());
        }
        try {
            if (printerConnection != null) {
                printerConnection.open();
            }
            if(printerConnection != null && printerConnection.isConnected()){
                // getInstance queries the printer, so the connection must already be open; an
                // undetected language throws the exception caught below.
                ZebraPrinter printer = ZebraPrinterFactory.getInstance(printerConnection);
                if (printer != null) {
                    PrinterLanguage pl = printer.getPrinterControlLanguage();

                    // For CPCL, only a toast is shown; the close and saveSettings below run after
                    // both branches.
                    if (pl == PrinterLanguage.CPCL) {
                        showToast(context, "This demo will not work for CPCL printers!", 1, Toast.LENGTH_LONG);
                    } else {
                        if(manyJobs){
                            sendTestLabelWithManyJobs(saleList, seller, start, end, printerConnection);
                        }
                        else{
                            sendTestLabel();
                        }
                    }
                    // A ConnectionException from open or getInstance skips close and saveSettings.
                    // Errors while sending the cut are caught inside sendTestLabelWithManyJobs, so
                    // close and saveSettings still run after them.
                    printerConnection.close();
                    saveSettings();
                }
            }
        } catch(ConnectionException e) {
            showToast(context, e.getMessage(), 1, Toast.LENGTH_LONG);
        } catch(ZebraPrinterLanguageUnknownException e) {
            showToast(context, "Could not detect printer language", 1, Toast.LENGTH_LONG);
        }
    }

    /**
     * commit writes synchronously, and here it runs on the cut's background thread. It stores
     * cutId, so it must follow sendZplReceipt, which sets that value.
     */
    private static void saveSettings() {
        preferenceActivity.edit().putInt(context.getString(R.string.pref_key_cut_autoincrement), cutId).commit();
    }

    /**
     * Sends the fixed sample label from createZplReceipt, then waits 1500 ms, plus 500 ms more on
     * Bluetooth, before the caller closes the connection.
     */
    private static void sendTestLabel() {
        try {
        	byte[] configLabel = createZplReceipt().getBytes();

            printerConnection.write(configLabel);
                DemoSleeper.sleep(1500);
                if (printerConnection instanceof BluetoothConnection) {
                    DemoSleeper.sleep(500);
                }
        } catch (ConnectionException e1) {
            // Errors while sending the sample label are ignored
        }
    }

    /**
     * Turns a ConnectionException from the cut into a toast, so the caller goes on to close the
     * connection and save the counter.
     */
    private static void sendTestLabelWithManyJobs(List<Sale> saleList, String seller, Calendar start, Calendar end, Connection printerConnection) {
        try {
        	sendZplReceipt(saleList, seller, start, end, printerConnection);
        } catch (ConnectionException e) {
            showToast(context, e.getMessage(), 1, Toast.LENGTH_LONG);
        }
    }

    /**
     * Six fixed sample items with prices as strings. Being a HashMap, it iterates in hash order,
     * not in the order of the put calls below.
     */
    private static Map<String, String> createListOfItems() {
        String DesignerLare              = "Microwave Oven";
        String LordAndTaylor             = "Sneakers (Size 7) more chars in this";
        String LordAndTaylor2            = "XL T-Shirt";
        String SurplusStore              = "Socks (3-pack)";
        String MachineryMart             = "Blender";
        String DrillsDepot               = "DVD Movie";

        String priceDesignerLare         = "79.99";
        String priceLordAndTaylor        = "69.99";
        String priceLordAndTaylor2       = "39.99";
        String priceSurplusStore         = "12.99";
        String priceMachineryMart        = "34.99";
        String priceDrillsDepot          = "16.99";

        Map<String, String> itemMap = new HashMap<String, String>();
        itemMap.put(DesignerLare, priceDesignerLare);
        itemMap.put(LordAndTaylor, priceLordAndTaylor);
        itemMap.put(LordAndTaylor2, priceLordAndTaylor2);
        itemMap.put(SurplusStore, priceSurplusStore);
        itemMap.put(MachineryMart, priceMachineryMart);
        itemMap.put(DrillsDepot, priceDrillsDepot);
        return itemMap;
    }

    /**
     * Builds one ZPL label from the sample items: a header, item rows, and a block with the total,
     * signature box and barcode. Item rows sit at y = 0, 40, ..., 200 under a home offset of 325.
     * The total block's home is 325 + 40 x (6 + 1) = 605, and the label length ^LL is 605 + 600 =
     * 1205.
     */
    private static String createZplReceiptOriginal() {
        int labelLength = 325;
        float amountOpened = 0f;
        String itemName, itemPrice;

        String configLabel = String.format("^LH0,%d", labelLength);

        Map<String, String> itemMap = createListOfItems();

        int count = 0;
        for(Iterator<String> keys = itemMap.keySet().iterator(); keys.hasNext();){
            itemName = keys.next();
            itemPrice = itemMap.get(itemName);
            // Float sum of the six sample prices: 254.94, printed with %.2f.
            amountOpened += Float.parseFloat(itemPrice);
            int yPosition = 0 + (count*40);

            configLabel +=
                    String.format("^FO50,%d\r\n^A0,N,28,28\r\n^FD%s^FS\r\n^FO280,%d\r\n^A0,N,28,28\r\n^FD$%s^FS", yPosition, itemName, yPosition, itemPrice);

            count++;
        }
        labelLength += (40 * (itemMap.size() + 1));
        String totalLabel =
            String.format("^LH0,%d\r\n"+
                    "^FO50,1\r\n"+
                    "^GB350,5,5,B,0^FS\r\n"+
                    "^FO50,15\r\n"+
                    "^A0,N,40,40\r\n"+
                    "^FDTotal^FS\r\n"+
                    "^FO175,15\r\n"+
                    "^A0,N,40,40\r\n"+
                    "^FD$%.2f^FS\r\n"+
                    "^FO50,130\r\n"+
                    "^A0,N,45,45\r\n"+
                    "^FDPlease Sign Below^FS\r\n"+
                    "^FO50,190\r\n"+
                    "^GB350,200,2,B^FS\r\n"+
                    "^FO50,400\r\n"+
                    "^GB350,5,5,B,0^FS\r\n"+
                    "^FO50,420\r\n"+
                    "^A0,N,30,30\r\n"+
                    "^FDThanks for choosing us!^FS\r\n"+
                    "^FO50,470\r\n"+
                    "^B3N,N,45,Y,N\r\n"+
                    "^FD0123456^FS\r\n"+
                    "^XZ",
            		labelLength, amountOpened);
        labelLength += 600;

        Date d = new Date();
        SimpleDateFormat sdfToDate = new SimpleDateFormat("yyyy/MM/dd");
        String date = sdfToDate.format(d);

        configLabel = String.format(
                "%s"+ //header of the label
                        "%s"+ //item lines
                        "%s",//total, signature box and barcode
                String.format("^XA"+ //start of the label
                                "^PON^PW400^MNN^LL%d^LH0,0\r\n"+
                                "^FO50,50\r\n"+
                                "^A0,N,70,70\r\n"+
                                "^FD Shipping^FS\r\n"+
                                "^FO50,130\r\n"+
                                "^A0,N,35,35\r\n"+
                                "^FDPurchase Confirmation^FS\r\n"+
                                "^FO50,180\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FDCustomer:^FS\r\n"+
                                "^FO225,180\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FDAcme Industries^FS\r\n"+
                                "^FO50,220\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FDDelivery Date:^FS\r\n"+
                                "^FO225,220\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FD%s^FS\r\n"+
                                "^FO50,273\r\n"+
                                "^A0,N,30,30\r\n"+
                                "^FDItem^FS\r\n"+
                                "^FO280,273\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FDPrice^FS\r\n"+
                                "^FO50,300\r\n"+
                                "^GB350,5,5,B,0^FS", labelLength,date), configLabel,
                        totalLabel);

        return configLabel;
    }

    /**
     * Builds the same sample label as createZplReceiptOriginal, with the same numbers;
     * sendTestLabel sends it.
     */
    private static String createZplReceipt() {
        int labelLength = 325;
        float amountOpened = 0f;
        String itemName, itemPrice;

        String configLabel = String.format("^LH0,%d", labelLength);

        Map<String, String> itemMap = createListOfItems();

        int count = 0;
        for(Iterator<String> keys = itemMap.keySet().iterator(); keys.hasNext();){
            itemName = keys.next();
            itemPrice = itemMap.get(itemName);
            amountOpened += Float.parseFloat(itemPrice);
            int yPosition = 0 + (count*40);

            configLabel +=
                    String.format("^FO50,%d\r\n^A0,N,28,28\r\n^FD%s^FS\r\n^FO280,%d\r\n^A0,N,28,28\r\n^FD$%s^FS", yPosition, itemName, yPosition, itemPrice);

            count++;
        }
        // As above: after six items the total block's home offset is 325 + 280 = 605, and the
        // label length becomes 1205 below.
        labelLength += (40 * (itemMap.size() + 1));
        String totalLabel =
                String.format("^LH0,%d\r\n"+
                                "^FO50,1\r\n"+
                                "^GB350,5,5,B,0^FS\r\n"+
                                "^FO50,15\r\n"+
                                "^A0,N,40,40\r\n"+
                                "^FDTotal^FS\r\n"+
                                "^FO175,15\r\n"+
                                "^A0,N,40,40\r\n"+
                                "^FD$%.2f^FS\r\n"+
                                "^FO50,130\r\n"+
                                "^A0,N,45,45\r\n"+
                                "^FDPlease Sign Below^FS\r\n"+
                                "^FO50,190\r\n"+
                                "^GB350,200,2,B^FS\r\n"+
                                "^FO50,400\r\n"+
                                "^GB350,5,5,B,0^FS\r\n"+
                                "^FO50,420\r\n"+
                                "^A0,N,30,30\r\n"+
                                "^FDThanks for choosing us!^FS\r\n"+
                                "^FO50,470\r\n"+
                                "^B3N,N,45,Y,N\r\n"+
                                "^FD0123456^FS\r\n"+
                                "^XZ",
                        labelLength, amountOpened);
        labelLength += 600;

        Date d = new Date();
        SimpleDateFormat sdfToDate = new SimpleDateFormat("yyyy/MM/dd");
        String date = sdfToDate.format(d);

        configLabel = String.format(
                "%s"+ //header of the label
                        "%s"+ //item lines
                        "%s",//total, signature box and barcode
                String.format("^XA"+ //start of the label
                                "^PON^PW400^MNN^LL%d^LH0,0\r\n"+
                                "^FO50,50\r\n"+
                                "^A0,N,70,70\r\n"+
                                "^FD Shipping^FS\r\n"+
                                "^FO50,130\r\n"+
                                "^A0,N,35,35\r\n"+
                                "^FDPurchase Confirmation^FS\r\n"+
                                "^FO50,180\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FDCustomer:^FS\r\n"+
                                "^FO225,180\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FDAcme Industries^FS\r\n"+
                                "^FO50,220\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FDDelivery Date:^FS\r\n"+
                                "^FO225,220\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FD%s^FS\r\n"+
                                "^FO50,273\r\n"+
                                "^A0,N,30,30\r\n"+
                                "^FDItem^FS\r\n"+
                                "^FO280,273\r\n"+
                                "^A0,N,25,25\r\n"+
                                "^FDPrice^FS\r\n"+
                                "^FO50,300\r\n"+
                                "^GB350,5,5,B,0^FS", labelLength,date), configLabel,
                totalLabel);

        return configLabel;
    }

    /**
     * Sends the cut as a sequence of separate ZPL labels on the open connection: a header, one row
     * per sale, a spacer, a summary row with count and total, and the total in words. Each write
     * is its own ^XA...^XZ format, so the rows print in the order they are written.
     */
    private static void sendZplReceipt(List<Sale> saleList, String seller, Calendar start, Calendar end, Connection printerConnection) throws ConnectionException {
        // The cut number is the stored counter plus one. saveSettings stores it once the cut is
        // sent.
        cutId = preferenceActivity.getInt(context.getString(R.string.pref_key_cut_autoincrement), 0) + 1;
        // Index 0 of list_payment_list_sales_identifier is used as the identifier on every sale
        // row.
        Integer defaultIdentifier = 0;
        ValueRepo repo = new ValueRepo(context);
        new AndroidDatabase(context);
        Value businessName = repo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
        repo.findByKey(context.getResources().getString(R.string.pref_key_business_information), true);
        // The cut is in the base currency, whichever sale ticket was printed before.
        currencyRepo = new CurrencyRepo(context);
        CutSalePrintZebraiMZ32076mm.currency = currencyRepo.findByBase(true);
        float amountOpened = 0f;
        String itemName, itemPrice;
        // Running y position in dots for the header rows: each row adds 30 and the gap after the
        // name adds 40.
        int i = 0;
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss" );

        Date d = new Date();
        SimpleDateFormat sdfToDate = new SimpleDateFormat("dd-MM-yyyy");
        // ^PO orientation, ^PW width, ^LL length (filled in once the header is complete), ^LH home
        // position: "^XA^POI^PW600^MNN^LL%1$d^LH0,0" is put before these header rows at the end.
        String configLabel = "\r\n";
        //Print business name, one centered line per line of text
        if(CutSalePrintZebraiMZ32076mm.preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {
            // Accents are stripped (e.g. "é" becomes "e"), and each line of the business name is
            // centered in 60 characters by the inherited centerTextString.
            Scanner sc = new Scanner(StringUtils.stripAccents(businessName.getValueString().toString()));
            while (sc.hasNextLine()) {
                String line_c = sc.nextLine();
                i = i + 30;
                configLabel += "^FO00," + i + "\r\n^A0,N,25,25\r\n^FD" + (centerTextString(60, StringUtils.stripAccents(line_c), ' ')) + "^FS\r\n";
            }
        }
        i = i + 40;
        //Print characteristics
        configLabel += "^FO00," + i + "\r\n^A0,N,25,25\r\n^FD" + context.getResources().getString(R.string.lbl_app) + " " + seller + " "+context.getResources().getString(R.string.action_cut)+":" + String.format("%03d", cutId) + "^FS\r\n";
        i=i+30;
        // Day and hour are cut from the current time formatted as dd-MM-yyyy HH:mm:ss, as on the
        // sale ticket.
        configLabel += "^FO00," + i + "\r\n^A0,N,25,25\r\n^FD" + StringUtils.stripAccents(context.getResources().getString(R.string.lbl_day) + ": " + sdf2.format(d).substring(0, 10) + " " + context.getResources().getString(R.string.lbl_hour) + ": " + sdf2.format(d).substring(11, 19)) + "^FS\r\n";
        i = i + 30;
        String cutRange;
        // A cut within one calendar day prints a single date; otherwise it prints "start / end",
        // both as dd-MM-yyyy.
        if (sdfToDate.format(start.getTime()).equals(sdfToDate.format(end.getTime()))) {
            cutRange = context.getResources().getString(R.string.action_cut) + ": " + sdfToDate.format(start.getTime());
        } else {
            cutRange = context.getResources().getString(R.string.action_cut) + ": " + sdfToDate.format(start.getTime()) + " / " + sdfToDate.format(end.getTime());
        }
        configLabel += "^FO00," + i + "\r\n^A0,N,25,25\r\n^FD" + StringUtils.stripAccents(cutRange) + "^FS\r\n";
        i=i+30;
        // An empty field in a small font, used as spacing.
        configLabel += "^FO00," + i + "\r\n^A0,N,10,10\r\n^FD" + StringUtils.stripAccents("") + "^FS\r\n";
        i=i+30;
        configLabel += "^FO00," + i + "\r\n^A0,U,26,0\r\n^FD" + StringUtils.stripAccents(context.getResources().getString(R.string.lbl_headers_cut_imz320)) + "^FS\r\n";
        i=i+30;
        // ^GB560,2,2 draws a 560-dot-wide horizontal rule, 2 dots thick, under the column
        // headings.
        configLabel += "^FO00," + i + "\r\n^GB560,2,2,B,0^FS";
        i=i+15;

        configLabel += "^XZ";

        // The ^LL length is filled in only now, from the final i. With one business-name line, i
        // ends at 30+40+30+30+30+30+30+15 = 235. The header rows go in as an argument, so a '%'
        // in the business name, seller or resource strings prints as it is.
        printerConnection.write(String.format("^XA^POI^PW600^MNN^LL%1$d^LH0,0%2$s", i, configLabel).getBytes());

        Map<String, String> itemMap = createListOfItems();

        for(Iterator<String> keys = itemMap.keySet().iterator(); keys.hasNext();){
            itemName = keys.next();
            itemPrice = itemMap.get(itemName);
            amountOpened += Float.parseFloat(itemPrice);

            configLabel =
                            "^XA^POI^LL40^FO50,10\r\n"+
                            "^A0,N,28,28\r\n"+
                            "^FD%s^FS\r\n"+
                            "^FO280,10\r\n"+
                            "^A0,N,28,28\r\n"+
                            "^FD$%s^FS^XZ";

            configLabel = String.format(configLabel, itemName, itemPrice);
        }

        configLabel = "^XA^POI^PW400^MNN^LL%1$d^LH0,0\r\n";
        i=0;
        int counter =0;
        for(Iterator<Sale> keys = saleList.iterator(); keys.hasNext();){
            Sale mSale = keys.next();
            i += counter == 0 ? 0 : 30;

            configLabel +=
                    "^FO00," + i + "\r\n^A0,N,25,25\r\n^FD" + StringUtils.stripAccents("")  +
                    "^FS\r\n";

            counter++;
        }
        configLabel +=
                "^XZ";

        configLabel = String.format(configLabel, (i+ 50));

        int totimprim=0;
        double totalenviaimpre = 0;
        String content;
        // One 30-dot label per sale with four ^FB field blocks: the sale id centered, the
        // identifier centered, the client left-aligned and the total right-aligned, each allowing
        // two text lines. The values go in as format arguments.
        for (Iterator<Sale> keys = saleList.iterator(); keys.hasNext(); ) {
            Sale sale = keys.next();
            content = "^XA^POI^LL"+30+"^FO0,0, ^FB50,2,0,C,0\r\n^A0,26,18\r\n^FD%s^FS\r\n"+  //No
            				 "^FO120,0, ^FB80,"+ 2 +",0,C,0\r\n^A0,26,18\r\n^FD%s^FS\r\n"+  //Identifier
            				 "^FO260,0, ^FB170,2,0,L,0\r\n^A0,26,18\r\n^FD%s^FS\r\n"+  //Client
            				 "^FO435,0, ^FB120,2,0,R,0\r\n^A0,26,18\r\n^FD%s^FS^XZ";  //Total

            printerConnection.write(String.format(content,
            											  "" + sale.getId(),
            		  									  getIdentifier(context, defaultIdentifier.intValue()),
            		  									  sale.getClient(),
            		  									  UtilsMoney.getFormatTwoDecimalPlaces(sale.getTotal())).getBytes());
            // The count and running total feed the summary row below.
            totalenviaimpre = totalenviaimpre + sale.getTotal();
            totimprim = totimprim + 1;
        }

        content =
            "^XA^POI^LL"+20+"^FO0,0, ^FB170,"+1+",0,R,0\r\n"+
            "^A0,10,19\r\n"+
            "^FD%s^FS\r\n"+
            "^FO170,0, ^FB170,1,0,R,0\r\n^A0,10,19\r\n^FD%s^FS^XZ";

        // A blank 20-dot label that separates the sale rows from the summary.
        printerConnection.write(String.format(content, " ", "").getBytes());

        content =
                "^XA^POI^LL"+45+"^FO0,0, ^FB113,2,0,C,0\r\n^A0,27,19\r\n^FD%s^FS\r\n"+
                "^FO180,0, ^FB200,"+1+",0,C,0\r\n^A0,27,19\r\n^FD%s^FS\r\n"+
                "^FO440,0, ^FB113,2,0,R,0\r\n^A0,27,19\r\n^FD%s^FS^XZ";

        // Summary row: the number of sales, the counted label framed with dashes, and the absolute
        // sum of the totals. Example: three sales of 10, 20.50 and 30 give 3 and 60.50.
        printerConnection.write(String.format(content, totimprim,
                									   "----"+context.getString(R.string.lbl_counted)+"----" ,
                									   UtilsMoney.getFormatPrice(Math.abs(totalenviaimpre))).getBytes());

        // The same spelled-out amount as the ticket, built from the cut's total and the base
        // currency loaded above.
        double number = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(totalenviaimpre));

        // Integer part of the total spelled out in words
        String amount = convertIntoWords(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int)number)), context.getResources().getString(R.string.lbl_language), context.getResources().getString(R.string.lbl_country)).toUpperCase();
        amount = amount + ((CutSalePrintZebraiMZ32076mm.currency!=null)?" " + CutSalePrintZebraiMZ32076mm.currency.getNombre().toUpperCase():"");

        int lineLength;
        int lineas;
        // Long amounts get a taller two-line text block
        if (amount != null && amount.length() > 66) {
            lineLength = 70;
            lineas = 2;
        } else {
            lineLength = 45;
            lineas = 1;
        }

        configLabel = "^XA^POI^LL"+lineLength+"^FO0,0, ^FB550,"+lineas+",0,L,0\r\n^A0,27,17\r\n^FD%s^FS^XZ";

        // Words, then cents as two digits over 100, then the currency description; accents are
        // stripped from the words.
        printerConnection.write(String.format(configLabel,
        															 StringUtils.stripAccents(amount) + " " + padLeft(String.valueOf((int)Math.round(UtilsMoney.getFormatTwoDecimal(number - Math.floor(number))*100)), '0', 2) + "/100 " + ((CutSalePrintZebraiMZ32076mm.currency!=null)?CutSalePrintZebraiMZ32076mm.currency.getDescrip():"")).getBytes());
    }

    /**
     * Sends the fixed sample receipt as separate labels: a 325-dot header with today's yyyy/MM/dd
     * date, one 40-dot label per sample item, and a 600-dot label with the total, signature box
     * and barcode.
     */
    private static void sendZplReceiptOriginal(Connection printerConnection) throws ConnectionException {
        Date d = new Date();
        SimpleDateFormat sdfToDate = new SimpleDateFormat("yyyy/MM/dd");
        printerConnection.write(String.format("^XA^POI^PW400^MNN^LL325^LH0,0\r\n"+
                "^FO50,50\r\n"+
                "^A0,N,70,70\r\n"+
                "^FD Shipping^FS\r\n"+
                "^FO50,130\r\n"+
                "^A0,N,35,35\r\n"+
                "^FDPurchase Confirmation^FS\r\n"+
                "^FO50,180\r\n"+
                "^A0,N,25,25\r\n"+
                "^FDCustomer:^FS\r\n"+
                "^FO225,180\r\n"+
                "^A0,N,25,25\r\n"+
                "^FDAcme Industries^FS\r\n"+
                "^FO50,220\r\n"+
                "^A0,N,25,25\r\n"+
                "^FDDelivery Date:^FS\r\n"+
                "^FO225,220\r\n"+
                "^A0,N,25,25\r\n"+
                "^FD%s^FS\r\n"+
                "^FO50,273\r\n"+
                "^A0,N,30,30\r\n"+
                "^FDItem^FS\r\n"+
                "^FO280,273\r\n"+
                "^A0,N,25,25\r\n"+
                "^FDPrice^FS\r\n"+
                "^FO50,300\r\n"+
                "^GB350,5,5,B,0^FS^XZ", sdfToDate.format(d)).getBytes());

        Map<String, String> itemMap = createListOfItems();
        float amountOpened = 0f;
        String itemName, itemPrice;
        for(Iterator<String> keys = itemMap.keySet().iterator(); keys.hasNext();){
            itemName = keys.next();
            itemPrice = itemMap.get(itemName);
            amountOpened += Float.parseFloat(itemPrice);
            printerConnection.write(String.format("^XA^POI^LL40^FO50,10\r\n"+
                    "^A0,N,28,28\r\n"+
                    "^FD%s^FS\r\n"+
                    "^FO280,10\r\n"+
                    "^A0,N,28,28\r\n"+
                    "^FD$%s^FS^XZ", itemName, itemPrice).getBytes());
        }

        printerConnection.write(String.format("^XA^POI^LL600\r\n"+
                "^FO50,1\r\n"+
                "^GB350,5,5,B,0^FS\r\n"+
                "^FO50,15\r\n"+
                "^A0,N,40,40\r\n"+
                "^FDTotal^FS\r\n"+
                "^FO175,15\r\n"+
                "^A0,N,40,40\r\n"+
                "^FD$%.2f^FS\r\n"+
                "^FO50,130\r\n"+
                "^A0,N,45,45\r\n"+
                "^FDPlease Sign Below^FS\r\n"+
                "^FO50,190\r\n"+
                "^GB350,200,2,B^FS\r\n"+
                "^FO50,400\r\n"+
                "^GB350,5,5,B,0^FS\r\n"+
                "^FO50,420\r\n"+
                "^A0,N,30,30\r\n"+
                "^FDThanks for choosing us!^FS\r\n"+
                "^FO50,470\r\n"+
                "^B3N,N,45,Y,N\r\n"+
                "^FD0123456^FS\r\n"+
                "^XZ", amountOpened).getBytes());
    }

    /**
     * Cuts to length-2 characters plus "..": ("Hello World", 7) gives "Hello..". For names longer
     * than length, length must be at least 2.
     */
    public static String abbreviateString(String name, int length){
        if (name.length()<=length) return name;
        return name.substring(0, length-2)+"..";
    }

    /**
     * Returns the entry at index llave in list_payment_list_sales_identifier; an out-of-range
     * index is caught and gives an empty string.
     */
    public static String getIdentifier(Context context, int llave){
        String[] list_payment_list_sales_identifier =  context.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        String concept = "";
        try{
            concept = list_payment_list_sales_identifier[llave];
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return concept;
    }
}
