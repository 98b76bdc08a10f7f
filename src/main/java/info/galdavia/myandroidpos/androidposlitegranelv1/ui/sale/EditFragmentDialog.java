package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.component.UpdatableFragment;

/**
 * Edits one cart line, found by the "product_id" argument: sets its quantity or removes it.
 */
public class EditFragmentDialog extends DialogFragment {
    private SaleFragment saleFragment;
    private UpdatableFragment reportFragment;
    private Register register;
    private LineItem lineItem;
    private EditText etQuantity;

    public EditFragmentDialog(SaleFragment saleFragment, UpdatableFragment reportFragment, SharedPreferences settingsPreferences) {
        this.saleFragment = saleFragment;
        this.reportFragment = reportFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getResources().getString(R.string.quantity));
        View view = inflater.inflate(R.layout.dialog_edit_lineitem, container, false);
        final int productId = Integer.parseInt(getArguments().getString("product_id"));
        try {
            register = Register.getInstance();
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }
        lineItem = register.getCurrentSale().getLineItemByProd(productId);
        ((TextView) view.findViewById(R.id.tv_name)).setText(lineItem.getProduct().getDescrip());
        etQuantity = view.findViewById(R.id.et_quantity);
        etQuantity.setText(String.valueOf(lineItem.getQuantity()));
        Button btConfirm = view.findViewById(R.id.bt_confirm);
        Button btRemove = view.findViewById(R.id.bt_remove);

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity;
                try {
                    quantity = Double.parseDouble(etQuantity.getText().toString().trim());
                } catch (NumberFormatException e) {
                    quantity = 0;
                }
                if (quantity <= 0) {
                    etQuantity.setError(getResources().getString(R.string.please_input));
                    etQuantity.requestFocus();
                    return;
                }
                register.updateItem(lineItem, quantity);
                saleFragment.update();
                reportFragment.update();
                dismiss();
            }
        });
        btRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleFragment.removeLineItem(productId, true);
                reportFragment.update();
                dismiss();
            }
        });
        return view;
    }
}
