package com.galvetia.mahemdabad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galvetia.mahemdabad.helper.SQLiteHandler;

/**
 * Logs the user out: the stored user row goes, so no screen sends that uid again, and every screen
 * of the app closes.
 */
public class logoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SQLiteHandler(getApplicationContext()).deleteUsers();
        finishAffinity();
    }
}
