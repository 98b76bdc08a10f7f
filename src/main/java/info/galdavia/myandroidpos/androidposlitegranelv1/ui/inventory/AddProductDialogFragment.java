package info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;

/**
 * Dialog for a new product: barcode, name, price and starting stock, all required. On confirm the
 * product and its stock are stored and the inventory list is reloaded.
 */
public class AddProductDialogFragment extends DialogFragment {

    private InventoryFragment inventoryFragment;
    private EditText etBarcode, etName, etPrice, etStock;

    public AddProductDialogFragment(InventoryFragment inventoryFragment, MainActivity main) {
        this.inventoryFragment = inventoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_add_product, container, false);
        getDialog().setTitle(R.string.inv_title_add_product);
        etBarcode = (EditText) v.findViewById(R.id.et_barcode);
        etName = (EditText) v.findViewById(R.id.et_name);
        etPrice = (EditText) v.findViewById(R.id.et_price);
        etStock = (EditText) v.findViewById(R.id.et_stock);
        Button confirmButton = (Button) v.findViewById(R.id.confirmButton);
        Button clearButton = (Button) v.findViewById(R.id.clearButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProduct();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    /**
     * Returns the field's number, or null after marking the field when it is empty or not a number.
     */
    private Double readNumber(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            field.setError(getString(R.string.please_input));
            return null;
        }
    }

    private void saveProduct() {
        String barcode = etBarcode.getText().toString().trim();
        String name = etName.getText().toString().trim();
        if (barcode.isEmpty()) {
            etBarcode.setError(getString(R.string.please_input));
        }
        if (name.isEmpty()) {
            etName.setError(getString(R.string.please_input));
        }
        Double price = readNumber(etPrice);
        Double stock = readNumber(etStock);
        if (barcode.isEmpty() || name.isEmpty() || price == null || stock == null) {
            return;
        }
        try {
            int id = Inventory.getInstance().getProductCatalog().addProduct(name, barcode, price);
            if (id == -1) {
                Toast.makeText(getActivity(), getString(R.string.fail), Toast.LENGTH_SHORT).show();
                return;
            }
            Inventory.getInstance().getStock().addQuantity(id, stock);
        } catch (NoDaoSetException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.fail), Toast.LENGTH_SHORT).show();
            return;
        }
        inventoryFragment.refreshList(true);
        dismiss();
    }
}
