/*
 * Renders one sale as a narrow receipt PDF and then posts a notification for the written file.
 * createPDF first calls onPrepare, which fills the client, currency and business name and
 * information fields from the repositories. It then writes the logo, a header, one block per line
 * item, the totals, the total in words and a closing line, all as Courier text laid out to 45
 * characters. The static padding, centering and wrapping helpers build those fixed-width lines.
 * The sale, client, context and preferences given to the constructor are state shared by every
 * step, and the preferences decide the logo, barcode column, decimals and observation line.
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
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class SimpleTicket_80mm extends TicketUniversal {

    private static final String TAG = SaleDetailActivity.class.getSimpleName();


    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    private static final String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";
    private static final String ETIQUETA_ERROR = "ERROR";


    String fileName = "SPG TestWordFile.docx";
    Sale sale;
    Client client;
    Context context;
    SharedPreferences preferenceActivity;

    /**
     * Filled by onPrepare; either stays null when the key is not found, and createPDF and the
     * notification builders check for null before using them.
     */
    Value valueBusinessName;
    Value valueBusinessInformation;
    ValueRepo valueRepo;
    ClientsRepo clientsRepo;
    /**
     * Kept across calls: onPrepare looks the currency up only while this is null, so a second
     * createPDF on the same instance reuses the first result even after setSale.
     */
    Currency currency;
    CurrencyRepo currencyRepo;
    Seller seller;



    /**
     * Only stores the arguments; the repositories and looked-up values are created later by
     * onPrepare, so a client of null here means "look it up from the sale".
     */
    public SimpleTicket_80mm(Sale sale, Client client, SharedPreferences preferenceActivity, Context context) {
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
     * Resolves the client: when none was given it is found by the sale's client code, and in both
     * cases the sale receives that client's code and name so the header prints them. Then it loads
     * the currency and both business values. Only SQLException is caught, and it leaves the
     * remaining fields unset.
     */
    public void onPrepare(){
        try {
            valueRepo = new ValueRepo(context);
            AndroidDatabase driver= new AndroidDatabase(context);
            if (client==null){
                DatabaseManager.init(context);
                clientsRepo = new ClientsRepo(context);
                client = clientsRepo.findByClient(sale.getClient(),true);
                // When the lookup finds nothing, the sale keeps whatever client code and name it
                // already had.
                if (client!=null)
                {
                    sale.setClient(client.getClient());
                    sale.setClientName(client.getName());
                }
            }else{
                sale.setClient(client.getClient());
                sale.setClientName(client.getName());
            }
            if (currency ==null&&sale!=null) {
                currencyRepo = new CurrencyRepo(context);
                currency = currencyRepo.findBy(sale.getCurrency(),true);
            }
            valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name),true);
            valueBusinessInformation= valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_information),true);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }




    //metodo que crea el pdf del detalle del ticket.
    public void createPDF(String fileNameIdentifyer) throws Resources.NotFoundException, IOException {


        // Must run first, because the header, the spelled-out total and the notification's company
        // extra read the fields it fills.
        onPrepare();

        // Page size is in PDF points (1/72 inch): 238 pt is about 84 mm wide. The margins are 10
        // pt left and right and 5 pt top and bottom.
        Rectangle tamanioPersonalizado = new Rectangle(238f, 532f);

        Document document = new Document(tamanioPersonalizado,10f,10f,5f,5f);
        File file=null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // The sale end time must match yyyy-MM-dd HH:mm:ss; otherwise the ParseException is
            // caught below and no file or notification is produced.
            java.util.Date endTimeDate =simpleDateFormat.parse(sale.getEndTime());
            // The first ten characters of the end time are its yyyy-MM-dd date part, passed on to
            // createFile.
            file = createFile(NOMBRE_DIRECTORIO,getFileName(context,fileNameIdentifyer), ".pdf", sale.getEndTime().substring(0,10), context) ;
            // An earlier ticket with the same path is removed so the new one replaces it.
            if (file.exists()){
                file.delete();
            }
            String filePath=file.getAbsolutePath();
            // The writer has to be bound to the document before open(), or iText has nowhere to
            // write the content.
            PdfWriter.getInstance(document, new FileOutputStream(filePath));
            document.open();
            Image img = null;


            String dirficheros = getDirectoryPath(context);
            File directorio = new File(dirficheros,"Android POS Pro/logo_ticket_80mm.png");

            // The custom logo is used only when the file exists, preferences are present and the
            // logo preference is on; in every other case the bundled drawable is used.
            if (directorio.exists() && preferenceActivity!=null && preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_logo),false)) {
                Log.d("TAG", "Existe"+ directorio.getAbsolutePath());
                ByteArrayOutputStream salidaImg = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeFile(directorio.getAbsolutePath());

                // The bitmap is re-encoded as JPEG at quality 100 so iText can build an Image from
                // bytes. JPEG keeps no transparency.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, salidaImg);
                img = Image.getInstance(salidaImg.toByteArray());
                // 18 percent for the custom logo against 5 percent for the bundled one; the two
                // source images differ in size.
                img.scalePercent(18f,18f);
            } else {
                Log.d("TAG", "No Existe"+ directorio.getAbsolutePath());
                ByteArrayOutputStream salidaImg = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.logo_ticket_80mm);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, salidaImg);
                img = Image.getInstance(salidaImg.toByteArray());
                img.scalePercent(5f,5f);
            }

            img.setAlignment(Element.ALIGN_CENTER);
            document.add(img);

            Font font = FontFactory.getFont(FontFactory.TIMES_ROMAN, 8, Font.NORMAL);
            // Courier replaces the Times font: a fixed-width font is what lets the character-count
            // padding below line up as columns.
            font = FontFactory.getFont(FontFactory.COURIER, 8, BaseColor.BLACK);

            String print_line    = context.getResources().getString(R.string.print_line_48);
            Paragraph p0;
            p0 = new Paragraph(print_line, font);
            document.add(p0);
             p0 = new Paragraph(" ", font);
            document.add(p0);

            // INCIO CABECERA TICKET

            if (valueBusinessName != null && preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name),true)) {
                // Wrapped to 45 characters, then centered within 45.
                p0 = new Paragraph(centerString(45, getLineTicket(45, valueBusinessName.getValueString())), font);
                document.add(p0);
            }
            // Business information prints either here, when the "above" option is true, or after
            // the client line, when it is false. It never prints in both places, and a missing
            // value prints in neither.
            if (valueBusinessInformation != null && valueBusinessInformation.getValueString()!=null && !valueBusinessInformation.getValueString().isEmpty() && preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above),false)) {
                p0 = new Paragraph(getLineItemTicket(45, valueBusinessInformation.getValueString()), font);
                document.add(p0);
            }

            // The sale id is zero-padded to three digits: id 7 prints as 007, while id 1234 prints
            // in full as 1234.
            p0 = new Paragraph(context.getResources().getString(R.string.lbl_app) + " " + sale.getSeller() + " " + context.getResources().getString(R.string.action_ticket) + ":" + String.format(("%03d" ),sale.getId()), font);
            document.add(p0);
            // Both pieces come from the dd-MM-yyyy HH:mm:ss form: characters 0 to 9 are the date
            // and 11 to 18 are the time.
            p0 = new Paragraph(context.getResources().getString(R.string.lbl_day) + ": " + simpleDateFormat1.format(endTimeDate).substring(0,10) +" "+ context.getResources().getString(R.string.lbl_hour) +": "+ simpleDateFormat1.format(endTimeDate).substring(11,19), font);
            document.add(p0);
            p0 = new Paragraph(getLineTicket(45,sale.getClient() + " " + sale.getClientName()), font);
            document.add(p0);
            if (valueBusinessInformation != null && valueBusinessInformation.getValueString()!=null && !valueBusinessInformation.getValueString().isEmpty() && !preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_additional_inf_above),false)) {
                p0 = new Paragraph(getLineItemTicket(45, valueBusinessInformation.getValueString()), font);
                document.add(p0);
            }
            p0 = new Paragraph(" ", font);
            document.add(p0);
            // FIN DE CABECERA DE TICKET

            String headers    = context.getResources().getString(R.string.lbl_headers_printer_48);
            p0 = new Paragraph(headers, font);
            document.add(p0);
            String separator   = context.getResources().getString(R.string.print_line_48);
            p0 = new Paragraph(separator, font);
            document.add(p0);


            // Sum of all line quantities, printed at the left of the total line.
            float totalQuantity = (float) 0.0;
            for (LineItem lineItem:sale.getAllLineItem()) {


                totalQuantity+=lineItem.getQuantity();

                float quantityItem = (float) lineItem.getQuantity();
                // una fila mas si se imprime el codigo o el detalle de presentacion
                int rows = 0;
                if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode),false) || preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_presentation_detail),false)) {
                    rows = 1;
                }
                rows++;
                String itemQuantity;
                // An index of 0 in the decimals list gives two decimals. Any other index gives
                // three, and that includes -1 when the preference is unset and the default "" is
                // not in the list.
                if (getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals),""))==0) {
                    itemQuantity = UtilsMoney.getFormatTwoDecimalPlaces(quantityItem) + "";
                }else {
                    itemQuantity = UtilsMoney.getFormatThreeDecimalPlaces(quantityItem) + "";
                }
                String code = "";
                if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_barcode),false)) {
                    // Codes longer than 16 characters get a space inserted after the 16th, so the
                    // description wrap can break them. For example, "ABCDEFGHIJKLMNOPQR" becomes
                    // "ABCDEFGHIJKLMNOP QR".
                    code = ellipsizeSepare(lineItem.getProduct().getArticulo().trim(), 16) + " ";
                }
                // columnas: cantidad, descripcion, precio unitario, importe
                p0 = new Paragraph(getLineItemTicket(rows, 5, itemQuantity, 24, code + lineItem.getProduct().getDescrip().trim(), 6, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getPriceAtSale().doubleValue()), 7, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getTotalPriceAtSale())), font);
                document.add(p0);

            }

            p0 = new Paragraph(" ", font);
            document.add(p0);
            StringBuilder detail = new StringBuilder();
            String quantity = "";
            if (getNumberOfDecimals(preferenceActivity.getString(context.getString(R.string.pref_key_pos_number_of_decimals),""))==0) {
                quantity += UtilsMoney.getFormatTwoDecimalPlaces(totalQuantity) ;
            }else {

                quantity = UtilsMoney.getFormatThreeDecimalPlaces(totalQuantity);
            }
             Character space= new Character(' ');
            // Total line: the side columns are round(45 * 28.5 / 100) = round(12.825) = 13 and the
            // middle is round(45 * 43 / 100) = round(19.35) = 19, so 13 + 19 + 13 = 45.
            double percentCol0 = 28.5;
            double sideWidth = 45 * percentCol0 / 100;
            detail.append(padRight(quantity, space, (int) Math.round(sideWidth)));
            double percentCol1 = 43;
            double middleWidth = 45 * percentCol1 / 100;
            // The label is centered with '-' fill, and any spaces inside the label itself also
            // become dashes.
            detail.append(centerString((int) Math.round(middleWidth),context.getString(R.string.lbl_total)+ "", new Character('-')));
            detail.append(padLeft("" + UtilsMoney.getFormatPrice(sale.getTotal()), new Character(' '), (int) Math.round(sideWidth)));
            p0 = new Paragraph(detail.toString(), font);
            document.add(p0);
            detail = new StringBuilder();
            // Label and amount split the 45 columns as ceil(22.5) = 23 and floor(22.5) = 22, each
            // right-aligned.
            detail.append(padLeft(context.getResources().getString(R.string.cash_payment)+":", (int)Math.ceil(45/2.0))).append(padLeft(""+ UtilsMoney.getFormatPrice(sale.getPay1()), (int)Math.floor(45/2.0)));
            p0 = new Paragraph(detail.toString(), font);
            document.add(p0);
            // Change is the absolute difference, so paying 50 on a total of 42.5 prints 7.5
            // formatted, and so does paying 35.
            p0 = new Paragraph(padLeft(context.getResources().getString(R.string.change)+":", (int)Math.ceil(45/2.0))+ padLeft(""+UtilsMoney.getFormatPrice(Math.abs(sale.getPay1()-sale.getTotal())), (int)Math.floor(45/2.0)), font);
            document.add(p0);
            // The total is rounded to two decimals by formatting it with
            // getFormatTwoDecimalPlacesUS and parsing the text back.
            double totalNoEsteticAmount = Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS(sale.getTotal()));

            // Only the integer part is spelled out, in the locale built from the language and
            // country resources: for 42.5 it is the words for 42. The cents are printed separately
            // below.
            String toTalConverted = convertIntoWords(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int)totalNoEsteticAmount)), context.getResources().getString(R.string.lbl_language),context.getResources().getString(R.string.lbl_country)).toUpperCase();

            toTalConverted = toTalConverted + (currency !=null ? " "+ currency.getNombre(): "").toUpperCase();
            p0 = new Paragraph(" ", font);
            document.add(p0);
            // Cents as "NN/100": 42.5 minus its floor is 0.5, times 100 is 50, printed as
            // "50/100". For 0.05 the 5 is zero-padded to "05".
            p0 = new Paragraph(getLineItemTicket(45, toTalConverted + " " + padLeft(String.valueOf((int) Math.round(UtilsMoney.getFormatTwoDecimal(totalNoEsteticAmount - Math.floor(totalNoEsteticAmount))*100)), new Character('0'), 2) + "/100 "+ (currency !=null ? currency.getDescrip(): "")),font);
            document.add(p0);
            p0 = new Paragraph(" ", font);
            document.add(p0);
            try{
                // The observation prints only with its preference on and more than 12 characters
                // after trimming; the first 12 characters of the value are skipped. Any exception
                // here, such as from a null value, is caught so the ticket still finishes.
                if (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_observ),false) && sale.getValueString().trim().length()>12){
                    p0 = new Paragraph(centerString(45,sale.getValueString().substring(12,sale.getValueString().length()), new Character(' ')), font);
                    document.add(p0);
                    p0 = new Paragraph(" ", font);
                    document.add(p0);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            p0 = new Paragraph(centerString(45,context.getResources().getString(R.string.lbl_gratitude), new Character(' ')), font);
            document.add(p0);
            document.close();
            // Reached only when every step above succeeded; a caught exception leaves no
            // notification and possibly a partial file.
            showNotification(context, file, sale.getId());

        } catch (DocumentException e) {
            Log.e(ETIQUETA_ERROR, e.getMessage());
        } catch (IOException e) {
            Log.e(ETIQUETA_ERROR, e.getMessage());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        finally {
            // Closing in finally also covers the paths where an exception skipped the close above.
            // The notification is posted only above, once the ticket is written.
            document.close();
        }


    }



    /**
     * rows is the number of output rows, and each letterColN is the width in characters of
     * columnN. Every row is always emitted and padded to full width. A quantity, price or amount
     * that wraps adds the rows it needs; description lines beyond rows are dropped, and missing
     * lines are filled with blanks. The last column is right-aligned.
     */
    public static String getLineItemTicket(int rows , int letterCol1, String column1, int letterCol2, String column2, int letterCol3, String column3, int letterCol4, String column4) {

        // Columns 1, 3 and 4 that are too wide get a space after each '.', so WordUtils.wrap,
        // which never splits a word here, can break at the decimal point. For example, "1234.567"
        // in width 5 becomes "1234." and "567".
        column1 = column1.length() > letterCol1 ? column1.replace(".", ". ") : column1;
        column3 = column3.length() > letterCol3 ? column3.replace(".", ". ") : column3;
        column4 = column4.length() > letterCol4 ? column4.replace(".", ". ") : column4;


        String result_new = "";
        // WordUtils.wrap with no newline argument joins lines with System.lineSeparator(), so
        // splitting on the same separator gets the lines back.
        String[] result1 = WordUtils.wrap(column1, letterCol1).split(System.lineSeparator());
        String[] result2 = WordUtils.wrap(column2, letterCol2).split(System.lineSeparator());
        String[] result3 = WordUtils.wrap(column3, letterCol3).split(System.lineSeparator());
        String[] result4 = WordUtils.wrap(column4, letterCol4).split(System.lineSeparator());
        // The description column (result2) is left out of this maximum on purpose. A quantity of
        // "1234.567" in width 5 wraps to two lines, so rows becomes at least 2.
        rows = Math.max(rows, Math.max(result1.length, Math.max(result3.length, result4.length)));

        for (int i = 0; i < rows; i++) {

            //padding rows
            result_new += (result1.length > i ? padRight(result1[i], letterCol1) : padRight("", letterCol1));
            result_new += " ";
            result_new += (result2.length > i ? padRight(result2[i], letterCol2) : padRight("", letterCol2));
            result_new += " ";
            result_new += (result3.length > i ? padRight(result3[i], letterCol3) : padRight("", letterCol3));
            result_new += " ";
            // The amount is right-aligned; an empty cell is blank padding of the same width either
            // way.
            result_new += (result4.length > i ? padLeft(result4[i], letterCol4) : padRight("", letterCol4));

            result_new += "\n";

        }



        return result_new;

    }



    /**
     * Wraps text at width and ends every line, including the last, with "\n". A single word longer
     * than width stays whole on its own line.
     */
    public String getLineItemTicket(int width, String text) {
        String result_new = "";

        String[] result1 = WordUtils.wrap(text, width).split(System.lineSeparator());

        for (String line : result1) {

            result_new += line + "\n";

        }
        return result_new;

    }

    /**
     * Right-justifies s to its length plus half the spare width, then left-justifies the result to
     * width. Width 45 and a 7-character string give 19 leading spaces, the text and 19 trailing
     * spaces. A string longer than width comes back unchanged.
     */
    public static String centerString (int width, String s) {
        return String.format("%-"  + width  + "s", String.format("%" + (s.length() + (width - s.length()) / 2) + "s", s));
    }

    /**
     * Same layout, then every space is swapped for fill, including spaces inside s.
     */
    public static String centerString (int width, String s, Character fill) {
        return  (String.format("%-"  + width  + "s", String.format("%" + (s.length() + (width - s.length()) / 2) + "s", s))).replace(' ', fill);
    }

    /**
     * Same wrapping as the two-argument getLineItemTicket: each wrapped line ends with "\n".
     */
    public String getLineTicket(int width, String text) {
        String result_new = "";

        String[] result1 = WordUtils.wrap(text, width).split(System.lineSeparator());

        for (String line : result1) {

            result_new += line + "\n";

        }
        return result_new;

    }

    /**
     * Pads s on the right to n characters; a longer s is returned whole, never cut.
     */
    public static String padRight(String s, int n) {
        return String.format("%-" + n + "s", s);
    }

    /**
     * Pads s on the left to n characters; a longer s is returned whole.
     */
    public static String padLeft(String s, int n) {
        return String.format("%" + n + "s", s);
    }

    /**
     * After padding, every space becomes fill, including spaces already inside s.
     */
    public static String padRight(String s, Character fill, int n) {
        return String.format("%-" + n + "s", s).replace(' ', fill);
    }

    public static String padLeft(String s, Character fill, int n) {
        return String.format("%" + n + "s", s).replace(' ', fill);
    }

    /**
     * Cuts input to maxLength characters, the last three being "...": "ABCDEFGHIJ" with 6 gives
     * "ABC...". Null, short enough or under 3 characters comes back unchanged; maxLength must be
     * at least 3 or substring throws.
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
     * Inserts one space after the first maxLength characters and trims the rest. Null input, input
     * no longer than maxLength or input under 3 characters is returned as is.
     */
    String ellipsizeSepare(String input, int maxLength) {
        String ellip = " ";
        if (input == null || input.length() <= maxLength
                || input.length() < 3) {
            return input;
        }
        return input.substring(0, maxLength)+ ellip + input.substring(maxLength, input.length()).trim();
    }




    /**
     * ICU's SPELLOUT rules write the number in words for the given locale; createPDF passes a
     * whole number, so no fraction words appear.
     */
    private String convertIntoWords(Double number, String language, String country) {
        Locale locale = new Locale(language, country);
        RuleBasedNumberFormat nf = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);
        return nf.format(number);
    }

    /**
     * Builds and posts a notification with share and open actions, then vibrates. The second
     * setContentIntent replaces the first, so tapping the body fires the open intent. The later
     * setDefaults, setWhen and setPriority calls also override the earlier ones.
     */
    private void notification(File file){

        String CONTENT_TITLE	= context.getResources().getString(R.string.notif_content_title);
        Intent dismissIntent			= new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent dismissPendingIntent	= PendingIntent.getBroadcast(context, 0, dismissIntent, 0);
        Intent shareIntent			= new Intent(context, HandleShareBroadcastReceiver.class);
        shareIntent.putExtra("filePath", file.getAbsolutePath());
        shareIntent.putExtra("company", valueBusinessName!=null ? valueBusinessName.getValueString(): "");
        // Share and open both use request code 0 but target different receivers, so they stay
        // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras with this file's path.
        PendingIntent sharePendingIntent	= PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent openTicketIntent			= new Intent(context, HandleBroadcastReceiver.class);
        openTicketIntent.putExtra("filePath", file.getAbsolutePath());
        PendingIntent openPendingIntent	= PendingIntent.getBroadcast(context, 0, openTicketIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(CONTENT_TITLE)
                        .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), sharePendingIntent)
                        .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), openPendingIntent)
                        .setContentIntent(sharePendingIntent)
                        .setContentIntent(openPendingIntent)

                        .setPriority(Notification.PRIORITY_MAX).setWhen(0)
                        .setLargeIcon(largeIcon)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                        .setLights(Color.BLUE, 1, 1)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentText(file.getName())
                        .setContentInfo(context.getResources().getString(R.string.notif_info))
                        .setAutoCancel(true);


        // Obtain NotificationManager system service in order to
        // show the notification we created
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 means each new ticket replaces the previous notification instead of stacking.
        mNotifyMgr.notify(
                /*[ID of notification to update, allows you to update notification later on.]*/
                0,
                /*[Notification] The notification object created from NotificationCompat.Builder.build for later updates.*/
                mBuilder.build());

        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        long[] pattern = { 0,  500, 110, 500, 110,  450, 60};
        // The pattern alternates off and on times in milliseconds, starting with a 0 ms delay; -1
        // plays it once without repeating.
        vibrator.vibrate(pattern, -1);


    }


    /**
     * Same notification as above, but it builds a "channel-01" channel on Android O and later,
     * where a channel is required, and the title is formatted with the sale id. It is posted with
     * id 0, so it replaces any earlier ticket notification.
     */
    public void showNotification(Context context, File file, int idSale) {
        String title = context.getResources().getString(R.string.notif_content_title, String.valueOf(idSale));
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-01";
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, channelName, importance);
            // Creating a channel that already exists with this id does not add a second one, so
            // calling this for each ticket is harmless.
            notificationManager.createNotificationChannel(mChannel);
        }
        Intent dismissIntent			= new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent dismissPendingIntent	= PendingIntent.getBroadcast(context, 0, dismissIntent, 0);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);
        Intent shareIntent			= new Intent(context, HandleShareBroadcastReceiver.class);
        shareIntent.putExtra("filePath", file.getAbsolutePath());
        shareIntent.putExtra("company", valueBusinessName!=null ? valueBusinessName.getValueString(): "");
        PendingIntent sharePendingIntent	= PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent openTicketIntent			= new Intent(context, HandleBroadcastReceiver.class);
        openTicketIntent.putExtra("filePath", file.getAbsolutePath());
        PendingIntent openPendingIntent	= PendingIntent.getBroadcast(context, 0, openTicketIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "channel-01";
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), sharePendingIntent)
                        .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), openPendingIntent)
                        .setContentIntent(sharePendingIntent)
                        .setContentIntent(openPendingIntent)
                        .setPriority(Notification.PRIORITY_MAX).setWhen(0)
                        .setLargeIcon(largeIcon)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                        .setLights(Color.BLUE, 1, 1)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentText(file.getName())
                        .setContentInfo(context.getResources().getString(R.string.notif_info))
                        .setAutoCancel(true);
        notificationManager.notify(0, mBuilder.build());
    }


    /**
     * Updated by every createFile_ call, even to null when no directory is available, so it holds
     * only the most recent result.
     */
    public static File lastFilePath;

    /**
     * Returns a File for folder + nombreCompleto joined with no separator, inside the date
     * directory. It does not create the file itself, and it returns null when getPath_ does.
     */
    public static File createFile_(String folder, String nombreCompleto, String subFolder) throws IOException {
        File file = null;
        File directory = getPath_(subFolder);
        if (directory != null){
            file = new File(directory, folder + nombreCompleto);
        }
        lastFilePath = file;
        return file;
    }



    /**
     * Returns the tickets directory plus stringDate under external storage and creates it if
     * needed. mkdirs() is false both on failure and when the directory already exists, so exists()
     * tells the two apart. The result is null when storage is not mounted or the directory cannot
     * be made.
     */
    public static File getPath_(String stringDate) {
        File file = null;

        boolean sdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCard) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), NOMBRE_DIRECTORIO + stringDate);
            if (!file.mkdirs() && !file.exists()) {
                file = null;
            }
        }

        return file;
    }


    /**
     * Returns the entry at index in the sales identifier array; an out-of-range index is caught
     * and "" is returned.
     */
    public String getIdentifier(Context context, int index){
        String identifier = "";
        String[] data  =context.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        try {
            return data[index];
        }catch (Exception e) {
            e.printStackTrace();
        }
        return identifier;
    }


    /**
     * Returns the position of number in the decimals array, or -1 when it is absent; createPDF
     * treats 0 as two decimals and anything else as three.
     */
    public int getNumberOfDecimals(String number){

        String[] data  =context.getResources().getStringArray(R.array.list_number_of_decimals);
        return Arrays.asList(data).indexOf(number);

    }




}
