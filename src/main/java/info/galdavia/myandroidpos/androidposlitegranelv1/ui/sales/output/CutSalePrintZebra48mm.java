package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output;

import android.app.Notification;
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
import android.net.Uri;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.util.EncodingUtils;

/**
 * Every member the print paths use is static, so values set by one call, such as context, device,
 * printerConnection, currency and cutId, stay for the next call and are shared with the worker
 * thread that printBillFromOrder starts.
 */
public class CutSalePrintZebra48mm extends PrinterUniversal {

    String fileName = "SPG TestWordFile.docx";
    /**
     * Set by both print entry points. getNumberOfDecimals, the private notification builder and
     * sendZplReceipt read it instead of taking a context, so one of those entry points must have
     * run first.
     */
    static Context context;
    private static final String ETIQUETA_ERROR = "ERROR";
    /**
     * Folder path relative to the external storage root. getPath appends the caller's suffix
     * directly after the trailing slash, so the suffix "Cuts" gives the folder Tickets/Cuts inside
     * it.
     */
    private static final String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";
    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    private static final String TAG = SaleDetailActivity.class.getSimpleName();

    /**
     * Replaced on every call of either entry point. connectAndSendLabel opens a new Bluetooth
     * connection to its address only while it is non-null.
     */
    static BluetoothDevice device = null;
    /**
     * Set only by printBillFromOrder. sendZplReceipt and saveSettings read and write the cut
     * counter through it, so the cut path has to start there.
     */
    static SharedPreferences preferenceActivity;
    public final static byte[] INIT = {0x1B, 0x40};
    public static byte[] FEED_LINE = {10};
    public static byte[] SELECT_FONT_A = {0x1B, 0x21, 0x00};
    public static byte[] SET_BAR_CODE_HEIGHT = {0x1D, 0x68, 0x64};
    public static byte[] PRINT_BAR_CODE_1 = {0x1D, 0x6B, 0x02};
    public static byte[] SEND_NULL_BYTE = {0x00};
    public static byte[] SELECT_PRINT_SHEET = {0x1B, 0x63, 0x30, 0x02};
    public static byte[] FEED_PAPER_AND_CUT = {0x1D, 0x56, 0x42, 0x00};
    public static byte[] SELECT_CYRILLIC_CHARACTER_CODE_TABLE = {0x1B, 0x74, 0x11};
    public static byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 0x21, (byte) 0x80, 0x00};
    public static byte[] SET_LINE_SPACING_24 = {0x1B, 0x33, 0x18};
    public static byte[] SET_LINE_SPACING_30 = {0x1B, 0x33, 0x1E};
    public static byte[] TRANSMIT_DLE_PRINTER_STATUS = {0x10, 0x04, 0x01};
    public static byte[] TRANSMIT_DLE_OFFLINE_PRINTER_STATUS = {0x10, 0x04, 0x02};
    public static byte[] TRANSMIT_DLE_ERROR_STATUS = {0x10, 0x04, 0x03};
    public static byte[] TRANSMIT_DLE_ROLL_PAPER_SENSOR_STATUS = {0x10, 0x04, 0x04};
    /**
     * Set back to true on the worker thread once that thread's Looper has finished.
     */
    static boolean sendData = true;

    /**
     * client, currency, business name and business information are filled by onPrepare for the
     * ticket path. sendZplReceipt later overwrites currency with the base currency.
     */
    static Client client;
    static ClientsRepo clientsRepo;
    static Value valueBusinessName;
    static Value valueBusinessInformation;
    static Currency currency;

    /**
     * Survives between calls: connectAndSendLabel replaces it only when a device is given, and
     * otherwise reopens the previous connection.
     */
    static Connection printerConnection = null;
    /**
     * Number of the cut being printed. sendZplReceipt computes it from the stored counter, and
     * saveSettings writes it back after the connection closes.
     */
    static int cutId;
    static ValueRepo valueRepo;
    static CurrencyRepo currencyRepo;

    Seller seller;

    /**
     * Builds one sale's ticket line by line on the shared Bluetooth printer at 32 characters per
     * line. It returns false only when that printer reports no connection; every other path
     * returns true after the final feeds. Layout choices come from preferences: the logo, the
     * business name, whether the business information goes above or below the client line, barcode
     * or presentation detail in item rows, the number of decimals for quantities, and the
     * observations block.
     */
    public static boolean printBillFromOrderOriginal(Sale saleCut, Client client, SharedPreferences preferences, final BluetoothDevice device, Context context) {
        CutSalePrintZebra48mm.context = context;
        CutSalePrintZebra48mm.device = device;

        // Checked first, so nothing is loaded or written when the printer is not connected.
        if (SaleDetailActivity.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        }

        // onPrepare fills the static business name, business information and currency that the
        // header and the amount in words read further down.
        onPrepare(context, saleCut);

        // The stored end time is parsed with the first pattern and printed with the second; the
        // second only reorders the date to day-month-year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatTodayAndHour = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date saleDate = null;
        try {
            // If parsing fails, saleDate stays null and the format call further down throws. The
            // "HH" pattern is the 24-hour clock the end time is stored in.
            saleDate = format.parse(saleCut.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Begin starts the output. The header is set up with alignment mode 1, line spacing 30 and
        // no enlargement; the body further down switches to mode 0 with the same spacing.
        SaleDetailActivity.BLUETOOTH_PRINTER.Begin();

        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
        // The logo prints only when the ticket-logo preference is on, and that preference defaults
        // to off.
        if (preferences != null) {
            if (preferences.getBoolean(context.getString(R.string.pref_key_ticket_logo), false)) {
                // No Zebra connection is passed, so printPhoto loads and scales the image but
                // takes its logging branch instead of sending it.
                printPhoto(null, context, R.drawable.logo_ticket);
            }
        }
        // codePageCommand is inherited from PrinterUniversal and goes out before the first line of
        // text.
        SaleDetailActivity.BLUETOOTH_PRINTER.write(codePageCommand);
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
        SaleDetailActivity.BLUETOOTH_PRINTER.LF();
        SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // A missing or empty name is skipped: centerString gives null for an empty text.
        if (valueBusinessName != null && !valueBusinessName.getValueString().isEmpty() && preferences.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(32, valueBusinessName.getValueString()));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        }

        // For non-empty business information, exactly one of the two blocks runs. This one runs
        // when the "above" preference is on; the block after the client line runs when it is off,
        // which is the default.
        if (valueBusinessInformation.getValueString() != null &&
                !valueBusinessInformation.getValueString().isEmpty()) {
            if (preferences.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(valueBusinessInformation.getValueString()));
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            }

        }
        // The sale id is zero-padded to three digits, so 7 prints as 007 and 1234 stays 1234.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(
                context.getString(R.string.lbl_app) + " " + saleCut.getSeller() + " " +
                        context.getResources().getString(R.string.action_ticket)
                        + ":" + String.format("%03d", saleCut.getId()));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");


        // With the pattern "dd-MM-yyyy HH:mm:ss", characters 0–10 are the date and 11–19 are the
        // time.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(
                context.getResources().getString(R.string.lbl_day) + ": " + formatTodayAndHour.format(saleDate).substring(0, 10) + " " +
                        context.getResources().getString(R.string.lbl_hour) + ": " + formatTodayAndHour.format(saleDate).substring(11, 19)
        ));


        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");


        // The client code and name go through the inherited getLineTicket at the full width of 32.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getLineTicket(32,
                saleCut.getClient() + " " + saleCut.getClientName()));


        if (valueBusinessInformation.getValueString() != null &&
                !valueBusinessInformation.getValueString().isEmpty()) {
            if (!preferences.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(valueBusinessInformation.getValueString()));
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            }
        }
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // Column headers come from a resource and are followed by 32 dashes to match the line
        // width.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(
                context.getResources().getString(R.string.lbl_headers_cut_2));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("--------------------------------");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        List<LineItem> listLineItem = saleCut.getAllLineItem();
        float totalProds = 0f;
        // totalProds sums item quantities, not item lines, so two lines of 1.5 and 2 give 3.5.
        // columsDescAndName is the number of printed lines each item gets: 2, or 3 when the
        // barcode or presentation-detail preference is on.
        for (LineItem item : listLineItem) {
            totalProds += item.getQuantity();
            float quantity = (float) item.getQuantity();
            int columsDescAndName = 2;

            if (preferences.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) || preferences.getBoolean(context.getString(R.string.pref_key_ticket_presentation_detail), false)) {
                columsDescAndName = columsDescAndName + 1;
            }

            // This is the position of the decimals setting in the list_number_of_decimals array.
            // Position 0 prints quantities with two decimals; any other position, including -1 for
            // a value not in the list, prints them with three.
            int factorForTenCents = getNumberOfDecimals(preferences.getString(
                    context.getString(R.string.pref_key_pos_number_of_decimals), ""));

            // With the barcode preference on, the article code comes first. ellipsizeSepare splits
            // it after 14 characters so it can wrap inside the 14-wide description column.
            String description =
                    (preferences.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) ?
                            ellipsizeSepare(item.getProduct().getArticulo().trim(), 14)
                                    + " " : "")
                            +
                            item.getProduct().getDescrip().trim();
            // Column widths 3, 14, 6 and 6 plus the three separating spaces make 32 characters.
            // The row is encoded as ISO-8859-1, so each accented letter of that set becomes a
            // single byte.
            SaleDetailActivity.BLUETOOTH_PRINTER.write(EncodingUtils.getBytes(
                    getLineItemTicket(columsDescAndName,
                            3,
                            factorForTenCents == 0 ? "" + UtilsMoney.getFormatTwoDecimalPlaces(quantity)
                                    : "" + UtilsMoney.getFormatThreeDecimalPlaces(quantity),
                            14,
                            description,
                            6,
                            UtilsMoney.getFormatTwoDecimalPlaces(item.getPriceAtSale().doubleValue()),
                            6,
                            UtilsMoney.getFormatTwoDecimalPlaces(item.getTotalPriceAtSale())),
                    "ISO-8859-1"
            ));

        }
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        // The totals row splits the line into three parts: item quantity, total label and sale
        // total. Their widths round to 10, 12 and 10 (1024/100 is 10.24 and 1152/100 is 11.52),
        // which again makes 32 in all.
        int factorForTenCents = getNumberOfDecimals(preferences.getString(
                context.getString(R.string.pref_key_pos_number_of_decimals), ""));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(
                getByteStringThreeDivision(factorForTenCents == 0 ? "" + UtilsMoney.getFormatTwoDecimalPlaces(totalProds)
                                : UtilsMoney.getFormatThreeDecimalPlaces(totalProds), ' ',
                        (int) Math.round(Double.valueOf("1024") / 100),
                        context.getString(R.string.lbl_total), '-',
                        (int) Math.round(Double.valueOf("1152") / 100),
                        "" + UtilsMoney.getFormatPrice(saleCut.getTotal()), ' ',
                        (int) Math.round(Double.valueOf("1024") / 100)
                ));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        // Each payment row is two 16-character halves, ceil(32/2) and floor(32/2), both
        // right-aligned by padLeft. An odd width such as 33 would split into 17 and 16.
        int DestAnchoColumn = 32;
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(
                CutSalePrintZebra48mm.padLeft(context.getResources().getString(R.string.cash_payment) + ":", (int) Math.ceil((Double.valueOf(DestAnchoColumn) / 2))) +
                        CutSalePrintZebra48mm.padLeft("" + UtilsMoney.getFormatPrice(saleCut.getPay1()), (int) Math.floor((Double.valueOf(DestAnchoColumn) / 2))));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        // Change is the absolute difference between the first payment and the total, so paying 100
        // on 87.50 prints 12.50.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(
                CutSalePrintZebra48mm.padLeft(context.getResources().getString(R.string.change) + ":", (int) Math.ceil((Double.valueOf(DestAnchoColumn) / 2))) +
                        CutSalePrintZebra48mm.padLeft("" + UtilsMoney.getFormatPrice(Math.abs(saleCut.getPay1() - saleCut.getTotal())), (int) Math.floor((Double.valueOf(DestAnchoColumn) / 2))));

        // valorTot is the total passed through a two-decimal string and parsed back, so it holds
        // the total rounded to cents. intValTotal keeps only its whole part; that part is spelled
        // out, and the cents are printed separately as a fraction.
        double valorTot = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(saleCut.getTotal()));

        double intValTotal = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(((int) valorTot)));

        String deWords = convertIntoWords(Double.valueOf(intValTotal),
                context.getResources().getString(R.string.lbl_language),
                context.getResources().getString(R.string.lbl_country)).toUpperCase()
                + (currency != null ? " " + currency.getNombre() : "").toUpperCase();

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        // The amount line is the words, then the cents as two digits over 100, then the currency
        // description. A total of 123.45 gives the words for 123 followed by 45/100; cents of 0.05
        // give 05/100 because padLeft fills with '0'.
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(
                centerString(32, deWords + " "
                        + padLeft(String.valueOf((int) Math.round(UtilsMoney.getFormatTwoDecimal(valorTot - Math.floor(valorTot)) * 100)),
                        new Character('0'), 2) + "/100 "
                        + (currency != null ? currency.getDescrip() : "")
                )
        );
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        // Observations print only when that preference is on and the trimmed text is longer than
        // 12 characters; the first 12 characters are left out and the rest is centred. Any
        // exception here, such as a missing value string, is caught, so the ticket still ends with
        // the thanks line and the cut.
        try {
            if (preferences.getBoolean(context.getString(R.string.pref_key_ticket_observ), false)) {
                if (saleCut.getValueString().trim().length() > 12) {
                    SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(
                            centerString(32, saleCut.getValueString().substring(12, saleCut.getValueString().length()),
                                    new Character(' ')));
                    SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
                    SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(
                centerString(32, context.getResources().getString(R.string.lbl_gratitude),
                        new Character(' ')));
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
        try {
            // GS V A n: feed and cut the paper
            byte[] CUT_PAPER_AND_FEED = {0x1D, 0x56, 'A', 16};
            SaleDetailActivity.BLUETOOTH_PRINTER.write(CUT_PAPER_AND_FEED);
        } catch (Exception ex) {
            ex.printStackTrace();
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

        return true;
    }

    /**
     * Sends raw bytes to the shared printer. A failure is printed as a stack trace and is not
     * passed on.
     */
    private static void printText(byte[] msg) {
        try {
            SaleDetailActivity.BLUETOOTH_PRINTER.write(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out one item as exactly lineCount text lines of four columns: quantity, description and
     * price left-aligned, and total right-aligned, each followed by one space except the last.
     * Each column is word-wrapped on its own with WordUtils.wrap, which breaks with
     * System.lineSeparator, so splitting on it yields the column's lines. A column with fewer
     * lines is filled with spaces, and lines past lineCount are not printed.
     */
    public static String getLineItemTicket(int lineCount, int columnLengthQty, String qty, int columnLengthDescription, String description, int columnLengthPrice, String price, int columnLengthTotal, String total) {

        char decimalSeparator = getDecimalSeparator();
        // A quantity wider than its column gets a break point at the decimal separator. When the
        // separator falls inside the column, a space goes after it, so "12.500" at width 3 wraps
        // to "12." and "500"; otherwise a line break goes before it.
        if (qty.length() > columnLengthQty) {
            if ((qty.indexOf(decimalSeparator) + 1) <= columnLengthQty) {
                qty = qty.replace("" + decimalSeparator, "" + decimalSeparator + " ");
            } else {
                qty = qty.replace("" + decimalSeparator, "" + "\n" + decimalSeparator);
            }
        }

        String[] qtyArray = WordUtils.wrap(qty, columnLengthQty).split(System.lineSeparator());
        String[] descriptionArray = WordUtils.wrap(description, columnLengthDescription).split(System.lineSeparator());


        // Price and total use a dot as the break point, not the locale separator. "1234.50" in a
        // 6-wide column becomes "1234. 50" and wraps to "1234." and "50".
        if (price.length() > columnLengthPrice) {
            price = price.replace(".", ". ");
        }
        String[] priceArray = WordUtils.wrap(price, columnLengthPrice).split(System.lineSeparator());
        if (total.length() > columnLengthTotal) {
            total = total.replace(".", ". ");
        }
        String[] totalArray = WordUtils.wrap(total, columnLengthTotal).split(System.lineSeparator());
        String data = "";
        for (int i = 0; i < lineCount; i++) {
            if (qtyArray.length > i) {
                data = data + padRight(qtyArray[i], columnLengthQty) + " ";
            } else {
                data = data + padRight("", columnLengthQty) + " ";
            }
            if (descriptionArray.length > i) {
                data = data + padRight(descriptionArray[i], columnLengthDescription) + " ";
            } else {
                data = data + padRight("", columnLengthDescription) + " ";
            }
            if (priceArray.length > i) {
                data = data + padRight(priceArray[i], columnLengthPrice) + " ";
            } else {
                data = data + padRight("", columnLengthPrice) + " ";
            }
            if (totalArray.length > i) {
                data = data + padLeft(totalArray[i], columnLengthTotal);
            } else {
                data = data + padRight("", columnLengthTotal);
            }
            data = data + "\n";
        }
        return data;
    }

    /**
     * Pads with spaces on the right up to width. A longer string is returned whole, not cut.
     */
    public static String padRight(String s, int width) {
        return String.format("%-" + width + "s", s);
    }

    /**
     * Pads with spaces on the left, so the text ends at the right edge: "abc" at width 5 gives two
     * spaces then "abc".
     */
    public static String padLeft(String s, int width) {
        return String.format("%" + width + "s", s);
    }

    /**
     * Pads with spaces, then swaps every space for the padding character, including spaces inside
     * s: "a b" padded right to 5 with '.' gives "a.b..".
     */
    public static String padRight(String s, Character padding, int width) {
        return String.format("%-" + width + "s", s).replace(' ', padding.charValue());
    }


    /**
     * Does the same swap on the left side. This is how cents get a leading zero: "5" at width 2
     * with '0' gives "05".
     */
    public static String padLeft(String s, Character padding, int width) {
        return String.format("%" + width + "s", s).replace(' ', padding.charValue());
    }


    /**
     * Wraps at columnLength and ends every resulting line with a newline, the last one included.
     */
    public static String getLineTicket2(int columnLength, String string) {
        String[] ss = WordUtils.wrap(string, columnLength).split(System.lineSeparator());
        String data = "";
        for (String s : ss) {
            data = data + s + "\n";
        }
        return data;
    }

    /**
     * Cuts a string longer than maxLength down to maxLength characters in all, the last three
     * being "...": "Microwave Oven" at 8 gives "Micro...". Strings that fit, and null, come back
     * unchanged.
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
     * Keeps every character but inserts a space after the first maxLength, so a long unbroken code
     * can wrap there. A 16-character code at 14 becomes its first 14 characters, a space and the
     * last 2. Null and strings that fit come back unchanged.
     */
    public static String ellipsizeSepare(String input, int maxLength) {
        if (input == null || input.length() <= maxLength
                || input.length() < 3) {
            return input;
        }
        return input.substring(0, maxLength) +
                " " +
                input.substring(maxLength, input.length()).trim();
    }


    /**
     * Spells the number with ICU's rule-based spell-out format for the locale built from the
     * language and country resources; for example, 123 under English (US) gives "one hundred
     * twenty-three". Callers pass whole numbers, so no fractional wording appears.
     */
    private static String convertIntoWords(Double value, String language, String country) {
        Locale locale = new Locale(language, country);
        RuleBasedNumberFormat wordRuleBased = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);
        return (wordRuleBased.format(value));
    }


    /**
     * Posts a notification with share and open actions, each a broadcast carrying the file's
     * absolute path; the share broadcast also carries the business name, or an empty string when
     * none is loaded. Builder setters called twice keep their last value, so the content intent is
     * the open action, the defaults are DEFAULT_ALL and the time is now. Id 0 replaces any earlier
     * notification posted with that id. It then vibrates 200 ms and plays the pattern once, since
     * a repeat index of -1 means no repeat.
     */
    private void notification(File reportFile) {

        String strContenido = context.getResources().getString(R.string.notif_content_title);


        Intent dismissIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent.getBroadcast(context, 0, dismissIntent, 0);

        Intent shareIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        shareIntent.putExtra("filePath", reportFile.getAbsolutePath());
        shareIntent.putExtra("company", (valueBusinessName != null) ? valueBusinessName.getValueString() : "");
        PendingIntent piShare = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent openIntent = new Intent(context, HandleBroadcastReceiver.class);
        openIntent.putExtra("filePath", reportFile.getAbsolutePath());
        PendingIntent piOpen = PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(strContenido)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), piShare)
                .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), piOpen)
                .setContentIntent(piShare)
                .setContentIntent(piOpen)

                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(largeIcon)
                .setSound(soundUri)
                .setLights(Color.BLUE, 1, 1)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(reportFile.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, builder.build());


        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200);

        long[] pattern = {0, 500, 110, 500, 110, 450, 60};
        v.vibrate(pattern, -1);


    }

    /**
     * Builds the same notification as the private variant, but on a channel. On Android 8.0 (API
     * 26) and later, where a channel is required, the channel is created here before posting. The
     * count fills the placeholder in the title resource.
     */
    public void showNotification(Context context, File reportFile, int count) {
        String title = context.getResources().getString(R.string.notif_content_title, String.valueOf(count));

        String channelId = "channel-01";
        String channelName = "Channel Name";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, channelName, importance);

            notificationManager.createNotificationChannel(mChannel);
        }

        Intent dismissIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent.getBroadcast(context, 0, dismissIntent, 0);


        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);

        Intent shareIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        shareIntent.putExtra("filePath", reportFile.getAbsolutePath());
        shareIntent.putExtra("company", (valueBusinessName != null) ? valueBusinessName.getValueString() : "");
        PendingIntent piShare = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent openIntent = new Intent(context, HandleBroadcastReceiver.class);
        openIntent.putExtra("filePath", reportFile.getAbsolutePath());
        PendingIntent piOpen = PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), piShare)
                .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), piOpen)
                .setContentIntent(piShare)
                .setContentIntent(piOpen)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(largeIcon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                .setLights(Color.BLUE, 1, 1)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(reportFile.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true);
        notificationManager.notify(0, builder.build());
    }

    /**
     * Builds the file object inside the folder from getPath, named fileSalida followed by copia,
     * so "cut_12" and ".pdf" give "cut_12.pdf". Nothing is created on disk. When the folder is
     * unavailable, both the result and lastFilePath become null.
     */
    public static File createFile(String fileSalida,
                                  String copia,
                                  String path) throws IOException {
        File carpeta = getPath(path);
        File fichero = null;
        if (carpeta != null) {
            fichero = new File(carpeta, fileSalida + copia);
        }
        lastFilePath = fichero;
        return fichero;
    }

    /**
     * Returns the folder under the external storage root, creating it if needed. It returns null
     * when storage is not mounted, or when the folder can neither be made nor found. mkdirs
     * returns false for a folder that already exists, which is why the existence check follows it.
     */
    public static File getPath(String nameSufi) {
        File carpeta = null;

        String estado = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(estado)) {

            carpeta = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), NOMBRE_DIRECTORIO + nameSufi);

            if (!carpeta.mkdirs() && !carpeta.exists()) {
                return null;
            }
        }
        return carpeta;
    }

    /**
     * Loads the data the ticket needs into static fields. An SQLException is printed, and the
     * fields keep whatever an earlier call left in them.
     */
    public static void onPrepare(Context context, Sale saleCut) {
        try {
            valueRepo = new ValueRepo(context);

            new AndroidDatabase(context);

            // client loads only while null. Once set, it stays for the life of the process. The
            // sale's currency, the business name and information are read again on each call.
            if (client == null) {
                DatabaseManager.init(context);
                clientsRepo = new ClientsRepo(context);
                client = clientsRepo.findByClient(saleCut.getClient(), true);
            }
            if (saleCut != null) {
                currencyRepo = new CurrencyRepo(context);
                currency = currencyRepo.findBy(saleCut.getCurrency(), true);
            }
            valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
            valueBusinessInformation = valueRepo.findByKey(
                    context.getResources().getString(R.string.pref_key_business_information), true);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes one line with a size and an alignment. Size 0 to 3 picks one of four print-mode
     * commands, and align 0, 1 or 2 picks left, centre or right; any other value sends no command,
     * so the printer keeps its current setting. The text is encoded in the platform default
     * charset and ends with a line-feed byte.
     */
    private static void printCustom(String msg, int size, int align) {
        byte[] cc = new byte[]{0x1B, 0x21, 0x03};
        byte[] bb = new byte[]{0x1B, 0x21, 0x08};
        byte[] bb2 = new byte[]{0x1B, 0x21, 0x20};
        byte[] bb3 = new byte[]{0x1B, 0x21, 0x10};
        switch (size) {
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
        SaleDetailActivity.BLUETOOTH_PRINTER.write(new byte[]{10});
    }


    /**
     * Loads a custom logo from Android POS Pro/logo_ticket.png under the inherited directory path
     * when that file exists, otherwise the given drawable. It scales the image to 40 percent on
     * each side and prints it at x 40 through the Zebra printer on the connection. Exceptions are
     * logged, and the finally block frees the scaled bitmap and quits the calling thread's Looper.
     */
    public static void printPhoto(Connection printerConnection, final Context context, final int resource) {
        Bitmap bmp = null;
        try {
            File temp = new File(getDirectoryPath(context), "Android POS Pro/logo_ticket.png");
            BitmapFactory.Options bmpoptions = new BitmapFactory.Options();
            bmpoptions.inScaled = false;
            Bitmap original;
            if (temp.exists()) {
                original = BitmapFactory.decodeFile(temp.getAbsolutePath());

            } else {
                original = BitmapFactory.decodeResource(context.getResources(), resource);

            }
            // Each side becomes 40 percent of its size, so a 500 by 200 logo becomes 200 by 80;
            // the int casts drop any fraction.
            int w = original.getWidth();
            double widthphoto = w * 0.4;
            int h = original.getHeight();
            double heightphoto = h * 0.4;
            bmp = getResizedBitmap(original, (int) (widthphoto), (int) heightphoto);

            if (bmp != null && printerConnection != null) {
                ZebraPrinter printerZebra = ZebraPrinterFactory.getInstance(printerConnection);

                ZebraImageAndroid zebraImageAlt = new ZebraImageAndroid(bmp);

                printerZebra.printImage(zebraImageAlt, 40, 0,
                        0, 0,
                        false);

                ZebraImageFactory.getImage(original);

            } else {
                Log.e("Print Photo error", "the file isn't exists");

            }

        } catch (Exception e) {

            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        } finally {

            if (bmp != null) {
                bmp.recycle();
            }
            Looper.myLooper().quit();
        }
    }

    /**
     * Scales by newWidth/width and newHeight/height, so going from 500 to 200 is a factor of 0.4.
     * The input bitmap is recycled, so the caller must not use it afterwards.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * factor is the larger side divided by 400 in integer arithmetic. createBitmap with these
     * arguments takes the top-left region without scaling, so 1200 by 800 gives factor 3 and a 400
     * by 266 region.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale) {
        int maxSize = 400;
        int inWidth = bitmapToScale.getWidth();
        int inHeight = bitmapToScale.getHeight();
        float factor = inWidth > inHeight ? inWidth / maxSize : inHeight / maxSize;
        return Bitmap.createBitmap(bitmapToScale, 0, 0, (int) (inWidth / factor), (int) (inHeight / factor));
    }

    /**
     * Returns the position of the setting in the list_number_of_decimals array, or -1 when the
     * value is not in the list. It reads the static context, so one of the print entry points must
     * have set it.
     */
    public static int getNumberOfDecimals(String currentNumber) {
        String[] names = context.getResources().getStringArray(R.array.list_number_of_decimals);
        List<String> list = Arrays.asList(names);
        return list.indexOf(currentNumber);
    }

    /**
     * Returns the decimal separator of the default locale: ',' under German and '.' under US
     * English. The cast relies on getInstance returning a DecimalFormat.
     */
    public static char getDecimalSeparator() {
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        return decimalFormatSymbols.getDecimalSeparator();
    }


    /**
     * Stores the device, preferences and context for the worker, starts one thread that prints the
     * cut report, and returns true at once. Printing is not waited for, and errors reach the user
     * only as toasts from the worker.
     */
    public static boolean printBillFromOrder(List<Sale> sales, String seller, Calendar startTime, Calendar end, SharedPreferences preferenceActivity, BluetoothDevice device, Context context) {
        boolean success = true;

        CutSalePrintZebra48mm.device = device;
        CutSalePrintZebra48mm.preferenceActivity = preferenceActivity;
        CutSalePrintZebra48mm.context = context;

        Thread processMobilePrntTestThread;

        // Final copies let the anonymous Runnable read the arguments.
        final String sellerName = seller;
        final List<Sale> sales2 = sales;
        final Calendar startTime2 = startTime;
        final Calendar endTime2 = end;


        processMobilePrntTestThread = new Thread(new Runnable() {
            public void run() {

                // The worker thread gets its own Looper. Quitting it safely before Looper.loop()
                // lets the loop deliver what is queued, such as the toasts, and then end, so
                // sendData is reset to true and the thread ends.
                Looper.prepare();
                connectAndSendLabel(sales2, sellerName, startTime2, endTime2, true);

                Looper.myLooper().quitSafely();
                Looper.loop();
                sendData = true;
            }
        });
        processMobilePrntTestThread.start();
        return success;
    }

    /**
     * Opens the connection and asks the Zebra SDK for a printer, which detects its control
     * language. It sends either the cut report or the sample receipt, then closes the connection
     * and stores cutId. A ConnectionException from opening, detection or closing skips
     * saveSettings and is shown as a toast, so the stored counter stays and the next cut reuses
     * the number.
     */
    private static void connectAndSendLabel(List<Sale> sales2, String seller, Calendar startTime, Calendar end, boolean manyJobs) {

        // When device is null, the connection from an earlier call is reused. If there never was
        // one, nothing is sent.
        if (device != null) {
            printerConnection = new BluetoothConnection(device.getAddress());
        }
        try {


            if (printerConnection != null) {
                printerConnection.open();
            }

            if (printerConnection != null && printerConnection.isConnected()) {
                ZebraPrinter printer = ZebraPrinterFactory.getInstance(printerConnection);
                if (printer != null) {

                    PrinterLanguage pl = printer.getPrinterControlLanguage();

                    // CPCL printers get only a toast; any other detected language takes the
                    // sending branch.
                    if (pl == PrinterLanguage.CPCL) {
                        showToast(context, "This demo will not work for CPCL printers!",
                                1, Toast.LENGTH_LONG);
                    } else {
                        // manyJobs selects the cut report built from the sales, or the fixed sample
                        // receipt.
                        if (manyJobs) {
                            // Errors while sending are caught inside this call, so the close and
                            // saveSettings below still run and the counter advances even after a
                            // partial report.
                            sendTestLabelWithManyJobs(sales2, seller, startTime, end, printerConnection);
                        } else {
                            sendTestLabel();
                        }
                    }


                    printerConnection.close();


                    saveSettings();
                }
            }

        } catch (ConnectionException e) {

            showToast(context, e.getMessage(),
                    1, Toast.LENGTH_LONG);

        } catch (ZebraPrinterLanguageUnknownException e) {
            showToast(context, "Could not detect printer language",
                    1, Toast.LENGTH_LONG);

        }
    }


    /**
     * Writes the sample receipt and waits 1.5 seconds, plus 0.5 seconds more over Bluetooth,
     * before returning to the caller, which then closes the connection. A ConnectionException is
     * dropped.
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
     * Sends the cut report and turns a ConnectionException into a toast instead of passing it on.
     */
    private static void sendTestLabelWithManyJobs(List<Sale> sales2, String seller, Calendar startTime, Calendar end, Connection printerConnection2) {
        try {

            sendZplReceipt(sales2, seller, startTime, end, printerConnection2);
        } catch (ConnectionException e) {
            showToast(context, e.getMessage(), 1, Toast.LENGTH_LONG);

        }
    }

    /**
     * Returns six fixed sample items with their prices as text. They sit in a HashMap, so
     * iteration follows hashing rather than this array order, and a repeated name would keep only
     * the later price.
     */
    private static Map<String, String> createListOfItems() {

        String[] names = {"Microwave Oven", "Sneakers (Size 7) more chars in this", "XL T-Shirt", "Socks (3-pack)", "Blender", "DVD Movie"};
        String[] prices = {"79.99", "69.99", "39.99", "12.99", "34.99", "16.99"};
        Map<String, String> items = new HashMap<String, String>();
        for (int i = 0; i < names.length; i++) {
            items.put(names[i], prices[i]);
        }
        return items;
    }

    /**
     * Builds the sample receipt as one ZPL label, 400 dots wide on continuous media: a header, an
     * item block whose home is moved to y 325, and a footer with the total, a signature box, a
     * thanks line and a Code 39 barcode. With six items the rows sit at y 0 to 200 below that
     * home, the footer home is 325 + 7 * 40 = 605, and the label length is 325 + 605 + 275 = 1205.
     */
    private static String createZplReceipt() {
        String zplReceiptTop = "";
        String zplReceiptBody = "";
        String zplReceiptBottom = "";
        float total = 0.0f;
        int itemPixelHeight = 0;
        Map<String, String> items = createListOfItems();
        int itemCount = items.size();

        zplReceiptTop = String.format("^LH0," + 325);

        itemPixelHeight = 0;
        for (String key : items.keySet()) {
            String price = items.get(key);
            // Prices are summed as floats, and the footer prints the sum with two decimals, 254.94
            // for the six sample items.
            total += Float.parseFloat(price);
            zplReceiptBody = zplReceiptBody + String.format(
                    "^FO50,%d" + "\r\n" +
                    "^A0,N,28,28" + "\r\n" +
                    "^FD%s^FS" + "\r\n" +
                    "^FO280,%d" + "\r\n" +
                    "^A0,N,28,28" + "\r\n" +
                    "^FD$%s^FS", itemPixelHeight, key, itemPixelHeight, price);
            itemPixelHeight += 40;
        }

        long pixelHeightForBottom = 325 + ((itemCount + 1) * 40);

        zplReceiptBottom = String.format("" +
                "^LH0," + pixelHeightForBottom + "\r\n" +
                "^FO50,1" + "\r\n" +
                "^GB350,5,5,B,0^FS" + "\r\n" +
                "^FO50,15" + "\r\n" +
                "^A0,N,40,40" + "\r\n" +
                "^FDTotal^FS" + "\r\n" +
                "^FO175,15" + "\r\n" +
                "^A0,N,40,40" + "\r\n" +
                "^FD$%.2f^FS" + "\r\n" +
                "^FO50,130" + "\r\n" +
                "^A0,N,45,45" + "\r\n" +
                "^FDPlease Sign Below^FS" + "\r\n" +
                "^FO50,190" + "\r\n" +
                "^GB350,200,2,B^FS" + "\r\n" +
                "^FO50,400" + "\r\n" +
                "^GB350,5,5,B,0^FS" + "\r\n" +
                "^FO50,420" + "\r\n" +
                "^A0,N,30,30" + "\r\n" +
                "^FDThanks for choosing us!^FS" + "\r\n" +
                "^FO50,470" + "\r\n" +
                "^B3N,N,45,Y,N" + "\r\n" +
                "^FD0123456^FS" + "\r\n" +
                "^XZ", total);

        long labelLength = 325 + pixelHeightForBottom + 275;

        // The %d takes labelLength and the %s takes today's date as year/month/day.
        String labelBegin = String.format("^XA^PON^PW400^MNN^LL%d^LH0,0" + "\r\n" +
                "^FO50,50" + "\r\n" +
                "^A0,N,70,70" + "\r\n" +
                "^FD" + " Shipping" + "^FS" + "\r\n" +
                "^FO50,130" + "\r\n" +
                "^A0,N,35,35" + "\r\n" +
                "^FDPurchase Confirmation^FS" + "\r\n" +
                "^FO50,180" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FDCustomer:^FS" + "\r\n" +
                "^FO225,180" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FDAcme Industries^FS" + "\r\n" +
                "^FO50,220" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FDDelivery Date:^FS" + "\r\n" +
                "^FO225,220" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FD%s^FS" + "\r\n" +
                "^FO50,273" + "\r\n" +
                "^A0,N,30,30" + "\r\n" +
                "^FDItem^FS" + "\r\n" +
                "^FO280,273" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FDPrice^FS" + "\r\n" +
                "^FO50,300" + "\r\n" +
                "^GB350,5,5,B,0^FS", labelLength,
                new SimpleDateFormat("yyyy/MM/dd").format(new Date()));

        return String.format("%s%s%s", labelBegin, zplReceiptTop + zplReceiptBody, zplReceiptBottom);
    }

    /**
     * Produces the same ZPL text as createZplReceipt, step for step.
     */
    private static String createZplReceiptOriginal() {
        String zplReceiptTop = "";
        String zplReceiptBody = "";
        String zplReceiptBottom = "";
        float total = 0.0f;
        int itemPixelHeight = 0;
        Map<String, String> items = createListOfItems();
        int itemCount = items.size();

        zplReceiptTop = String.format("^LH0," + 325);

        itemPixelHeight = 0;
        for (String key : items.keySet()) {
            String price = items.get(key);
            total += Float.parseFloat(price);
            zplReceiptBody = zplReceiptBody + String.format(
                    "^FO50,%d" + "\r\n" +
                    "^A0,N,28,28" + "\r\n" +
                    "^FD%s^FS" + "\r\n" +
                    "^FO280,%d" + "\r\n" +
                    "^A0,N,28,28" + "\r\n" +
                    "^FD$%s^FS", itemPixelHeight, key, itemPixelHeight, price);
            itemPixelHeight += 40;
        }

        long pixelHeightForBottom = 325 + ((itemCount + 1) * 40);

        zplReceiptBottom = String.format("" +
                "^LH0," + pixelHeightForBottom + "\r\n" +
                "^FO50,1" + "\r\n" +
                "^GB350,5,5,B,0^FS" + "\r\n" +
                "^FO50,15" + "\r\n" +
                "^A0,N,40,40" + "\r\n" +
                "^FDTotal^FS" + "\r\n" +
                "^FO175,15" + "\r\n" +
                "^A0,N,40,40" + "\r\n" +
                "^FD$%.2f^FS" + "\r\n" +
                "^FO50,130" + "\r\n" +
                "^A0,N,45,45" + "\r\n" +
                "^FDPlease Sign Below^FS" + "\r\n" +
                "^FO50,190" + "\r\n" +
                "^GB350,200,2,B^FS" + "\r\n" +
                "^FO50,400" + "\r\n" +
                "^GB350,5,5,B,0^FS" + "\r\n" +
                "^FO50,420" + "\r\n" +
                "^A0,N,30,30" + "\r\n" +
                "^FDThanks for choosing us!^FS" + "\r\n" +
                "^FO50,470" + "\r\n" +
                "^B3N,N,45,Y,N" + "\r\n" +
                "^FD0123456^FS" + "\r\n" +
                "^XZ", total);

        long labelLength = 325 + pixelHeightForBottom + 275;

        String labelBegin = String.format("^XA^PON^PW400^MNN^LL%d^LH0,0" + "\r\n" +
                "^FO50,50" + "\r\n" +
                "^A0,N,70,70" + "\r\n" +
                "^FD" + " Shipping" + "^FS" + "\r\n" +
                "^FO50,130" + "\r\n" +
                "^A0,N,35,35" + "\r\n" +
                "^FDPurchase Confirmation^FS" + "\r\n" +
                "^FO50,180" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FDCustomer:^FS" + "\r\n" +
                "^FO225,180" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FDAcme Industries^FS" + "\r\n" +
                "^FO50,220" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FDDelivery Date:^FS" + "\r\n" +
                "^FO225,220" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FD%s^FS" + "\r\n" +
                "^FO50,273" + "\r\n" +
                "^A0,N,30,30" + "\r\n" +
                "^FDItem^FS" + "\r\n" +
                "^FO280,273" + "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FDPrice^FS" + "\r\n" +
                "^FO50,300" + "\r\n" +
                "^GB350,5,5,B,0^FS", labelLength,
                new SimpleDateFormat("yyyy/MM/dd").format(new Date()));

        return String.format("%s%s%s", labelBegin, zplReceiptTop + zplReceiptBody, zplReceiptBottom);
    }

    /**
     * Sends the cut report as a run of separate ZPL formats, each opened by ^XA and closed by ^XZ,
     * so each becomes its own short label and they follow one another on the continuous media. All
     * of them use ^POI, which turns the print 180 degrees. In order: the header, one 30-dot row
     * per sale, a 20-dot spacer, the row with sale count and total, and the total in words.
     */
    private static void sendZplReceipt(List<Sale> sales2, String seller, Calendar startTime, Calendar endTime, Connection printerConnection2)
            throws ConnectionException {

        // identifier stays 0, so every sale row shows the first entry of the payment identifier
        // list.
        Integer identifier = 0;
        // The cut number is the stored counter plus one. saveSettings stores it after sending.
        // String.format("%03d") shows 7 as "007" and 1234 as "1234".
        cutId = preferenceActivity.getInt(context.getString(R.string.pref_key_cut_autoincrement), 0) + 1;
        ValueRepo valuesRepo = new ValueRepo(context);
        new AndroidDatabase(context);
        Value businessName = valuesRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
        valuesRepo.findByKey(
                context.getResources().getString(R.string.pref_key_business_information), true);

        // The cut is in the base currency, whichever sale was printed before.
        currencyRepo = new CurrencyRepo(context);
        currency = currencyRepo.findByBase(true);
        SimpleDateFormat formatTodayAndHour = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        SimpleDateFormat formatCut = new SimpleDateFormat("dd-MM-yyyy");

        Date now = new Date();

        // The header rows follow "^XA^POI^PW400^MNN^LL%1$d^LH0,0", whose %1$d is replaced with the
        // label length once the header is complete. They go in as an argument, so a '%' in the
        // business name or seller prints as it is.
        String zplPageHead = "\r\n";

        // itemPixelHeight is the running y position in the header; each row moves it down 30 dots,
        // except for 40 before the cut number.
        int itemPixelHeight = 0;

        Scanner scanString;

        // With the name preference on, which is the default, each line of the business name
        // becomes one field, accents removed and centred in 33 characters. Scanner splits on line
        // breaks, so a name saved on two lines prints as two fields.
        if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {
            scanString = new Scanner(StringUtils.stripAccents(businessName.getValueString().toString()));

            while (scanString.hasNextLine()) {
                String line = scanString.nextLine();
                itemPixelHeight = itemPixelHeight + (30);
                zplPageHead += "^FO00," + itemPixelHeight + "\r\n" +
                        "^A0,N,25,25" + "\r\n" +
                        "^FD" +
                        centerTextString(33, StringUtils.stripAccents(line),
                                new Character(' ')) + "^FS" + "\r\n";

            }
        }
        itemPixelHeight = itemPixelHeight + (40);
        zplPageHead += "^FO00," + itemPixelHeight +
                "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FD" + context.getResources().getString(R.string.lbl_app) +
                " " +
                seller +
                " " +
                context.getResources().getString(R.string.action_cut) +
                ":" + String.format("%03d", cutId) + "^FS" + "\r\n";
        itemPixelHeight = itemPixelHeight + (30);
        zplPageHead += "^FO00," + itemPixelHeight +
                "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FD" +
                StringUtils.stripAccents(context.getResources().getString(R.string.lbl_day) + ": " + formatTodayAndHour.format(now).substring(0, 10) + " " +
                        context.getResources().getString(R.string.lbl_hour) + ": " + formatTodayAndHour.format(now).substring(11, 19)) + "^FS" + "\r\n";

        itemPixelHeight = itemPixelHeight + (30);
        // The cut range shows a single date when start and end fall on the same day, and "start /
        // end" otherwise; only the day-month-year text is compared.
        zplPageHead += "^FO00," + itemPixelHeight +
                "\r\n" +
                "^A0,N,25,25" + "\r\n" +
                "^FD" +
                (formatCut.format(startTime.getTime()).equals(formatCut.format(endTime.getTime())) ?
                        StringUtils.stripAccents(context.getResources().getString(R.string.action_cut) + ": " + formatCut.format(startTime.getTime())) :
                        StringUtils.stripAccents(context.getResources().getString(R.string.action_cut) + ": " + formatCut.format(startTime.getTime()) + " / " +
                                formatCut.format(endTime.getTime()))) +
                "^FS" + "\r\n";


        // An empty field in a small font that keeps its 30 dots as blank space.
        itemPixelHeight = itemPixelHeight + (30);
        zplPageHead += "^FO00," + itemPixelHeight +
                "\r\n" +
                "^A0,N,10,10" + "\r\n" +
                "^FD" +
                StringUtils.stripAccents("") +
                "^FS" + "\r\n";
        itemPixelHeight = itemPixelHeight + (30);
        zplPageHead += "^FO00," + itemPixelHeight +
                "\r\n" +
                "^A0,U,26,0" + "\r\n" +
                "^FD" +
                StringUtils.stripAccents(context.getResources().getString(R.string.lbl_headers_cut_2)) +
                "^FS" + "\r\n";


        // A 360-dot horizontal rule, 2 dots thick, closes the header.
        itemPixelHeight = itemPixelHeight + (30);
        zplPageHead +=
                "^FO00," + itemPixelHeight +
                        "\r\n" +
                        "^GB360,2,2,B,0^FS";

        zplPageHead += "^XZ";

        // The label length is the last y plus 15. A one-line business name gives rows at 30, 70,
        // 100, 130, 160 and 190, the rule at 220, and a label length of 235.
        printerConnection2.write(String.format("^XA^POI^PW400^MNN^LL%1$d^LH0,0%2$s", itemPixelHeight + 15, zplPageHead).getBytes());

        Map<String, String> items = createListOfItems();
        float total = 0.0f;
        for (String key : items.keySet()) {
            String price = items.get(key);
            total += Float.parseFloat(price);
        }

        StringBuilder zplSalesHead = new StringBuilder("^XA^POI^PW400^MNN^LL%1$d^LH0,0\r\n");
        int salesPixelHeight = 0;
        int salesLineCount = 0;
        for (Sale sale : sales2) {
            salesPixelHeight += salesLineCount == 0 ? 0 : 30;
            zplSalesHead.append("^FO00," + salesPixelHeight + "\r\n" +
                    "^A0,N,25,25" + "\r\n" +
                    "^FD" + StringUtils.stripAccents("") + "^FS" + "\r\n");
            salesLineCount++;
        }
        zplSalesHead.append("^XZ");
        salesPixelHeight += 50;

        int countSales = 0;
        double totalSales = 0.0;
        // Each sale is a 30-dot label with four ^FB blocks: the id centred at x 0 (50 wide), the
        // identifier centred at x 60 (40 wide), the client left-aligned at x 130, and the total
        // right-aligned at x 240, the last two 100 wide, and each block allows two lines. The loop
        // also counts the sales and sums their totals.
        for (Sale sale : sales2) {
            String zplSaleLine = "^XA^POI^LL30" +
                    "^FO0,0, ^FB50,2,0,C,0" + "\r\n" +
                    "^A0,24,17" + "\r\n" +
                    "^FD%s^FS" + "\r\n" +
                    "^FO60,0, ^FB40,2,0,C,0" + "\r\n" +
                    "^A0,24,17" + "\r\n" +
                    "^FD%s^FS" + "\r\n" +
                    "^FO130,0, ^FB100,2,0,L,0" + "\r\n" +
                    "^A0,24,17" + "\r\n" +
                    "^FD%s^FS" + "\r\n" +
                    "^FO240,0, ^FB100,2,0,R,0" + "\r\n" +
                    "^A0,24,17" + "\r\n" +
                    "^FD%s^FS^XZ";
            printerConnection2.write(String.format(zplSaleLine,
                    "" + sale.getId(),
                    getIdentifier(context, identifier.intValue()),
                    sale.getClient(),
                    UtilsMoney.getFormatTwoDecimalPlaces(sale.getTotal())).getBytes());
            totalSales += sale.getTotal();
            countSales++;
        }

        // A 20-dot label with blank fields leaves space before the summary row.
        printerConnection2.write(String.format("^XA^POI^LL%s" +
                "^FO0,0, ^FB170,1,0,R,0" + "\r\n" +
                "^A0,10,19" + "\r\n" +
                "^FD%s^FS" + "\r\n" +
                "^FO170,0, ^FB170,1,0,R,0" + "\r\n" +
                "^A0,10,19" + "\r\n" +
                "^FD%s^FS^XZ", 20, " ", "").getBytes());

        String strLblCount = "-" + context.getString(R.string.lbl_counted) + "-";

        // The summary row holds the number of sales, the "counted" label between dashes, and the
        // absolute value of the summed totals.
        printerConnection2.write(String.format("^XA^POI^LL45" +
                "^FO0,0, ^FB113,2,0,C,0" + "\r\n" +
                "^A0,25,19" + "\r\n" +
                "^FD%s^FS" + "\r\n" +
                "^FO113,0, ^FB113,1,0,C,0" + "\r\n" +
                "^A0,25,19" + "\r\n" +
                "^FD%s^FS" + "\r\n" +
                "^FO226,0, ^FB113,2,0,R,0" + "\r\n" +
                "^A0,25,19" + "\r\n" +
                "^FD%s^FS^XZ", countSales, strLblCount, UtilsMoney.getFormatPrice(Math.abs(totalSales))).getBytes());

        // Same whole-part and cents split as on the ticket: a sum of 254.94 prints the words for
        // 254, then 94/100 and the base currency description.
        double valorTot = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(totalSales));

        double intValTotal = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(((int) valorTot)));


        String deWordsEnd = convertIntoWords(Double.valueOf(intValTotal),
                context.getResources().getString(R.string.lbl_language),
                context.getResources().getString(R.string.lbl_country)).toUpperCase()
                + ((currency != null) ? " " + currency.getNombre() : "").toUpperCase();

        printerConnection2.write(String.format("^XA^POI^LL70" +
                "^FO0,0, ^FB350,2,0,L,0" + "\r\n" +
                "^A0,24,17" + "\r\n" +
                "^FD%s^FS^XZ",
                StringUtils.stripAccents(deWordsEnd) + " " + padLeft(String.valueOf((int) Math.round(UtilsMoney.getFormatTwoDecimal(valorTot - Math.floor(valorTot)) * 100)),
                        new Character('0'), 2) + "/100 " +
                        ((currency != null) ? currency.getDescrip() : "")).getBytes());
    }

    /**
     * Sends the sample receipt as separate formats instead of one label: a 325-dot header, one
     * 40-dot label per item, and a 600-dot footer with the total.
     */
    private static void sendZplReceiptOriginal(Connection printerConnection2) throws ConnectionException {
        Date dateTest = new Date();
        printerConnection2.write(String.format("^XA^POI^PW400^MNN^LL325^LH0,0\r\n^FO50,50\r\n^A0,N,70,70\r\n^FD Shipping^FS\r\n^FO50,130\r\n^A0,N,35,35\r\n^FDPurchase Confirmation^FS\r\n^FO50,180\r\n^A0,N,25,25\r\n^FDCustomer:^FS\r\n^FO225,180\r\n^A0,N,25,25\r\n^FDAcme Industries^FS\r\n^FO50,220\r\n^A0,N,25,25\r\n^FDDelivery Date:^FS\r\n^FO225,220\r\n^A0,N,25,25\r\n^FD%s^FS\r\n^FO50,273\r\n^A0,N,30,30\r\n^FDItem^FS\r\n^FO280,273\r\n^A0,N,25,25\r\n^FDPrice^FS\r\n^FO50,300\r\n^GB350,5,5,B,0^FS^XZ",
                new SimpleDateFormat("yyyy/MM/dd").format(dateTest)).getBytes());
        Map<String, String> items = createListOfItems();
        float total = 0.0f;
        for (String key : items.keySet()) {
            String price = items.get(key);
            total += Float.parseFloat(price);
            printerConnection2.write(String.format("^XA^POI^LL40^FO50,10\r\n^A0,N,28,28\r\n^FD%s^FS\r\n^FO280,10\r\n^A0,N,28,28\r\n^FD$%s^FS^XZ",
                    key, price).getBytes());
        }
        printerConnection2.write(String.format("^XA^POI^LL600\r\n^FO50,1\r\n^GB350,5,5,B,0^FS\r\n^FO50,15\r\n^A0,N,40,40\r\n^FDTotal^FS\r\n^FO175,15\r\n^A0,N,40,40\r\n^FD$%.2f^FS\r\n^FO50,130\r\n^A0,N,45,45\r\n^FDPlease Sign Below^FS\r\n^FO50,190\r\n^GB350,200,2,B^FS\r\n^FO50,400\r\n^GB350,5,5,B,0^FS\r\n^FO50,420\r\n^A0,N,30,30\r\n^FDThanks for choosing us!^FS\r\n^FO50,470\r\n^B3N,N,45,Y,N\r\n^FD0123456^FS\r\n^XZ",
                total).getBytes());
    }

    /**
     * Returns at most maxLength characters, ending in ".." when cut, so "Microwave Oven" at 8
     * gives "Microw..". A maxLength below 2 on a longer input makes substring throw.
     */
    public static String abbreviateString(String input, int maxLength) {
        if (input.length() <= maxLength) {
            return input;
        }
        return input.substring(0, maxLength - 2) + "..";
    }

    /**
     * Looks up the payment identifier at the given position. An index outside the array is caught
     * and gives an empty string.
     */
    public static String getIdentifier(Context context, int position) {
        String[] identifiers = context.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        String identifier;
        try {
            identifier = identifiers[position];
        } catch (Exception e) {
            e.printStackTrace();
            identifier = "";
        }
        return identifier;
    }

    /**
     * commit writes the preference synchronously, so the new counter is stored before the worker
     * thread goes on.
     */
    private static void saveSettings() {
        preferenceActivity.edit().putInt(context.getString(R.string.pref_key_cut_autoincrement), cutId).commit();
    }

    /**
     * The last file returned by createFile, or null when its folder was unavailable.
     */
    public static File lastFilePath;

}
