/*
 * Checks three screens against the test server. The profile view fills from the first row of its
 * reply, and its buttons open the edit screen, do nothing without a network, and ask before
 * logging out. The quiz list shows each quiz and passes its id to Timer as a string. Logging out
 * empties the user table, so later list requests no longer carry the uid.
 */
package com.galvetia.mahemdabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.galvetia.mahemdabad.helper.SQLiteHandler;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile, the quizzes and logging out. */
public class ProfileQuizLogoutTest extends AppTest {

    @Test
    public void profileShowsTheUserAndItsButtonsWork() throws Exception {
        // The photo URL points at the test server itself, so a request for it proves the thumbnail
        // was fetched.
        String photo = server.url("/files/asha.png");
        server.answer("/files/asha.png", "png");
        server.answer("/profile", "[{'username':'asha','dob':'1990-04-12','phone':'9876543210',"
                + "'email_address':'asha@school.test','personname':'Asha Patel','thumbnail':'" + photo + "'},"
                + "{'username':'other','dob':'','phone':'','email_address':'','personname':'Other','thumbnail':''}]");
        Activity activity = Robolectric.buildActivity(ProfileViewActivity.class).setup().get();

        waitUntil(() -> Ui.texts(activity).contains("Asha Patel"));
        // The profile request carries the signed-in uid as its only query.
        assertEquals("userid=" + UID, server.last("/profile").query);
        assertTrue(Ui.texts(activity).containsAll(Arrays.asList("asha", "1990-04-12", "asha@school.test", "9876543210")));
        // Only the first row of the reply is shown; the second row's name must not appear.
        assertFalse(Ui.texts(activity).contains("Other"));
        waitUntil(() -> server.last("/files/asha.png") != null);

        activity.findViewById(R.id.fabbutton).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the same button open nothing and show a toast instead.
        shadowOf(network).setActiveNetworkInfo(null);
        activity.findViewById(R.id.fabbutton).performClick();
        assertNull(nextStarted());
        assertEquals("No Internet Connection ", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.logoutbtn).performClick();
        // Logout first asks in a dialog; only its OK button starts logoutActivity.
        assertNull(nextStarted());
        Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "OK").performClick();
        assertEquals(logoutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void profileLeftBeforeItsReplyArrivesIsNotFilled() throws Exception {
        server.answer("/profile", "[{'username':'asha','dob':'','phone':'','email_address':'',"
                + "'personname':'Asha Patel','thumbnail':''}]");
        // create() and then destroy() leaves the screen before the reply comes. The test passes if
        // handling that late reply throws nothing.
        Robolectric.buildActivity(ProfileViewActivity.class).create().destroy();

        waitUntil(() -> server.last("/profile") != null);
        // Gives the reply time to come back and be delivered to the destroyed screen.
        Thread.sleep(500);
        Ui.idle(100); // the reply comes to a closed screen
    }

    @Test
    public void quizzesAreListedAndStartOpensTheTimer() throws Exception {
        server.answer("/quizzes", "[{'id':5,'quiz_name':'Fractions','quiz_subject':'Maths'},"
                + "{'id':9,'quiz_name':'Plants','quiz_subject':'Science'}]");
        Activity activity = Robolectric.buildActivity(Quizactivity.class).setup().get();

        waitUntil(() -> Ui.texts(activity).contains("Plants"));
        assertEquals("userid=" + UID, server.last("/quizzes").query);
        RecyclerView list = Ui.find(activity.getWindow().getDecorView(), RecyclerView.class, null);
        // Each row shows its name, its subject and a Start button, in reply order.
        assertEquals(Arrays.asList("Fractions", "Maths", "Start", "Plants", "Science", "Start"), Ui.texts(list));
        // Child 1 is the second row, quiz 9.
        list.getChildAt(1).findViewById(R.id.start_quiz).performClick();
        Intent timer = nextStarted();
        assertEquals(Timer.class.getName(), timer.getComponent().getClassName());
        // The reply gives the id as the number 9, but the extra carries the string "9".
        assertEquals("9", timer.getStringExtra("quiz_id"));
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        SQLiteHandler users = new SQLiteHandler(RuntimeEnvironment.getApplication());
        assertEquals(UID, users.getUserDetails().get("uid"));

        // The logout screen finishes at once, after removing the user.
        assertTrue(Robolectric.buildActivity(logoutActivity.class).setup().get().isFinishing());

        assertTrue(users.getUserDetails().isEmpty());
        server.answer("/staffposts", "[]");
        Robolectric.buildActivity(StaffPostActivity.class).setup();
        waitUntil(() -> server.last("/staffposts") != null);
        // With the row gone, the next posts request no longer carries u42.
        assertFalse(server.last("/staffposts").query.contains(UID));
    }
}
