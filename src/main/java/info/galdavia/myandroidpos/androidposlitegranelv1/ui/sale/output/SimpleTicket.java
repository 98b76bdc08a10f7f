/*
 * Builds a narrow PDF receipt for one sale and then posts a notification from which the file can
 * be shared or opened. The constructor stores the sale, an optional client, preferences and a
 * context. createPDF first calls onPrepare, which loads the client, currency and business name and
 * information into fields. It then lays out the header, line items, totals, the amount in words,
 * an optional observation and a closing line, and finally calls showNotification. All text is
 * shaped to a fixed 35-character monospaced width by the static wrap, pad and center helpers. The
 * static createFile_ and getPath_ build a per-day directory on external storage and record the
 * result in lastFilePath.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.output;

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
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseExecutor;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

/**
 * The sale, client and preferences come from the constructor or setters; clientsRepo, valueRepo,
 * currency, currencyRepo and both business values stay null until onPrepare runs.
 */
public class SimpleTicket extends TicketUniversal {
    // Log tag.
    private static final String TAG = SaleDetailActivity.class.getSimpleName();
    /** The Constant ERROR_TAG. */
    private static final String ERROR_TAG = "ERROR";

    /** The directory name. This represents the location where the tickets are stored */
    private static final String DIRECTORY_NAME = "Android POS Pro/Tickets/";
    /** The document name. */
    private static final String DOCUMENT_NAME = "prueba.pdf";
    /** last path **/
    public static File lastFilePath;
    String fileName = "SPG TestWordFile.docx";

    Sale sale;
    Client client;
    Context context;
    SharedPreferences preferenceActivity;
    ClientsRepo clientsRepo;
    ValueRepo valueRepo;
    /**
     * onPrepare looks this up only while it is null, so once found it is reused by later calls on
     * the same instance.
     */
    Currency currency;
    CurrencyRepo currencyRepo;
    Seller seller;
    /**
     * Business name row, read by the ticket header and sent as the "company" extra with the share
     * action; null when the lookup finds nothing or onPrepare failed.
     */
    Value valueBusinessName;
    Value valueBusinessInformation;


    /**
     * client may be null; onPrepare then resolves it from the sale's client code.
     * preferenceActivity may also be null, although createPDF only tolerates that for the logo and
     * observation checks.
     */
    public SimpleTicket(Sale sale, Client client, SharedPreferences preferenceActivity, Context context) {
        this.sale = sale;
        this.client = client;
        this.preferenceActivity = preferenceActivity;
        this.context = context;
    }

