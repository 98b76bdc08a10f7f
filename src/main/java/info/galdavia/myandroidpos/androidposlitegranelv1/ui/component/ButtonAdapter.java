/*
 * Extends SimpleAdapter so that each row, after its map values are bound to views as usual, also
 * has one child view tagged with a value from that row's map.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class ButtonAdapter extends SimpleAdapter {
    private List<? extends Map<String, ?>> data;
    private int buttonId;
    private String tag;

    public ButtonAdapter(Context context,
                           List<? extends Map<String, ?>> data,
                           int resource,
                           String[] from,
                           int[] to,
                           int buttonId,
                           String tag) {
        super(context, data, resource, from, to);
        this.data = data;
        this.buttonId = buttonId;
        this.tag = tag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        View buttonView = v.findViewById(this.buttonId);
        // The tag is the value stored under the key tag in this row's map, so reading the view's
        // tag later gives that row's item. If the row layout has no view with buttonId,
        // findViewById returns null and this line throws.
        buttonView.setTag(this.data.get(position).get(this.tag));
        return v;
    }
}
