/*
 * Stand-in for the LovelyDialog library, which no registry here serves: the members this app calls,
 * built on android.app.AlertDialog with the given theme. The top colour shows as a bar in the content
 * (AlertDialog places that under the title and message).
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

abstract class LovelyDialogBase<T extends LovelyDialogBase<T>> {

    protected final AlertDialog.Builder builder;
    protected final LinearLayout content;

    LovelyDialogBase(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
        content = new LinearLayout(builder.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        builder.setView(content);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTopColorRes(int colorRes) {
        View top = new View(builder.getContext());
        top.setBackgroundColor(builder.getContext().getResources().getColor(colorRes, null));
        int height = (int) (8 * builder.getContext().getResources().getDisplayMetrics().density);
        content.addView(top, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return self();
    }

    public T setIcon(int iconRes) {
        builder.setIcon(iconRes);
        return self();
    }

    public T setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return self();
    }

    public T setTitle(CharSequence title) {
        builder.setTitle(title);
        return self();
    }

    public T setMessage(int messageRes) {
        builder.setMessage(messageRes);
        return self();
    }

    public T setMessage(CharSequence message) {
        builder.setMessage(message);
        return self();
    }

    // A button calls its listener with the button's view, then the dialog closes
    static DialogInterface.OnClickListener closing(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    public AlertDialog show() {
        return builder.show();
    }
}
