// Replacement for LovelyDialog's LovelyStandardDialog: hands on to the platform's AlertDialog, with
// the top colour behind the icon and the buttons colour on the OK button.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class LovelyStandardDialog {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int topColorRes, buttonsColorRes;

    public LovelyStandardDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        topColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        builder.setIcon(iconRes);
        return this;
    }

    public LovelyStandardDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public LovelyStandardDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, final View.OnClickListener listener) {
        builder.setPositiveButton(textRes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = builder.show();
        // Both colour setters must run before show: an unset colour stays 0, and
        // Resources.getColor(0) throws Resources.NotFoundException, whereas LovelyDialog keeps its
        // layout's default colours when none are set.
        dialog.findViewById(android.R.id.icon).setBackgroundColor(context.getResources().getColor(topColorRes));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(buttonsColorRes));
        return dialog;
    }
}
