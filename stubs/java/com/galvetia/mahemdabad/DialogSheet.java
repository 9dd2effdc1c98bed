package com.galvetia.mahemdabad;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the DialogSheet library, which no registry here serves: a bottom sheet with a
 * title, a message, and a positive and a negative button. Either button closes the sheet, after
 * its listener (if any) has run.
 */
public class DialogSheet {

    private final BottomSheetDialog dialog;
    private final TextView title;
    private final TextView message;
    private final Button positive;
    private final Button negative;

    public DialogSheet(Context context) {
        dialog = new BottomSheetDialog(context);
        title = new TextView(context);
        title.setTextSize(20);
        message = new TextView(context);
        negative = new Button(context);
        positive = new Button(context);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(negative);
        buttons.addView(positive);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setPadding(48, 48, 48, 24);
        sheet.addView(title);
        sheet.addView(message);
        sheet.addView(buttons);
        dialog.setContentView(sheet);
    }

    public DialogSheet setTitle(int titleRes) {
        title.setText(titleRes);
        return this;
    }

    public DialogSheet setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public DialogSheet setPositiveButton(int textRes, OnPositiveClickListener listener) {
        return setButton(positive, textRes, listener);
    }

    public DialogSheet setNegativeButton(int textRes, View.OnClickListener listener) {
        return setButton(negative, textRes, listener);
    }

    private DialogSheet setButton(Button button, int textRes, final View.OnClickListener listener) {
        button.setText(textRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnPositiveClickListener extends View.OnClickListener {
    }
}
