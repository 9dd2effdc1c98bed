package com.galvetia.mahemdabad;

import android.support.v7.app.AppCompatActivity;

/**
 * The user's messages. This part of the app only opens the screen, which shows its title.
 */
public class MessageActivity extends AppCompatActivity {
}
