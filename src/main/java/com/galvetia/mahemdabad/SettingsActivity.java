package com.galvetia.mahemdabad;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's settings. This part of the app only opens the screen, which shows its title.
 */
public class SettingsActivity extends AppCompatActivity {
}
