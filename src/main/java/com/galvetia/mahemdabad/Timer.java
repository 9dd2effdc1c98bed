package com.galvetia.mahemdabad;

import android.support.v7.app.AppCompatActivity;

/**
 * Runs a quiz, given as the string extra "quiz_id". This part of the app only opens the screen,
 * which shows its title.
 */
public class Timer extends AppCompatActivity {
}
