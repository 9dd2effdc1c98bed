/*
 * Builds the staff screen for composing a message to students and sends it to the server. The user
 * types a title and may switch to class mode, where loadclass fetches the classes into a spinner.
 * Each class pick makes loadsubject1, loadsubject2 and loadsubject3 fetch subjects into three more
 * spinners, each held in its own container. The add button runs savemessagedata, which posts the
 * title, the user id from the local SQLite store and the four spinner texts with Volley, then
 * opens the message list on success. showFileChooser and onActivityResult share filePath and
 * mCameraPhotoPath, which uploadMultipart reads to start a background multipart upload.
 */
package com.galvetia.mahemdabad;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.galvetia.mahemdabad.app.AppConfig;
import com.galvetia.mahemdabad.app.AppController;
import com.galvetia.mahemdabad.helper.SQLiteHandler;
import com.galvetia.mahemdabad.helper.SessionManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every network call here goes through the AppController request queue. Each response and error
 * listener changes views directly, because Volley delivers results on the main thread.
 */
public class CreateStudentMessageActivity extends AppCompatActivity {

    /**
     * Log tag used when showFileChooser cannot create the temporary photo file.
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText inputEmail, inputPassword;
    private Button btnLinkToRegister;
    private ProgressDialog pDialog;
    private SessionManager session;
    private SQLiteHandler db;
    private RadioGroup radioGroup;
    /**
     * Set by onActivityResult to either the picked content Uri or the camera photo Uri;
     * uploadMultipart starts an upload only when this is non-null.
     */
    private Uri filePath;
    private Bitmap bitmap;
    private List<String> classlist;
    private boolean isSendAll;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Request code for the chooser started by showFileChooser; onActivityResult does not check it,
     * so any returning result updates filePath.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Holds "file:" plus the absolute path of the latest temp photo file, so Uri.parse in
     * onActivityResult gives a file-scheme Uri for a camera capture.
     */
    private String mCameraPhotoPath;
    private ValueCallback<Uri[]> mFilePathCallback;
    private final static int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Person ids of the student check boxes the user has ticked, kept in click order; the click
     * handler in loadsubbjectstudents adds and removes them.
     */
    ArrayList<Integer> selectedprofessor = new ArrayList<>();
    private Uri mCapturedImageURI = null;
    private int PICK_IMAGE_REQUEST = 1;


