/*
 * Prints a summary ticket ("cut") for a list of sales on the Bluetooth printer held by
 * SaleDetailActivity, laid out in a given number of character columns. printBillFromOrder drives
 * the whole job. It stops when the printer is not connected and reads the cut counter from
 * SharedPreferences. It then calls onPrepare to load the base currency, business name and business
 * information into static fields, and writes a header, one row per sale, the total, and the total
 * in words. The padding and wrapping helpers build the fixed-width rows, and printPhoto shrinks a
 * logo and sends it as printer bytes. State lives in static fields, so calls share it: the
 * currency is fetched once and kept, and getNumberOfDecimals reads the context stored by the last
 * print.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.ibm.icu.text.RuleBasedNumberFormat;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Currency;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Seller;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.CurrencyRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Stock;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.Database;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.utility.PrinterCommands;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.utility.Utils;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleDetailActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.PrinterUniversal;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.util.EncodingUtils;

public class CutSalesPrint80mm extends PrinterUniversal {
    /**
     * Folder under external storage where getPath places its entries.
     */
    private static final String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";
    private static final String NOMBRE_DOCUMENTO  = "prueba.pdf";
    private static final String ETIQUETA_ERROR    = "ERROR";
    private static final String TAG = SaleDetailActivity.class.getSimpleName();

    public static File lastFilePath;
    /**
     * Static state shared by every call and every instance; printBillFromOrder and onPrepare
     * overwrite most of these fields on each print.
     */
    static Stock stock;
    static ClientsRepo clientsRepo;
    static Client client;
    static Database database;
    static ValueRepo valueRepo;
    static Value valueBusinessName;
    static Value valueBusinessInformation;
    static CurrencyRepo currencyRepo;
    static Currency currency;
    /**
     * Set at the start of each printBillFromOrder call; getNumberOfDecimals reads it later, so
     * that method needs a print to have run first.
     */
    static Context context;
    /**
     * Number of the cut being printed: the stored counter plus one, written back to preferences
     * only after the ticket is sent.
     */
    static int cutId;
    Seller seller;
    String fileName = "SPG TestWordFile.docx";
    SharedPreferences preferenceActivity;

    public CutSalesPrint80mm(){
    }

    /**
     * Defaults to 45 columns, the 80 mm layout; the width-taking overload below also serves the
     * 32-column layout.
     */
    public static boolean printBillFromOrder(List<Sale> listaFacturacion, String transactionTypeLabel, Calendar dateStart, Calendar dateEnd, SharedPreferences preferenceActivity, Context context ) {
        return printBillFromOrder(listaFacturacion, transactionTypeLabel, dateStart, dateEnd, preferenceActivity, context, 45);
    }

    /**
     * Prints the cut in width columns: 45 on 80 mm paper, 32 on 58 mm paper (CutSalesPrint), which
     * also takes the 58 mm logo, line and headers.
     */
    static boolean printBillFromOrder(List<Sale> listaFacturacion, String transactionTypeLabel, Calendar dateStart, Calendar dateEnd, SharedPreferences preferenceActivity, Context context, int width) {
        // Any width under 45 selects the 58 mm logo, separator line and column headers; 45 and
        // above select the 80 mm ones.
        boolean narrow = width < 45;
        // Never set to false, so the only false result is the early return when the printer has no
        // connection.
        boolean close = true;
        CutSalesPrint80mm.context = context;

        double total = 0;
        byte[] bt = new byte[] {};

        // Returns before anything is printed or the counter is read, so a failed attempt does not
        // use up a cut number.
        if (SaleDetailActivity.BLUETOOTH_PRINTER.IsNoConnection()) {
            return false;
        } else {
            // With a stored counter of 7 this cut is number 8; the default of 0 makes the first
            // cut number 1.
            cutId = preferenceActivity.getInt(context.getString(R.string.pref_key_cut_autoincrement), 0) + 1;
            try {
                // If NoDaoSetException is thrown, stock and database keep whatever an earlier call
                // left in them.
                stock = Inventory.getInstance().getStock();
                database = new AndroidDatabase(context);
            } catch (NoDaoSetException e) {
                e.printStackTrace();
            }

            // Must run before the business-name, business-information and currency reads further
            // down, which use the static fields it fills.
            onPrepare(context);

            // The substring calls below rely on this pattern: characters 0 to 9 hold the day part
            // and 11 to 18 the time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            SimpleDateFormat simpleDateFormatShortDate = new SimpleDateFormat("dd-MM-yyyy");
            Date date = new Date();
            SaleDetailActivity.BLUETOOTH_PRINTER.Begin();
            SaleDetailActivity.BLUETOOTH_PRINTER.LF();
            SaleDetailActivity.BLUETOOTH_PRINTER.LF();
            SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);

            SaleDetailActivity.BLUETOOTH_PRINTER.LF();
            SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            // The logo prints only when the preference is on; narrow widths take the 58 mm
            // drawable.
            if (preferenceActivity != null && preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_logo), false)) {
                printPhoto(context, narrow ? R.drawable.logo_ticket : R.drawable.logo_ticket_80mm);

            }

            SaleDetailActivity.BLUETOOTH_PRINTER.write(bt);

            SaleDetailActivity.BLUETOOTH_PRINTER.write(bt);

            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(bt);
            SaleDetailActivity.BLUETOOTH_PRINTER.LF();

            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(narrow ? R.string.print_line : R.string.print_line_48));
            SaleDetailActivity.BLUETOOTH_PRINTER.LF();
            SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            SaleDetailActivity.BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            SaleDetailActivity.BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            // Ponemos el nombre del negocio
            // A missing or empty name is skipped: centerString gives null for an empty text.
            if (valueBusinessName != null && !valueBusinessName.getValueString().isEmpty() && preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(width, valueBusinessName.getValueString()));
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            }
            // %04d zero-pads the cut number to four digits, so 8 prints as 0008, while numbers
            // above 9999 keep all their digits.
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getByteString(context.getResources().getString(R.string.lbl_app)+" "+transactionTypeLabel+" "+context.getResources().getString(R.string.action_cut)+":"+String.format("%04d", cutId) ));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(context.getResources().getString(R.string.lbl_day)+" "+simpleDateFormat.format(date).substring(0,10)+" "+context.getResources().getString(R.string.lbl_hour)+" "+ simpleDateFormat.format(date).substring(11,19)));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");

            // Both ends are compared as formatted days, so a range that starts and ends on the
            // same day shows one date instead of a range.
            if(simpleDateFormatShortDate.format(dateStart.getTime()).equals(simpleDateFormatShortDate.format(dateEnd.getTime()))) {
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getLineTicket(width, context.getResources().getString(R.string.action_cut) + ": " + simpleDateFormatShortDate.format(dateStart.getTime())));
            }
            else{
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getLineTicket(width, context.getResources().getString(R.string.action_cut)+": "+ simpleDateFormatShortDate.format(dateStart.getTime()) + " / "+ simpleDateFormatShortDate.format(dateEnd.getTime())));
            }


            // Unlike the business name, this text has no preference switch; it prints whenever it
            // holds any characters.
            if (valueBusinessInformation.getValueString() != null && ! valueBusinessInformation.getValueString().isEmpty()) {
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(getText(valueBusinessInformation.getValueString()));
                SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            }
            SaleDetailActivity.BLUETOOTH_PRINTER.write(bt);
            SaleDetailActivity.BLUETOOTH_PRINTER.write(bt);
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(narrow ? R.string.lbl_headers_cut_2 : R.string.lbl_headers_cut_2_80mm));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(narrow ? R.string.print_line : R.string.print_line_48));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");


            // Each sale becomes one row with columns of 5, 6, width-25 and 11 characters joined by
            // single spaces: 5+6+20+11+3 = 45 at width 45, and 5+6+7+11+3 = 32 at width 32.
            for (Sale sale : listaFacturacion) {
                // Always 0, so every row shows the first entry of the sales identifier array.
                int idPrintTypeSalesIdentifier = 0;
                SaleDetailActivity.BLUETOOTH_PRINTER.write(EncodingUtils.getBytes(
                        getLineItemTicket(
                                1,
                                5, "" + sale.getId(),
                                6, getIdentifier(context, idPrintTypeSalesIdentifier),
                                width - 25, sale.getClient(),
                                11, UtilsMoney.getFormatTwoDecimalPlaces(sale.getTotal())
                        ), "ISO-8859-1"));
                // Raw sum of the sale totals; it feeds both the printed total and the amount in
                // words.
                total = total + sale.getTotal();

            }
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            // The label gets round(width*0.45) columns and the amount round(width*0.55): 20 and 25
            // at width 45, 14 and 18 at width 32, so the two parts fill the line.
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(
                    getByteStringTwoDivision(context.getString(R.string.lbl_counted)
                                    , (int)Math.round(width * 45/100.00)
                                    , true
                            ,"" + UtilsMoney.getFormatPrice(Math.abs(total))
                            , (int)Math.round(width * 55/100.00)
                             ));


            String textocantidad = "";
            String moneda = "";
            double num = 0;
            // Double.parseDouble needs a dot decimal separator and throws NumberFormatException if
            // the UtilsMoney text contains grouping commas.
            num = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(total));
            // For num 1234.5 the fraction 0.5 gives 50 cents; Math.round turns a binary result
            // such as 28.9999… into 29 instead of truncating it to 28.
            int centavos = (int) Math.round(UtilsMoney.getFormatTwoDecimal(num - Math.floor(num)) * 100);
            int entero = (int) num; // Trunca los decimales
            // Only the whole part is spelled out, in the locale built from the lbl_language and
            // lbl_country resources; the cents print as digits below.
            textocantidad = convertIntoWords(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(entero)), context.getResources().getString(R.string.lbl_language), context.getResources().getString(R.string.lbl_country)).toUpperCase();
            // With no base currency loaded, the currency name and description are both left out.
            textocantidad = textocantidad + (CutSalesPrint80mm.currency != null ? " " + CutSalesPrint80mm.currency.getNombre() : "").toUpperCase();
            moneda = (CutSalesPrint80mm.currency != null ? CutSalesPrint80mm.currency.getDescrip() : "");

            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            // A total of 1234.05 prints as the upper-cased words for 1234 and the currency name,
            // then "05/100" and the currency description, centred; padLeft with '0' turns 5 cents
            // into "05".
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write(centerString(width, (textocantidad + " " + padLeft(String.valueOf(centavos), '0', 2) + "/100 " + moneda)));
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            SaleDetailActivity.BLUETOOTH_PRINTER.BT_Write("\n");
            try {
                SaleDetailActivity.BLUETOOTH_PRINTER.write(bt);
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

            // The counter is saved only after the whole ticket has been sent, so the next cut
            // reads this cutId and adds one; commit writes it synchronously.
            SharedPreferences.Editor configEdit = preferenceActivity.edit();
            configEdit.putInt(context.getString(R.string.pref_key_cut_autoincrement), cutId);
            configEdit.commit();

        }
        return close;

    }


    //##############################################################################################################################
    // ESC POS metodos GENERICOS

    private static void printText(byte[] msg) {
        // Exceptions from the printer are printed to the stack trace and swallowed, so callers
        // never learn that the write failed.
        try {
            SaleDetailActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            SaleDetailActivity.BLUETOOTH_PRINTER.write(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds rows lines of four columns: each text is wrapped to its column width and line i of
     * every column is joined with single spaces, ending in "\r\n". Columns 1 to 3 are padded on
     * the right and column 4 is right-aligned. WordUtils.wrap keeps a word longer than its column
     * whole, and the padding does not cut it, so such a word widens the row. Wrapped lines beyond
     * rows are dropped.
     */
    public static String getLineItemTicket(int rows, int sizeColumn1, String textColumn1, int sizeColumn2, String textColumn2, int sizeColumn3, String textColumn3, int sizeColumn4, String textColumn4) {
        String textFor1Line = "";
        if(textColumn1.length() > sizeColumn1){
            // A text with no dot gives indexOf -1, so the test holds and replace changes nothing.
            // When the first dot falls inside the column, a space after each dot lets the wrap
            // break there; otherwise a newline goes before each dot, and the split below treats it
            // as a line break.
            if (textColumn1.indexOf(".") +1 <= sizeColumn1) {
                textColumn1 = textColumn1.replace(".", ". ");
            }
            else {
                textColumn1 = textColumn1.replace(".", "\n.");
            }
        }
        // WordUtils.wrap joins wrapped lines with System.lineSeparator(), which is why the split
        // uses the same separator.
        String[] partstextColumn1 = WordUtils.wrap(textColumn1, sizeColumn1).split(System.lineSeparator());

        String[] partstextColumn2 = WordUtils.wrap(textColumn2, sizeColumn2).split(System.lineSeparator());

        // Adds a space after each dot, giving an over-long text a break point for the wrap.
        if(textColumn3.length() > sizeColumn3){
            textColumn3 = textColumn3.replace(".", ". ");
        }
        String[] partstextColumn3 = WordUtils.wrap(textColumn3, sizeColumn3).split(System.lineSeparator());

        if(textColumn4.length() > sizeColumn4) {
            textColumn4 = textColumn4.replace(".", ". ");
        }
        String[] partstextColumn4 = WordUtils.wrap(textColumn4, sizeColumn4).split(System.lineSeparator());

        // A column with fewer wrapped lines than rows gets blanks of its width, so the columns
        // after it stay aligned.
        for (int i = 0; i < rows; i++) {
            textFor1Line += (partstextColumn1.length > i?
                padRight(partstextColumn1[i], sizeColumn1)
            :
                padRight("", sizeColumn1)) + " " + (partstextColumn2.length > i?

                padRight(partstextColumn2[i], sizeColumn2)
            :
                padRight("", sizeColumn2)) + " " + (partstextColumn3.length > i?

                padRight(partstextColumn3[i], sizeColumn3)
            :
                padRight("", sizeColumn3)) + " " + (partstextColumn4.length > i?

                padLeft(partstextColumn4[i], sizeColumn4)
            :
                padRight("", sizeColumn4)) + "\r\n";

        }
        return textFor1Line;
    }


    /**
     * Two-column form of the method above: the same wrapping and padding, the dot handling only
     * for column 1, and rows ending in "\n".
     */
    public static String getLineItemTicket(int rows, int sizeColumn1, String textColumn1, int sizeColumn2, String textColumn2) {
        String textFor1Line = "";
        if(textColumn1.length() > sizeColumn1){
            textColumn1 = textColumn1.replace(".", ". ");
        }
        String[] partstextColumn1 = WordUtils.wrap(textColumn1, sizeColumn1).split(System.lineSeparator());

        String[] partstextColumn2 = WordUtils.wrap(textColumn2, sizeColumn2).split(System.lineSeparator());

        for (int i = 0; i < rows; i++) {
            textFor1Line += (partstextColumn1.length > i?
                padRight(partstextColumn1[i], sizeColumn1)
            :
                padRight("", sizeColumn1)) + " " + (partstextColumn2.length > i?

                padRight(partstextColumn2[i], sizeColumn2)
            :
                padRight("", sizeColumn2)) + "\n";

        }
        return textFor1Line;
    }

    /**
     * n is a minimum width: shorter strings get trailing spaces and longer ones come back
     * unchanged, never cut.
     */
    public static String padRight(String s, int n) {
        return String.format("%-" + n + "s", s);
    }
    /**
     * Right-aligns s in n characters with leading spaces; longer strings come back unchanged.
     */
    public static String padLeft(String s, int n) {
        return String.format("%" + (n) + "s", s);
    }
    /**
     * Replaces every space with ch, including spaces inside s: padRight("a b", '.', 5) gives
     * "a.b..".
     */
    public static String padRight(String s, Character ch, int n) {
        return String.format("%-" + n + "s", s).replace(' ', ch);
    }
    /**
     * padLeft("5", '0', 2) gives "05", the form used for the cents.
     */
    public static String padLeft(String s, Character ch, int n) {
        return String.format("%" + (n) + "s", s).replace(' ', ch);
    }

    /**
     * Wraps text at size characters and puts "\n" after every resulting line, including the last.
     */
    public static String getLineTicket2(int size, String text) {
        String textFor1Line = "";
        String[] parts = WordUtils.wrap(text, size).split(System.lineSeparator());
        for (String s : parts) {
            textFor1Line += s + "\n";
        }
        return textFor1Line;
    }

    /**
     * ellipsize("Hello world", 8) gives "Hello...", the first max-3 characters plus the dots.
     */
    String ellipsize(String text, int max) {
        // Shortens the text to max characters, ending it with "..."
        if (text != null && text.length() > max && text.length() >= 3) {
            return text.substring(0, max - 3).concat("...");
        } else {
            return text;
        }


    }
    /**
     * ellipsizeSepare("ABCDEFGH", 5) gives "ABCDE FGH"; texts of max characters or fewer come back
     * unchanged.
     */
    public static String ellipsizeSepare(String text, int max) {
        // Separates the text after max characters with a space
        if (text != null && text.length() > max && text.length() >= 3) {
            return text.substring(0, max) + " " + text.substring(max, text.length()).trim();
        } else {
            return text;
        }
    }

    // Spells out the amount in words for the given language and country
    private static String convertIntoWords(Double number, String language, String country) {
        Locale locale = new Locale(language, country);
        // ICU's spellout rules also spell a fractional part, so the caller passes only the whole
        // number, for example 1234.0, to get words for the integer alone.
        return new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT).format(number);
    }

    /**
     * Returns null when external storage is not mounted, or when the folder neither exists nor
     * could be created.
     */
    public static File getPath(String name) {
        String state = Environment.getExternalStorageState();


        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // mkdirs runs on the full path, name included, so the returned File is itself a
            // folder; mkdirs returns false when it already exists, so the exists check keeps the
            // folder in that case.
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), NOMBRE_DIRECTORIO + name );
            // Verifica si SÍ existe o se pudo crear el directorio.
            if (!file.mkdirs() && !file.exists()) {
                file = null;
            }
        }
        return file;
    }


    /**
     * Fills the static repositories and values that printBillFromOrder reads; an SQLException is
     * only logged, which leaves the fields as an earlier call set them, or null.
     */
    public static void onPrepare(Context context) {

        try {

            valueRepo = new ValueRepo(context);
            new AndroidDatabase(context);
            // The base currency is loaded once and then kept in the static field for later calls;
            // the business name and information below are read again on every call.
            if(CutSalesPrint80mm.currency == null) {
                currencyRepo = new CurrencyRepo(context);

                CutSalesPrint80mm.currency = currencyRepo.findByBase(true);
            }
            CutSalesPrint80mm.valueBusinessName = valueRepo.findByKey(context.getResources().getString(
                    R.string.pref_key_business_name), true);
            CutSalesPrint80mm.valueBusinessInformation = valueRepo.findByKey(context.getResources().getString(
                    R.string.pref_key_business_information), true);

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    //##############################################################################################################################
    // Metodos propios de la aplicacion
    //##############################################################################################################################
    public static void printPhoto(Context context, int id) {
        try {
            Bitmap bm;
            // A PNG named after the drawable's resource entry, in the "Android POS Pro" folder
            // under getDirectoryPath, takes precedence over the bundled drawable.
            File file = new File(getDirectoryPath(context), "Android POS Pro"+"/"+context.getResources().getResourceEntryName(id)+".png");
            // primero se verifica si la imagen está en el almacenamiento del dispositivo Android
            if (file.exists()){
                bm = BitmapFactory.decodeFile(file.getAbsolutePath());

            } else {
                bm = BitmapFactory.decodeResource(context.getResources(), id);

            }
            // Both sides are halved before printing: a 384 by 200 bitmap becomes 192 by 100, with
            // integer truncation of odd sizes.
            int maxWidth = (int)((bm.getWidth()) * 0.5);
            int maxHeight = (int)((bm.getHeight()) * 0.5);
            bm = getResizedBitmap(bm, maxWidth, maxHeight);
            // A file or resource that cannot be decoded fails before this point, in the catch
            // below, which only logs, so the ticket continues without a logo.
            if (bm != null) {
                byte[] command = Utils.decodeBitmap(bm);
                // Centring is sent here as an ESC/POS command, and printText sets centre alignment
                // again before writing the image bytes.
                SaleDetailActivity.BLUETOOTH_PRINTER.write(PrinterCommands.ESC_ALIGN_CENTER);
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
     * Scales by reqWidth/width and reqHeight/height as floats, so the result is exactly the
     * requested size even when the aspect ratio changes.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)reqWidth/ width, (float)reqHeight/height);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // The source bitmap is recycled, so callers must keep only the returned bitmap and not use
        // the one they passed in.
        bitmap.recycle();
        return resizedBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmapToScale) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        int temp = 400;
        final float scaleByX = (bitmapToScale.getWidth() > bitmapToScale.getHeight()) ? (bitmapToScale.getWidth() / temp) : (bitmapToScale.getHeight()/ temp);

        return Bitmap.createBitmap(bitmapToScale, 0, 0, (int)(width/scaleByX), (int)(height/scaleByX));
    }

    /**
     * Position of value in the list_number_of_decimals array, which is taken as the decimal count;
     * a value not in the array gives -1.
     */
    public static int getNumberOfDecimals(String value){
        return Arrays.asList(context.getResources().getStringArray(R.array.list_number_of_decimals)).indexOf(value);

    }

    /**
     * Wraps text at size characters and ends every line with "\n", the same result as
     * getLineTicket2.
     */
    public static String getLineItemTicket(int size, String text) {
        String textFor1Line = "";
        String[] parts = WordUtils.wrap(text, size).split(System.lineSeparator());
        for (String s : parts) {
            textFor1Line += s + "\n";
        }
        return textFor1Line;
    }

    public static String getIdentifier(Context context, int idPrintTypeSalesIdentifier) {
        String[] set_values = context.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        String valueString;
        try {
            valueString = set_values[idPrintTypeSalesIdentifier];
        } catch (Exception e) {
            e.printStackTrace();
            valueString = "";
        }
        return valueString;
    }

  }
