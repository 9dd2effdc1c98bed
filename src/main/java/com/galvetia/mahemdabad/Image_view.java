/*
 * Builds its view in code: one ImageView filling the screen, into which Glide loads the picture
 * named by the "fileurl" extra.
 */
package com.galvetia.mahemdabad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the image at the "fileurl" extra.
 */
public class Image_view extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        // Glide.with(this) ties the load to this activity's lifecycle, so the load stops once the
        // screen is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("fileurl")).into(imageView);
    }
}
