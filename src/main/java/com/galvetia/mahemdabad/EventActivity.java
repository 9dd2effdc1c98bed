package com.galvetia.mahemdabad;

import android.support.v7.app.AppCompatActivity;

/**
 * The school's events. This part of the app only opens the screen, which shows its title.
 */
public class EventActivity extends AppCompatActivity {
}
