/*
 * Renders a sale as a narrow receipt PDF and announces it with a notification. createPDF drives
 * the whole flow: it calls onPrepare to read the locale's decimal separator into sep, then writes
 * a logo, header links, one two-row entry per line item, the total, cash and change, and the total
 * in words. Each of these is built as a fixed 35-column string in monospaced Courier, and a
 * notification carrying the file path follows. The static pad, center and wrap helpers compose
 * those columns, and createFile_ and getPath_ resolve a folder on external storage, recording the
 * last path in the shared static lastFilePath.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.output;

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
import com.itextpdf.text.Anchor;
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
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Holds the sale and context given at construction. createPDF reads both, so they must be set,
 * directly or through the setters, before it runs.
 */
public class SimpleTicket_Lt extends TicketUniversal {


    String fileName = "SPG TestWordFile.docx";
    Sale sale;
    Context context;
    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    /**
     * Prefix under the external storage root; getPath_ appends the subfolder straight after it, so
     * the trailing slash is what separates the two parts.
     */
    private static final String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";
    private static final String ETIQUETA_ERROR = "ERROR";
    private static final String TAG = SaleDetailActivity.class.getSimpleName();
    /**
     * Decimal separator of the default locale, filled by onPrepare. Until then it is the char zero
     * value, which never equals a comma, so the currency word would not be EUROS.
     */
    char sep;

    SharedPreferences preferenceActivity;
    /**
     * Shared by every instance; createFile_ overwrites it on each call, with null when external
     * storage is unavailable.
     */
    public static File lastFilePath;


    public SimpleTicket_Lt(Sale sale, Context context) {
        this.sale = sale;
        this.context = context;

    }


    public Sale getSale() {
        return sale;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }



