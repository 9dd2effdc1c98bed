package com.galvetia.mahemdabad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvetia.mahemdabad.helper.SQLiteHandler;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in Robolectric against the tests' own server, signed in as UID.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String UID = "u42";
    static final TestServer server = TestServer.SERVER;

    @Before
    public void signIn() {
        server.reset();
        // The user row a login writes.
        SQLiteHandler users = new SQLiteHandler(RuntimeEnvironment.getApplication());
        users.getWritableDatabase().execSQL("INSERT INTO user (uid) VALUES (?)", new Object[]{UID});
        users.close();
    }

    /** Lets the main thread run until the condition holds, while requests go to the server. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
            Ui.idle(20);
        }
    }

    /** The next screen the app starts, once it has. */
    static Intent started() throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
