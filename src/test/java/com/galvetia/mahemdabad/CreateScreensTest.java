/*
 * Drives three create screens in Robolectric against the test server and checks what each one
 * sends. The helpers hold the server so that radio clicks and spinner picks happen before the
 * replies arrive. They then release it and wait, so the tests cover answers that come late or out
 * of order. Each test ends by reading the recorded requests: their form fields, their query, or
 * the multipart body.
 */
package com.galvetia.mahemdabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Creating an assignment, an attendance record and a student message. */
public class CreateScreensTest extends AppTest {

    /**
     * Two classes. On screen the class spinner holds three items, a placeholder first, so "SY
     * Arts" sits at position 2.
     */
    private static final String CLASSES = "[{'classid':'1','classname':'FY'},{'classid':'2','classname':'SY Arts'}]";
    // each subject spinner reads its own key
    private static final String SUBJECTS = "[{'subject1':'Maths','subject2':'English','subject3':'Art'},"
            + "{'subject1':'Physics','subject2':'Hindi','subject3':'Music'}]";

    /**
     * Polls until the view exists and its spinner holds exactly items entries, then returns it.
     * waitUntil fails the test after ten seconds.
     */
    private static Spinner attached(Activity activity, int id, int items) throws Exception {
        waitUntil(() -> activity.findViewById(id) != null && ((Spinner) activity.findViewById(id)).getCount() == items);
        return activity.findViewById(id);
    }

    /**
     * Each subject spinner is expected to hold three items: a placeholder plus one entry for each
     * of the two SUBJECTS rows.
     */
    private static void subjectsShown(Activity activity) throws Exception {
        for (int id : new int[]{R.id.spinnersubject1, R.id.spinnersubject2, R.id.spinnersubject3}) {
            attached(activity, id, 3);
        }
    }

    /** Checks "Class", "All" and "Class" again before the classes came; waits until all is shown. */
    private static Spinner chooseClassTwice(Activity activity) throws Exception {
        // Holding the server keeps the classes from arriving until release, so all three clicks
        // happen first.
        server.hold();
        for (int radio : new int[]{R.id.radioclass, R.id.radioAll, R.id.radioclass}) {
            activity.findViewById(radio).performClick();
        }
        server.release();
        // Waiting for exactly three items also catches a list filled once for each Class click,
        // since five items would run into the timeout.
        Spinner classes = attached(activity, R.id.spinnerloadclass, 3);
        subjectsShown(activity); // loaded for the placeholder first
        // Gives any late reply time to arrive and be handled before the caller inspects the
        // spinners.
        Thread.sleep(300);
        Ui.idle(100);
        return classes;
    }

    // Spinner picks go through setSelection(position, false): Robolectric's setSelection(position)
    // tells the listener at once, and then again as Android does.

    /**
     * Picks a class, and then another before the server answers for the first; waits until every
     * answer came.
     */
    private static void pickClassTwice(Activity activity, int first, int second) throws Exception {
        Spinner classes = activity.findViewById(R.id.spinnerloadclass);
        // The count from earlier picks, so that the wait below counts only the requests these two
        // picks cause.
        int sent = server.requestsTo("/subjects").size();
        server.hold();
        classes.setSelection(first, false);
        Ui.idle(100);
        classes.setSelection(second, false);
        Ui.idle(100);
        server.release();
        // sent + 6 means each of the two picks makes three subject requests.
        waitUntil(() -> server.requestsTo("/subjects").size() == sent + 6);
        Thread.sleep(300);
        Ui.idle(100);
        String name = classes.getItemAtPosition(second).toString();
        // The last subject request must carry the second class, encoded by Uri.encode: "SY Arts"
        // gives studentclass=SY%20Arts.
        assertTrue(server.last("/subjects").query.endsWith("studentclass=" + Uri.encode(name)));
    }

    @Test
    public void assignmentIsSentWithClassSubjectsAndPickedFile() throws Exception {
        server.answer("/classes", CLASSES);
        server.answer("/subjects", SUBJECTS);
        server.answer("/addassignment", "saved");
        // A real file in the cache dir, so the file Uri handed back below resolves to a path that
        // exists and can be uploaded.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chapter3.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Chapter three".getBytes(StandardCharsets.UTF_8));
        }
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(CreateAssignmentActivity.class).setup().get();