    /**
     * Reads the separator from the default locale's DecimalFormat symbols, for example ',' for
     * Spanish-Spain and '.' for US English. createPDF calls this first because the currency word
     * in the total depends on it.
     */
    public void onPrepare() {
        DecimalFormat df = null;
        try {
            df = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
            DecimalFormatSymbols sims = df.getDecimalFormatSymbols();
            sep = sims.getDecimalSeparator();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    /**
     * Any document or IO failure inside is logged rather than thrown, and in that case no
     * notification is posted.
     */
    public void createPDF(String nameTicket) throws Resources.NotFoundException, IOException {

        onPrepare();

        // A page 190 points wide minus 10-point side margins leaves 170 points. A Courier 8 glyph
        // is 4.8 points wide, so 170 / 4.8 gives about 35 characters, which is the column width
        // used for every line below.
        Rectangle pagesize = new Rectangle(190, 532);

        Document doc = new Document(pagesize, 10, 10, 5, 5);
        File fileWithinMyDir = null;


        try {
            SimpleDateFormat formActual = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The parsed date is discarded, so this only acts as a check. An end time whose start
            // does not match the pattern throws ParseException, which skips the whole ticket.
            formActual.parse(sale.getEndTime());

            // create file: absolute path
            String fileNameNew = getFileName(context, nameTicket);

            // The first ten characters of the end time, the yyyy-MM-dd part, become the subfolder,
            // so tickets are grouped per day.
            fileWithinMyDir = createFile("Android POS Pro/Tickets/", fileNameNew, ".pdf", sale.getEndTime().substring(0, 10), context);

            // An older ticket with the same name is removed so the new PDF replaces it.
            if (fileWithinMyDir.exists()) {
                fileWithinMyDir.delete();
            }
            // String to pdf file format
            String stringPDFPath = fileWithinMyDir.getAbsolutePath();
            // pdf file to write (open output stream)
            PdfWriter docWriter = null;


            FileOutputStream out = new FileOutputStream(stringPDFPath);

            // The writer must be bound to the document before open, or the content added
            // afterwards would not reach the file.
            docWriter = PdfWriter.getInstance(doc, out);
            doc.open();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The logo resource is re-encoded as a JPEG at quality 100 in memory, because iText
            // builds its Image from those bytes.
            BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_ticket).compress(Bitmap.CompressFormat.JPEG, 100, stream);


            Image imagen = Image.getInstance(stream.toByteArray());
            // Shrinks the logo to 5 percent of its native size in both directions so it fits the
            // narrow page.
            imagen.scalePercent(5, 5);
            imagen.setAlignment(Image.ALIGN_CENTER);

            doc.add(imagen);

            //Fuente de web
            Font font_web = FontFactory.getFont(FontFactory.COURIER, 8, BaseColor.BLUE);
            //Fuente negra
            Font fontBold = FontFactory.getFont(FontFactory.COURIER, 8, BaseColor.BLACK);
            String separator = "-----------------------------------";

            String contentsep = centerString(35, context.getResources().getString(R.string.lbl_by_hmbp));
            final Anchor anchorsep = new Anchor(contentsep, font_web);
            anchorsep.setReference(context.getResources().getString(R.string.url_be_pro));
            Paragraph linksep = new Paragraph("", font_web);
            linksep.add(anchorsep);

            // The website text is used both as the visible label and as the link target.
            String contenturl = centerString(35, context.getResources().getString(R.string.summary_website_preference));
            Anchor anchorweb = new Anchor(contenturl, font_web);
            anchorweb.setReference(context.getResources().getString(R.string.summary_website_preference));
            Paragraph linkweb = new Paragraph("", font_web);
            linkweb.add(anchorweb);

            doc.add(new Paragraph(separator, fontBold));
            doc.add(new Paragraph(" ", fontBold));
            doc.add(new Paragraph(centerString(35, getLineTicket(35, context.getResources().getString(R.string.app_name))), fontBold));
            doc.add(linksep);
            doc.add(new Paragraph(" ", fontBold));
            doc.add(linkweb);
            doc.add(new Paragraph(" ", fontBold));
            // The id is zero-padded to six digits, so 42 prints as 000042. Ids above 999999 print
            // in full and widen the line.
            String tickNum = "Android POS Lite SYS " + context.getResources().getString(R.string.action_ticket) + ":" + String.format("%06d", sale.getId());
            doc.add(new Paragraph(tickNum, fontBold));

            String nomPropTab = context.getResources().getString(R.string.lbl_headers);
            doc.add(new Paragraph(nomPropTab, fontBold));

            doc.add(new Paragraph(separator, fontBold));

            float totalQuantity = 0.0F;
            for (LineItem lineItem : sale.getAllLineItem()) {
                totalQuantity += lineItem.getQuantity();

                float qty_line = (float) lineItem.getQuantity();
                // The column widths 4 + 16 + 6 + 6, plus three separating spaces, add up to 35.
                // With a row count of 2, each item prints exactly two rows, and wrapped text
                // beyond the second row is dropped. ellipsizeSepare inserts a space at 16 so a
                // long unbroken description can still wrap.
                String fil_tab = getLineItemTicket(
                        2,
                        4, "" + UtilsMoney.getFormatTwoDecimalPlaces(qty_line), // CANTIDAD
                        16, ellipsizeSepare(lineItem.getProduct().getDescrip().trim(), 16), // NOMBRE PRODUCTO
                        6, UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getPriceAtSale().doubleValue()), //  PRECIO
                        6, (UtilsMoney.getFormatTwoDecimalPlaces(lineItem.getTotalPriceAtSale()))//   IMPORTE
                );

                doc.add(new Paragraph(fil_tab, fontBold));
            }

            doc.add(new Paragraph(" ", fontBold));

            String billPrint = "";
            // 28.5 percent of 35 is 9.975, which rounds to 10, and the middle width of 15.05
            // rounds to 15. The quantity, label and amount columns therefore add up to 10 + 15 +
            // 10 = 35.
            double sideWidth = 28.5 * 35 / 100.0;
            billPrint += padRight(
                    UtilsMoney.getFormatTwoDecimalPlaces(totalQuantity),
                    new Character(' '),
                    (int) Math.round(sideWidth)
            );

            // The label is centered and every space is turned into a dash. A label of 5 characters
            // becomes 5 dashes, the label, then 5 dashes. Any spaces inside the label become
            // dashes too.
            double middleWidth = 35 * 43 / 100.0;
            billPrint += centerString(
                    (int) Math.round(middleWidth),
                    context.getString(R.string.lbl_total),
                    new Character('-')
            );
            billPrint += padLeft(
                    "" + UtilsMoney.getFormatPrice(sale.getTotal()),
                    new Character(' '),
                    (int) Math.round(sideWidth)
            );
            doc.add(new Paragraph(billPrint, fontBold));

            //DETALL DE CAMBIO SI ES PAGO EN EFECTIVO
            try {
                /*** Calculo del cambio en caso de pago en efectivo ***/
                if (sale.getPay1() > 0.0) {
                    String prnText = "";
                    // Half of 35 is 17.5, so the ceiling gives 18 columns for the caption and the
                    // floor gives 17 for the amount, both right-aligned.
                    double div_prin = 35 / 2.0;
                    String pay = context.getResources().getString(R.string.cash_payment) + ":";
                    prnText += padLeft(pay, (int) Math.ceil(div_prin));
                    prnText += padLeft("" + UtilsMoney.getFormatPrice(sale.getPay1()), (int) Math.floor(div_prin));
                    doc.add(new Paragraph(prnText, fontBold));

                    String changTxt = "";
                    changTxt += padLeft((context.getResources().getString(R.string.change) + ":"), (int) Math.ceil(div_prin));
                    // The change is the absolute difference. With a total of 7.50 paid with 10, it
                    // prints 2.50, and an underpayment also prints as a positive amount.
                    changTxt += padLeft("" + UtilsMoney.getFormatPrice(Math.abs(sale.getPay1() - sale.getTotal())), (int) Math.floor(div_prin));
                    doc.add(new Paragraph(changTxt, fontBold));
                }
            } catch (Exception e) {
                // A failure here only drops the cash lines; the rest of the ticket is still
                // written.
                e.printStackTrace();
            }
            /*** Fin Calculo del cambio en caso de pago en efectivo ***/
            doc.add(new Paragraph(" ", fontBold));
            // The int cast truncates the cents, so 123.45 becomes 123, formats as 123.00 and
            // parses back to 123.0. Only the whole units are spelled out and then uppercased.
            String cantTotalLetra = convertIntoWords(Double.valueOf(Double.parseDouble(UtilsMoney.getFormatTwoDecimalPlacesUS((int) sale.getTotal()))),
                    context.getResources().getString(R.string.lbl_language),
                    context.getResources().getString(R.string.lbl_country)).toUpperCase();

            // A comma separator selects EUROS. Otherwise a language resource of es selects PESOS,
            // and anything else selects DOLLARS. For the cents, 123.45 minus its floor is 0.45,
            // which times 100 rounds to 45. A value of 0.05 gives 5, which is zero-padded to 05
            // before /100 is appended, and the whole text is wrapped at 35 columns.
            String totalInWords = getLineItemTicket(35, (
                    cantTotalLetra +
                            (String.valueOf(sep).equals(",") ? " EUROS" : (context.getResources().getString(R.string.lbl_language).equals("es") ? " PESOS" : " DOLLARS")).toUpperCase()
                            + " " + padLeft(String.valueOf((int) Math.round(UtilsMoney.getFormatTwoDecimal((sale.getTotal() - Math.floor(sale.getTotal()))) * 100)), new Character('0'), 2) + "/100"
            ));

            doc.add(new Paragraph(totalInWords, fontBold));
            doc.add(new Paragraph(" ", fontBold));
            String agradecimiento = centerString(35, context.getResources().getString(R.string.lbl_gratitude), new Character(' '));

            doc.add(new Paragraph(agradecimiento, fontBold));

            // The document is closed before notifying, so the file the notification points to is
            // complete.
            doc.close();
            // The sale id is shown in the notification title.
            showNotification(context, fileWithinMyDir, sale.getId());
        } catch (DocumentException de) {
            // Logged under the ERROR tag; the ticket then ends without a notification.
            Log.e(ETIQUETA_ERROR, de.getMessage());
        } catch (IOException ioe) {
            Log.e(ETIQUETA_ERROR, ioe.getMessage());
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs whether or not an exception occurred; the notification is
            // posted only above, once the PDF is written.
            doc.close();
        }


    }


