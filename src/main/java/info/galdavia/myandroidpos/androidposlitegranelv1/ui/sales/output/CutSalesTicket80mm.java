/*
 * Builds an 80 mm-wide PDF "cut" report that lists a set of sales, with one row per sale plus a
 * total in figures and in words. The constructor records the sales, seller and preferences, and
 * derives the next cut number and the timestamp. createPDF first calls onPrepare to load the base
 * currency and the business name and information. It then writes the logo, header, sale rows and
 * totals. Only after the document closes does it store the new cut number and post a notification
 * with share and open-file actions. Static helpers pad, center and wrap text so that Courier lines
 * stay in fixed-width columns.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ibm.icu.text.RuleBasedNumberFormat;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Currency;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.CurrencyRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Stock;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.Database;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast.HandleBroadcastReceiver;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast.HandleDismissBroadcastReceiver;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast.HandleShareBroadcastReceiver;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleDetailActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.TicketUniversal;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Each instance stands for one cut: its number, timestamp and folder pattern are set in the
 * constructor, and createPDF uses them as they are when it runs, so the setters must be called
 * before it.
 */
public class CutSalesTicket80mm extends TicketUniversal {

    String fileName = "SPG TestWordFile.docx";
    /**
     * Source of the report rows; createPDF prints each sale once and sums its total.
     */
    List<Sale> saleList;
    List<LineItem> lineItems;
    String seller;
    Client client;
    SharedPreferences preferenceActivity;
    /**
     * Day-only pattern, created in createPDF, so two timestamps on the same calendar day compare
     * equal whatever their times.
     */
    SimpleDateFormat formatCut;
    /**
     * Layout of dateCut; createPDF relies on its first 10 characters being the day for the folder
     * name.
     */
    SimpleDateFormat format1;
    /**
     * Printed day and time; createPDF takes characters 0–10 as the day and 11–19 as HH:mm:ss.
     */
    SimpleDateFormat format2;
    ClientsRepo clientsRepo;
    private Database database;
    private Stock stock;
    Context context;
    CurrencyRepo currencyRepo;
    Currency currency;
    ValueRepo valueRepo;
    Value valueBusinessName;
    Value valueBusinessInformation;
    private static final String TAG = SaleDetailActivity.class.getSimpleName();
    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    /**
     * Static, so the value the constructor writes here is shared by every instance and by
     * getPath_. Until an instance exists it has no %1$s placeholder, and the date argument is
     * ignored.
     */
    private static String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";
    private static final String ETIQUETA_ERROR = "ERROR";
    /**
     * Set by createFile_ to the last File it built, null included.
     */
    public static File lastFilePath;
    String dateCut;
    Date date;
    /**
     * Previous stored counter plus one; it is written back to preferences only when createPDF
     * finishes writing.
     */
    int cutId;
    Calendar cal;
    java.sql.Timestamp timestamp;
    Date dateFormated;

    public CutSalesTicket80mm(List<Sale> saleList, List<LineItem> lineItems, Client client, String seller, SharedPreferences preferenceActivity, Context context) {
        this.saleList = saleList;
        this.seller = seller;
        this.lineItems = lineItems;
        this.client = client;
        this.preferenceActivity = preferenceActivity;
        this.context = context;
        format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        date = new Date();
        String currentDate = format1.format(date);
        dateCut = currentDate;
        // A missing preference counts as 0, so the first cut is 1, and a stored 41 gives 42. Two
        // instances built before either finishes writing get the same number.
        cutId = preferenceActivity.getInt(context.getString(R.string.pref_key_cut_autoincrement), 0) + 1;
        // %1$s is later filled with the day from dateCut, giving the pattern "Android POS
        // Pro/Tickets/<day>/<cut label> ".
        NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/%1$s/" + context.getResources().getString(R.string.action_cut) + " ";

        try {
            stock = Inventory.getInstance().getStock();
            database = new AndroidDatabase(context);
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }

    }

    public Date getDate() {
        return date;
    }