        Spinner classes = chooseClassTwice(activity);
        assertEquals("SY Arts", classes.getItemAtPosition(2));
        // Picks FY and then SY Arts before FY's subjects arrive; the later pick must win.
        pickClassTwice(activity, 1, 2);
        Spinner subject3 = activity.findViewById(R.id.spinnersubject3);
        // Position 0 is the placeholder, 1 is Art from the first row and 2 is Music from the
        // second row's subject3.
        assertEquals("Music", subject3.getItemAtPosition(2));
        subject3.setSelection(2, false);
        ((Spinner) activity.findViewById(R.id.spinnersubject1)).setSelection(1, false);

        activity.findViewById(R.id.uploaddoc).performClick();
        // The upload button must start an ACTION_GET_CONTENT picker. receiveResult hands back the
        // file Uri as if the user had chosen it.
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ((EditText) activity.findViewById(R.id.messagetitle)).setText("Read chapter 3");
        activity.findViewById(R.id.addbtn).performClick();

        // After a send, the screen is expected to open the assignments list.
        assertEquals(StaffAssignmentActivity.class.getName(), started().getComponent().getClassName());
        // Two requests go to the same path, a plain form post and a multipart upload. They are
        // told apart by content type, whatever order they came in.
        waitUntil(() -> server.requestsTo("/addassignment").size() == 2);
        TestServer.Request form = null;
        TestServer.Request upload = null;
        for (TestServer.Request request : server.requestsTo("/addassignment")) {
            if (request.contentType.startsWith("multipart/form-data")) {
                upload = request;
            } else {
                form = request;
            }
        }
        Map<String, String> fields = form.form();
        assertEquals("Read chapter 3", fields.get("message"));
        assertEquals(UID, fields.get("userid"));
        // document carries the device path of the picked file, as FileUtils.getPath gives it for a
        // file Uri.
        assertEquals(file.getPath(), fields.get("document"));
        assertEquals("Maths", fields.get("subject1"));
        // subject2 was never picked, so its placeholder text is sent as it stands.
        assertEquals("Select Subject 2", fields.get("subject2"));
        assertEquals("Music", fields.get("subject3"));
        // classid carries the class name "SY Arts", not its classid "2".
        assertEquals("SY Arts", fields.get("classid"));
        assertTrue(upload.text().contains("filename=\"chapter3.txt\""));
        assertTrue(upload.text().contains("Chapter three"));
        // The multipart part named "name" carries the uid; the blank line written as \r\n\r\n
        // separates a part's headers from its body.
        assertTrue(upload.text().contains("name=\"name\"\r\n\r\n" + UID));
    }

    /**
     * Checks that each failed validation shows its message and that neither screen sends a
     * request.
     */
    @Test
    public void emptyMessageNoStatusOrAFileThatCantBeUploadedIsNotSent() throws Exception {
        Activity assignment = Robolectric.buildActivity(CreateAssignmentActivity.class).setup().get();
        ((EditText) assignment.findViewById(R.id.messagetitle)).setText("   ");
        assignment.findViewById(R.id.addbtn).performClick();
        Ui.idle(500);
        assertTrue(Ui.texts(assignment).contains("Please Enter Message"));

        // A path that is never created, so the picked file cannot be read and the send stops with
        // a toast naming that path.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "removed.txt");
        assignment.findViewById(R.id.uploaddoc).performClick();
        shadowOf(assignment).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        ((EditText) assignment.findViewById(R.id.messagetitle)).setText("Read chapter 4");
        assignment.findViewById(R.id.addbtn).performClick();
        assertEquals("No file to upload at " + gone.getPath(), ShadowToast.getTextOfLatestToast());

        Activity attendance = Robolectric.buildActivity(CreateAttendanceActivity.class).setup().get();
        attendance.findViewById(R.id.addbtn).performClick();
        Ui.idle(500);
        assertTrue(Ui.texts(attendance).contains("Please Select Present/Absent"));

        // Waits a little, so that any request sent anyway would reach the server before the test
        // checks that none did.
        Thread.sleep(200);
        assertTrue(server.requestsTo("/addassignment").isEmpty());
        assertTrue(server.requestsTo("/addattendance").isEmpty());
    }

    @Test
    public void attendanceIsSavedForTheTickedStudents() throws Exception {
        server.answer("/classes", CLASSES);
        server.answer("/lectures", "[{'lecture':'First','lectureid':'1'},{'lecture':'Second','lectureid':'2'}]");
        server.answer("/subjects", SUBJECTS);
        server.answer("/students", "[{'personid':'3','personname':'Anil','personrollno':'11'},"
                + "{'personid':'7','personname':'Bina','personrollno':'12'},"
                + "{'personid':'9','personname':'Chetan','personrollno':'13'}]");
        server.answer("/addattendance", "saved");
        Activity activity = Robolectric.buildActivity(CreateAttendanceActivity.class).setup().get();

        // Lectures and classes load when the screen opens. The two lectures give two items with no
        // placeholder, while the classes get one.
        Spinner lectures = attached(activity, R.id.spinnerlecture, 2);
        attached(activity, R.id.spinnerloadclass, 3);
        pickClassTwice(activity, 1, 2);
        // The two class picks each fetched students, yet the total must appear once, not once per
        // reply.
        assertEquals(1, Collections.frequency(Ui.texts(activity), "Total Students 3"));
        // Placeholder subjects go as empty sub values here, while the saved form sends their text;
        // the space in "SY Arts" becomes %20.
        assertEquals("class=SY%20Arts&&sub1=&&sub2=&&sub3=", server.last("/students").query);
        ((CheckBox) activity.findViewById(9)).performClick(); // the grid that the next pick replaces
        ((Spinner) activity.findViewById(R.id.spinnersubject2)).setSelection(2, false);
        // The third students request comes from the subject pick, and roll number 13 showing means
        // the new grid is drawn.
        waitUntil(() -> server.requestsTo("/students").size() == 3 && Ui.texts(activity).contains("13"));
        // Position 1 is "Second", since the lecture spinner has no placeholder.
        lectures.setSelection(1, false);
        ((CheckBox) activity.findViewById(7)).performClick();
        ((CheckBox) activity.findViewById(3)).performClick();
        activity.findViewById(R.id.radiopresent).performClick();
        activity.findViewById(R.id.addbtn).performClick();

        assertEquals(TodayAttendanceActivity.class.getName(), started().getComponent().getClassName());
        Map<String, String> fields = server.last("/addattendance").form();
        assertEquals("present", fields.get("status"));
        assertEquals(UID, fields.get("userid"));
        assertEquals("SY Arts", fields.get("classid"));
        // subject1 was left at its placeholder, so its text is sent.
        assertEquals("Select Subject 1", fields.get("subject1"));
        assertEquals("Hindi", fields.get("subject2"));
        assertEquals("Second", fields.get("lecture"));
        // The checkboxes use the personid as their view id. Only 7 and 3 are sent, in the order
        // they were ticked; the 9 ticked on the replaced grid is dropped.
        assertEquals("[7, 3]", fields.get("selectedprofessor"));
    }

    @Test
    public void messageToAllIsSentWithoutClassAndTheRepliesShown() throws Exception {
        server.answer("/classes", CLASSES);
        server.answer("/subjects", SUBJECTS);
        server.answer("/sendstudentmessage", "Message sent to 40 students");
        Activity activity = Robolectric.buildActivity(CreateStudentMessageActivity.class).setup().get();

        chooseClassTwice(activity);
        pickClassTwice(activity, 1, 2);
        // Checking All after a class and subjects were chosen must clear those choices from the
        // message.
        activity.findViewById(R.id.radioAll).performClick();
        ((EditText) activity.findViewById(R.id.messagetitle)).setText("Holiday tomorrow");
        activity.findViewById(R.id.addbtn).performClick();

        assertEquals(StaffStudentMessageActivity.class.getName(), started().getComponent().getClassName());
        // The server's reply text is shown as a toast.
        assertEquals("Message sent to 40 students", ShadowToast.getTextOfLatestToast());
        Map<String, String> fields = server.last("/sendstudentmessage").form();
        assertEquals("Holiday tomorrow", fields.get("message"));
        assertEquals(UID, fields.get("userid"));
        // With All, the class, the subjects and the document go as empty strings, not as
        // placeholder text.
        for (String empty : new String[]{"classid", "subject1", "subject2", "subject3", "document"}) {
            assertEquals(empty, "", fields.get(empty));
        }
    }
}