    /**
     * Lays out four wrapped texts as fixed-width columns for exactly line rows, clamped to zero
     * when negative. The first three columns are left-aligned and the fourth right-aligned. A
     * missing row in any column is filled with blanks so later columns keep their position.
     */
    public static String getLineItemTicket(int line, int width1, String text1, int width2, String text2, int width3, String text3, int width4, String text4) {
        // When a number is wider than its column, a space is added after each dot so the wrap can
        // break there. For example, 1234.56 at width 6 becomes 1234. and 56. The two-argument wrap
        // does not split long words, so an unbroken piece wider than the column stays whole and
        // pushes the later columns right.
        String[] text1Rep = WordUtils.wrap(
                ((text1.length() > width1) ? text1.replace(".", ". ") : text1),
                width1).split(System.lineSeparator());

        String[] text2Rep = WordUtils.wrap(text2, width2).split(System.lineSeparator());

        String[] text3Rep = WordUtils.wrap(
                ((text3.length() > width3) ? text3.replace(".", ". ") : text3),
                width3).split(System.lineSeparator());

        String[] text4Rep = WordUtils.wrap(
                ((text4.length() > width4) ? text4.replace(".", ". ") : text4),
                width4).split(System.lineSeparator());

        String result = "";
        // Rows beyond the wrapped pieces are blank, and pieces beyond line are never printed.
        int contador = (line > 0) ? line : 0;

        for (int i = 0; i < contador; i++) {
            result += (text1Rep.length > i) ? padRight(text1Rep[i], width1) : padRight("", width1);
            result += " ";
            result += (text2Rep.length > i) ? padRight(text2Rep[i], width2) : padRight("", width2);
            result += " ";
            result += (text3Rep.length > i) ? padRight(text3Rep[i], width3) : padRight("", width3);
            result += " ";
            result += (text4Rep.length > i) ? padLeft(text4Rep[i], width4) : padRight("", width4);
            result += "\n";
        }
        return result;

    }


