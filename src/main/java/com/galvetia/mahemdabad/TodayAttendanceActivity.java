package com.galvetia.mahemdabad;

import android.support.v7.app.AppCompatActivity;

/**
 * The attendance taken today. This part of the app only opens the screen, which shows its title.
 */
public class TodayAttendanceActivity extends AppCompatActivity {
}
