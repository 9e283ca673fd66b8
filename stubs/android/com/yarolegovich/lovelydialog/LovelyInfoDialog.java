/* Stand-in for LovelyDialog's info dialog (see LovelyDialogBase): icon, title, message and top colour. */
package com.yarolegovich.lovelydialog;

import android.content.Context;

public class LovelyInfoDialog extends LovelyDialogBase<LovelyInfoDialog> {

    public LovelyInfoDialog(Context context, int theme) {
        super(context, theme);
    }
}