    /**
     * Builds a system chooser that always offers apps able to return any file type. It adds a
     * camera entry when the capture intent was kept, and the pick comes back through
     * onActivityResult.
     */
    private void showFileChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The temp file is created only when some installed app can handle the capture action.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e(TAG, "Unable to create Image File", ex);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix turns the stored path into a Uri string. For example, a file
                // at /storage/x/Pictures/IMG_NEW_a_1.jpg is stored as
                // file:/storage/x/Pictures/IMG_NEW_a_1.jpg.
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                // With EXTRA_OUTPUT the camera app writes the full image into this file instead of
                // returning it in the result intent, which is why onActivityResult falls back to
                // mCameraPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
            } else {
                // Clearing the intent removes the camera entry from the chooser when no file could
                // be made to receive the photo.
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_DEFAULT);
        contentSelectionIntent.setType("*/*");

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            // An empty array rather than null keeps the EXTRA_INITIAL_INTENTS extra well formed
            // when there is no camera option.
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        // Initial intents appear as extra choices alongside the apps that can handle the wrapped
        // content-selection intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    private boolean isReadStorageAllowed() {
        // Returns true only when WRITE_EXTERNAL_STORAGE is granted; every other state gives false.
        int result = ContextCompat.checkSelfPermission(CreateStudentMessageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        return false;


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A reply carrying any other request code leads to a new read-storage request.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE unless it is already granted. The user's answer returns
     * asynchronously in onRequestPermissionsResult under STORAGE_PERMISSION_CODE.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {}
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored, so this logic runs for every result delivered to this
        // activity.
        super.onActivityResult(requestCode, resultCode, data);

        // A content pick returns its Uri in data. A camera capture with EXTRA_OUTPUT, or a
        // cancelled chooser (resultCode not RESULT_OK), takes the else branch and uses the camera
        // path instead.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
        } else {
            filePath = Uri.parse(mCameraPhotoPath);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_student_message);
        // Shows the up arrow in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final EditText messagetitle = findViewById(R.id.messagetitle);
        final Spinner spinnerloadclass = findViewById(R.id.spinnerloadclass);
        final Spinner spinnersubject1 = findViewById(R.id.spinnersubject1);
        final Spinner spinnersubject2 = findViewById(R.id.spinnersubject2);
        final Spinner spinnersubject3 = findViewById(R.id.spinnersubject3);
        classlist = new ArrayList<>();
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        RadioButton radiovalue = radioGroup.findViewById(checkedRadioButtonId);
        pDialog = new ProgressDialog(this);
        // Cancelable, so the user can dismiss the loading dialog with back while a request is
        // still running.
        pDialog.setCancelable(true);
        pDialog.setMessage("Loading..");
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        //for removinglayout view
        removelayoutview();
        // All four dynamic containers start empty, so nothing shows below the radio group until
        // class mode is chosen.
        removesubjectlayoutview1();
        removesubjectlayoutview2();
        removesubjectlayoutview3();
        final LinearLayout linearLayout = findViewById(R.id.createstudentlayout);
        final ImageView addbtn = findViewById(R.id.addbtn);
        final ImageView uploaddoc = findViewById(R.id.uploaddoc);

        // Runs on every check change in the group. The "All" branch and the class branch each test
        // their own button, so at most one of them acts per change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
               RadioButton radioAll = findViewById(R.id.radioAll);
                final RadioButton radioclass = findViewById(R.id.radioclass);
                // Switching to "All" empties the class and subject containers, so no class or
                // subject spinner stays on screen.
                if (radioAll.isChecked()) {
                    List<String> classlist = new ArrayList<>();
                    removelayoutview();
                    removesubjectlayoutview1();
                    removesubjectlayoutview2();
                    removesubjectlayoutview3();
                }
                // loadclass appends a label and the class spinner to the container without
                // clearing it, so the containers must be emptied, as the "All" branch does, before
                // it runs again.
                if (radioclass.isChecked()) {
                    // loadclass adds the "Class" label right away; the class spinner is attached
                    // only when the class list reply arrives.
                    loadclass(linearLayout, spinnerloadclass, spinnersubject1, spinnersubject2, spinnersubject3);
                }
            }
        });

        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The title is trimmed, so a title made only of spaces counts as empty and brings
                // up the Snackbar instead of sending.
                String title = messagetitle.getText().toString().trim();
                // simple validation
                if (!title.isEmpty()) {

                    try {
                        // savemessagedata only shows the dialog and queues the request; the result
                        // arrives later in its listeners. A URISyntaxException is printed and
                        // nothing else happens.
                        savemessagedata(title);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                } else {
                    Snackbar.make(view, "Please Enter Message", Snackbar.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Creates a uniquely named JPEG in the public Pictures directory. createTempFile appends
     * random digits between the prefix and the ".jpg" suffix, so two calls within the same second
     * still get different files. It throws IOException when the directory cannot be written, and
     * showFileChooser then drops the camera entry.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix takes the form IMG_NEW_yyyyMMdd_HHmmss_ and is followed by the random part
        // that createTempFile adds.
        String imageFileName = "IMG_NEW_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    /**
     * Shows the progress dialog, reads every value the request needs, then queues a form-encoded
     * POST. The dialog stays up until the response or error listener hides it.
     */
    private void savemessagedata(final String messagetitle) throws URISyntaxException {
        pDialog.setTitle("Message sending");
        pDialog.setMessage("Please wait...");
        pDialog.setMax(2000);
        showDialog();
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> userdetails = db.getUserDetails();
        // The user id comes from the local SQLite user row, not from the session object.
        final String finalUserId = userdetails.get("uid");

        final Spinner spinnerloadclass = findViewById(R.id.spinnerloadclass);
        final Spinner spinnersubject1 = findViewById(R.id.spinnersubject1);
        final Spinner spinnersubject2 = findViewById(R.id.spinnersubject2);
        final Spinner spinnersubject3 = findViewById(R.id.spinnersubject3);

        // Each spinner contributes its currently shown text, so a spinner still on its placeholder
        // sends placeholder text such as "Select Subject 1".
        final String Selectclassspinner = spinnerloadclass != null ? spinnerloadclass.getSelectedItem().toString() : "";
        final String Selectspinnersub1 = spinnersubject1 != null ? spinnersubject1.getSelectedItem().toString() : "";
        final String Selectspinnersub2 = spinnersubject2 != null ? spinnersubject2.getSelectedItem().toString() : "";
        final String Selectspinnersub3 = spinnersubject3 != null ? spinnersubject3.getSelectedItem().toString() : "";

        // Shows the class text followed directly by the subject 1 text, with no separator.
        Toast.makeText(this, Selectclassspinner + Selectspinnersub1, Toast.LENGTH_SHORT).show();


        // POST to the send-message endpoint; success and failure each end by hiding the dialog.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.SEND_STUDENT_MESSAGE, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {

                // The dialog is hidden before navigating, so it is closed before the activity
                // finishes.
                hideDialog();
                Toast.makeText(CreateStudentMessageActivity.this, response, Toast.LENGTH_SHORT).show();

                // Go to the student message list
                Intent intent = new Intent(CreateStudentMessageActivity.this,
                        StaffStudentMessageActivity.class);
                startActivity(intent);
                // finish removes this form from the back stack, so pressing back on the message
                // list does not return to it.
                finish();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the dialog is hidden and the user told. The screen stays open with the
                // typed title intact.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Couldn't send the message! Please try again.", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("message", messagetitle);
                params.put("userid", finalUserId);
                params.put("document", "");
                params.put("subject1", Selectspinnersub1);
                params.put("subject2", Selectspinnersub2);
                params.put("subject3", Selectspinnersub3);
                // classid carries the text of the selected class item, for example " Select Class"
                // when no class was picked; the class ids from the server are not used here.
                params.put("classid", Selectclassspinner);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Starts a background multipart upload of filePath when one is set and returns the upload id.
     * It returns an empty string when no file has been chosen or when building or starting the
     * upload throws.
     */
    public String uploadMultipart() throws URISyntaxException {
        String uploadId = "";
        //getting name for the image
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> userdetails = db.getUserDetails();
        String name = userdetails.get("uid");

        if (filePath != null) {
            //getting the actual path of the image
            String path = FileUtils.getPath(this, filePath);

            try {
                // A random UUID identifies this upload. It is passed to the request and is also
                // what startUpload returns.
                String uploadId1 = UUID.randomUUID().toString();
                //Creating a multi part request
                uploadId = new MultipartUploadRequest(this, uploadId1, AppConfig.SEND_STUDENT_MESSAGE)
                        .addFileToUpload(path, "image") //Adding file
                        .addParameter("name", name) //Adding text parameter to the request
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload

            } catch (Exception exc) {
                // Any exception while building or starting the upload is shown as a toast, and
                // uploadId keeps its empty value.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }
        return uploadId;
    }


    //For removing the class layout view
    private void removelayoutview() {
        // Empties the class container, removing the "Class" label and the class spinner that
        // loadclass added.
        LinearLayout linearLayout = findViewById(R.id.createstudentlayout);
        linearLayout.removeAllViews();
    }

    private void removesubjectlayoutview1() {
        // Empties the subject 1 container; loadsubject1 calls this for all three containers when a
        // new class is picked.
        LinearLayout linearLayout = findViewById(R.id.createstudentsubjectlayout1);
        linearLayout.removeAllViews();
    }

    private void removesubjectlayoutview2() {
        // Empties the subject 2 container, which loadsubject2 refills from its own reply.
        LinearLayout linearLayout = findViewById(R.id.createstudentsubjectlayout2);
        linearLayout.removeAllViews();
    }

    private void removesubjectlayoutview3() {
        // Empties the subject 3 container, which loadsubject3 refills from its own reply.
        LinearLayout linearLayout = findViewById(R.id.createstudentsubjectlayout3);
        linearLayout.removeAllViews();
    }

    private void removecreatestudentviewlayout() {
        // Empties the container with id createstudentviewlayout.
        LinearLayout linearLayout = findViewById(R.id.createstudentviewlayout);
        linearLayout.removeAllViews();
    }

    private void showDialog() {
        // The check avoids calling show on a dialog that is already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing only when showing lets both listeners call this freely.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    // for margin set of view
    private void setMargins(View v, int l, int t, int r, int b) {
        // Margins apply only when the view's params support them; for any other params type the
        // call does nothing.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            // requestLayout makes the new margins take effect on the next layout pass.
            v.requestLayout();
        }
    }


    /**
     * Appends a "Class" label to ll at once, then fetches the class list and attaches
     * spinnerloadclass once it arrives. Each class pick then loads the three subject spinners.
     */
    private void loadclass(final LinearLayout ll, final Spinner spinnerloadclass, final Spinner spinnersubject1, final Spinner spinnersubject2, final Spinner spinnersubject3) {
        final LinearLayout subjectlinearLayout1 = findViewById(R.id.createstudentsubjectlayout1);
        final LinearLayout subjectlinearLayout2 = findViewById(R.id.createstudentsubjectlayout2);
        final LinearLayout subjectlinearLayout3 = findViewById(R.id.createstudentsubjectlayout3);
        final LinearLayout createstudentviewlayout = findViewById(R.id.createstudentviewlayout);
        TextView valueTV = new TextView(this);
        valueTV.setText("Class ");
        valueTV.setTextSize(18);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 5, 0, 10);
        valueTV.setLayoutParams(layoutParams);
        // Nothing is cleared here, so the label is added once per call; the radio listener's "All"
        // branch is what empties the container.
        ll.addView(valueTV);
        // Volley sends this request as a GET because no request body is given.
        JsonArrayRequest arrayreq = new JsonArrayRequest(AppConfig.URL_FETCH_CLASSES,
                new Response.Listener<JSONArray>() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onResponse(JSONArray response) {
                        // Parsing json array response
                        // loop through each json object
                        if (response == null)
                            return;
                        try {
                            String[] str_array = new String[response.length()];
                            Map<String, Integer> productList = new HashMap<>();
                            List<String> list = new ArrayList<>();
                            // Position 0 is a placeholder, so class i of the response sits at
                            // spinner position i + 1. A reply with classes A and B gives [" Select
                            // Class", "A", "B"].
                            list.add(" Select Class");
                            for (int i = 0; i < response.length(); i++) {
                                String classname = response.getJSONObject(i).getString("classname");
                                String classid = response.getJSONObject(i).getString("classid");
                                list.add(classname);
                                // str_array[i] holds the id of the class shown at spinner position
                                // i + 1.
                                str_array[i] = classid;
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateStudentMessageActivity.this, android.R.layout.simple_spinner_item, list);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerloadclass.setAdapter(dataAdapter);
                            // Selecting position 0 shows the placeholder. A Spinner also reports
                            // its initial selection to its listener, so the subject fetches run
                            // once for the placeholder text too.
                            spinnerloadclass.setSelection(0);
                            spinnerloadclass.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnerloadclass.setPadding(5, 10, 0, 10);
                            // A reply to an earlier "Class" may have added the spinner already.
                            ll.removeView(spinnerloadclass);
                            ll.addView(spinnerloadclass);
                            // Every selection, the placeholder included, starts three independent
                            // subject requests that can finish in any order.
                            spinnerloadclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The displayed class name, not an id, is what the subject
                                    // requests filter by.
                                    String studentclass = spinnerloadclass.getSelectedItem().toString();
                                    //for clear layout
                                    loadsubject1(subjectlinearLayout1, studentclass, spinnersubject1);
                                    // loadsubject1 has already emptied all three subject
                                    // containers. loadsubject2 clears its own container again.
                                    // Each reply empties its own container before filling it.
                                    loadsubject2(subjectlinearLayout2, studentclass, spinnersubject2);
                                    loadsubject3(subjectlinearLayout3, studentclass, spinnersubject3);

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored here, which leaves the "Class" label without a spinner.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        AppController.getInstance().addToRequestQueue(arrayreq);

    }

    /**
     * Empties all three subject containers at once, since a new class makes every earlier subject
     * list stale. It then fetches subject 1 names for the class and refills its container with a
     * label and the spinner.
     */
    private void loadsubject1(final LinearLayout ll, final String studentclass, final Spinner spinnersubject1) {
        //for removing subject from view
        removesubjectlayoutview1();
        removesubjectlayoutview2();
        removesubjectlayoutview3();

        // A new dialog is made per call and dismissed on response, on a parse error or on a network
        // error.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Fetching...");
        progress.show();


        // Each loadsubject call makes a fresh params object, so the margins set below do not leak
        // into the other containers.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextView valueTV = new TextView(this);
        valueTV.setText("Subject 1 ");
        valueTV.setTextSize(18);
        // These margins are applied to the container ll, not to the label; the 50-pixel left
        // margin indents the whole subject block.
        layoutParams.setMargins(50, 30, 0, 10);
        ll.setLayoutParams(layoutParams);

        // studentclass is URL-encoded before being added to the query, so a class named "Class 5"
        // is sent as Class%205.
        JsonArrayRequest arrayreq = new JsonArrayRequest(AppConfig.URL_FETCH_SUBJECTS + "?subject1=" + "subject1" + "&&studentclass=" + Uri.encode(studentclass),
                new Response.Listener<JSONArray>() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onResponse(JSONArray response) {
                        // Parsing json array response
                        // loop through each json object
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch data! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // The dialog is dismissed before parsing, so it also closes when a
                            // JSON error follows.
                            progress.dismiss();
                            String[] str_array = new String[response.length()];
                            Map<String, Integer> productList = new HashMap<>();
                            List<String> list = new ArrayList<>();
                            // Placeholder at position 0; if it is left selected, savemessagedata
                            // posts this text as subject1.
                            list.add("Select Subject 1");
                            for (int i = 0; i < response.length(); i++) {
                                // A missing "subject1" key throws JSONException. The catch below
                                // then runs before the adapter is set, so the spinner keeps its
                                // earlier contents.
                                String subject1 = response.getJSONObject(i).getString("subject1");
                                list.add(subject1);
                            }


                            spinnersubject1.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnersubject1.setPadding(25, 15, 0, 10);
                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateStudentMessageActivity.this, android.R.layout.simple_spinner_item, list);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnersubject1.setAdapter(dataAdapter);
                            spinnersubject1.setSelection(0);
                            // A reply for an earlier pick may have filled the container already.
                            ll.removeAllViews();
                            // addView throws IllegalStateException for a view that already has a
                            // parent, so the label is detached first.
                            if (valueTV.getParent() != null) {
                                ((ViewGroup) valueTV.getParent()).removeView(valueTV);
                            }
                            if (dataAdapter != null) ll.addView(valueTV);
                            // The container was emptied above, so the spinner can be re-added here
                            // without a parent conflict.
                            ll.addView(spinnersubject1);
                            spinnersubject1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    String subjectfilterid1 = spinnersubject1.getSelectedItem().toString();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        } catch (JSONException e) {
                            progress.dismiss();
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is closed and the subject containers stay empty,
                // because they were cleared when the request began.
                progress.dismiss();
            }
        });


        AppController.getInstance().addToRequestQueue(arrayreq);

    }

    /**
     * Clears only its own container right away and shows no progress dialog. It then fetches
     * subject 2 names and refills the container from the reply.
     */
    private void loadsubject2(final LinearLayout ll, final String studentclass, final Spinner spinnersubject2) {
        removesubjectlayoutview2();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextView valueTV = new TextView(this);
        valueTV.setText("Subject 2 ");
        valueTV.setTextSize(18);
        layoutParams.setMargins(50, 30, 0, 10);
        ll.setLayoutParams(layoutParams);

        // Same query shape as subject 1 but keyed on subject2, with the class name URL-encoded.
        JsonArrayRequest arrayreq = new JsonArrayRequest(AppConfig.URL_FETCH_SUBJECTS + "?subject2=" + "subject2" + "&&studentclass=" + Uri.encode(studentclass),
                new Response.Listener<JSONArray>() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onResponse(JSONArray response) {
                        // Parsing json array response
                        // loop through each json object
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch data! PleasE try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            String[] str_array = new String[response.length()];
                            Map<String, Integer> productList = new HashMap<>();
                            List<String> list = new ArrayList<>();
                            // Placeholder at position 0, sent as subject2 if the user picks
                            // nothing.
                            list.add("Select Subject 2");
                            for (int i = 0; i < response.length(); i++) {
                                // Each element must have a "subject2" key; a missing key jumps to
                                // the catch and leaves the container empty.
                                String subject2 = response.getJSONObject(i).getString("subject2");
                                list.add(subject2);
                            }
                            spinnersubject2.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnersubject2.setPadding(25, 15, 0, 10);

                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateStudentMessageActivity.this, android.R.layout.simple_spinner_item, list);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnersubject2.setAdapter(dataAdapter);
                            spinnersubject2.setSelection(0);

                            // Emptying the container before adding the views keeps one label and
                            // one spinner even if replies for two class picks both arrive.
                            ll.removeAllViews();
                            if (valueTV.getParent() != null) {
                                ((ViewGroup) valueTV.getParent()).removeView(valueTV);
                            }
                            if (dataAdapter != null) ll.addView(valueTV);
                            ll.addView(spinnersubject2);
                            spinnersubject2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    String subjectfilterid2 = spinnersubject2.getSelectedItem().toString();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        AppController.getInstance().addToRequestQueue(arrayreq);

    }

    /**
     * Clears nothing when called; its reply empties its container before filling it.
     */
    private void loadsubject3(final LinearLayout ll, final String studentclass, final Spinner spinnersubject3) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextView valueTV = new TextView(this);
        valueTV.setText("Subject 3 ");
        valueTV.setTextSize(18);
        layoutParams.setMargins(50, 30, 0, 10);
        ll.setLayoutParams(layoutParams);

        // Same query shape again, keyed on subject3, with the class name URL-encoded.
        JsonArrayRequest arrayreq = new JsonArrayRequest(AppConfig.URL_FETCH_SUBJECTS + "?subject3=" + "subject3" + "&&studentclass=" + Uri.encode(studentclass),
                new Response.Listener<JSONArray>() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onResponse(JSONArray response) {
                        // Parsing json array response
                        // loop through each json object
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch data! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            String[] str_array = new String[response.length()];
                            Map<String, Integer> productList = new HashMap<>();
                            List<String> list = new ArrayList<>();
                            // Placeholder at position 0, sent as subject3 if the user picks
                            // nothing.
                            list.add("Select Subject 3");
                            for (int i = 0; i < response.length(); i++) {
                                String subject3 = response.getJSONObject(i).getString("subject3");
                                list.add(subject3);
                            }
                            spinnersubject3.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnersubject3.setPadding(25, 15, 0, 10);


                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateStudentMessageActivity.this, android.R.layout.simple_spinner_item, list);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // Clearing first means an earlier reply's label and spinner are
                            // replaced rather than repeated.
                            ll.removeAllViews();
                            if (valueTV.getParent() != null) {
                                ((ViewGroup) valueTV.getParent()).removeView(valueTV);
                            }
                            if (dataAdapter != null) ll.addView(valueTV);
                            spinnersubject3.setAdapter(dataAdapter);
                            spinnersubject3.setSelection(0);
                            ll.addView(spinnersubject3);
                            spinnersubject3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    String subjectfilterid3 = spinnersubject3.getSelectedItem().toString();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        AppController.getInstance().addToRequestQueue(arrayreq);

    }


    //for add checkbox according to student selected
    private void loadsubbjectstudents(final LinearLayout ll, String value, String Selectspinnersub1, String Selectspinnersub2, String Selectspinnersub3) {

        JsonArrayRequest arrayreq = new JsonArrayRequest(AppConfig.URL_FETCH_STUDENT + "?classid=" + Uri.encode(value) +
                "&&subject1=" + Uri.encode(Selectspinnersub1) + "&&subject2=" + Uri.encode(Selectspinnersub2) + "&&subject3=" + Uri.encode(Selectspinnersub3),
                new Response.Listener<JSONArray>() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onResponse(JSONArray response) {
                        // Parsing json array response
                        // loop through each json object
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch data! Please try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            TextView valueTV = new TextView(CreateStudentMessageActivity.this);
                            // The label shows the number of returned students, for example "Total
                            // Students 3" for a three-element reply.
                            valueTV.setText("Total Students " + response.length());
                            valueTV.setTextSize(18);
                            ll.addView(valueTV);
                            for (int i = 0; i < response.length(); i++) {
                                CheckBox checkbox = new CheckBox(CreateStudentMessageActivity.this);
                                String studentname = response.getJSONObject(i).getString("personname");
                                // The person id arrives as a string and is parsed to an int so it
                                // can serve as both the view id and the value stored in
                                // selectedprofessor.
                                final int personid = Integer.parseInt(response.getJSONObject(i).getString("personid"));
                                checkbox.setText(studentname);
                                // The view id is set to the person id so that findViewById below
                                // can fetch the same box; findViewById returns the first view in
                                // the hierarchy with that id.
                                checkbox.setId(personid);
                                // setSelected changes only the selected state, not the checked
                                // state, so each box starts unticked and selectedprofessor gets
                                // nothing until the user clicks.
                                checkbox.setSelected(true);
                                ll.addView(checkbox);
                                final CheckBox MultiData = findViewById(personid);
                                MultiData.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (MultiData.isChecked()) {
                                            // Ticking adds the id and unticking removes it.
                                            // Integer.valueOf makes remove match by value rather
                                            // than treat personid as a list index.
                                            selectedprofessor.add(personid);
                                        } else {
                                            selectedprofessor.remove(Integer.valueOf(personid));
                                        }
                                    }
                                });

                            }

                        } catch (JSONException e) {

                            // A JSON error is shown as a toast, and the label and any boxes added
                            // before the bad element stay on screen.
                            Toast.makeText(getApplicationContext(),
                                    e.getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // The request is queued without a tag, like the class and subject fetches.
        AppController.getInstance().addToRequestQueue(arrayreq);
    }

}
