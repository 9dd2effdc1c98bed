package com.galvetia.mahemdabad;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the image popup library, which no registry here serves: a dialog that shows the
 * image at a URL, loaded through Glide when the popup opens.
 */
public class ImagePopup {

    private final Context context;
    private int backgroundColor;
    private boolean fullScreen;
    private boolean hideCloseIcon;
    private boolean imageOnClickClose;
    private String imageUrl;

    public ImagePopup(Context context) {
        this.context = context;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setHideCloseIcon(boolean hideCloseIcon) {
        this.hideCloseIcon = hideCloseIcon;
    }

    public void setImageOnClickClose(boolean imageOnClickClose) {
        this.imageOnClickClose = imageOnClickClose;
    }

    public void initiatePopupWithGlide(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void viewPopup() {
        final Dialog dialog = new Dialog(context, fullScreen
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(backgroundColor);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        if (imageOnClickClose) {
            image.setOnClickListener(close);
        }
        frame.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (!hideCloseIcon) {
            Button closeButton = new Button(context);
            closeButton.setText("Close");
            closeButton.setOnClickListener(close);
            frame.addView(closeButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        dialog.setContentView(frame);
        dialog.show();
        Glide.with(context).load(imageUrl).into(image);
    }
}
