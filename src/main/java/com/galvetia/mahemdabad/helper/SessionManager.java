package com.galvetia.mahemdabad.helper;

import android.content.Context;

/**
 * The login session. The screens only construct it; the signed-in user itself lives in
 * SQLiteHandler.
 */
public class SessionManager {

    public SessionManager(Context context) {
    }
}
