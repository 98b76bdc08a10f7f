/*
 * Builds an inventory ticket as a narrow PDF of 190 by 532 points, listing each stock item's
 * description and quantity followed by a quantity total, then posts a notification with share and
 * open actions for the file. The constructor reads the stored inventory counter from
 * preferenceActivity and adds one to get this ticket's folio. createPDF prints that folio and
 * writes it back as the new counter only after the document is complete, so one instance serves
 * one ticket. onPrepare loads the business name and information values, and createPDF runs it
 * again before drawing. Rows are fixed 35-character Courier lines built with the static wrapping
 * and padding helpers.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory.output;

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
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Seller;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.StockSum;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class InventoryTicket extends TicketUniversal {

    /**
     * Relative folder for tickets; createFile receives it as the folder part of the name, and
     * getPath_ puts it under the external storage root with a dated subfolder.
     */
    private static final String NOMBRE_DIRECTORIO = "Android POS Pro/Tickets/";
    private static final String NOMBRE_DOCUMENTO = "prueba.pdf";
    /**
     * Static and shared by every instance: createFile_ sets it to the file it last built, or to
     * null when no storage directory was available.
     */
    public static File lastFilePath;


    private static final String TAG = SaleDetailActivity.class.getSimpleName();

    private static final String ETIQUETA_ERROR = "ERROR";

    Client client;
    String fileName = "SPG TestWordFile.docx";
    Value valueBusinessName;
    Value valueBusinessInformation;
    List<StockSum> stockSums;
    Context context;
    SharedPreferences sharedpreferences;
    SharedPreferences preferenceActivity;
    ValueRepo valueRepo;
    ClientsRepo clientsRepo;
    Seller seller;
    String user;
    /**
     * Folio of this ticket, one more than the stored counter; createPDF saves it back as the
     * counter after a successful write.
     */
    int inventoryId;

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
     * preferenceActivity must be non-null, because the counter is read from it here. Example: a
     * stored counter of 7 gives inventoryId 8, printed later as "008".
     */
    public InventoryTicket(List<StockSum> stockSums, String user, SharedPreferences preferenceActivity, SharedPreferences sharedpreferences, Context context) {
        this.stockSums = stockSums;
        this.user = user;
        this.client = client;
        this.preferenceActivity = preferenceActivity;
        this.sharedpreferences = sharedpreferences;
        this.context = context;
        onPrepare();
        inventoryId = preferenceActivity.getInt(context.getString(R.string.pref_key_inventory_autoincrement), 0);
        inventoryId = inventoryId +1;

    }

    /**
     * A SQLException is only printed, so both values can stay null; createPDF then skips the
     * business-name line through its own catch, and the notification extras fall back to "".
     */
    public void onPrepare() {
        try {
            valueRepo = new ValueRepo(context);
            AndroidDatabase androidDatabase = new AndroidDatabase(context);
            valueBusinessName = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_name), true);
            valueBusinessInformation = valueRepo.findByKey(context.getResources().getString(R.string.pref_key_business_information), true);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void createPDF(String fileKey) throws Resources.NotFoundException, IOException {

        onPrepare();


        Rectangle rect;

        // Page size in PDF points; the margins are 10 on the left and right and 5 on the top and
        // bottom.
        rect = new Rectangle(190, 532);

        Document document = new Document(rect, 10f, 10f, 5f, 5f);
        File file = null;
        try {

            Date currentTime = Calendar.getInstance().getTime();

            // ft gives the timestamp printed on the ticket, and ftfecha gives the "yyyy-MM-dd"
            // text (exactly 10 characters) passed to createFile as the dated part of the path.
            SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat ftfecha = new SimpleDateFormat ("yyyy-MM-dd");

                file = createFile(NOMBRE_DIRECTORIO, getFileName(context, fileKey), ".pdf",ftfecha.format(currentTime).substring(0,10), context);
                // No file when storage is not mounted or the folder cannot be made.
                if (file == null) {
                    throw new IOException("No storage for " + NOMBRE_DIRECTORIO);
                }

                // A ticket with the same name on the same day is replaced rather than added to.
                if (file.exists()) {
                    file.delete();
                }

                String destinationPath = file.getAbsolutePath();

                //CREACION DE DOCUMENTO
                PdfWriter.getInstance(document, new FileOutputStream(destinationPath));

                document.open();



                String root = getDirectoryPath(context);

                // Optional custom logo looked up under the directory returned by getDirectoryPath.
                File f = new File(root, "Android POS Pro/" + "logo_ticket" + ".png");
                Image logotipo = null;

                // The custom logo is used only when the file exists and the ticket-logo preference
                // (default false) is on; every other case falls back to the bundled drawable, at a
                // different scale.
                if ( (f.exists()) & (preferenceActivity != null) && (preferenceActivity.getBoolean(context.getString(R.string.pref_key_ticket_logo), false)))
                {
                    Log.d("TAG", "Existe" + f.getAbsolutePath());

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());

                    // The bitmap is re-encoded to JPEG bytes so that iText can build an Image from
                    // them; JPEG has no alpha channel, so any transparency in the PNG is dropped.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    Image imagen = null;

                    imagen = Image.getInstance(stream.toByteArray());

                    logotipo = imagen;

                    // 18% suits the custom logo file, while the bundled drawable below is scaled
                    // to 5%.
                    logotipo.scalePercent(18f, 18f);
                } else {
                    Log.d("TAG", "No Existe" + f.getAbsolutePath());

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_ticket);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);


                    Image imagen = null;

                    imagen = Image.getInstance(stream.toByteArray());



                    logotipo = imagen;
                    logotipo.scalePercent(5f, 5f);

                }

                logotipo.setAlignment(Image.MIDDLE);
                document.add(logotipo);


                // Courier is monospaced, so every character has the same width and the padded
                // columns stay aligned on the 35-character lines.
                Font fh1 = FontFactory.getFont(FontFactory.COURIER, 8, BaseColor.BLACK);
                Paragraph titulo1 = new Paragraph("-----------------------------------", fh1);
                document.add(titulo1);
                Paragraph tg = new Paragraph(" ", fh1);
                document.add(tg);

                // The business name is shown by default. If valueBusinessName is null, the
                // exception is caught and the ticket carries on without this line.
                if  ( this.preferenceActivity.getBoolean(context.getString(R.string.pref_key_printer_add_name), true)) {
                    try {
                        String negocioNombre = valueBusinessName.getValueString();
                        // getLineTicket appends "\n" before centering, so the newline counts
                        // toward the length. Example: "Tienda" becomes "Tienda\n" (7 characters),
                        // which is right-aligned to width 7 + (35 - 7) / 2 = 21 and then padded on
                        // the right to 35.
                        negocioNombre = centerString(35, getLineTicket(35, negocioNombre));

                        Paragraph tit = new Paragraph(negocioNombre, fh1);
                        document.add(tit);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String fecha =  "";
                // Only the first three characters of the user label are kept, so that string
                // resource needs at least three characters or substring throws.
                fecha = ft.format(currentTime) + "  " + context.getString(R.string.user).substring(0,3) + ": " + (user);


                fecha = getLineTicket(35, fecha);
                Paragraph pFecha = new Paragraph(fecha, fh1);
                document.add(pFecha);


                String seriesNo;

                // %03d pads the folio to three digits: 8 gives "008", while 1234 stays "1234".
                seriesNo = getLineTicket(35, (context.getResources().getString(R.string.lbl_report_inventory) + ":" + String.format("%03d", Integer.valueOf(inventoryId))));


                Paragraph folio = new Paragraph(seriesNo , fh1);
                document.add(folio);

                //HASTA AQUI EL ENCABEZADO

                Paragraph espaciobreak = new Paragraph(" ", fh1);
                document.add(espaciobreak);

                String articulo = context.getResources().getString(R.string.lbl_headers_inventory);
                Paragraph lineas = new Paragraph(articulo, fh1);
                document.add(lineas);

                Paragraph spe2 = new Paragraph("-----------------------------------", fh1);
                document.add(spe2);

                // Running sum of all item quantities, printed as the total after the loop.
                float lineaTotal = 0.0F;

                // When on, each item's article code is put before its description.
                boolean showAddBarcode = sharedpreferences.getBoolean("showAddBarcodeInventoryKey", false);

                for (StockSum stockSum : stockSums) {

                    lineaTotal = (float) (lineaTotal + stockSum.getQuantity());

                    int aditionalLines = 0;
                    // A stored value of exactly 3 gives three rows per item; any other value,
                    // including the default 2, gives two.
                    if (sharedpreferences.getInt("showLinesBarcodeInventoryKey", 2) == 3) //Si es Tres
                        aditionalLines=aditionalLines+1; //3
                    else
                        aditionalLines=aditionalLines+0;//2

                    String nombreParaTicket = showAddBarcode ? stockSum.getProduct().getArticulo().trim() + " " + stockSum.getProduct().getDescrip().trim(): stockSum.getProduct().getDescrip().trim();

                    // Each item gives 26 description characters, a space and an 8-character
                    // quantity column, which makes 35. Wrapped text beyond the row count is not
                    // printed.
                    String lSaleLine = getLineItemTicket((2+aditionalLines), 26, nombreParaTicket, 8, UtilsMoney.getFormatTwoDecimalPlaces(stockSum.getQuantity()));

                    Paragraph sp = new Paragraph(lSaleLine, fh1);
                    document.add(sp);

            }
                Paragraph espacio = new Paragraph(" ", fh1);
                document.add(espacio);

                // Total label centered between dashes, followed by the right-aligned total quantity
                String lineaTotalTexto = centerString(20, context.getString(R.string.lbl_total), '-')
                        + padLeft("" + UtilsMoney.getFormatTwoDecimalPlaces(lineaTotal), ' ', 15);
                Paragraph total = new Paragraph(lineaTotalTexto, fh1);
                document.add(total);

                Paragraph espacio2 = new Paragraph(" ", fh1);
                document.add(espacio2);

                document.close();

                //GUARDA EN SHAREDPREFERENCES EL ENTERO DE INCREMENTO !!!
                SharedPreferences.Editor editor = preferenceActivity.edit();
                // This is reached only when nothing above threw. On a DocumentException or
                // IOException the counter stays unchanged, the failure reaches the caller as an
                // IOException, no notification is posted, and the next ticket reuses the same
                // folio.
                editor.putInt(context.getString(R.string.pref_key_inventory_autoincrement), inventoryId);
                // commit writes the counter synchronously before the notification is posted.
                editor.commit();

        } catch (DocumentException e) {
            Log.e(ETIQUETA_ERROR, e.getMessage());
            // Wrapping the exception means callers only need to handle IOException.
            throw new IOException(e);
        } catch (IOException io) {
            Log.e(ETIQUETA_ERROR, io.getMessage());
            throw io;
        } finally {
            // Runs on every path, so the document is also closed when an exception stops the
            // drawing partway through.
            document.close();
        }

        // Reached only after a successful write, so file is non-null here.
        showNotification(context, file, inventoryId);

    }

    /**
     * Lays out two columns for exactly numLines rows. WordUtils.wrap breaks at spaces with the
     * system line separator, which the split then uses. A word longer than its column is not
     * broken, so it widens that row.
     */
    public static String getLineItemTicket(int numLines, int sizeDescription, String line1, int sizeTotals, String line2) {

        //---------- DESCRIPCION
        String[] linea1 = null;
        String wrappedCodeBlock1 = WordUtils.wrap(line1, sizeDescription);
        linea1 = wrappedCodeBlock1.split(System.lineSeparator());

        int maxLines = numLines;


        //---------- LINEAS DE TOTALES
        String[] linea2 = null;
        // Adding a space after each "." gives wrap a place to break long quantities. Example:
        // "123456789.50" (12 characters) becomes "123456789. 50" and wraps to "123456789." and
        // "50".
        if (line2.length() > sizeTotals) {

            line2 = line2.replace(".",". ");
        }

        String wrappedCodeBlock2 = WordUtils.wrap(line2, sizeTotals);
        linea2 = wrappedCodeBlock2.split(System.lineSeparator());


        String text = "";

        // A side that runs out of wrapped rows is filled with blanks of its column width, so every
        // row keeps the same width and ends in "\n".
        for (int x = 0; x < maxLines; ++x) {
            text +=
                    ((linea1.length > x) ? padRight(linea1[x], sizeDescription) : padRight("", sizeDescription))+
                    " "+
                    ((linea2.length > x) ? padLeft(linea2[x], sizeTotals) : padRight("", sizeTotals)) +
                    (("\n"));

        }
        return text;
    }

    /**
     * Centers the string within an area of specified length,
     * padding it with spaces.
     *
     * @param len         - the length of the area into which the string should be centered.
     * @param inputString - the string to center within len.
     * @return centered string.
     */
    public static String centerString(final int len,
                                      final String inputString) {
        // Right-aligns to the input length plus half the free space, then left-aligns to len, so
        // with an odd leftover the extra space goes on the right. Input longer than len comes back
        // unchanged.
        return String.format("%-" + len + "s", String.format("%" +
                (inputString.length() + (len - inputString.length()) / 2) + "s", inputString));
    }

    /**
     * Centers the string within an area of specified length,
     * filling the padding with the given character.
     */
    public static String centerString(final int len, final String inputString, final Character strBeginningAndEnd)
    {
        // Same centering as above, but the replace also turns spaces inside the text into the fill
        // character.
        String out = String.format("%-" + len + "s", String.format("%" +
                (inputString.length() + (len - inputString.length()) / 2) + "s", inputString));
        return out.replace(' ', strBeginningAndEnd);
    }


    /**
     * Wraps at width and ends every row, the last included, with "\n"; unlike the static overload,
     * it does no padding and has no row limit.
     */
    public String getLineItemTicket(int width, String line) {
        String text = "";

        String[] rows = null;
        String wrappedCodeBlock = WordUtils.wrap(line, width);
        rows = wrappedCodeBlock.split(System.lineSeparator());


        for (String row : rows) {
            text += row + "\n";
        }

        return text;
    }

    /**
     * Like the other padding helpers, a string already longer than the width comes back unchanged.
     */
    public static String padRight(String inputString, int length) {
        return String.format("%-" + length + "s", inputString);
    }

    public static String padLeft(String inputString, int length) {
        return String.format("%" + length + "s", inputString);
    }

    /**
     * Every space is replaced, including spaces inside s, and not only the padding.
     */
    public static String padRight(String s, Character character, int n) {
        return String.format("%-" + n + "s", s).replace(' ', character);
    }

    public static String padLeft(String s, Character character, int n) {
        return String.format("%" + n + "s", s).replace(' ', character);
    }


    /**
     * Every wrapped line, the last included, ends in "\n".
     */
    public String getLineTicket(int width, String line) {
        String text = "";
        String[] rows = null;
        String wrappedCodeBlock = WordUtils.wrap(line, width);
        rows = wrappedCodeBlock.split(System.lineSeparator());
        for (String row : rows) {
            text += row + "\n";
        }
        return text;
    }

    /**
     * Example: "abcdefghij" with maxLength 8 gives "abcde...". maxLength must be at least 3 when
     * the input is longer, or substring receives a negative end.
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
     * Nothing is cut: a space is inserted at maxLength and the rest is trimmed, so "abcdefghij"
     * with 4 gives "abcd efghij".
     */
    String ellipsizeSepare(String input, int maxLength) {
        String ellip = "...";
        if (input == null || input.length() <= maxLength
                || input.length() < ellip.length()) {
            return input;
        }
        return input.substring(0, maxLength) + (" ") + input.substring(maxLength,input.length()).trim();
    }




    //******************* CAMBIO DE DECIMALES A TEXTO

    private String convertIntoWords(Double value, String lenguaje, String country) {
        // create a format for numbers in Spellout rules using the given locale
        Locale loc = new Locale(lenguaje, country);
        // ICU's spellout rules for the given language and country turn the number into words.
        RuleBasedNumberFormat formatter =
                new RuleBasedNumberFormat(loc, RuleBasedNumberFormat.SPELLOUT);

        // format a number using the rules of that locale and print the result
        return formatter.format(value);
    }


    /**
     * Builds the same share and open actions as showNotification but gives no channel id, then
     * vibrates the device.
     */
    private void notification(File file) {
        String msjNotif = context.getResources().getString(R.string.notif_content_title);



        //PARTE DE NOTIFICACIONES

        Intent intent1 = new Intent(context, HandleDismissBroadcastReceiver.class);
        // Every PendingIntent here uses request code 0, but each one targets a different receiver
        // class, so the three stay distinct; FLAG_UPDATE_CURRENT refreshes the file path extra on
        // an existing match.
        PendingIntent Dismiss = PendingIntent.getBroadcast(context,0,intent1,0);


        //Enviar es Share
        Intent intent = new Intent(context, HandleShareBroadcastReceiver.class);
        intent.putExtra("filePath", file.getAbsolutePath());
        intent.putExtra("company", (valueBusinessName != null) ? valueBusinessName.getValueString() : "" );

        PendingIntent Enviar = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent2 = new Intent(context, HandleBroadcastReceiver.class);
        intent2.putExtra("filePath", file.getAbsolutePath());

        PendingIntent Abrir = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);


        Bitmap bMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);


        // Where a setter is called twice the later call wins, so tapping the body opens the file,
        // the defaults are DEFAULT_ALL and the time shown is the current time.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(msjNotif)
                        .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), Enviar)
                        .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), Abrir)
                        .setContentIntent(Enviar)
                        .setContentIntent(Abrir)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setWhen(0)
                        .setLargeIcon(bMap)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                        .setLights(Color.BLUE, 1, 1)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setDefaults( Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentText(file.getName())
                        .setContentInfo(context.getResources().getString(R.string.notif_info))
                        .setAutoCancel(true);




        NotificationManager mNotificationManager =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 means each new notification replaces the previous one from this app.
        mNotificationManager.notify(0, mBuilder.build());


        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] mVibratePattern = new long[]{0, 500, 110, 500, 110, 450, 60};
        v.vibrate(200);
        // A repeat index of -1 plays the pattern once.
        v.vibrate(mVibratePattern, -1);
    }


    /**
     * On API 26 and above, notifications need a channel; creating the channel with the same id on
     * every call still leaves just one channel.
     */
    public void showNotification(Context context, File file, int folio) {

        String CHANNEL_ONE_ID = "channel-01";

        String CHANNEL_ONE_NAME = "Channel Name";
        NotificationChannel notificationChannel = null;
        // The folio number is put into the localized title.
        String msjNotif = context.getResources().getString(R.string.notif_inventory_title, String.valueOf(folio) );

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME,
                    android.app.NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        //PARTE DE NOTIFICACIONES

        Intent intent1 = new Intent(context, HandleDismissBroadcastReceiver.class);
        // This dismiss intent is created but never attached to the notification built below.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);


        Bitmap bMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);


        //Enviar es Share
        Intent intent = new Intent(context, HandleShareBroadcastReceiver.class);
        intent.putExtra("filePath", file.getAbsolutePath());
        intent.putExtra("company", (valueBusinessName != null) ? valueBusinessName.getValueString() : "" );

        PendingIntent Enviar = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent2 = new Intent(context, HandleBroadcastReceiver.class);
        intent2.putExtra("filePath", file.getAbsolutePath());

        PendingIntent Abrir = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ONE_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(msjNotif)
                .addAction(android.R.drawable.ic_menu_share, context.getString(R.string.lbl_share), Enviar)
                .addAction(android.R.drawable.ic_menu_edit, context.getString(R.string.open_file), Abrir)
                .setContentIntent(Enviar)
                .setContentIntent(Abrir)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setLargeIcon(bMap)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                .setLights(Color.BLUE, 1, 1)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setDefaults( Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(file.getName())
                .setContentInfo(context.getResources().getString(R.string.notif_info))
                .setAutoCancel(true);

        // Like notification(), this uses id 0, so each inventory ticket replaces the previous
        // notification.
        mNotificationManager.notify(0, builder.build());
    }


    /**
     * The folder is joined to fileName with no separator, so it must end in "/", as
     * NOMBRE_DIRECTORIO does.
     */
    public static File createFile_(String folder, String fileName, String datePath) throws IOException {
        File ruta = getPath_(datePath);
        File file = ruta != null ? new File(ruta, folder + fileName) : null;
        lastFilePath = file;
        return file;
    }

    /**
     * Returns null when external storage is not mounted, or when the directory neither could be
     * made nor already exists; mkdirs also returns false for a directory that already exists,
     * hence the exists check.
     */
    public static File getPath_(String directorio) {
        File ruta = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ruta = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), NOMBRE_DIRECTORIO + directorio);


            if (ruta != null) {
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
     * Metodo para obtner la etiqueta identificador en base al string resorce list_payment_list_sales_identifier de las formas de pago
     *
     * @param index indice de la forma de pago
     * @return etiqueta/identificador del tipo de movimiento
     */
    public String getIdentifier(Context mContext, int index){
        String identifier = "";
        String []list = mContext.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        try {
            identifier = list[index];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return identifier;
    }


}
