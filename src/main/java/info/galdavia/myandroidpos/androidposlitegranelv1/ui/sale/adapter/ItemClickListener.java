/*
 * Callback that receives the clicked row view and its adapter position.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
