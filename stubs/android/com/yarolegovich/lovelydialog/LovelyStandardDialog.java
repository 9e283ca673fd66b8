/* Stand-in for LovelyDialog's standard dialog (see LovelyDialogBase): with up to three buttons. */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class LovelyStandardDialog extends LovelyDialogBase<LovelyStandardDialog> {

    private int buttonsColorRes;

    public LovelyStandardDialog(Context context, int theme) {
        super(context, theme);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        builder.setPositiveButton(textRes, closing(listener));
        return this;
    }

    public LovelyStandardDialog setNeutralButton(int textRes, View.OnClickListener listener) {
        builder.setNeutralButton(textRes, closing(listener));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        builder.setNegativeButton(textRes, closing(listener));
        return this;
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        if (buttonsColorRes != 0) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                    DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null) {
                    button.setTextColor(dialog.getContext().getResources().getColor(buttonsColorRes, null));
                }
            }
        }
        return dialog;
    }
}