    /**
     * Centra el texto que se le pasa en función del ancho dado
     *
     * @param width ancho max del texto
     * @param str   el texto inicial
     * @return devuelve posicionado el texto a centro
     */
    public static String centerString(int width, String str) {
        // The text is first right-aligned in its length plus half the free space, then
        // left-aligned to the full width. For GRACIAS (7 characters) at width 35, that gives 14
        // leading and 14 trailing spaces. A string longer than width comes back unchanged, not
        // cut.
        return String.format("%-" + width + "s", String.format("%" + (str.length() + (width - str.length()) / 2) + "s", str));
    }

    /**
     * Centra el texto que se le pasa en función del ancho dado
     *
     * @param width ancho max del texto
     * @param str   el texto inicial
     * @return devuelve posicionado el texto a centro
     */
    public static String centerString(int width, String str, Character chara) {
        // Same centering, but every space, including those inside str, is then replaced by chara.
        return String.format("%-" + width + "s", String.format("%" + (str.length() + (width - str.length()) / 2) + "s", str)).replace(' ', chara.charValue());
    }

    public String getLineItemTicket(int width, String estructura) {
        // The library wraps with the system line separator, so the result is split on it and
        // rejoined with plain newlines. Every row, including the last, ends with a newline.
        String rows[] = WordUtils.wrap(estructura, width).split(System.lineSeparator());
        String result = "";
        for (String res : rows) {
            result += res + "\n";
        }
        return result;
    }

    /**
     * Rellena de espacios a la derecha hasta "length" y hace que se le agregue un alinamiento a  la izquierda
     *
     * @param inputString el texto
     * @param length      el espacio del texto
     * @return el texto alineado
     */
    public static String padRight(String inputString, int length) {
        // Formatting with a minus-flag width pads with trailing spaces but never truncates, so
        // longer input keeps its length.
        return String.format("%-" + length + "s", inputString);
    }