    /**
     * Changes the printed day and time only; the output folder still follows dateCut.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateCut() {
        return dateCut;
    }

    /**
     * The value must keep the yyyy-MM-dd prefix; createPDF calls substring(0, 10), which throws on
     * a string shorter than 10 characters.
     */
    public void setDateCut(String dateCut) {
        this.dateCut = dateCut;
    }

    public int getCutId() {
        return cutId;
    }

    /**
     * The given number is printed on the ticket and becomes the stored counter after a successful
     * createPDF.
     */
    public void setCutId(int cutId) {
        this.cutId = cutId;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Loads the lookups that createPDF needs. valueBusinessInformation must come back non-null,
     * and valueBusinessName must too while the add-name preference is on, because createPDF reads
     * them without a check. A SQLException is only printed.
     */
    public void onPrepare() {
        try {
            valueRepo = new ValueRepo(context);
            new AndroidDatabase(context);
            // The base currency is fetched once and kept, so later calls on the same instance
            // reuse it.
            if (currency == null) {
                currencyRepo = new CurrencyRepo(context);
                currency = currencyRepo.findByBase(true);
            }
            valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
            valueBusinessInformation = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_information), true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the report for the range fromDate to toDate under a name derived from documentName.
     * DocumentException is rethrown as IOException, so callers handle one exception type. On
     * either failure the cut counter is not advanced.
     */
    public void createPDF(String documentName, Calendar fromDate, Calendar toDate) throws Resources.NotFoundException, IOException {
        onPrepare();

        formatCut = new SimpleDateFormat("dd-MM-yyyy");
        Log.e("Dates", formatCut.format(fromDate.getTime()));
        Log.e("Dates", formatCut.format(toDate.getTime()));
        // 238 × 532 points; at 72 points per inch, 238 points is about 84 mm. When content runs
        // past the page height, iText continues on another page of the same size.
        Rectangle pageSize = new Rectangle(238f, 532f);

        // Left and right margins are 10 points, top and bottom 5.
        Document pdfDoc = new Document(pageSize, 10f, 10f, 5f, 5f);
        File file = null;

        try {
            //file path
            file = createFile(String.format(NOMBRE_DIRECTORIO, dateCut.substring(0, 10)), getFileName(context, documentName), ".pdf", dateCut.substring(0, 10), context);
            // A file with the same name is removed first, so running again overwrites it instead
            // of adding to it.
            if (file.exists()) {
                file.delete();
            }
            String path = file.getAbsolutePath();
            // The writer has to be bound to the document before open(); content added before that
            // would not reach the file.
            PdfWriter.getInstance(pdfDoc, new FileOutputStream(path));
            pdfDoc.open();
            Image imagen64;
            //Logo
            String path2 = getDirectoryPath(context);
            File filename = new File(path2, "Android POS Pro/logo_ticket_80mm.png");

            // The custom logo is used only when the file exists and the logo preference, false by
            // default, is on. Otherwise the bundled drawable is used, scaled to 5% instead of 18%.
            if (filename.exists() && (this.preferenceActivity != null && this.preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_logo), false))) {
                Bitmap bitmap = BitmapFactory.decodeFile(filename.getAbsolutePath());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is re-encoded as JPEG bytes because Image.getInstance here takes raw
                // image data; JPEG carries no transparency.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                imagen64 = Image.getInstance(byteArray);
                imagen64.scalePercent(18);
            } else {
                Log.d("TAG", "No Existe" + filename.getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_ticket);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                imagen64 = Image.getInstance(byteArray);
                imagen64.scalePercent(5);
            }

            imagen64.setAlignment(Element.ALIGN_CENTER);
            pdfDoc.add(imagen64);
            // Both fonts are 8 pt Courier. The fixed character width is what makes the
            // padding-based columns line up.
            Font font32 = FontFactory.getFont(FontFactory.COURIER, 8f, BaseColor.BLACK);
            Font font32Bold = FontFactory.getFont(FontFactory.COURIER, 8f, BaseColor.BLACK);
            //line pleca
            String linePlaca = context.getResources().getString(R.string.print_line_48);

            pdfDoc.add(new Paragraph(linePlaca, font32));
            pdfDoc.add(new Paragraph(" ", font32));
            String str;
            //Title to ticket
            if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {
                str = centerString(45, getLineTicket(45, valueBusinessName.getValueString()));
                pdfDoc.add(new Paragraph(str, font32));
                pdfDoc.add(new Paragraph(" ", font32));
            }

            // The cut number is zero-padded to four digits, so 42 prints as 0042; 12345 keeps all
            // five digits.
            str = context.getResources().getString(R.string.lbl_app) + " " + seller + " " + context.getResources().getString(R.string.action_cut) + ":" + String.format("%04d", cutId);
            pdfDoc.add(new Paragraph(str, font32));
            str = context.getResources().getString(R.string.lbl_day) + ": " + format2.format(date).substring(0, 10) + " Hora: " + format2.format(date).substring(11, 19);
            pdfDoc.add(new Paragraph(str, font32));
            String from;
            // A range within one day prints a single date; otherwise it prints "from / to".
            if (formatCut.format(fromDate.getTime()).equals(formatCut.format(toDate.getTime()))) {
                from = getLineTicket(45, context.getResources().getString(R.string.action_cut) + ": " + formatCut.format(fromDate.getTime()));
                pdfDoc.add(new Paragraph(from, font32Bold));
            } else {
                from = getLineTicket(45, context.getResources().getString(R.string.action_cut) + ": " + formatCut.format(fromDate.getTime()) + " / " + formatCut.format(toDate.getTime()));
                pdfDoc.add(new Paragraph(from, font32Bold));
            }

            String businessInformation = null;
            // Business information is printed only when it is non-empty.
            if (valueBusinessInformation.getValueString() != null && !valueBusinessInformation.getValueString().isEmpty()) {
                businessInformation = valueBusinessInformation.getValueString();
                pdfDoc.add(new Paragraph(businessInformation, font32));
            }
            pdfDoc.add(new Paragraph(" ", font32));
            str = context.getResources().getString(R.string.lbl_headers_cut2);
            pdfDoc.add(new Paragraph(str, font32));
            str = context.getResources().getString(R.string.print_line_48);
            pdfDoc.add(new Paragraph(str, font32));
            double totalOperations = 0;
            // Column widths 6 + 7 + 20 + 9, plus three separating spaces, make 45 characters,
            // matching the separator line. With lines = 1, only the first wrapped line of each
            // value is printed.
            for (Sale sale : saleList) {
                // Every row shows the identifier at index 0 of the payment identifier array,
                // whatever the sale.
                String item = getLineItemTicket(1, 6, sale.getId() + "", 7, getIdentifier(context, 0), 20, sale.getClient(), 9, UtilsMoney.getFormatTwoDecimalPlaces(sale.getTotal()));
                pdfDoc.add(new Paragraph(item, font32));
                totalOperations += sale.getTotal();
            }

            pdfDoc.add(new Paragraph(" ", font32));
            // The label is padded to 25 characters and the amount to 20, giving a 45-character
            // line. Math.abs prints a negative total without its sign.
            str = padLeft(context.getResources().getString(R.string.lbl_counted) + ":", 25) + padLeft("" + UtilsMoney.getFormatPrice(Math.abs(totalOperations)), 20);
            pdfDoc.add(new Paragraph(str, font32));
            // Rounds the raw sum to two decimals by formatting it US-style, so the decimal
            // separator is a point that parseDouble accepts, and reading it back.
            double totalAmountCol = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(totalOperations + 0f));
            // Only the integer part is spelled out, using the language and country from resources:
            // 1234.56 becomes the words for 1234, upper-cased, followed by the currency name when
            // a base currency exists.
            String totalAmountWords = convertIntoWords(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int) totalAmountCol)), context.getResources().getString(R.string.lbl_language), context.getResources().getString(R.string.lbl_country)).toUpperCase() + (currency != null ? " " + currency.getNombre() : "").toUpperCase();

            pdfDoc.add(new Paragraph(" ", font32));
            // Cents come from the fraction: 1234.56 − 1234 = 0.56, times 100 and rounded gives 56.
            // A fraction of 0.05 gives 5, which is padded to "05", giving "05/100".
            totalAmountWords = totalAmountWords + " " + padLeft(String.valueOf((int) Math.round(UtilsMoney.getFormatTwoDecimal(totalAmountCol - Math.floor(totalAmountCol)) * 100)), new Character('0'), 2) + "/100 " + (currency != null ? currency.getDescrip() : "");
            // The sentence is wrapped to the 45-character width, and each line ends with a
            // newline.
            totalAmountWords = getLineItemTicket(45, totalAmountWords);
            pdfDoc.add(new Paragraph(totalAmountWords, font32));
            pdfDoc.add(new Paragraph(" ", font32));

            // The counter is stored, and the notification with the file and cut number posted,
            // only if writing reaches this point. commit() writes synchronously before the
            // notification is shown.
            pdfDoc.close();
            //updating autoincrement cut
            SharedPreferences.Editor edit = preferenceActivity.edit();
            edit.putInt(context.getString(R.string.pref_key_cut_autoincrement), cutId);
            edit.commit();
            showNotification(context, file, cutId);

        } catch (DocumentException dex) {
            // Neither failure path stores cutId or posts a notification, and a partly written file
            // can remain on disk.
            Log.e(ETIQUETA_ERROR, dex.getMessage());
            throw new IOException(dex);

        } catch (IOException io) {
            Log.e(ETIQUETA_ERROR, io.getMessage());
            throw io;


        } finally {
            pdfDoc.close();
        }
    }

    /**
     * Builds `lines` rows of four space-separated columns. Each value is wrapped to its own width,
     * and the last column is right-aligned. The widths are lenValue1 to lenValue4. A column with
     * fewer wrapped lines is filled with blanks.
     */
    public static String getLineItemTicket(int lines, int lenValue1, String value1, int lenValue2, String value2, int lenValue3, String value3, int lenValue4, String value4) {
        // The input is assumed non-null in all four values.
        String ret = "";
        // When a value is wider than its column, a space is added after each dot so that it can
        // break there: "1234.5678" in width 6 wraps to "1234." and "5678".
        value1 = value1.length() > lenValue1 ? value1.replace(".", ". ") : value1;
        // WordUtils.wrap breaks lines with System.lineSeparator(), which the split below matches.
        // A single word longer than the width is kept whole, and its row then pushes later columns
        // to the right.
        String value1Wrapped = WordUtils.wrap(value1, lenValue1);
        String[] value1Array = value1Wrapped.split(System.lineSeparator());

        String value2Wrapped = WordUtils.wrap(value2, lenValue2);
        String[] value2Array = value2Wrapped.split(System.lineSeparator());

        value3 = value3.length() > lenValue3 ? value3.replace(".", ". ") : value3;
        String value3Wrapped = WordUtils.wrap(value3, lenValue3);
        String[] value3Array = value3Wrapped.split(System.lineSeparator());

        value4 = value4.length() > lenValue4 ? value4.replace(".", ". ") : value4;
        String value4Wrapped = WordUtils.wrap(value4, lenValue4);
        String[] value4Array = value4Wrapped.split(System.lineSeparator());

        for (int i = 0; i < lines; i++) {
            // A column out of wrapped lines gets blanks. Only the fourth column is right-aligned,
            // so "12.50" in width 9 becomes "    12.50".
            ret += (value1Array.length > i ? padRight(value1Array[i], lenValue1) : padRight("", lenValue1)) + " " + (value2Array.length > i ? padRight(value2Array[i], lenValue2) : padRight("", lenValue2)) + " " + (value3Array.length > i ? padRight(value3Array[i], lenValue3) : padRight("", lenValue3)) + " " + (value4Array.length > i ? padLeft(value4Array[i], lenValue4) : padRight("", lenValue4)) + "\n";
        }
        return ret;
    }

    public static String centerString(int width, String s) {
        // Right-justifies s in a field of its length plus half the spare width, then pads to
        // width. "ABC" in 45 gets 21 spaces on each side. A string longer than width comes back
        // unchanged.
        return String.format("%-" + width + "s", String.format("%" + (s.length() + (width - s.length()) / 2) + "s", s));
    }

    public static String centerString(int width, String s, Character filler) {
        // Every space is replaced, including any inside s, so "A B" centered with '*' keeps a star
        // between A and B.
        return String.format("%-" + width + "s", String.format("%" + (s.length() + (width - s.length()) / 2) + "s", s)).replace(' ', filler);
    }

    /**
     * Wraps name to n columns and ends every line, the last included, with "\n".
     */
    public String getLineItemTicket(int n, String name) {
        String[] arr = WordUtils.wrap(name, n).split(System.lineSeparator());
        String ret = "";
        for (String str : arr) {
            ret += str + "\n";
        }
        return ret;
    }

    public static String padRight(String s, int n) {
        // Pads only; a longer string is returned whole, never cut.
        return String.format("%-" + n + "s", s);
    }

    public static String padLeft(String s, int n) {
        return String.format("%" + n + "s", s);
    }

    public static String padRight(String stringToPad, Character filler, int size) {
        // The filler replaces every space, including those already in the input; createPDF pads
        // cents this way with '0'.
        String s = String.format("%-" + size + "s", stringToPad);
        s = s.replace(' ', filler);
        return s;
    }

    public static String padLeft(String stringToPad, Character filler, int size) {
        String s = String.format("%" + size + "s", stringToPad);
        s = s.replace(' ', filler);
        return s;
    }

    /**
     * Same wrapping as getLineItemTicket(int, String); the header and range lines use this one.
     */
    public String getLineTicket(int n, String name) {
        String[] arr = WordUtils.wrap(name, n).split(System.lineSeparator());
        String ret = "";
        for (String str : arr) {
            ret += str + "\n";
        }
        return ret;
    }

    String ellipsize(String input, int maxWidth) {
        // Keeps maxWidth characters in total: a 15-character input with maxWidth 10 gives its
        // first 7 characters plus "...".
        return (input != null && input.length() > maxWidth && input.length() >= 3) ? input.substring(0, maxWidth - 3).concat("...") : input;
    }

    String ellipsizeSepare(String input, int maxWidth) {
        // Inserts a space at maxWidth and trims the rest, so that WordUtils can break there:
        // "ABCDEFGHIJKL" with 5 gives "ABCDE FGHIJKL".
        return (input != null && input.length() > maxWidth && input.length() >= 3) ? input.substring(0, maxWidth) + " " + input.substring(maxWidth, input.length()).trim() : input;
    }

    private String convertIntoWords(Double value, String language, String country) {
        Locale locale = new Locale(language, country);
        // ICU's spellout rules for the locale turn the number into words; the caller passes a
        // whole number and adds the cents itself.
        RuleBasedNumberFormat numberFormat = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);
        return numberFormat.format(value);
    }

    /**
     * Posts the file notification without a channel and then vibrates the device.
     */
    private void notification(File file) {

        String contentTitle = context.getResources().getString(R.string.notif_content_title);
        Intent hvrBroadcast2 = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent hvrPendingIntent2 = PendingIntent.getBroadcast(context, 0, hvrBroadcast2, 0);

        Intent hvrBroadcastShare = new Intent(context, HandleShareBroadcastReceiver.class);
        hvrBroadcastShare.putExtra("filePath", file.getAbsolutePath());
        hvrBroadcastShare.putExtra("company", valueBusinessName != null ? valueBusinessName.getValueString() : "");
        // The share and open intents both use request code 0 but target different receivers, so
        // they stay separate PendingIntents. FLAG_UPDATE_CURRENT puts the current file path into
        // their extras.
        PendingIntent hvrPendingIntentShare = PendingIntent.getBroadcast(context, 0, hvrBroadcastShare, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent hvrBroadcast = new Intent(context, HandleBroadcastReceiver.class);
        hvrBroadcast.putExtra("filePath", file.getAbsolutePath());
        PendingIntent hvrPendingIntent = PendingIntent.getBroadcast(context, 0, hvrBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap_image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        //Definimos nuestro sonido para la notificación
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        NotificationCompat.Builder mNotifyBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(contentTitle)
                        .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), hvrPendingIntentShare)
                        .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), hvrPendingIntent)
                        .setContentIntent(hvrPendingIntentShare)
                        .setContentIntent(hvrPendingIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setWhen(0)
                        .setLargeIcon(bitmap_image)
                        .setSound(ringtone)
                        .setLights(Color.BLUE, 1, 1)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentText(file.getName())
                        .setContentInfo(context.getResources().getString(R.string.notif_info))
                        .setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        //Lanza notificacion
        mNotificationManager.notify(0, mNotifyBuilder.build());


        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        //Vibracion 200 milisegundos
        v.vibrate(200);

        //tiempo de pausa Vibracion pausa
        long[] pattern = {0, 500, 110, 500, 110, 450, 60};
        //Aplicamos el patron de vibracion
        v.vibrate(pattern, -1);


    }

    /**
     * From Android O on, a high-importance channel is registered before posting, because
     * notifications need one there. Registering an id that already exists does not create a second
     * channel.
     */
    public void showNotification(Context context, File file, int cutId) {
        final String NOTIFICATION_CHANNEL_ID = "channel-01";

        final String channelName = "Channel Name";

        // The cut number goes into the title through the resource's format argument.
        String contentTitle = context.getResources().getString(R.string.notif_content_title_cut, String.valueOf(cutId));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        Intent hvrBroadcast2 = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent hvrPendingIntent2 = PendingIntent.getBroadcast(context, 0, hvrBroadcast2, 0);

        Bitmap bitmap_image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        Intent hvrBroadcastShare = new Intent(context, HandleShareBroadcastReceiver.class);
        hvrBroadcastShare.putExtra("filePath", file.getAbsolutePath());
        hvrBroadcastShare.putExtra("company", valueBusinessName != null ? valueBusinessName.getValueString() : "");
        PendingIntent hvrPendingIntentShare = PendingIntent.getBroadcast(context, 0, hvrBroadcastShare, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent hvrBroadcast = new Intent(context, HandleBroadcastReceiver.class);
        hvrBroadcast.putExtra("filePath", file.getAbsolutePath());
        PendingIntent hvrPendingIntent = PendingIntent.getBroadcast(context, 0, hvrBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification id 0 means each new cut replaces the previous cut's notification. The Share
        // action and the open-file action each carry the PDF path.
        notificationManager.notify(0, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(contentTitle)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), hvrPendingIntentShare)
                .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), hvrPendingIntent)
                .setContentIntent(hvrPendingIntentShare)
                .setContentIntent(hvrPendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(bitmap_image)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                .setLights(Color.BLUE, 1, 1)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(file.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true)
                .build());


    }

    /**
     * Method to create file into directory
     *
     * @param name
     * @param extension
     * @param date
     * @return
     */
    public static File createFile_(String name, String extension, String date) throws IOException {
        File file = null;
        File f = null;
        f = getPath_(date);
        if (f != null) {
            file = new File(f, name + extension);
        }
        lastFilePath = file;

        return file;
    }

    /**
     * Returns null when external storage is not mounted or the folder cannot be made. mkdirs
     * returns false for an existing folder, hence the extra exists check.
     */
    public static File getPath_(String date) {
        boolean isSDPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File file = null;
        if (isSDPresent) {
            // Uses the pattern's current static value; the date fills %1$s only once an instance
            // has set the pattern.
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), String.format(NOMBRE_DIRECTORIO, date));
            if (!file.mkdirs() && !file.exists()) {
                return null;
            }
        }
        return file;
    }

    /**
     * An index out of range in the resource array is caught and printed, and an empty string is
     * returned.
     */
    public String getIdentifier(Context context, int identifier) {
        String[] arr = context.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        String ret = "";
        try {
            ret = arr[identifier];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public void showToast(Context context, String data, int repeat, int duration) {
        // Each call queues another toast, so repeat 3 shows the message three times one after
        // another; 0 shows none.
        for (int i = 0; i < repeat; i++) {
            Toast.makeText(context, data, duration).show();
        }
    }
}
