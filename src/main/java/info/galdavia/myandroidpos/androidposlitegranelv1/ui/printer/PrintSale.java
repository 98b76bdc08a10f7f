/*
 * Prints a sale ticket on a Bluetooth printer in 32-character lines, and provides helpers for text
 * layout, logo bitmaps, ticket files and notifications. printBillFromOrder is the entry point. It
 * stores the context and returns false when the shared printer reports no connection. Otherwise it
 * has onPrepare load the client, currency and business values into static fields, then writes the
 * header, item rows, totals, amount in words, observations and a cut command in a fixed order. The
 * padding and wrapping helpers size each field so item, total and payment rows add up to 32
 * characters. Because the repositories and looked-up values are static, every call shares them,
 * and getNumberOfDecimals works only after a context has been stored.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ibm.icu.text.RuleBasedNumberFormat;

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
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.utility.Utils;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleDetailActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.PrinterUniversal;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.util.EncodingUtils;

import static info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleDetailActivity.BLUETOOTH_PRINTER;

/**
 * Inherits centerString, getText, getLineTicket, getByteStringThreeDivision, getDirectoryPath and
 * codePageCommand from PrinterUniversal, and writes everything through the BLUETOOTH_PRINTER
 * statically imported from SaleDetailActivity.
 */
public class PrintSale extends PrinterUniversal {

