package info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Stock;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

/**
 * Shows one product and its stock, and adds the typed quantity to that stock. Extras: "id", the
 * product id as text, and "flg"; "add" puts the cursor in the quantity field.
 */
public class ProductDetailActivity extends Activity {

    private int productId;
    private Stock stock;
    private TextView tvStock;
    private EditText etQuantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        productId = Integer.parseInt(getIntent().getStringExtra("id"));
        Product product;
        try {
            product = Inventory.getInstance().getProductCatalog().getProductById(productId);
            stock = Inventory.getInstance().getStock();
        } catch (NoDaoSetException e) {
            e.printStackTrace();
            finish();
            return;
        }
        setTitle(product.getDescrip());
        ((TextView) findViewById(R.id.tv_name)).setText(product.getDescrip());
        ((TextView) findViewById(R.id.tv_barcode)).setText(getString(R.string.inv_hint_barcode) + ": " + product.getBarcode());
        ((TextView) findViewById(R.id.tv_price)).setText(getString(R.string.inv_hint_price) + ": " + UtilsMoney.getFormatPrice(product.getUnitPrice()));
        tvStock = (TextView) findViewById(R.id.tv_stock);
        etQuantity = (EditText) findViewById(R.id.et_quantity);
        Button btAddStock = (Button) findViewById(R.id.bt_add_stock);
        showStock();

        btAddStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double quantity;
                try {
                    quantity = Double.parseDouble(etQuantity.getText().toString().trim());
                } catch (NumberFormatException e) {
                    etQuantity.setError(getString(R.string.please_input));
                    return;
                }
                stock.addQuantity(productId, quantity);
                etQuantity.setText("");
                showStock();
            }
        });

        if ("add".equals(getIntent().getStringExtra("flg"))) {
            etQuantity.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void showStock() {
        tvStock.setText(getString(R.string.msg_inventory_alert_detail) + ": " + stock.getQuantity(productId));
    }
}
