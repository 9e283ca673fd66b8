/* Stand-in for LovelyDialog's custom dialog (see LovelyDialogBase): shows an inflated layout. */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class LovelyCustomDialog extends LovelyDialogBase<LovelyCustomDialog> {

    private View view;

    public LovelyCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public LovelyCustomDialog setView(int layoutRes) {
        view = LayoutInflater.from(builder.getContext()).inflate(layoutRes, content, false);
        content.addView(view);
        return this;
    }

    // The configurator gets the inflated layout to fill in
    public LovelyCustomDialog configureView(ViewConfigurator configurator) {
        configurator.configureView(view);
        return this;
    }

    public interface ViewConfigurator {
        void configureView(View v);
    }
}
