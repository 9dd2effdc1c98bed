package com.galvetia.mahemdabad;

import android.support.v7.app.AppCompatActivity;

/**
 * Edits the user's profile. This part of the app only opens the screen, which shows its title.
 */
public class ProfileActivity extends AppCompatActivity {
}
