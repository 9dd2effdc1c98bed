package com.galvetia.mahemdabad;

import android.support.v7.app.AppCompatActivity;

/**
 * The messages sent to students. This part of the app only opens the screen, which shows its title.
 */
public class StaffStudentMessageActivity extends AppCompatActivity {
}