    public Sale getSale() {
        return sale;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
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
     * Steps run in order: repositories and database first, then the client, then the currency,
     * then the two business values. An SQLException is printed and stops the remaining steps,
     * which leaves their fields null for createPDF.
     */
    public void onPrepare() {
        try {
            valueRepo = new ValueRepo(context);
            new AndroidDatabase(context);
            // With no client given, the client is looked up by the sale's own client code. If one
            // is found, its code and name are copied back into the sale, which is where the ticket
            // reads them from.
            if (client == null) {
                DatabaseManager.init(context);
                clientsRepo = new ClientsRepo(context);
                client = clientsRepo.findByClient(sale.getClient(), true);
                if (client != null) {
                    sale.setClient(client.getClient());
                    sale.setClientName(client.getName());
                }
            } else {
                sale.setClient(client.getClient());
                sale.setClientName(client.getName());
            }
            if (currency == null) {
                if (sale != null) {
                    currencyRepo = new CurrencyRepo(context);
                    currency = currencyRepo.findBy(sale.getCurrency(), true);
                    // When no currency matches and the table is empty, default currencies are
                    // inserted, but currency stays null for this call. The amount in words then
                    // omits the currency name and description.
                    if (currency == null && currencyRepo.findAll().size() == 0) {
                        DatabaseExecutor.getInstance().insertCurrency();
                    }
                }
            }
            // Both values are keyed by the preference key strings, so the ticket prints whatever
            // is stored under those keys.
            valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
            valueBusinessInformation = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_information), true);
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * fileKey is passed to getFileName to name the output file. The page is 190 by 532 points,
     * about 67 mm wide, with 10 pt side margins and 5 pt top and bottom margins. A parse, document
     * or IO failure is logged and produces no notification.
     */
    public void createPDF(String fileKey) throws Resources.NotFoundException, IOException {
        onPrepare();
        Rectangle envelope = new Rectangle(190, 532);
        Document document = new Document(envelope, 10, 10, 5, 5);
        // Stays null if parsing the end time fails, since the file is only created after parsing
        // succeeds.
        File ticketFile = null;
        try {
            // The sale end time must match "yyyy-MM-dd HH:mm:ss". A ParseException skips the rest
            // of this block. The first 10 characters, the date part, name the day subdirectory.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date endTimeDate = input.parse(sale.getEndTime());                 // parse input
            // The file goes into a subdirectory named after the sale's date part, under
            // DIRECTORY_NAME.
            ticketFile = createFile(DIRECTORY_NAME, getFileName(context, fileKey), ".pdf", sale.getEndTime().substring(0,10), context);
            // Any earlier ticket with the same name is removed before the writer opens a fresh
            // stream on the path.
            if(ticketFile.exists()){
                ticketFile.delete();
            }
            // The writer must be attached before document.open(), or nothing is written to the
            // file.
            PdfWriter.getInstance(document, new FileOutputStream(ticketFile.getAbsolutePath()));
            //open the document
            document.open();
            //Inserting Image in PDF
            //Header
            File imgFile = new File(getDirectoryPath(context), "Android POS Pro/logo_ticket.png");
            Image image;
            // The custom logo is used only when the file exists and the ticket-logo preference is
            // on, scaled to 18 percent. Every other case uses the bundled drawable at 5 percent.
            // Either bitmap is re-encoded to JPEG bytes because Image.getInstance is given a byte
            // array.
            if(imgFile.exists()){
                if(preferenceActivity!=null&&preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_logo), false)){
                    Log.d("TAG", "Existe"+imgFile.getAbsolutePath());
                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                    Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
                    byte[] byteArray2 = stream2.toByteArray();
                    image = Image.getInstance(byteArray2);
                    image.scalePercent(18f, 18f);
                }else{
                    Log.d("TAG", "No Existe"+imgFile.getAbsolutePath());
                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_ticket);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
                    byte[] byteArray2 = stream2.toByteArray();
                    image = Image.getInstance(byteArray2);
                    image.scalePercent(5f, 5f);
                }
            }else{
                Log.d("TAG", "No Existe"+imgFile.getAbsolutePath());
                ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_ticket);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
                byte[] byteArray2 = stream2.toByteArray();
                image = Image.getInstance(byteArray2);
                image.scalePercent(5f, 5f);
            }
            image.setAlignment(Element.ALIGN_CENTER);
            //Inserting Image as a Header of the PDF file.
            document.add(image);
            // Courier characters are 0.6 em wide, so at 8 pt a 35-character line is 35 × 4.8 = 168
            // pt. That fits inside the 190 − 20 = 170 pt text width, which is why every layout
            // below uses 35 columns.
            Font fontReduce = FontFactory.getFont(FontFactory.COURIER, 8, BaseColor.BLACK);
            // The 35 dashes span exactly the full text width.
            document.add(new Paragraph("-----------------------------------",fontReduce));
            document.add(new Paragraph(" ",fontReduce));
            // The business name prints by default. It is wrapped at 35 and then centered, and the
            // centering counts the trailing newline that getLineTicket adds. Any exception, such
            // as a missing name value, is printed and only this line is skipped.
            boolean add_business_name = preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true);
            if(add_business_name) {
                try {
                    String centerString = centerString(35, getLineTicket(35, valueBusinessName.getValueString()));
                    document.add(new Paragraph(centerString, fontReduce));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Exactly one of this block and the one after the client line runs, chosen by the
            // additional-information-above preference. That preference defaults to false, so by
            // default the information prints below. A missing value prints in neither.
            if(valueBusinessInformation != null && valueBusinessInformation.getValueString() != null){
                if(!valueBusinessInformation.getValueString().isEmpty()&&preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
                    String businessLineItemTicket = getLineItemTicket(35, getLineTicket(35, valueBusinessInformation.getValueString()));
                    document.add(new Paragraph(businessLineItemTicket, fontReduce));
                }
            }
            // The sale id is zero-padded to three digits, so id 7 prints as "007". Ids above 999
            // print with all their digits.
            String title = context.getResources().getString(R.string.lbl_app) + " " + sale.getSeller() + " " + context.getResources().getString(R.string.action_ticket) + ":" + String.format("%03d", sale.getId());
            document.add(new Paragraph(title, fontReduce));
            // output renders the date as dd-MM-yyyy HH:mm:ss, so characters 0–10 are the date and
            // 11–19 are the time.
            String day = context.getResources().getString(R.string.lbl_day)+": "+output.format( endTimeDate).substring(0,10) + " " + context.getResources().getString(R.string.lbl_hour) + ": "+ output.format( endTimeDate).substring(11,19);
            document.add(new Paragraph(day, fontReduce));
            String line = getLineTicket(35, sale.getClient() + " " + sale.getClientName());
            document.add(new Paragraph(line, fontReduce));
            if(valueBusinessInformation != null && valueBusinessInformation.getValueString() != null){
                if(!valueBusinessInformation.getValueString().isEmpty()&&!preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above), false)) {
                    String businessLineItemTicket = getLineItemTicket(35, getLineTicket(35, valueBusinessInformation.getValueString()));
                    document.add(new Paragraph(businessLineItemTicket, fontReduce));
                }
            }
            document.add(new Paragraph(" ",fontReduce));
            String headers = context.getResources().getString(R.string.lbl_headers);
            document.add(new Paragraph(headers, fontReduce));
            document.add(new Paragraph("-----------------------------------",fontReduce));
            // Accumulates the raw quantities of all lines for the total-quantity column printed
            // under the items.
            float totalQty = 0;
            for (LineItem lineItem : sale.getAllLineItem()) {
                totalQty+=lineItem.getQuantity();
                double itemQuantity = lineItem.getQuantity();
                String quantity;
                // getNumberOfDecimals returns the preference's position in the decimals array.
                // Only position 0 gives two decimals. Any other position, including −1 when the
                // stored value is missing or unknown, gives three.
                if(getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals), "")) == 0){
                    quantity = ""+UtilsMoney.getFormatTwoDecimalPlaces((float) itemQuantity);
                }else{
                    quantity = ""+UtilsMoney.getFormatThreeDecimalPlaces((float) itemQuantity);
                }
                // Each item takes two rows, or three when the barcode or presentation-detail
                // preference is on. Rows beyond the wrapped text print as blank padding, and
                // wrapped rows beyond this count are dropped.
                int extraRows = 0;
                if(preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false)||preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_presentation_detail), false)){
                    extraRows = 1;
                }
                // The column widths are 5 quantity, 15 description, 6 unit price and 6 line total;
                // with the three separating spaces that makes 35. With the barcode preference on,
                // the article code is split after 16 characters and placed before the description.
                String lineItemTicket1 = getLineItemTicket(2+extraRows, 5, quantity, 15, (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode), false)?ellipsizeSepare(lineItem.getProduct().getArticulo().trim(),16)+" ":"")+lineItem.getProduct().getDescrip().trim(), 6, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getPriceAtSale().doubleValue()), 6, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getTotalPriceAtSale()));
                document.add(new Paragraph(lineItemTicket1, fontReduce));
            }
            document.add(new Paragraph(" ",fontReduce));
            final Character spc = new Character(' ');
            // Widths are round(0.285 × 35) = 10 and round(0.43 × 35) = 15, so 10 + 15 + 10 = 35.
            // The quantity is left-aligned in 10, the total label is centered in 15 with dashes,
            // and the amount is right-aligned in 10.
            String totalQtyText = padRight(""+(getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals), "")) == 0?UtilsMoney.getFormatTwoDecimalPlaces(totalQty):UtilsMoney.getFormatThreeDecimalPlaces(totalQty)), spc, (int) Math.round(0.285d * 35));
            String totalText = centerString((int) Math.round(0.43d * 35), context.getString(R.string.lbl_total),new Character('-')) + padLeft(""+UtilsMoney.getFormatPrice(sale.getTotal()),new Character(' '), (int) Math.round(0.285d * 35));
            document.add(new Paragraph(totalQtyText+totalText, fontReduce));
            String paid = context.getResources().getString(R.string.cash_payment)+":";
            String chn = context.getResources().getString(R.string.change)+":";
            // ceil(17.5) = 18 and floor(17.5) = 17, so each label is right-aligned in 18 columns
            // and its amount in 17, giving 35 in total.
            String paidLine = padLeft(paid, (int) Math.ceil(0.5d * 35))+padLeft(""+UtilsMoney.getFormatPrice(sale.getPay1()), (int) Math.floor(0.5d * 35));
            // Change is printed as the absolute difference between payment and total, so the line
            // never shows a sign.
            String changeLine = padLeft(chn, (int) Math.ceil(0.5d * 35))+padLeft(""+UtilsMoney.getFormatPrice(Math.abs(sale.getPay1()-sale.getTotal())), (int) Math.floor(0.5d * 35));
            document.add(new Paragraph(paidLine, fontReduce));
            document.add(new Paragraph(changeLine, fontReduce));
            // The total is rounded to two decimals through the US-formatted string, so parseDouble
            // always sees a dot as the decimal separator.
            double saletotal = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(sale.getTotal()));
            // Only the whole part is spelled out: (int) truncates, so 123.45 becomes "one hundred
            // twenty-three" in the locale from lbl_language and lbl_country. It is uppercased and
            // followed by the currency name when a currency is known.
            String text = convertIntoWords(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int)saletotal)), context.getResources().getString(R.string.lbl_language), context.getResources().getString(R.string.lbl_country)).toUpperCase()
                    + ((this.currency!=null)?" "+this.currency.getNombre():"").toUpperCase();
            document.add(new Paragraph(" ",fontReduce));
            if(this.currency!=null){
                // Cents are the fractional part times 100, rounded and zero-padded to two digits:
                // 123.45 gives "45/100" and 123.05 gives "05/100". The currency description
                // follows when a currency is known.
                text = text + " "+this.padLeft(String.valueOf((int) Math.round((UtilsMoney.getFormatTwoDecimal(saletotal - Math.floor(saletotal)) * 100))), new Character('0'), 2)+ "/100 "+this.currency.getDescrip();
            }else{
                text = text + " "+this.padLeft(String.valueOf((int) Math.round((UtilsMoney.getFormatTwoDecimal(saletotal - Math.floor(saletotal)) * 100))), new Character('0'), 2)+ "/100 ";
            }
            // The wrap keeps the words-and-cents text within 35 columns, one row per line.
            String totalInWords = getLineItemTicket(35, text);
            document.add(new Paragraph(totalInWords, fontReduce));
            document.add(new Paragraph(" ",fontReduce));
            try {
                boolean addObservation = false;
                if(preferenceActivity!=null){
                    addObservation=preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_observ), false);
                }
                // The observation prints only when its preference is on and the trimmed value is
                // longer than 12 characters. Characters from index 12 on are centered with spaces.
                // Any exception is printed and skips only this section.
                if(addObservation) {
                    if(sale.getValueString().trim().length()>12){
                        String observation = centerString(35, sale.getValueString().substring(12,sale.getValueString().length()), new Character(' '));
                        document.add(new Paragraph(observation, fontReduce));
                        document.add(new Paragraph(" ",fontReduce));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String gratitude = centerString(35, context.getResources().getString(R.string.lbl_gratitude), new Character(' '));
            document.add(new Paragraph(gratitude, fontReduce));
            // The document is closed before the notification so the shared or opened file is
            // complete.
            document.close();
            showNotification(context, ticketFile, sale.getId());
        } catch (DocumentException de) {
            Log.e(ERROR_TAG, de.getMessage());
        } catch (IOException ioe) {
            Log.e(ERROR_TAG, ioe.getMessage());
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            // Also closes the document when an exception leaves the try block early.
            document.close();
        }
    }

    /**
     * Each column is word-wrapped to its own width and split on the platform line separator, which
     * is the one WordUtils.wrap inserts. Exactly `line` rows are emitted, each ending in "\n".
     * Columns 1–3 are left-aligned and column 4 is right-aligned. For columns 1, 3 and 4 that are
     * longer than their width, a space is added after each period so that wrapping can break
     * there. A single word longer than its width is not split, which widens that row.
     */
    public static String getLineItemTicket(int line, int letterCol1, String column1, int letterCol2, String column2, int letterCol3, String column3, int letterCol4, String column4) {
        String result = "";
        String[] rowsCol1 = column1.length() > letterCol1 ?WordUtils.wrap(column1.replace(".", ". "), letterCol1).split(System.lineSeparator()):WordUtils.wrap(column1, letterCol1).split(System.lineSeparator());
        String[] rowsCol2 = WordUtils.wrap(column2, letterCol2).split(System.lineSeparator());
        String[] rowsCol3 = column3.length() > letterCol3 ?WordUtils.wrap(column3.replace(".", ". "), letterCol3).split(System.lineSeparator()):WordUtils.wrap(column3, letterCol3).split(System.lineSeparator());
        String[] rowsCol4 = column4.length() > letterCol4 ?WordUtils.wrap(column4.replace(".", ". "), letterCol4).split(System.lineSeparator()):WordUtils.wrap(column4, letterCol4).split(System.lineSeparator());
        for(int i = 0; i < line; i++){
            result = result + (rowsCol1.length>i?(padRight(rowsCol1[i], letterCol1)):padRight("", letterCol1))+" "+
                    (rowsCol2.length>i?(padRight(rowsCol2[i], letterCol2)):padRight("", letterCol2))+" "+
                    (rowsCol3.length>i?(padRight(rowsCol3[i], letterCol3)):padRight("", letterCol3))+" "+
                    (rowsCol4.length>i?(padLeft(rowsCol4[i], letterCol4)):padRight("", letterCol4))+
                    "\n";
        }
        return result;
    }

    /**
     * The inner format right-aligns s in s.length + (width − s.length) / 2 characters, so the left
     * padding is half the slack rounded down. The outer format then fills the rest on the right.
     * With width 35 and a 9-character s, the slack is 26, giving 13 spaces on each side. When s is
     * longer than width, it is returned unchanged.
     */
    public static String centerString(int width, String s) {
        return String.format("%-" + width + "s", String.format("%" + (s.length() + (width - s.length()) / 2) + "s", s));
    }

    /**
     * Every space in the result is replaced by rep, including spaces inside s. With width 15,
     * "TOTAL" and '-', the result is "-----TOTAL-----".
     */
    public static String centerString(int width, String s,Character rep) {
        return String.format("%-" + width + "s", String.format("%" + (s.length() + (width - s.length()) / 2) + "s", s)).replace(' ', rep);
    }

    /**
     * Wraps a single column at the given width and ends every row, including the last, with "\n".
     */
    public String getLineItemTicket(int letterCol1, String column1) {
        String result = "";
        String[] rowsCol1 = WordUtils.wrap(column1, letterCol1).split(System.lineSeparator());
        for (String string : rowsCol1){
            result+=string+"\n";
        }
        return result;
    }

    /**
     * Only pads; a string longer than n is returned whole, not truncated.
     */
    public static String padRight(String s, int n) {
        return String.format("%-" + n + "s", s);
    }

    public static String padLeft(String s, int n) {
        return String.format("%" + n + "s", s);
    }

    /**
     * The fill character replaces every space, including any inside s itself.
     */
    public static String padRight(String s, Character c, int n) {
        return String.format("%-" + n + "s", s).replace(' ', c);
    }

    public static String padLeft(String s, Character c, int n) {
        return String.format("%" + n + "s", s).replace(' ', c);
    }

    public String getLineTicket(int letterCol1, String column1) {
        String result = "";
        String[] rowsCol1 = WordUtils.wrap(column1, letterCol1).split(System.lineSeparator());
        for (String string : rowsCol1){
            result+=string+"\n";
        }
        return result;
    }

    /**
     * Strings up to maxLength are returned unchanged. Longer ones are cut to maxLength − 3
     * characters and "..." is appended, so "ABCDEFGHIJ" with 8 gives "ABCDE...".
     */
    String ellipsize(String input, int maxLength) {
        if (input == null || input.length() <= maxLength || input.length() < 3)
            return input;
        return input.substring(0,maxLength-3) + "...";
    }

    /**
     * Nothing is dropped: a space is inserted after maxLength characters so that a later word wrap
     * can break the text there. A 20-character code at 16 becomes its first 16 characters, a
     * space, and the last 4.
     */
    String ellipsizeSepare(String input, int maxLength) {
        if (input == null || input.length() <= maxLength || input.length() < 3)
            return input;
        return input.substring(0,maxLength) + " " + input.substring(maxLength,input.length()).trim();
    }

    /**
     * ICU's spellout rules for the locale produce the words, so the result depends entirely on the
     * language and country strings passed in.
     */
    private String convertIntoWords(Double d, String Language, String Country) {
        Locale l = new Locale(Language, Country);
        RuleBasedNumberFormat rn = new RuleBasedNumberFormat(l, RuleBasedNumberFormat.SPELLOUT);
        return rn.format(d);
    }

    /**
     * Builds the same kind of notification as showNotification but without a channel id.
     * Afterwards it vibrates for 200 ms and then plays a pattern that is not repeated, because the
     * repeat index is −1.
     */
    private void notification(File filePath){
        String title = context.getResources().getString(R.string.notif_content_title);
        Intent intentDismiss = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent pendingIntentDismiss = PendingIntent.getBroadcast(context, 0, intentDismiss, 0);

        Intent intentShare = new Intent(context, HandleShareBroadcastReceiver.class);
        intentShare.putExtra("filePath",filePath.getAbsolutePath());
        intentShare.putExtra("company",valueBusinessName!=null?valueBusinessName.getValueString():"");
        // Every PendingIntent here uses request code 0. Share and open target different receivers,
        // so they remain distinct, and FLAG_UPDATE_CURRENT replaces their extras with the newest
        // file path.
        PendingIntent pendingIntentShare = PendingIntent.getBroadcast(context, 0, intentShare, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent(context,HandleBroadcastReceiver.class);
        intent.putExtra("filePath",filePath.getAbsolutePath());
        PendingIntent pendingIntentOpen = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), (R.drawable.ic_launcher));
        // Later builder calls replace earlier ones: the open intent is the content intent,
        // DEFAULT_ALL is the defaults value, and the current time is the timestamp.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), pendingIntentShare)
                .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), pendingIntentOpen)
                .setContentIntent(pendingIntentShare)
                .setContentIntent(pendingIntentOpen)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                .setLights(Color.BLUE, 1, 1)
                .setDefaults( Notification.DEFAULT_SOUND |
                        Notification.DEFAULT_VIBRATE |
                        Notification.DEFAULT_LIGHTS )
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX) //must give priority to High, Max which will considered as heads-up notification
                .setContentText(filePath.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true);

        //This obtains a handle to the system-provided NotificationManager object.
        NotificationManager notifManager= (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // pass the Notification object to the system
        notifManager.notify(0,  builder.build());
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200); // Single Vibration
        long[] mVibratePattern = new long[]{0, 500, 110, 500, 110, 450, 60};
        v.vibrate(mVibratePattern, -1);
    }
    /**
     * On Android O and above, a high-importance channel "channel-01" is created before posting.
     * Creating it again on each ticket is allowed, and the channel is reused.
     */
    public void showNotification(Context context, File filePath, int sale_number){
        // The sale number is formatted into the title string, so each ticket's notification names
        // its sale.
        String title = context.getResources().getString(R.string.notif_content_title,String.valueOf(sale_number));
        NotificationManager notificationManager =(NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "channel-01";
            String name ="Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    id, name, importance);
            notificationManager.createNotificationChannel(mChannel);

        }

        Intent dismissIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent dismissAction = PendingIntent.getBroadcast(context, 0, dismissIntent, 0);


        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), (R.drawable.ic_launcher));

        Intent shareIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        shareIntent.putExtra("filePath",filePath.getAbsolutePath());
        // The share receiver gets the file path and the business name, or an empty string when no
        // name row was loaded.
        shareIntent.putExtra("company",valueBusinessName!=null?valueBusinessName.getValueString():"");
        PendingIntent pendingIntentShare = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent openFileIntent = new Intent(context, HandleBroadcastReceiver.class);
        openFileIntent.putExtra("filePath",filePath.getAbsolutePath());
        PendingIntent pendingIntentOpen = PendingIntent.getBroadcast(context, 0, openFileIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder is tied to the channel created above. Because notify always uses id 0, each
        // new ticket replaces the previous ticket notification.
        NotificationCompat.Builder builder =  new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), pendingIntentShare)
                .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), pendingIntentOpen)
                .setContentIntent(pendingIntentShare)
                .setContentIntent(pendingIntentOpen)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                .setLights(Color.BLUE, 1, 1)
                .setDefaults( Notification.DEFAULT_SOUND |
                        Notification.DEFAULT_VIBRATE |
                        Notification.DEFAULT_LIGHTS )
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX) //must give priority to High, Max which will considered as heads-up notification
                .setContentText(filePath.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true);

        // pass the Notification object to the system
        notificationManager.notify(0,  builder.build());

    }
    /**
     * <table>
     * <tr><td><b>Function Name</b></td><td>createFile_</td></tr>
     * <tr><td><b>Param</b></td><td>@param namePrefix The name prefix.</td></tr>
     * <tr><td><b>Param</b></td><td>@param fileName The file name.</td></tr>
     * <tr><td><b>Param</b></td><td>@param dayName The day directory name.</td></tr>
     * <tr><td><b>Param</b></td><td>@return The file inside the day directory, or null</td></tr>
     * <tr><td><b>Description</b></td><td>Returns the file in the day's ticket directory in sdcard and stores it as the last path</td></tr>
     * <tr><td><b>Exception</b></td><td>IOException</td></tr>
     * </table>
     */
    public static File createFile_(String namePrefix, final String fileName, final String dayName) throws IOException {
        // Returns null when getPath_ cannot supply the day directory, and then also sets
        // lastFilePath to null.
        File outputFile = null;
        File path = getPath_(dayName);
        if (path != null) {
            outputFile = new File(path, namePrefix + fileName);
        }
        lastFilePath = outputFile;
        return outputFile;
    }
    /**
     * <table>
     * <tr><td><b>Function Name</b></td><td>getPath_</td></tr>
     * <tr><td><b>Return Type</b></td><td>File</td></tr>
     * <tr><td><b>Description</b></td><td>Creates a new directory and returns the path of directory</td></tr>
     * </table>
     */
    public static File getPath_(String dayName) {
        // Stays null when external storage is not mounted, so callers receive null.
        File file = null;
        // creating instance of file
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath(), DIRECTORY_NAME+dayName);
            // mkdirs returns false when the directory already exists, so exists() separates that
            // case from a real failure.
            if (!file.mkdirs() && !file.exists()) {
                return null;
            }
        }

        return file;
    }

    /**
     * Returns the stored preference's position in the decimals array, or −1 when the string is not
     * in it.
     */
    public int getNumberOfDecimals(String numberOfDecimalsString){
        return Arrays.asList(context.getResources().getStringArray(R.array.list_number_of_decimals)).indexOf(numberOfDecimalsString);
    }
}
