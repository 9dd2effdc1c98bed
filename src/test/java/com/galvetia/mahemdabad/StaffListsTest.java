package com.galvetia.mahemdabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff posts and staff assignments: the lists, deleting a row by swiping, and their buttons. */
public class StaffListsTest extends AppTest {

    private static final String ROWS = "[{'id':%d,'name':'Sports day','fromuser':'Asha Patel','timestamp':'09:00'},"
            + "{'id':%d,'name':'Exam timetable','fromuser':'Ravi Shah','timestamp':'10:00','postimageurl':'%s'}]";

    private RecyclerView open(Class<? extends Activity> screen, String path, String rows) throws Exception {
        server.answer(path, rows);
        server.answer("/delete", "deleted");
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("userid=" + UID, server.last(path).query);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        Ui.idle(500);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(Ui.texts(list.getChildAt(i)).get(0));
        }
        return names;
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Delete this item.. !!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
    }

    @Test
    public void swipedPostIsDeletedOnYesAndPutBackOnNo() throws Exception {
        RecyclerView list = open(StaffPostActivity.class, "/staffposts", String.format(ROWS, 7, 8, ""));

        Ui.swipeLeft(list, 1);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Sports day", "Exam timetable"), names(list));
        assertTrue(server.requestsTo("/delete").isEmpty());

        Ui.swipeLeft(list, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> server.last("/delete") != null);
        assertEquals("7", server.last("/delete").form().get("postid"));
        assertEquals("deletepost", server.last("/delete").form().get("deletepost"));
        assertEquals(Arrays.asList("Exam timetable"), names(list));
    }

    @Test
    public void swipedAssignmentIsDeletedOnYes() throws Exception {
        RecyclerView list = open(StaffAssignmentActivity.class, "/staffassignments", String.format(ROWS, 3, 4, ""));

        Ui.swipeLeft(list, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> server.last("/delete") != null);
        assertEquals("4", server.last("/delete").form().get("assignid"));
        assertEquals("deleteassignment", server.last("/delete").form().get("deleteassignment"));
        assertEquals(Arrays.asList("Sports day"), names(list));
        waitUntil(() -> Ui.texts((Activity) list.getContext()).contains("Removed from the List!"));
    }

    @Test
    public void assignmentTheServerDidNotDeleteComesBack() throws Exception {
        RecyclerView list = open(StaffAssignmentActivity.class, "/staffassignments", String.format(ROWS, 3, 4, ""));
        server.reset(); // the server answers nothing now

        Ui.swipeLeft(list, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Couldn't delete! Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.last("/delete").form().get("assignid"));
        assertEquals(Arrays.asList("Sports day", "Exam timetable"), names(list));
        assertFalse(Ui.texts((Activity) list.getContext()).contains("Removed from the List!"));
    }

    @Test
    public void addButtonsOpenTheCreateScreens() throws Exception {
        Robolectric.buildActivity(StaffPostActivity.class).setup().get().findViewById(R.id.fabbutton).performClick();
        assertEquals(CreatePostActivity.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(StaffAssignmentActivity.class).setup().get().findViewById(R.id.fabbutton).performClick();
        assertEquals(CreateAssignmentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void postSharesItsTextAndOpensItsImage() throws Exception {
        String image = server.url("/files/timetable.png");
        server.answer("/files/timetable.png", "png");
        RecyclerView list = open(StaffPostActivity.class, "/staffposts",
                String.format(ROWS, 1, 2, image).replace("Exam timetable", "<b>Exam</b> timetable"));

        list.getChildAt(1).findViewById(R.id.sharebtn).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ravi Shah", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Exam timetable", share.getStringExtra(Intent.EXTRA_TEXT));

        list.getChildAt(1).findViewById(R.id.postimageurl).performClick();
        Intent opened = nextStarted();
        assertEquals(Image_view.class.getName(), opened.getComponent().getClassName());
        assertEquals(image, opened.getStringExtra("fileurl"));
        Robolectric.buildActivity(Image_view.class, opened).setup();
        waitUntil(() -> server.last("/files/timetable.png") != null);
    }
}
