/*
 * Builds an end-of-period sales summary ("cut") as a narrow PDF receipt, saves it under external
 * storage, stores the new cut number in shared preferences and posts a notification that can share
 * or open the file. The constructor captures the sales, seller, preferences and context, stamps
 * the current time and works out the next cut number from preferences. createPDF first calls
 * onPrepare to load the base currency and business texts, then draws the logo, header, one row per
 * sale, the total and the total in words. The static helpers wrap, pad and center text to fixed
 * character widths so that Courier columns line up. NOMBRE_DIRECTORIO is static and rewritten by
 * each constructor, so createPDF and getPath_ use the template set by the most recent instance.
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
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Each instance covers one cut: the sales and line items given to the constructor, one cut number
 * and one creation time.
 */
public class CutSalesTicket extends TicketUniversal {

    /*==============================================================================================
    =                                      FORMAT DOCUMENTE                                       =
    ==============================================================================================*/

    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    /**
     * Static and mutable. The constructor replaces it with a template that holds a %1$s date slot
     * followed by the localized "cut" word. Every later instance, and the static getPath_, then
     * sees the last value written.
     */
    private static String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";

    /*==============================================================================================
    =                                       DEBUGGING USE                                         =
    ==============================================================================================*/

    private final static String TAG = SaleDetailActivity.class.getSimpleName();

    /**
     * Log tag used by createPDF when a document or I/O error is logged before it is rethrown.
     */
    private static final String ETIQUETA_ERROR = "ERROR";
    Calendar cal;
    /**
     * Set by createFile_ to the file it built, or to null when no directory could be made.
     */
    public static File lastFilePath;
    Date date;
    String fileName = "SPG TestWordFile.docx";
    Date dateFormated;
    Timestamp timestamp;
    List<Sale> saleList;
    ValueRepo valueRepo;
    Client client;

    ClientsRepo clientsRepo;
    CurrencyRepo currencyRepo;
    Value valueBusinessName;
    Value valueBusinessInformation;

    String seller;
    List<LineItem> lineItems;
    Currency currency;
    /**
     * Creation time as "yyyy-MM-dd HH:mm:ss". createPDF takes its first 10 characters, the date
     * part, for both the directory and the file date, so any value set here needs at least 10
     * characters.
     */
    String dateCut;
    /**
     * Stored counter plus one. If the stored value is 41, this ticket is number 42 and prints as
     * "0042". The value is written back only after a PDF has been built.
     */
    int cutId;
    private Stock stock;
    private Database database;

    SharedPreferences preferenceActivity;
    Context context;
    SimpleDateFormat format1;
    SimpleDateFormat format2;
    SimpleDateFormat formatCut;

