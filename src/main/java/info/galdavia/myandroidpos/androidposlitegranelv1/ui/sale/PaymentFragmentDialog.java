package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.component.UpdatableFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.PrintSale;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.PrintSaleZebra48mm;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.StaticValue;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.output.SimpleTicket;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.output.SimpleTicket_80mm;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.util.Arrays;

/**
 * Ends the current sale: shows the total (argument "edttext", formatted by getFormatPrice), takes
 * the cash given and shows the change. Cash below the total is refused on the field.
 */
public class PaymentFragmentDialog extends DialogFragment {
    private SaleFragment saleFragment;
    private UpdatableFragment reportFragment;
    private SharedPreferences settingsPreferences;
    private MainActivity main;
    private EditText etCash;
    private TextView tvChange;
    private double total;

    public PaymentFragmentDialog(SaleFragment saleFragment, UpdatableFragment reportFragment, SharedPreferences settingsPreferences, MainActivity main) {
        this.saleFragment = saleFragment;
        this.reportFragment = reportFragment;
        this.settingsPreferences = settingsPreferences;
        this.main = main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getResources().getString(R.string.cash_payment));
        View view = inflater.inflate(R.layout.dialog_payment, container, false);
        String totalText = getArguments().getString("edttext");
        total = Double.parseDouble(UtilsMoney.getQuitFormatPrice(totalText));
        ((TextView) view.findViewById(R.id.tv_total)).setText(totalText);
        tvChange = view.findViewById(R.id.tv_change);
        etCash = view.findViewById(R.id.et_cash);
        Button btConfirm = view.findViewById(R.id.bt_confirm);
        Button btCancel = view.findViewById(R.id.bt_cancel);

        etCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                double cash = getCash();
                tvChange.setText(isEnough(cash) ? UtilsMoney.getFormatPrice(cash - total) : "");
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double cash = getCash();
                if (!isEnough(cash)) {
                    etCash.setError(getResources().getString(R.string.sale_msg_cash_below_total));
                    etCash.requestFocus();
                    return;
                }
                endSale(cash);
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        etCash.requestFocus();
        return view;
    }

    /**
     * The cash typed, or -1 when the field holds no number.
     */
    private double getCash() {
        try {
            return Double.parseDouble(etCash.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Compared in cents, the precision of the total shown. No number (-1) is never enough.
     */
    private boolean isEnough(double cash) {
        return Math.round(cash * 100) >= Math.round(total * 100);
    }

    private void endSale(double cash) {
        try {
            Sale sale = Register.getInstance().endSale(cash);
            // Printing needs a connected printer and the print-ticket menu item checked.
            boolean print = StaticValue.isPrinterConnected && MainActivity.BLUETOOTH_PRINTER != null
                    && !MainActivity.BLUETOOTH_PRINTER.IsNoConnection()
                    && MainActivity.printTicketItem != null && MainActivity.printTicketItem.isChecked();
            outputTicket(sale, print, MainActivity.device, settingsPreferences, main);
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }
        saleFragment.update();
        reportFragment.update();
        dismiss();
    }

    /**
     * Makes the sale's ticket by the printer size setting (list_printer_size). With print true,
     * index 0 goes to PrintSale (58 mm) and index 2 to PrintSaleZebra48mm (on device). Otherwise
     * the PDF is written: SimpleTicket_80mm for indexes 1 and 3, SimpleTicket for any other value.
     * Also used by SaleDetailActivity to print or write a stored sale again.
     */
    public static void outputTicket(Sale sale, boolean print, BluetoothDevice device, SharedPreferences settingsPreferences, Context context) {
        int printerSize = Arrays.asList(context.getResources().getStringArray(R.array.list_printer_size))
                .indexOf(settingsPreferences.getString(context.getString(R.string.pref_key_printer_size), ""));
        if (print && printerSize == 0) {
            PrintSale.printBillFromOrder(sale, null, settingsPreferences, context);
        } else if (print && printerSize == 2) {
            PrintSaleZebra48mm.printBillFromOrder(sale, null, settingsPreferences, device, context);
        } else {
            String fileKey = sale.getEndTime() + " " + context.getString(R.string.action_ticket) + " No." + String.format("%06d", sale.getId());
            try {
                if (printerSize == 1 || printerSize == 3) {
                    new SimpleTicket_80mm(sale, null, settingsPreferences, context).createPDF(fileKey);
                } else {
                    new SimpleTicket(sale, null, settingsPreferences, context).createPDF(fileKey);
                }
            } catch (Exception e) {
                // The ticket classes throw when the ticket folder cannot be made (no storage);
                // the sale is already ended, so the screens are still refreshed.
                e.printStackTrace();
            }
        }
    }
}
