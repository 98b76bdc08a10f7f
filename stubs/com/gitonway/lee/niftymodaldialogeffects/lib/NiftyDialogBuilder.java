// Stand-in for the NiftyDialogEffects dialog builder: a plain dialog showing a title above a custom
// view inflated from a layout. The duration and effect are kept but nothing is animated.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each getInstance call builds a new dialog here, while the library keeps one shared builder and
 * reuses it for the same context.
 */
public class NiftyDialogBuilder extends Dialog {
    private final TextView titleView;
    private final FrameLayout customPanel;
    private int duration;
    private Effectstype effect;

    private NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        customPanel = new FrameLayout(context);
        root.addView(titleView);
        root.addView(customPanel);
        setContentView(root);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public NiftyDialogBuilder setCustomView(int layoutResId, Context context) {
        customPanel.removeAllViews();
        LayoutInflater.from(context).inflate(layoutResId, customPanel, true);
        return this;
    }
}