    /**
     * Reads the next cut number from preferences and rewrites the shared directory template, so it
     * must run before createPDF or getPath_ depend on that template.
     */
    public CutSalesTicket(List<Sale> saleList, List<LineItem> lineItems, Client client, String seller, SharedPreferences preferenceActivity, Context context) {
        this.saleList = saleList;
        this.seller = seller;
        this.lineItems = lineItems;
        this.client = client;
        this.preferenceActivity = preferenceActivity;
        this.context = context;
        // Machine-style timestamp used for dateCut. format2 is the day-first form printed on the
        // ticket.
        format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        this.date = new Date();
        this.dateCut = format1.format(date);
        // When the key has never been saved, getInt returns 0, so the first cut is number 1.
        this.cutId = preferenceActivity.getInt(context.getString(R.string.pref_key_cut_autoincrement), 0) + 1;
        // %1$s is replaced with the cut date when the directory is resolved
        NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/%1$s/" + context.getResources().getString(R.string.action_cut) + " ";

        // If Inventory.getInstance() throws NoDaoSetException, the stack trace is printed and
        // neither stock nor database is assigned. Construction still succeeds.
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
     * Changes only the day and time printed in the header. dateCut, which drives the directory and
     * file date, keeps its own value.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateCut() {
        return dateCut;
    }

    /**
     * The new value is what createPDF slices for the folder and file date, so it has to start with
     * a 10-character date.
     */
    public void setDateCut(String dateCut) {
        this.dateCut = dateCut;
    }

    public int getCutId() {
        return cutId;
    }

    /**
     * Changes both the number printed on the ticket and the value createPDF saves back to
     * preferences.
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
     * Loads what the ticket needs from the database. The base currency is fetched only while
     * currency is still null, so repeated calls keep the first result. The business name and
     * business information are reloaded on every call. An SQLException is printed and leaves these
     * fields as they were, which may be null.
     */
    public void onPrepare(){
        try {
            valueRepo = new ValueRepo(context);
            Database database = new AndroidDatabase(context);
            if (currency == null){
                this.currencyRepo = new CurrencyRepo(context);
                this.currency = currencyRepo.findByBase(true);
            }

            valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
            valueBusinessInformation = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_information), true);

        }catch (SQLException e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the whole ticket. start and end are compared only as dd-MM-yyyy strings, to decide
     * whether one day or a day range is printed. A DocumentException is rethrown as an
     * IOException, so callers handle a single checked type.
     */
    public void createPDF(String documentName, Calendar start, Calendar end) throws Resources.NotFoundException, IOException {

        onPrepare();
        formatCut = new SimpleDateFormat("dd-MM-yyyy");

        Log.e("Dates", formatCut.format(start.getTime()));
        Log.e("Dates", formatCut.format(end.getTime()));
        // Page size in PDF points, 1/72 inch each. A width of 190 points is about 67 mm, which
        // suits a receipt roll.
        Rectangle pageSize = new Rectangle(190,532);

        // Margins are 10 points left and right and 5 points top and bottom.
        Document document = new Document(pageSize, 10, 10, 5, 5);
        File file = null;

        try {

            // The directory template gets the yyyy-MM-dd part of dateCut. createFile and
            // getFileName come from the superclass, so their naming rules live there.
            file = createFile(String.format(NOMBRE_DIRECTORIO, dateCut.substring(0, 10)), getFileName(context, documentName), ".pdf", dateCut.substring(0, 10), context);

            // An earlier ticket with the same name is removed so the new PDF replaces it and is
            // not appended to.
            if (file.exists()) {
                file.delete();
            }

            String outputName = file.getAbsolutePath();

            // The writer must be attached before document.open(). Any content added later is
            // streamed to outputName.
            PdfWriter.getInstance(document, new FileOutputStream(outputName));
            document.open();
            String directory = getDirectoryPath(context);
            File imgFile = new File(directory, "Android POS Pro" + "/" + "logo_ticket.png");
            Image image;

            // The logo file on storage is used only when it exists, preferences are present and
            // the ticket-logo setting is on, which defaults to off. Otherwise the bundled drawable
            // is used. Both are re-encoded as JPEG at quality 100 so iText gets image bytes, then
            // scaled to 18% or 5%.
            if (imgFile.exists() && preferenceActivity != null && preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_logo), false)) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                image.scalePercent(18f, 18f);
            } else {
                Log.d("TAG", "No Existe" + imgFile.getAbsolutePath());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_ticket);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                image.scalePercent(5.0f, 5f);
            }

            image.setAlignment(Image.ALIGN_CENTER);
            document.add(image);
            // Courier is monospaced, so the fixed character widths used below (35 per line) line
            // up into columns.
            Font font = FontFactory.getFont(FontFactory.COURIER,
                    8, BaseColor.BLACK );
            Font fontTotal = FontFactory.getFont(FontFactory.COURIER,
                    8, BaseColor.BLACK );

    String dataRow="";

    document.add( new Paragraph("-----------------------------------", font));
    document.add( new Paragraph(" ", font));

               // The business name is printed unless the setting is turned off, since it defaults
               // to true. It is wrapped to 35 characters and centered.
               if(preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name),true)){
                   dataRow= centerString(35, getLineTicket(35,valueBusinessName.getValueString()));
                   document.add( new Paragraph(dataRow, font));
                   document.add( new Paragraph(" ", font));
               }

    // Prints the app label, the seller and the cut number padded to four digits, so 42 becomes
    // "0042".
    dataRow = context.getResources().getString(R.string.lbl_app)+" " +seller+ " "+context.getResources().getString(R.string.action_cut) +":"+ String.format("%04d",cutId);
    document.add( new Paragraph(dataRow, font));
    // format2 gives "dd-MM-yyyy HH:mm:ss". Characters 0 to 10 hold the day and 11 to 19 hold the
    // time.
    dataRow= context.getResources().getString(R.string.lbl_day)+": "+format2.format(date).substring(0,10)+" Hora: "+format2.format(date).substring(11,19);
    document.add( new Paragraph(dataRow, font));
    // The comparison is made at day level, so start and end on the same calendar day print one
    // date, and any other pair prints "start / end".
    boolean flagEquals=formatCut.format(start.getTime()).equals(formatCut.format(end.getTime()));

    if(flagEquals){
        dataRow= getLineTicket(35,context.getResources().getString(R.string.action_cut) +": "+ formatCut.format(start.getTime()));
        document.add( new Paragraph(dataRow, fontTotal));
    }else{
        dataRow= getLineTicket(35,context.getResources().getString(R.string.action_cut) +": "+ formatCut.format(start.getTime())+" / "+formatCut.format(end.getTime()));
        document.add( new Paragraph(dataRow, fontTotal));
    }

    // The business information block is printed only when it is non-empty.
    if(valueBusinessInformation.getValueString() != null && !valueBusinessInformation.getValueString().isEmpty() ){
        dataRow = valueBusinessInformation.getValueString();
        document.add( new Paragraph(dataRow, font));
    }
    document.add( new Paragraph(" ", font));
    dataRow = context.getResources().getString(R.string.lbl_headers_cut);
    document.add( new Paragraph(dataRow, font));
    document.add( new Paragraph("-----------------------------------", font));

                // Sum of all sale totals, used for the counted line and the amount in words.
                double total = 0;
                for (Sale sale : saleList) {
                    // idPrintTypeSalesIdentifier is always 0 here, so every row shows the first entry
                    // of the payment identifier array.
                    int idPrintTypeSalesIdentifier=0;

                            // Four columns of 6, 7, 11 and 8 characters, joined by single spaces,
                            // make 35 characters. Because the line count is 1, only the first
                            // wrapped line of each value is printed.
                            dataRow = getLineItemTicket(1, 6, sale.getId()+"",
                            7, getIdentifier(context,idPrintTypeSalesIdentifier),
                            11, sale.getClient(),
                            8, UtilsMoney.getFormatTwoDecimalPlaces(sale.getTotal()));
                            document.add(new Paragraph(dataRow, font));

                    total+=sale.getTotal();
                }
        document.add( new Paragraph(" ", font));
        // The label is right-aligned in 21 characters and the amount in 14, which makes 35.
        // Math.abs means a negative total prints without its sign.
        dataRow=padLeft(context.getResources().getString(R.string.lbl_counted)+":",21)+padLeft(UtilsMoney.getFormatPrice(Math.abs(total))+"",14);
        document.add( new Paragraph(dataRow, font));
        // Round-trips through a two-decimal US-format string, so totalPaidValue is the total
        // rounded to cents with a dot decimal separator that parseDouble accepts.
        String totalPaid = UtilsMoney.getFormatTwoDecimalPlacesUS(total);
        double totalPaidValue = Double.parseDouble(totalPaid);
        // Integer part of the total, spelled out in words
        double firstPart =Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int) totalPaidValue));
        // ICU spells out the integer part in the locale built from the language and country
        // resources. The result is uppercased and followed by the currency name when a base
        // currency was found.
        dataRow= convertIntoWords(firstPart, context.getResources().getString(R.string.lbl_language),  context.getResources().getString(R.string.lbl_country)).toUpperCase()+
                (currency!=null?" "+currency.getNombre():"").toUpperCase();

        document.add( new Paragraph(" ", font));
        // The cents are written as NN/100. The fractional part is multiplied by 100, rounded to an
        // int, and zero-padded to two digits. For example, a total of 1234.05 gives 5, then "05",
        // then "05/100".
        dataRow= dataRow+" "+padLeft((((int)Math.round(UtilsMoney.getFormatTwoDecimal(totalPaidValue - Math.floor(totalPaidValue))*100))+""),'0',2)+"/100 "+ (currency!=null? currency.getDescrip():"");
        // The whole amount-in-words text is wrapped at 35 characters, so it spans as many lines as
        // it needs.
        dataRow= getLineItemTicket(35,dataRow);
        document.add( new Paragraph(dataRow, font));
        document.add( new Paragraph(" ", font));

     // Closing flushes the PDF to the file before the counter is saved. The finally block also
     // closes the document when an exception leaves the try block early.
     document.close();

                        // The cut counter is saved, and the notification posted, only after the
                        // document has closed without an exception. If a DocumentException or
                        // IOException occurs, it reaches the caller and the next ticket reuses the
                        // same cutId. commit() writes synchronously.
                        SharedPreferences.Editor editor = this.preferenceActivity.edit();
                        editor.putInt(context.getString(R.string.pref_key_cut_autoincrement), cutId);
                        editor.commit();
                        // The notification carries the finished file path for its share and open
                        // actions.
                        showNotification(context, file,cutId);
        } catch (DocumentException e) {
            Log.e(ETIQUETA_ERROR, e.getMessage());
            throw new IOException(e);
        } catch (IOException e) {
            Log.e(ETIQUETA_ERROR, e.getMessage());
            throw e;
        } finally {
            document.close();
        }
    }

    /**
     * Lays out four values side by side over the given number of lines. Each value is word-wrapped
     * to its own width. Values 1, 3 and 4 that are too long get "." turned into ". " to add break
     * points. A wrapped line i that is missing is filled with blanks. Columns 1 to 3 are
     * left-aligned and column 4 is right-aligned, so amounts line up on the right. For example,
     * "12.50" in width 8 gives "   12.50". WordUtils.wrap does not split a single word, so a word
     * longer than its width widens that column on the line.
     */
    public static String getLineItemTicket(int lines, int lenValue1, String value1, int lenValue2, String value2, int lenValue3, String value3, int lenValue4, String value4) {
        if(value1.length()>lenValue1){
            value1=value1.replace(".",". ");
        }

        // wrap breaks lines with the platform line separator, so splitting on the same separator
        // gives one array entry per wrapped line.
        String[] value1Array = WordUtils.wrap(value1,lenValue1).split(System.lineSeparator());

        String[] value2Array = WordUtils.wrap(value2,lenValue2).split(System.lineSeparator());

        if(value3.length()>lenValue3){
            value3=value3.replace(".",". ");
        }

        String[] value3Array = WordUtils.wrap(value3,lenValue3).split(System.lineSeparator());

        if(value4.length()>lenValue4){
            value4=value4.replace(".",". ");
        }
        String[] value4Array = WordUtils.wrap(value4,lenValue4).split(System.lineSeparator());

        String finalString="";

        // Every output line ends with "\n", including the last one.
        for (int i = 0; i < lines; ++i) {

            finalString=finalString+
                    (value1Array.length>i?padRight(value1Array[i],lenValue1):padRight("",lenValue1))+" "+
                     (value2Array.length>i?padRight(value2Array[i],lenValue2):padRight("",lenValue2))+" "+
                      (value3Array.length>i?padRight(value3Array[i],lenValue3):padRight("",lenValue3))+" "+
                       (value4Array.length>i?padLeft(value4Array[i],lenValue4):padRight("",lenValue4))+"\n";
        }

        return finalString;
    }

    /**
     * The inner format right-aligns s in its length plus half of the spare width. The outer format
     * then pads on the right up to width. With width 35 and a 10-character s, the spare is 25 and
     * half is 12, giving 12 leading and 13 trailing spaces. When s is longer than width, it comes
     * back unchanged.
     */
    public static String centerString(int width, String s) {
        return String.format("%-" + width  + "s", String.format("%" + (s.length() + (width - s.length()) / 2) + "s", s));
    }
    /**
     * After centering, every space is replaced by c, including spaces inside s.
     */
    public static String centerString(int width, String s,Character c) {
        return String.format("%-" + width  + "s", String.format("%" + (s.length() + (width - s.length()) / 2) + "s", s)).replace(' ',c);
    }

    /**
     * Wraps value1 at lenValue1 and ends each resulting line with "\n". This gives the same result
     * as getLineTicket.
     */
    public String getLineItemTicket(int lenValue1, String value1) {
        String[] value1Array = WordUtils.wrap(value1,lenValue1).split(System.lineSeparator());
        String finalString="";
        for (String temp :value1Array){
            finalString+= temp+"\n";
        }
        return finalString;
    }

    /**
     * Left-aligns s in at least n characters. Longer strings are not cut.
     */
    public static String padRight(String s, int n) {
        return String.format("%-" + n + "s", s);
    }

    public static String padLeft(String s, int n) {
        return String.format("%" + n + "s", s);
    }

    /**
     * Pads with spaces and then replaces every space with c, including spaces that were already in
     * s.
     */
    public static String padRight(String s,Character c, int n) {
        return String.format("%-" + n + "s", s).replace(' ',c);
    }

    /**
     * Used for the cents, where padLeft("5", '0', 2) gives "05". As with padRight, spaces inside s
     * are replaced too.
     */
    public static String padLeft(String s, Character c, int n) {
        return String.format("%" + n + "s", s).replace(' ',c);
    }

    /**
     * Word-wraps value1 to lenValue1 characters and ends each line with "\n". centerString then
     * counts that newline as part of the length.
     */
    public String getLineTicket(int lenValue1, String value1) {
        String[] value1Array = WordUtils.wrap(value1,lenValue1).split(System.lineSeparator());
        String finalString="";
        for (String temp :value1Array){
            finalString+= temp+"\n";
        }
        return finalString;
    }

    /**
     * Strings that are null or fit in maxLength are returned as they are. Otherwise the result
     * keeps maxLength - 3 characters plus "...", so it is exactly maxLength long. For example, 15
     * characters with a maxLength of 10 give 7 characters plus "...". maxLength therefore needs to
     * be at least 3.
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
     * Splits a long string at maxLength with one space and trims the remainder. For example,
     * "ABCDEFGH" with 4 gives "ABCD EFGH". Null input, input shorter than 3 characters or input
     * that fits is returned unchanged.
     */
    String ellipsizeSepare(String input, int maxLength) {
        String ellip = " ";
        if (input == null || input.length() <= maxLength
                || input.length() < 3) {
            return input;
        }

        return input.substring(0, maxLength) + ellip + input.substring(maxLength,input.length()).trim();
    }

    /**
     * Uses ICU spellout rules for the given locale. createPDF passes an integral value, so no
     * fractional words are produced.
     */
    private String convertIntoWords(Double number, String language, String country) {
        Locale locale = new Locale(language, country);
        RuleBasedNumberFormat bnf = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);
            return bnf.format(number);
    }

    /**
     * Builds a notification with share and open actions and notification id 0, then vibrates once
     * for 200 ms and then once with the pattern (wait 0 ms, then buzz and pause in turn; -1 means
     * it does not repeat). In the builder chain, later setters override earlier ones. The content
     * intent that stays is calLaunch, the time is the current time and the defaults are
     * DEFAULT_ALL.
     */
    private void notification(File file) {
        String notificationTitle = context.getResources().getString(R.string.notif_content_title);
        Intent dismissIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent piDismiss = PendingIntent.getBroadcast(context, 0, dismissIntent, 0);
        Intent shareIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        String filePath = file.getAbsolutePath();
        shareIntent.putExtra("filePath", filePath);
        shareIntent.putExtra("company", valueBusinessName != null ? valueBusinessName.getValueString() : "");
        // The share and open PendingIntents share request code 0 but target different receivers,
        // so they stay separate. FLAG_UPDATE_CURRENT replaces the extras of an earlier pending
        // intent for the same receiver.
        PendingIntent pIntentShare = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent shareLaunch = new Intent(context, HandleBroadcastReceiver.class);
        String filePathLaunch = file.getAbsolutePath();
        shareLaunch.putExtra("filePath", filePathLaunch);
        PendingIntent calLaunch = PendingIntent.getBroadcast(context,0, shareLaunch, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(notificationTitle)
                        .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), pIntentShare)
                        .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), calLaunch)
                        .setContentIntent(pIntentShare)
                        .setContentIntent(calLaunch)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setWhen(0)
                        .setLargeIcon(icon)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                        .setLights(Color.BLUE, 1, 1)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentText(file.getName())
                        .setContentInfo(context.getResources().getString(R.string.notif_info))
                        .setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, mBuilder.build());
        Vibrator v = (Vibrator)
                context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200);
        long[] pattern = {0, 500, 110, 500, 110, 450, 60};
        v.vibrate(pattern, -1);
    }

    /**
     * Posts the cut notification with id 0, so a newer cut replaces an older one. The title
     * includes the cut number. Tapping the notification body fires the open receiver, because the
     * second setContentIntent replaces the first. The share action passes the file path and the
     * business name, or "" if that name was never loaded.
     */
    public void showNotification(Context context, File fileTemp,int cutId) {

        String notificationTitle = context.getResources().getString(R.string.notif_content_title_cut,String.valueOf(cutId));
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 onward, a notification must name an existing channel. Creating a
        // channel that already exists has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Intent dismissIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent piDismiss = PendingIntent.getBroadcast(context, 0, dismissIntent, 0);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        Intent shareIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        String filePath = fileTemp.getAbsolutePath();
        shareIntent.putExtra("filePath", filePath);
        // Uses the business name loaded by onPrepare, so calling this before onPrepare sends an
        // empty company.
        shareIntent.putExtra("company", valueBusinessName != null ? valueBusinessName.getValueString() : "");
        PendingIntent pIntentShare = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent shareLaunch = new Intent(context, HandleBroadcastReceiver.class);
        String filePathLaunch = fileTemp.getAbsolutePath();
        shareLaunch.putExtra("filePath", filePathLaunch);
        PendingIntent calLaunch = PendingIntent.getBroadcast(context,0, shareLaunch, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), pIntentShare)
                .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), calLaunch)
                .setContentIntent(pIntentShare)
                .setContentIntent(calLaunch)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                .setLights(Color.BLUE, 1, 1)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(fileTemp.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true)
                .build();
        mNotificationManager.notify(0, notification);
    }

    /**
     * Creación de Archivo
     */
    public static File createFile_(String fileName, String fileExt, String dateFormated) throws IOException {
        // Obtiene el directorio para el archivo
        File path = getPath_(dateFormated);

        // The file stays null when getPath_ could not provide a directory. lastFilePath receives
        // the same value, including null.
        File file = null;
        if (path != null) {
            file = new File(path, fileName + fileExt);
        }
        lastFilePath = file;

        return file;
    }

    /**
     * Obtiene el directorio a crear
     */
    public static File getPath_(String dateFormated) {
        File path = null;
        // A directory is produced only when external storage is mounted.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Uses the static template, so the directory depends on the last CutSalesTicket
            // constructor run. The date fills the %1$s slot.
            path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), String.format(NOMBRE_DIRECTORIO,dateFormated));
            // mkdirs returns false when the directory already exists, so the exists check keeps an
            // existing folder. Only when the folder neither was created nor exists is the result
            // null.
            if (!path.mkdirs() && !path.exists()) {
                path = null;
            }
        }
        return path;
    }

    public void showToast(Context context, String text, int nTimes, int duration){
        // Each call queues a separate toast, so nTimes toasts appear one after another.
        for (int i = 0 ; i < nTimes ; i++){
            Toast.makeText(context, text, duration).show();
        }
    }

    /**
     * Returns the payment identifier at position, or "" when the index is out of range, because
     * the exception is caught and printed.
     */
    public String getIdentifier(Context context, int position){
        String identifier = "";
        String[] list = context.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        try {
            identifier = list[position];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return identifier;
    }

}