    /**
     * Rellena de espacios a la izquierda hasta "length" y hace que se le agregue un alinamiento a  la derecha
     *
     * @param inputString el texto
     * @param length      el espacio del texto
     * @return el texto alineado
     */
    public static String padLeft(String inputString, int length) {
        return String.format("%" + length + "s", inputString);
    }

    /**
     * Rellena de espacios a la derecha hasta "length" y hace que se le agregue un alinamiento a  la izquierda
     *
     * @param inputString el texto
     * @param length      el espacio del texto
     * @return el texto alineado
     */
    public static String padRight(String inputString, Character character, int length) {
        return String.format("%-" + length + "s", inputString).replace(' ', character.charValue());
    }

    /**
     * Rellena de espacios a la izquierda hasta "length" y hace que se le agregue un alinamiento a  la derecha
     *
     * @param inputString el texto
     * @param length      el espacio del texto
     * @return el texto alineado
     */
    public static String padLeft(String inputString, Character character, int length) {
        // Right-aligns, then replaces every space with the given character. The cents value 5 with
        // '0' and length 2 becomes 05, and spaces inside the input are replaced as well.
        return String.format("%" + length + "s", inputString).replace(' ', character.charValue());
    }

    public String getLineTicket(int width, String estructura) {

        // Wraps at width and ends each row with a newline, the same as getLineItemTicket(int,
        // String).
        String rows[] = WordUtils.wrap(estructura, width).split(System.lineSeparator());
        String result = "";
        for (String res : rows) {
            result += res + "\n";
        }
        return result;
    }

    String ellipsize(final String text, int max) {
        // Keeps max minus 3 characters and adds three dots. For example, a 15-character name with
        // max 10 keeps 7 characters plus the dots. Null or short text is returned as is.
        return (text != null && text.length() > max && text.length() >= 3) ? text.substring(0, max - 3).concat(
                "...") : text;
    }

    String ellipsizeSepare(final String text, int max) {
        // Rather than cutting, it inserts a space after the first max characters and trims the
        // remainder. A 20-character word with max 16 becomes 16 characters, a space and the last
        // 4, which gives the wrapper a break point.
        return (text != null && text.length() > max && text.length() >= 3) ? text.substring(0, max) + " " + text.substring(max, text.length()).trim() : text;
    }

    private String convertIntoWords(Double number, String language, String country) {
        Locale loc = Locale.getDefault();
        // Spells the number out with ICU's spellout rules for the device's default locale, so the
        // language and country arguments do not change the output. The caller passes whole numbers
        // only.
        RuleBasedNumberFormat nf = new RuleBasedNumberFormat(loc, RuleBasedNumberFormat.SPELLOUT);

        return nf.format(number);
    }

