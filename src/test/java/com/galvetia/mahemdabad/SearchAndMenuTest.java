package com.galvetia.mahemdabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the three lists share: the search box and the options menu. */
public class SearchAndMenuTest extends AppTest {

    private static final String[] PATHS = {"/questionpapers", "/staffposts", "/staffassignments"};

    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] LISTS = new Class[]{
            QuestionPaper.class, StaffPostActivity.class, StaffAssignmentActivity.class};

    @Test
    public void searchReloadsTheUsersItemsAndKeepsThoseWhoseNameOrSenderHasTheText() throws Exception {
        for (int i = 0; i < LISTS.length; i++) {
            String path = PATHS[i];
            server.reset();
            server.answer(path, "[{'id':1,'name':'Maths homework','fromuser':'Asha'},"
                    + "{'id':2,'name':'Poem','fromuser':'Mathur'},{'id':3,'name':'Essay','fromuser':'Ravi'}]");
            Activity activity = Robolectric.buildActivity(LISTS[i]).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            waitUntil(() -> list.getAdapter().getItemCount() == 3);

            View decor = activity.getWindow().getDecorView();
            Ui.find(decor, View.class, "Search").performClick();
            Ui.idle(100);
            SearchView search = Ui.find(decor, SearchView.class, null);
            int before = server.requestsTo(path).size();
            search.setQuery("MATH", false);
            waitUntil(() -> server.requestsTo(path).size() > before && list.getAdapter().getItemCount() == 2);
            Ui.idle(100);
            assertEquals("userid=" + UID, server.last(path).query);
            assertEquals(Arrays.asList("Maths homework", "Poem"),
                    Arrays.asList(Ui.texts(list.getChildAt(0)).get(0), Ui.texts(list.getChildAt(1)).get(0)));

            search.setQuery("", false);
            waitUntil(() -> list.getAdapter().getItemCount() == 3);
        }
    }

    @Test
    public void aFailedLoadOrSearchStopsTheShimmerAndSaysSo() throws Exception {
        for (Class<? extends Activity> screen : LISTS) {
            server.reset(); // the server answers nothing
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            View shimmer = activity.findViewById(R.id.shimmer_view_container);
            waitUntil(() -> shimmer.getVisibility() == View.GONE);
            assertEquals("Slow Network ", ShadowToast.getTextOfLatestToast());

            View decor = activity.getWindow().getDecorView();
            Ui.find(decor, View.class, "Search").performClick();
            Ui.idle(100);
            Ui.find(decor, SearchView.class, null).setQuery("MATH", false);
            assertEquals(View.VISIBLE, shimmer.getVisibility());
            waitUntil(() -> shimmer.getVisibility() == View.GONE);
        }
    }

    @Test
    public void menuOpensEachScreenHomeClosesAndLogoutAsksFirst() throws Exception {
        int[] items = {R.id.action_profile, R.id.action_message, R.id.action_event, R.id.action_settings,
                R.id.action_posts, R.id.action_assignment, R.id.action_material};
        Class<?>[] screens = {ProfileActivity.class, MessageActivity.class, EventActivity.class, SettingsActivity.class,
                StaffPostActivity.class, StaffAssignmentActivity.class, MaterialActivity.class};
        for (Class<? extends Activity> screen : LISTS) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            for (int i = 0; i < items.length; i++) {
                assertTrue(shadowOf(activity).clickMenuItem(items[i]));
                assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
            }

            shadowOf(activity).clickMenuItem(R.id.action_logout);
            assertNull(nextStarted());
            Dialog sheet = ShadowDialog.getLatestDialog();
            Ui.find(sheet.getWindow().getDecorView(), Button.class, "OK").performClick();
            assertEquals(logoutActivity.class.getName(), nextStarted().getComponent().getClassName());

            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }
}
