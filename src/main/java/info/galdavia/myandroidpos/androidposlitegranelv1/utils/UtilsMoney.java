/*
 * Converts prices between double values and locale-formatted text. The formatting methods round to
 * cents with Math.round(price * 100) / 100 or with String.format, then render in the default
 * locale. The parsing methods read locale text back with NumberFormat. Most of them return 0 when
 * parsing fails.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Locale;

public class UtilsMoney {

    /**
     * Rounds half up to cents, then formats with the default locale's currency. Under en-US, 2.456
     * becomes 245.6, then 246, then 2.46, then "$2.46".
     */
    public static String getFormatPrice(double price){
        double labelAmountValue = (double)Math.round(price * 100) / 100;
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        System.out.println(format.format(labelAmountValue));
        return format.format(labelAmountValue);
    }

    /**
     * Parses a default-locale currency string. Under en-US, "$1,234.50" becomes 1234.5 and then
     * "1234.5". Text that cannot be parsed gives "0.0".
     */
    public static String getQuitFormatPrice(String price){
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        Number number = 0;
        try {
            number = format.parse(price);
        } catch (ParseException e) {
            System.out.print(e);
        }

        double money = number.doubleValue();
        System.out.println(money);
        return String.valueOf(money);
    }

    /**
     * Same parse, but always with the US currency format, so the input needs "$", comma grouping
     * and a dot decimal whatever the device locale.
     */
    public static String getQuitFormatPrice_(String price){
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        Number number = 0;
        try {
            number = format.parse(price);
        } catch (ParseException e) {
            System.out.print(e);
        }

        double money = number.doubleValue();
        System.out.println(money);
        return String.valueOf(money);
    }

    /**
     * Formats with the default currency and strips its symbol. The locale's grouping, decimal mark
     * and any spacing where the symbol stood remain.
     */
    public static String replaceString(double price){

        String monedaSimbolo=null;
        NumberFormat format1 = NumberFormat.getCurrencyInstance();
        Currency currency = format1.getCurrency();
        monedaSimbolo = currency.getSymbol();
        return format1.format(price).replace(monedaSimbolo,"");
    }

    /**
     * %.2f uses the default locale, so the decimal mark follows the device, e.g. "2,46" in a
     * comma-decimal locale.
     */
    public static String getFormatTwoDecimalPlaces(double price){
        double labelAmountValue = (double)Math.round(price * 100) / 100;
        return String.format("%.2f",labelAmountValue);
    }

    /**
     * %.2f and the parse both use the default locale, so under German the text "3,14" parses to
     * 3.14. Reformatting with Locale.US gives "3.14", which Double.valueOf accepts.
     */
    public static double getFormatTwoDecimal2(double price){
        String valor = String.format("%.2f", price);
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        Number number = 0;
        try {
            number = format.parse(valor);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String v2 = String.format(Locale.US,"%.2f", number.doubleValue());
        return Double.valueOf(v2);
    }

    public static String getFormatTwoDecimalPlacesUS(double price){
        String valor = String.format("%.2f", price);
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        Number number = null;
        try {
            number = format.parse(valor);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(number.doubleValue());
    }

    /**
     * Like getFormatTwoDecimal2, but rounds half up with Math.round first and returns the parsed
     * number directly.
     */
    public static double getFormatTwoDecimal(double price){
        double labelAmountValue = (double)Math.round(price * 100) / 100;
        String valor = String.format("%.2f", labelAmountValue);
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        Number number = 0;
        try {
            number = format.parse(valor);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return number.doubleValue();
    }

    public static String getFormatThreeDecimalPlaces(double price){
        return  String.format("%.3f",price);
    }

    /**
     * Instance method returning the default locale's decimal mark, e.g. ',' under German. The cast
     * expects the default NumberFormat to be a DecimalFormat.
     */
    public char getDecimalSeparator(){
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

        return symbols.getDecimalSeparator();
    }
    
    /**
     * Parses default-locale number text. NumberFormat.parse stops at the first character it cannot
     * use, so "12,5kg" under German gives 12.5. Text that cannot be parsed gives 0.0.
     */
    public static double getFormatLanguage(String price){
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        Number number = 0;
        try {
            number = format.parse(price);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return number.doubleValue();
    }
}