    /**
     * Builds and posts a notification, without a channel, offering share and open actions on the
     * file, then vibrates.
     */
    private void notification(File file) {
        String dest = file.getAbsolutePath();
        String nameNotif = "getName()";
        String mensaje = context.getResources().getString(R.string.notif_content_title);
        Intent dismissIntent = new Intent(context, HandleDismissBroadcastReceiver.class);
        PendingIntent piDismiss = PendingIntent.getBroadcast(context, 0, dismissIntent, 0);

        Intent shareIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        shareIntent.putExtra("filePath", dest);
        shareIntent.putExtra("company", nameNotif);
        // All three PendingIntents use request code 0 but target different receiver classes, so
        // they stay distinct. FLAG_UPDATE_CURRENT refreshes the filePath extra for each new
        // ticket.
        PendingIntent piShare = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent openIntent = new Intent(context, HandleBroadcastReceiver.class);
        openIntent.putExtra("filePath", dest);
        PendingIntent openIntentPending = PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mensaje)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), piShare)
                .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), openIntentPending)
                .setContentIntent(piShare)
                .setContentIntent(openIntentPending)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(picture)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        int color = Color.BLUE;
        builder.setLights(color, 1, 1);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        // Builder setters keep the last value: DEFAULT_ALL replaces the combined defaults, the
        // current time replaces setWhen(0), and the open intent replaces the share intent as the
        // tap action.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // MENSAJE
        builder.setContentText(file.getName());
        builder.setContentInfo(context.getResources().getString(R.string.notif_info));
        builder.setAutoCancel(true);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 means each new ticket notification replaces the previous one.
        mNotifyMgr.notify(0, builder.build()); // Builds the notification and issues it.
        long vib = 200;
        long[] arrayLong = {0, 500, 110, 500, 110, 450, 60};
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(vib);
        // The pattern call replaces the 200 ms buzz. It waits 0 ms, then alternates 500 ms on with
        // short pauses, and -1 plays it once without repeating.
        v.vibrate(arrayLong, -1);
    }

    /**
     * Same share and open notification as notification(File), routed through channel-01. The sale
     * number is formatted into the title resource, and id 0 means a later ticket replaces the
     * earlier notification.
     */
    public void showNotification(Context context, File file, int saleNumber) {

        String numTicket = context.getResources().getString(R.string.notif_content_title, String.valueOf(saleNumber));

        NotificationManager notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// Create the NotificationChannel, but only on API 26+ because
// the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel-01";
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // High importance governs how the notification alerts on Android 8 and later.
            // Registering an existing channel id again leaves it in place, so calling this for
            // every ticket is harmless.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);

            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent piDismiss = PendingIntent.getBroadcast(context, 0, new Intent(context, HandleDismissBroadcastReceiver.class), 0);

        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        String dest = file.getAbsolutePath();
        String nameNotif = "getName()";

        Intent shareIntent = new Intent(context, HandleShareBroadcastReceiver.class);
        shareIntent.putExtra("filePath", dest);
        shareIntent.putExtra("company", nameNotif);
        PendingIntent piShare = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent openIntent = new Intent(context, HandleBroadcastReceiver.class);
        openIntent.putExtra("filePath", dest);
        PendingIntent openIntentPending = PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id must match the one created above, or Android 8 and later would not show
        // the notification.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(numTicket)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), piShare)
                .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), openIntentPending)
                .setContentIntent(piShare)
                .setContentIntent(openIntentPending)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(picture)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

        int color = Color.BLUE;
        mBuilder.setLights(color, 1, 1);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        // As in notification(File), later setter calls win: DEFAULT_ALL, the current time and the
        // open intent take effect.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // MENSAJE
        mBuilder.setContentText(file.getName());
        mBuilder.setContentInfo(context.getResources().getString(R.string.notif_info));
        mBuilder.setAutoCancel(true);

        notificationManager.notify(0, mBuilder.build()); // Builds the notification and issues it.
    }

    /**
     * Returns a File object for namePrefix plus docFileName inside the resolved folder, without
     * creating the file itself. It returns null when getPath_ finds no usable folder.
     */
    public static File createFile_(String namePrefix, String docFileName, String subFolder)
            throws IOException {
        File externalRootDir = getPath_(subFolder);
        File file;
        if (externalRootDir != null) {

            file = new File(externalRootDir, namePrefix + docFileName);
        } else {
            file = null;
        }
        // Recorded even when null, so lastFilePath always reflects the latest call.
        lastFilePath = file; //Get last createFile
        return file;
    }

    /**
     * Resolves the external storage root plus NOMBRE_DIRECTORIO plus subFolder, creating the
     * directories if needed. It returns null when storage is not mounted or the folder still does
     * not exist after mkdirs.
     */
    public static File getPath_(String subFolder) {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), NOMBRE_DIRECTORIO + subFolder);
            // Make directory
            if (!file.mkdirs()) {
                // mkdirs also returns false when the folder already exists, so only a folder that
                // is still missing counts as failure.
                if (!file.exists()) {
                    return null;
                }
            }
        }

        return file;
    }


    public String getIdentifier(Context context, int r){
        String[] payItem = context.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        String identifier;
        try {
            // An index outside the array, such as -1 or the array's length, is caught and yields
            // an empty string.
            identifier = payItem[r];
        } catch (Exception e) {
            e.printStackTrace();
            identifier = "";
        }

        return identifier;
    }
}