    private static final String TAG = SaleDetailActivity.class.getSimpleName();
    // Printer
    public static final byte [] INIT = {27, 64};
    public static byte[] FEED_LINE = {10};  //  Line feed
    public static byte[] SELECT_FONT_A = {27, 33, 0};   //  Set font format
    public static byte[] SET_BAR_CODE_HEIGHT = {29, 104, 100};  //  Set bar code height
    public static byte[] PRINT_BAR_CODE_1 = {29, 107, 2};   //  Print bar code
    public static byte[] SEND_NULL_BYTE = {0x00};
    public static byte[] SELECT_PRINT_SHEET = {0x1B, 0x63, 0x30, 0x02}; //  Select paper to print
    public static byte[] FEED_PAPER_AND_CUT = {0x1D, 0x56, 0x42, 0x00};  // Feed paper and cut
    public static byte[] SELECT_CYRILLIC_CHARACTER_CODE_TABLE = {0x1B, 0x74, 0x11}; //  Select default characters for printing
    public static byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 33, -128, 0};   //  Select bit-image mode
    public static byte[] SET_LINE_SPACING_24 = {0x1B, 0x33, 24};    //  Select line spacing 24 dots
    public static byte[] SET_LINE_SPACING_30 = {0x1B, 0x33, 30};    //  Select line spacing 30 dots
    public static byte[] TRANSMIT_DLE_PRINTER_STATUS = {0x10, 0x04, 0x01}; //  printer status
    public static byte[] TRANSMIT_DLE_OFFLINE_PRINTER_STATUS ={0x10, 0x04, 0x02};  //  Transmission offline printer status
    public static byte[]TRANSMIT_DLE_ERROR_STATUS = {0x10, 0x04, 0x03}; //  Transmit Error status
    public static byte[] TRANSMIT_DLE_ROLL_PAPER_SENSOR_STATUS = {0x10, 0x04, 0x04};   //  Sends the roll paper sensor status

    /**
     * These are shared by every call. client is looked up only while null, so once set it keeps
     * its first value; currency is looked up for each sale.
     */
    static ClientsRepo clientsRepo;
    static  CurrencyRepo currencyRepo;
    static ValueRepo valueRepo;
    static Client client;
    static Sale sale;
    static Value valueBusinessName, valueBusinessInformation;
    static Currency currency;
    SharedPreferences preferenceActivity;
    /**
     * Set by printBillFromOrder on each call; getNumberOfDecimals reads resources through it, so
     * that helper needs a print to have run first.
     */
    static Context context;
    String fileName = "SPG TestWordFile.docx";
    Seller seller;

    /**
     * Returns true once all ticket output has been sent, and false only when the printer reports
     * no connection, in which case nothing is written.
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean printBillFromOrder(Sale sale, Client customer, SharedPreferences preferenceActivity , Context context) {

        // Stored before anything else because getNumberOfDecimals, called for every item row,
        // reads this static context rather than a parameter.
        PrintSale.context = context;

        if (BLUETOOTH_PRINTER.IsNoConnection())
            return false;

        // Loads the currency, business name and business information that the lines below print.
        onPrepare(context, sale);

        // In newformat's output, positions 0-9 hold dd-MM-yyyy and 11-18 hold HH:mm:ss, which the
        // substrings below rely on.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date date = null;
        try {
            // The end time is expected as yyyy-MM-dd HH:mm:ss; a parse error is only logged and
            // date stays null.
            date = dt.parse(sale.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The header block is centred with align mode 1; the body is switched to mode 0 after the
        // separator line.
        BLUETOOTH_PRINTER.Begin();
        BLUETOOTH_PRINTER.LF();
        BLUETOOTH_PRINTER.LF();

        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
        BLUETOOTH_PRINTER.LF();

        BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

        // The logo prints only when preferences were passed and the ticket-logo option is on.
        if (preferenceActivity != null){
            if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_logo), false)){
                printPhoto(context, R.drawable.logo_ticket);
            }
        }

        // The inherited code page command is sent before the first text line.
        BLUETOOTH_PRINTER.write(codePageCommand);
        BLUETOOTH_PRINTER.LF();

        BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
        BLUETOOTH_PRINTER.LF();
        BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
        BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

        BLUETOOTH_PRINTER.BT_Write("\n");

        // Defaults to true, so the business name prints unless the option is turned off or the
        // name is missing or empty (centerString gives null for an empty text).
        if (valueBusinessName != null && !valueBusinessName.getValueString().isEmpty() && preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {
            BLUETOOTH_PRINTER.BT_Write(centerString(32, valueBusinessName.getValueString()));
            BLUETOOTH_PRINTER.BT_Write("\n");
        }

        // The business information prints once: here when the "above" option is on, otherwise
        // after the client line. A missing, empty or null value skips it in both places.
        if (valueBusinessInformation != null && valueBusinessInformation.getValueString()!= null && !valueBusinessInformation.getValueString().isEmpty()){
            if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
                BLUETOOTH_PRINTER.BT_Write(getText(valueBusinessInformation.getValueString()));
                BLUETOOTH_PRINTER.BT_Write("\n");
            }
        }

        // The ticket number is zero-padded to three digits: id 7 prints as 007, while 1234 keeps
        // all four digits.
        BLUETOOTH_PRINTER.BT_Write(context.getString(R.string.lbl_app) + " " + sale.getSeller() + " " + context.getResources().getString(R.string.action_ticket) + ":" + String.format("%03d", sale.getId()));
        BLUETOOTH_PRINTER.BT_Write("\n");
        BLUETOOTH_PRINTER.BT_Write(getText(context.getResources().getString(R.string.lbl_day) + ": " + newformat.format(date).substring(0, 10) + " " + context.getResources().getString(R.string.lbl_hour) + ": " + newformat.format(date).substring(11, 19)));
        BLUETOOTH_PRINTER.BT_Write("\n");
        BLUETOOTH_PRINTER.BT_Write(getLineTicket(32, sale.getClient() + " " + sale.getClientName()));

        if (valueBusinessInformation != null && valueBusinessInformation.getValueString()!= null && !valueBusinessInformation.getValueString().isEmpty()){
            if (!preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
                BLUETOOTH_PRINTER.BT_Write(getText(valueBusinessInformation.getValueString()));
                BLUETOOTH_PRINTER.BT_Write("\n");
            }
        }

        BLUETOOTH_PRINTER.BT_Write("\n");
        BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.lbl_headers_printer));
        BLUETOOTH_PRINTER.BT_Write("\n");

        BLUETOOTH_PRINTER.BT_Write("--------------------------------");
        BLUETOOTH_PRINTER.BT_Write("\n");

        // Sums the quantities of all line items for the total row; a sale with no items prints no
        // item rows and a total quantity of 0.
        float totalQuantity = 0F;
        for (LineItem lineItem : sale.getAllLineItem()) {
            totalQuantity += lineItem.getQuantity();
            float quanty =  (float) lineItem.getQuantity();
            // Stays 0 for two rows per item, or becomes 1 for three rows, and is added to the row
            // count passed to getLineItemTicket.
            int columnsPresentation = 0;

            // an extra line per item when the barcode or the presentation detail is printed
            if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) ||
                    preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_presentation_detail), false)){
                columnsPresentation = columnsPresentation + 1;
            }

            // Columns are 3, 14, 6 and 6 wide plus three separating spaces, 32 in all. Quantity
            // uses two decimals when the decimals preference is the first array entry, and three
            // otherwise. With the barcode option, the article code leads the description, split
            // after 14 characters by ellipsizeSepare. The row text is encoded as ISO-8859-1 bytes
            // and written raw.
            BLUETOOTH_PRINTER.write(EncodingUtils.getBytes(getLineItemTicket(2 + columnsPresentation, 3, (getNumberOfDecimals(preferenceActivity.getString(
                    context.getString(R.string.pref_key_pos_number_of_decimals), ""))  == 0 ? "" + UtilsMoney.getFormatTwoDecimalPlaces(quanty):
                    "" + UtilsMoney.getFormatThreeDecimalPlaces(quanty)), 14,
                    (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false) ? ellipsizeSepare(lineItem.getProduct().getArticulo().trim(), 14) + " " : "") + lineItem.getProduct().getDescrip().trim(), 6,
                    UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getPriceAtSale().doubleValue()), 6, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getTotalPriceAtSale())), "ISO-8859-1"));
        }
        BLUETOOTH_PRINTER.BT_Write("\n");
        // Total row widths are round(10.24)=10 for quantity, round(11.52)=12 for the label and 10
        // for the sale total, again 32. The label is filled with dashes and the other two fields
        // with spaces.
        BLUETOOTH_PRINTER.BT_Write(getByteStringThreeDivision(getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals), ""))  == 0 ? "" + UtilsMoney.getFormatTwoDecimalPlaces(totalQuantity): UtilsMoney.getFormatThreeDecimalPlaces(totalQuantity), (new Character(' ')), (int) Math.round(((double) 1024) / 100),
                context.getString(R.string.lbl_total), (new Character('-')), (int) Math.round(((double) 1152) / 100),
                "" + UtilsMoney.getFormatPrice(sale.getTotal()), (new Character(' ')), (int) Math.round(((double) 1024) / 100)));
        BLUETOOTH_PRINTER.BT_Write("\n");
        // Payment and change rows split 32 into two right-aligned halves of ceil(16)=16 and
        // floor(16)=16. Change is the absolute difference, so paying 100 on a total of 85.5 shows
        // 14.5 as formatted by getFormatPrice.
        BLUETOOTH_PRINTER.BT_Write(padLeft(context.getResources().getString(R.string.cash_payment) + ":", (int) Math.ceil(((double)32)/2)) + padLeft("" + UtilsMoney.getFormatPrice(sale.getPay1()), (int) Math.floor(((double)32)/2)));
        BLUETOOTH_PRINTER.BT_Write("\n");
        BLUETOOTH_PRINTER.BT_Write(padLeft(context.getResources().getString(R.string.change) + ":", (int) Math.ceil(((double)32)/2)) + padLeft("" + UtilsMoney.getFormatPrice(Math.abs(sale.getPay1() - sale.getTotal())), (int) Math.floor(((double)32)/2)));

        // The total is rounded to two decimals through its formatted text and parsed back. Only
        // the integer part is spelled out: 125.40 gives the words for 125. The currency name is
        // appended when a currency was found.
        double totalCalc = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(sale.getTotal()));
        String totalLetters =  convertIntoWords(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int) totalCalc)), context.getResources().getString(R.string.lbl_language), context.getResources().getString(R.string.lbl_country)).toUpperCase()
                +
                (currency != null ? (" " + currency.getNombre()) : "").toUpperCase();

        BLUETOOTH_PRINTER.BT_Write("\n");
        BLUETOOTH_PRINTER.BT_Write("\n");
        // Cents are the fractional part times 100, rounded and left-padded with zeros to two
        // digits: 125.40 gives 40, 125.05 gives 05, printed as "40/100" followed by the currency
        // description.
        BLUETOOTH_PRINTER.BT_Write(centerString(32, totalLetters + " " + padLeft(String.valueOf(	(int) Math.round(UtilsMoney.getFormatTwoDecimal(totalCalc - Math.floor(totalCalc)) * 100)), (new Character('0')), 2) + "/100 " + (currency != null ? currency.getDescrip() : "")));
        BLUETOOTH_PRINTER.BT_Write("\n");

        try {
            // Observations print only when the option is on and the trimmed text is longer than 12
            // characters; the first 12 characters of the untrimmed text are dropped. Any exception
            // here, such as on a null value, is logged and the ticket goes on.
            if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_observ), false)) {
                String observ = sale.getValueString();
                if (observ.trim().length() > 12) {
                    BLUETOOTH_PRINTER.BT_Write(centerString(32, sale.getValueString().substring(12, sale.getValueString().length()), (new Character(' '))));
                    BLUETOOTH_PRINTER.BT_Write("\n");
                    BLUETOOTH_PRINTER.BT_Write("\n");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BLUETOOTH_PRINTER.BT_Write(centerString(32, context.getResources().getString(R.string.lbl_gratitude), (new Character(' '))));
        BLUETOOTH_PRINTER.BT_Write("\n");
        BLUETOOTH_PRINTER.BT_Write("\n");
        BLUETOOTH_PRINTER.BT_Write("\n");

        // Paper cut
        try {
            // Kept in its own try, so a failing cut write is only logged and the method still
            // returns true.
            final byte[] cutPaper = {29, 86, 65, 16 };
            BLUETOOTH_PRINTER.write(cutPaper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Writes raw bytes, logging any exception instead of passing it on; printPhoto sends its image
     * data through here.
     */
    private static void printText(byte[] msg) {
        try {
            //  Print command sent
            BLUETOOTH_PRINTER.write(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out one item as lineas rows of four columns with widths q, d, v and t. Each field is
     * word-wrapped to its width, and row i takes the i-th wrapped piece of each field or blanks.
     * Pieces beyond lineas rows are dropped. Quantity, description and price are left-aligned and
     * the total right-aligned.
     */
    public static String getLineItemTicket(int lineas, int q, String quantity, int d, String descrip, int v, String price, int t, String total) {

        char caracterSeparador = getDecimalSeparator();

        // A quantity wider than q gets a break point at the decimal separator. With q=3, "1.500"
        // has its separator at index 1, so it becomes "1. 500" and wraps into rows "1." and "500".
        // When the separator sits past column q, a line break goes before it instead.
        if (quantity.length() > q) {
            quantity = quantity.indexOf(caracterSeparador) + 1 <= q ? (quantity).replace("" + caracterSeparador, caracterSeparador + " ") : (quantity).replace("" + caracterSeparador, "\n" + caracterSeparador);
        }

        // Splitting on System.lineSeparator matches the line breaks WordUtils.wrap inserts by
        // default.
        String[] quantities = WordUtils.wrap(quantity, q).split(System.lineSeparator());
        String[] descripcion = WordUtils.wrap(descrip, d).split(System.lineSeparator());
        // A price or total longer than its column gets a space after each '.', so wrap can break
        // it there: "1234.50" with v=6 becomes rows "1234." and "50".
        String[] values = WordUtils.wrap(price.length() > v ? (price).replace(".", ". ") : price, v).split(System.lineSeparator());
        String[] totals = WordUtils.wrap(total.length() > t ? total.replace(".", ". ") : total, t).split(System.lineSeparator());
        String linea = "";

        // Every row ends with "\n", including the last, so callers write the result without adding
        // a break.
        for (int i = 0; i < lineas; i++)
            linea += (quantities.length > i ? padRight(quantities[i], q) : padRight("", q)) + " " + (descripcion.length > i ? padRight(descripcion[i], d) : padRight("", d)) + " " + (values.length > i ? padRight(values[i], v) : padRight("", v)) + " " + (totals.length > i ? padLeft(totals[i], t) : padRight("", t)) + "\n";

        return linea;

    }

    /**
     * Left-aligns text in a field of length characters; longer text is returned whole, not cut.
     */
    public static String padRight(String text, int length) {
        return String.format("%-" + length + "s", text);
    }

    public static String padLeft(String text, int length) {
        return String.format("%" + length + "s", text);
    }

    /**
     * The fill replaces every space after padding, including spaces inside text: padRight("a b",
     * '*', 5) gives "a*b**".
     */
    public static String padRight(String text, Character fill, int length) {
        return String.format("%-" + length + "s", text).replace(' ', fill.charValue());
    }

    /**
     * padLeft("5", '0', 2) gives "05", which is how the cents on the ticket get two digits.
     */
    public static String padLeft(String text, Character fill, int length) {
        return String.format("%" + length + "s", text).replace(' ', fill.charValue());
    }

    /**
     * Uses the default locale's symbols, for example ',' under a locale that writes decimals with
     * a comma. getLineItemTicket looks for this character in the quantity text.
     */
    public static char getDecimalSeparator()
    {
        DecimalFormat nf = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols symbols = nf.getDecimalFormatSymbols();

        return symbols.getDecimalSeparator();
    }

    /**
     * Returns the position of number in the decimals option array, or -1 for a value not in it.
     * printBillFromOrder treats 0 as two decimals and any other result, including -1, as three.
     */
    public static int getNumberOfDecimals(String number){
        return Arrays.asList(context.getResources().getStringArray(R.array.list_number_of_decimals)).indexOf(number);
    }

    /**
     * Word-wraps line to width and ends every piece with "\n"; an empty line yields a single "\n".
     */
    public static String getLineTicket2(int width, String line) {
        String[] text = WordUtils.wrap(line, width).split(System.lineSeparator());
        String linea = "";

        for (String text1 : text) {
            linea += text1 + "\n";
        }
        return linea;
    }

    /**
     * Inserts a space after the first max characters and trims the rest, so later wrapping can
     * break there: ("ABCDEFGHIJKLMNOP", 14) gives "ABCDEFGHIJKLMN OP". Null, and text no longer
     * than max, come back unchanged.
     */
    public static String ellipsizeSepare(String text, int max) {

        if (text == null)
            return text;
        else if (text.length() > max && text.length() >= 3)
            return (text.substring(0, max) + " " +text.substring(max, text.length()).trim());
        else
            return text;

    }

    /**
     * Cuts text longer than max to max-3 characters plus "...", so the result is exactly max long:
     * ("ABCDEFGHIJ", 8) gives "ABCDE...".
     */
    String ellipsize(String text, int max) {
        if (text == null) {
            return text;
        }
        return (text.length() > max) && (text.length() >= 3) ? text.substring(0, max - 3).concat("...") : text;
    }

    /**
     * Spells out number with ICU spellout rules for the locale built from the language and country
     * resource strings. The caller passes a whole number, so no fractional words appear.
     */
    private static String convertIntoWords(Double number, String language, String country) {
        Locale locale = new Locale(language, country);
        RuleBasedNumberFormat formatter = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);
        return formatter.format(number);
    }

    /**
     * Posts a ticket-file notification with share and open actions, passing the file path and
     * business name as extras. Content intent, defaults and when are each set twice, and the later
     * call wins, so tapping opens the file. Id 0 replaces any earlier notification with that id.
     * It then vibrates for 200 ms and plays a one-shot pattern.
     */
    private void notification(final File file){

        String aviso = context.getResources().getString(R.string.notif_content_title);

        Intent downloadAgainIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent dismiss = PendingIntent.getBroadcast(context, 0, downloadAgainIntent, 0);

        Intent shareIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        shareIntent.putExtra("filePath", file.getAbsolutePath());
        shareIntent.putExtra("company",  valueBusinessName != null ? valueBusinessName.getValueString(): "");
        // Share and open can both use request code 0 with FLAG_UPDATE_CURRENT because their
        // intents target different receiver classes, so they remain separate PendingIntents.
        PendingIntent share = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);;

        Intent openIntent = new Intent(context, HandleBroadcastReceiver.class);
        openIntent.putExtra("filePath", file.getAbsolutePath());
        PendingIntent open = PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(aviso)
                        .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), share)
                        .addAction(android.R.drawable.ic_menu_edit,  context.getString(R.string.open_file), open)
                        .setContentIntent(share)
                        .setContentIntent(open)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setWhen(0).setLargeIcon(bitmap)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                        .setLights(Color.BLUE, 1, 1)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentText(file.getName())
                        .setContentInfo(context.getResources().getString(R.string.notif_info))
                        .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, mBuilder.build());
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200);

        // Durations in ms alternate wait and vibrate, starting with a 0 ms wait; repeat index -1
        // plays it once.
        long[] mLongPress = {0, 500, 110, 500, 110, 450, 60};
        v.vibrate(mLongPress, -1);
    }

    private static final String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";
    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    private static final String ETIQUETA_ERROR = "ERROR";
    /**
     * Holds the file from the latest createFile call, or null when no folder was available.
     */
    public static File lastFilePath;

    /**
     * Builds the same notification as notification(File), but titled with the ticket number and
     * posted on channel-01. From Android 8.0 on, the channel is created on every call before
     * posting, since posting there requires it.
     */
    public void showNotification(Context context, final File file, int numTicket) {
        String aviso = context.getResources().getString(R.string.notif_content_title, String.valueOf(numTicket));
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent downloadAgainIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent dismiss = PendingIntent.getBroadcast(context, 0, downloadAgainIntent, 0);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        Intent shareIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        shareIntent.putExtra("filePath", file.getAbsolutePath());
        shareIntent.putExtra("company",  valueBusinessName != null ? valueBusinessName.getValueString(): "");
        PendingIntent share = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);;

        Intent openIntent = new Intent(context, HandleBroadcastReceiver.class);
        openIntent.putExtra("filePath", file.getAbsolutePath());
        PendingIntent open = PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notificacion = new NotificationCompat.Builder(context, "channel-01").setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(aviso)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), share)
                .addAction(android.R.drawable.ic_menu_edit,  context.getString(R.string.open_file), open)
                .setContentIntent(share)
                .setContentIntent(open)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0).setLargeIcon(bitmap)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                .setLights(Color.BLUE, 1, 1)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(file.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true)
                .build();

        // The fixed id 0 makes each new ticket notification replace the previous one.
        notificationManager.notify(0, notificacion);

    }

    /**
     * Only builds the File for customerName + file_extension inside getPath(folderName); nothing
     * is written to disk here. The result is also kept in lastFilePath, which is reset to null
     * when no folder is available.
     */
    public static File createFile(String customerName, String file_extension, String folderName) throws IOException {

        File SDCardRoot = getPath(folderName);
        if (SDCardRoot != null) {
            lastFilePath = new File(SDCardRoot, customerName + file_extension);
            return lastFilePath;
        }
        lastFilePath = null;
        return null;

    }

    /**
     * Resolves the external storage root, then NOMBRE_DIRECTORIO, then folderName, creating
     * folders as needed. mkdirs also returns false when the folder already exists, hence the
     * exists check. Null means storage is not mounted or the folder could not be made.
     */
    public static File getPath(String folderName) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File SDCardRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), NOMBRE_DIRECTORIO + folderName);
            if (!SDCardRoot.mkdirs()) {
                if (!SDCardRoot.exists()) {
                    return null;
                }

            }
            return SDCardRoot;
        }
        return null;
    }

    /**
     * Fills the static lookups that printBillFromOrder prints. A SQLException is only logged, and
     * values loaded by an earlier call stay in use.
     */
    public static void onPrepare(Context context, Sale saleInvoice){
        try {
            valueRepo = new ValueRepo(context);
            // This repo set is created on every call. The client lookup that follows runs only
            // while client is null; the currency is the sale's own.
            new AndroidDatabase(context);

            if (client == null){
                DatabaseManager.init(context);
                clientsRepo = new ClientsRepo(context);
                client = clientsRepo.findByClient(saleInvoice.getClient(), true);
            }

            if (saleInvoice != null){
                currencyRepo =  new CurrencyRepo(context);
                currency = currencyRepo.findBy(saleInvoice.getCurrency(), true);
            }

            valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
            valueBusinessInformation = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_information), true);

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes msg with one of four print modes (size 0 to 3) and an alignment (0 left, 1 centre, 2
     * right), then a line feed. Values outside those ranges send no command, so the printer keeps
     * its previous mode or alignment. The text uses the platform default charset, unlike item
     * rows, which use ISO-8859-1.
     */
    private static void printCustom(String msg, int size, int align) {
        //Print config "mode"
        byte[] cc = new byte[]{0x1B, 0x21, 0x03};  // 0- normal size text
        byte[] bb = new byte[]{0x1B, 0x21, 0x08};  // 1- only bold text
        byte[] bb2 = new byte[]{0x1B, 0x21, 0x20}; // 2- bold with medium text
        byte[] bb3 = new byte[]{0x1B, 0x21, 0x10}; // 3- bold with large text
        switch (size) {
            case 0:
                BLUETOOTH_PRINTER.write(cc);
                break;
            case 1:
                BLUETOOTH_PRINTER.write(bb);
                break;
            case 2:
                BLUETOOTH_PRINTER.write(bb2);
                break;
            case 3:
                BLUETOOTH_PRINTER.write(bb3);
                break;
        }

        switch (align) {
            case 0:
                //left align
                BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_LEFT);
                break;
            case 1:
                //center align
                BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_CENTER);
                break;
            case 2:
                //right align
                BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_RIGHT);
                break;
        }
        BLUETOOTH_PRINTER.write(msg.getBytes());
        BLUETOOTH_PRINTER.write(new byte[]{10});
    }

    /**
     * print photo
     * @param img id resource
     */
    public static void printPhoto(Context context, int img) {
        try {
            // A logo_ticket.png under the inherited getDirectoryPath folder takes precedence over
            // the bundled drawable img.
            File image = new File(getDirectoryPath(context),  "Android POS Pro/logo_ticket.png");
            Bitmap bmp;
            bmp = image.exists() ? BitmapFactory.decodeFile(image.getAbsolutePath()): BitmapFactory.decodeResource(context.getResources(), img);;

            // scale the logo to half its size
            int new_width = (int) (bmp.getWidth() * 0.50);
            int nh = (int) (bmp.getHeight() * 0.50);

            // getResizedBitmap recycles the unscaled bitmap, so only the returned one may be used
            // afterwards.
            bmp = getResizedBitmap(bmp, new_width, nh);

            if (bmp != null) {
                // Utils.decodeBitmap turns the bitmap into printer bytes, which are sent after the
                // centring command.
                byte[] command = Utils.decodeBitmap(bmp);
                BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_CENTER);
                printText(command);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }


    /**
     * Scales by bitmapWidth/width and bitmapHeight/height, so 400 to 200 is a factor of 0.5. It
     * then recycles the source, so callers must not use image after this returns.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int bitmapWidth, int bitmapHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) bitmapWidth) / width;
        float scaleHeight = ((float) bitmapHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                image, 0, 0, width, height, matrix, false);
        image.recycle();
        return resizedBitmap;
    }

    /**
     * The divider is the integer quotient of the longer side over 400, and createBitmap keeps the
     * top-left region of width/divider by height/divider pixels: 1200x800 gives divider 3 and a
     * 400x266 region.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale) {
        //get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        float divider = width > height ? width/400: height/400;

        return Bitmap.createBitmap(bitmapToScale, 0, 0, (int) (width / divider), (int) (height / divider));
    }

}
