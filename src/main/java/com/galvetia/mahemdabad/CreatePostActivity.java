package com.galvetia.mahemdabad;

import android.support.v7.app.AppCompatActivity;

/**
 * Writes a new staff post. This part of the app only opens the screen, which shows its title.
 */
public class CreatePostActivity extends AppCompatActivity {
}
