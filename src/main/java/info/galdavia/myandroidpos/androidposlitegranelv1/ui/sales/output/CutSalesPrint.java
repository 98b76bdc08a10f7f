package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output;

import android.content.Context;
import android.content.SharedPreferences;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.PrinterUniversal;

import java.util.Calendar;
import java.util.List;

/**
 * The sales cut printed on a 58 mm ESC/POS printer, 32 columns wide. It has the layout of
 * CutSalesPrint80mm, which prints it.
 */
public class CutSalesPrint extends PrinterUniversal {

    public static boolean printBillFromOrder(List<Sale> listaFacturacion, String transactionTypeLabel, Calendar dateStart, Calendar dateEnd, SharedPreferences preferenceActivity, Context context) {
        return CutSalesPrint80mm.printBillFromOrder(listaFacturacion, transactionTypeLabel, dateStart, dateEnd, preferenceActivity, context, 32);
    }
}
