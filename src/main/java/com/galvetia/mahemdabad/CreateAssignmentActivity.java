/*
 * Runs a form screen for posting an assignment message, with an optional attached file and an
 * optional class and three subjects. Choosing the class option in the radio group fetches the
 * class list into a spinner. Picking a class then fetches three subject lists, and each fills its
 * own container with a label and a spinner. The document icon opens a file picker whose result is
 * kept in filePath. The add icon sends everything through savemessagedata, which first starts a
 * multipart upload of that file and then posts the form fields with Volley.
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
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class CreateAssignmentActivity extends AppCompatActivity {

    private static final String TAG = "CreateAssignmentActivity";
    private boolean isSendAll;
    private List<String> classlist;
    private SQLiteHandler db;

    private SessionManager session;
    private Button btnLinkToRegister;
    private EditText inputEmail, inputPassword;
    /**
     * Created in onCreate; savemessagedata replaces its title and message, and showDialog and
     * hideDialog toggle it around the form post.
     */
    private ProgressDialog pDialog;
    private RadioGroup radioGroup;
    ArrayList<Integer> selectedprofessor = new ArrayList<>();

    /**
     * showFileChooser does not use these request-code fields; its picks come back under the
     * literal 7, the only code onActivityResult checks.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    private String mCameraPhotoPath;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    public ValueCallback<Uri[]> uploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 1;
    public static final int REQUEST_SELECT_FILE = 100;
    private Uri mCapturedImageURI = null;
    private Bitmap bitmap;
    /**
     * Uri of the picked file, null until a pick succeeds; savemessagedata and uploadMultipart both
     * resolve it to a path when the form is sent.
     */
    private Uri filePath;
    private int PICK_IMAGE_REQUEST = 1;
    private static final int STORAGE_PERMISSION_CODE = 123;


    /**
     * Asks any content-providing app for a file of any MIME type. The result returns to
     * onActivityResult under request code 7.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves filePath unchanged, so a file picked earlier stays attached to
        // the next submit.
        if(requestCode == 7 && resultCode == RESULT_OK){
            // The content Uri replaces any earlier pick and is only turned into a file path when
            // the form is sent.
            filePath = data.getData();
        }

    }


    /**
     * Reports whether WRITE_EXTERNAL_STORAGE is granted, even though requestStoragePermission asks
     * for READ_EXTERNAL_STORAGE.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Handling the permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // The storage permission result is not acted upon
        }else{
            // Any result under a request code other than 123 leads to a new read-storage request,
            // whose answer then lands in the empty branch above.
            requestStoragePermission();
        }
    }

    /**
     * Does nothing when read access is already granted; otherwise it asks for it under
     * STORAGE_PERMISSION_CODE so the answer is routed back to onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            //You already have permission
            return;
        }
        // The returned rationale flag is discarded, so the system dialog is requested either way.
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_assignment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final EditText messagetitle = findViewById(R.id.messagetitle);
        Spinner spinnerloadclass = findViewById(R.id.spinnerloadclass);
        Spinner spinnersubject1 = findViewById(R.id.spinnersubject1);
        Spinner spinnersubject2 = findViewById(R.id.spinnersubject2);
        Spinner spinnersubject3 = findViewById(R.id.spinnersubject3);
        classlist = new ArrayList<>();
        RadioGroup group = findViewById(R.id.radioGroup);

        int radioid = group.getCheckedRadioButtonId();
        RadioButton radioButton = group.findViewById(radioid);

        // Cancelable, so the user can dismiss the sending dialog with back before the post
        // replies.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        pDialog.setMessage("Loading..");
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        final LinearLayout createStudentLayout = findViewById(R.id.createstudentlayout);


        // Empties the class container and the three subject containers so the form opens with none
        // of the dynamic sections showing.
        removelayoutview();
        removesubjectlayoutview1();
        removesubjectlayoutview2();
        removesubjectlayoutview3();

        ImageView addButton = findViewById(R.id.addbtn);
        ImageView documentButton = findViewById(R.id.uploaddoc);
        documentButton.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    showFileChooser();
            }
        });


        // Reacts to the radio buttons. "All" empties every dynamic section; the class option
        // rebuilds the class section and starts the class fetch.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioAll = findViewById(R.id.radioAll);
                RadioButton radioclass = findViewById(R.id.radioclass);

                if (radioAll.isChecked()) {
                    ArrayList<String> classadd = new ArrayList<String>();

                    removelayoutview();
                    removesubjectlayoutview1();
                    removesubjectlayoutview2();
                    removesubjectlayoutview3();

                }
                if (radioclass.isChecked()) {

                    // The spinners found in onCreate are passed along, so loadclass can reattach
                    // them even after their containers were emptied and they left the view tree.
                    loadclass(createStudentLayout, spinnerloadclass, spinnersubject1, spinnersubject2, spinnersubject3);
                }
            }

        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so a message of only spaces counts as empty and shows the
                // snackbar instead of being sent.
                String cname = messagetitle.getText().toString().trim();

                // Check for empty data in the form
                if (!cname.isEmpty()) {

                    try {
                        // savemessagedata only declares URISyntaxException; if it is thrown, the
                        // trace is printed and no dialog or message appears.
                        savemessagedata(cname);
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
     * Creates an empty .jpg in the shared Pictures directory. createTempFile adds random digits
     * between the prefix and suffix, so the name is IMG_NEW_, then the time stamp, then an
     * underscore, then those digits, then .jpg.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_NEW_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }


    /**
     * Sends the form. When a file is attached, a multipart upload of the file is started first,
     * and then the plain POST goes out. The POST carries the file's local path string as
     * "document", not the file's bytes. An upload that can't be built or started is shown by
     * uploadMultipart, and then nothing is posted.
     */
    private void savemessagedata(final String messagetitle) throws URISyntaxException {
        // The shared dialog opened with "Loading.."; its text is replaced here before showDialog
        // puts it on screen.
        pDialog.setTitle("Sending");
        pDialog.setMessage("Please wait...");
        pDialog.setMax(2000);
        // The helpers are created again on each send, so the user row is read fresh from the local
        // database.
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());

        // Fetching user details from sqlite
        HashMap<String, String> user = db.getUserDetails();

        // The uid from the locally stored user row becomes the "userid" form field and, in
        // uploadMultipart, the "name" part.
        String uid = user.get("uid");
        String path1 = "";
        if(filePath != null){
            // Resolved here for the "document" field. uploadMultipart resolves the same Uri again
            // for the upload itself.
            path1 = FileUtils.getPath(this, filePath);

            try {
                // An empty id means the upload threw and a toast already showed the reason.
                // Returning here leaves the dialog hidden and posts nothing.
                if (uploadMultipart().isEmpty()) {
                    return;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // path1 and the spinner strings are reassigned above, so they are not effectively final;
        // these final copies let the anonymous request below capture them.
        final String finalPath1 = path1;
        // findViewById finds a spinner only while it is attached to the activity's view tree. A
        // detached spinner gives null here, and its field is then sent as "".
        Spinner spinnerloadclass = findViewById(R.id.spinnerloadclass);

        Spinner spinnersubject1 = findViewById(R.id.spinnersubject1);

        Spinner spinnersubject2 = findViewById(R.id.spinnersubject2);

        Spinner spinnersubject3 = findViewById(R.id.spinnersubject3);


        String selectclassspinner = "";
        String selectspinnersub = "";
        String selectspinnersub1 = "";
        String selectspinnersub2 = "";
        if (spinnerloadclass != null) {
            selectclassspinner = spinnerloadclass.getSelectedItem().toString();
        }
        if (spinnersubject1 != null) {
            selectspinnersub = spinnersubject1.getSelectedItem().toString();
        }
        if (spinnersubject2 != null) {
            selectspinnersub1 = spinnersubject2.getSelectedItem().toString();
        }
        if (spinnersubject3 != null) {
            selectspinnersub2 = spinnersubject3.getSelectedItem().toString();
        }
        final String finalSelectspinnersub = selectspinnersub;
        final String finalSelectspinnersub1 = selectspinnersub1;
        final String finalSelectspinnersub2 = selectspinnersub2;
        final String finalSelectclassspinner = selectclassspinner;
        // Posts to the same ADD_ASSIGNMENT URL as the multipart upload, but as a form-encoded body
        // built from getParams.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.ADD_ASSIGNMENT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                hideDialog();


                // Any successful reply opens StaffAssignmentActivity, whatever the body says.
                // finish removes this form, so back does not return to it.
                Intent i = new Intent(CreateAssignmentActivity.this,StaffAssignmentActivity.class);
                startActivity(i);
                finish();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog is hidden; the form stays filled so
                // the user can press add again.
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the assignment url
                Map<String, String> params = new HashMap<>();
                // Volley calls this when it builds the request body, but every value was captured
                // when savemessagedata ran, so later UI changes are not sent.
                params.put("message", messagetitle);
                params.put("userid",uid);
                params.put("document", finalPath1);
                params.put("subject1",finalSelectspinnersub);
                params.put("subject2",finalSelectspinnersub1);
                params.put("subject3",finalSelectspinnersub2);
                // classid carries the class name text shown in the spinner, such as the " Select
                // Class" placeholder when no class was picked.
                params.put("classid",finalSelectclassspinner);
                return params;
            }

        };


        // Adding request to request queue
        showDialog();
        // showDialog runs before the request is queued, so the reply listeners, which Volley runs
        // on the main thread afterwards, find it showing.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Starts a background multipart upload and returns its id. Returns "" when no file is picked
     * or when building or starting the upload throws, which a toast then shows. A random UUID
     * keeps each upload distinct within the upload service. The file goes in part "image", uid
     * goes in "name", and a failed upload is retried at most twice.
     */
    public String uploadMultipart() throws URISyntaxException {
        String multipartId ="";
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());

        // Fetching user details from sqlite
        HashMap<String, String> user = db.getUserDetails();
        final String uid = user.get("uid");

        if(filePath != null){
            String path = FileUtils.getPath(this, filePath);
            try {
                // A new UUID is made on every call, so each send starts a separate upload even for
                // the same file.
                String uploadId = UUID.randomUUID().toString();
                //Creating a multi part request
                multipartId = new MultipartUploadRequest(this, uploadId, AppConfig.ADD_ASSIGNMENT)
                        .addFileToUpload(path, "image") //Adding file
                        .addParameter("name", uid) //Adding text parameter to the request
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
            } catch (Exception exc) {
                // Shows the exception message, and multipartId stays "" so savemessagedata stops
                // before posting.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return multipartId;
    }

    /**
     * Empties the class section, detaching the class label or labels and the class spinner.
     */
    private void removelayoutview() {
        LinearLayout ll = findViewById(R.id.createstudentlayout);
        ll.removeAllViews();
    }

    private void removesubjectlayoutview1() {
        LinearLayout ll = findViewById(R.id.createstudentsubjectlayout1);
        ll.removeAllViews();
    }

    private void removesubjectlayoutview2() {
        LinearLayout ll = findViewById(R.id.createstudentsubjectlayout2);
        ll.removeAllViews();
    }

    private void removesubjectlayoutview3() {
        LinearLayout ll = findViewById(R.id.createstudentsubjectlayout3);
        ll.removeAllViews();
    }

    private void removecreatestudentviewlayout() {
        LinearLayout ll = findViewById(R.id.createstudentviewlayout);
        ll.removeAllViews();
    }

    /**
     * The isShowing guards make repeated show or hide calls harmless, since the post and its
     * listeners can call them in either state.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Margins are in pixels and apply only when the view's layout params support margins; other
     * views are left unchanged. requestLayout makes the new margins take effect.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v
                    .getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Appends a "Class " label to ll at once, then fetches the class list. When the reply arrives,
     * the spinner is filled and added under the label. Each call appends a new label, so repeated
     * choices of the class option without "All" in between stack labels.
     */
    private void loadclass(final LinearLayout ll, final Spinner spinnerloadclass, final Spinner spinnersubject1, Spinner spinnersubject2, Spinner spinnersubject3) {
        final LinearLayout subjectlinearLayout1 = findViewById(R.id.createstudentsubjectlayout1);
        final LinearLayout subjectlinearLayout2 = findViewById(R.id.createstudentsubjectlayout2);
        final LinearLayout subjectlinearLayout3 = findViewById(R.id.createstudentsubjectlayout3);
        final LinearLayout createstudentviewlayout = findViewById(R.id.createstudentviewlayout);

        // The label gets fixed pixel margins of 5 above and 10 below through lp1.
        TextView valueTV = new TextView(this);
        valueTV.setText("Class ");
        valueTV.setTextSize(18);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(0, 5, 0, 10);
        valueTV.setLayoutParams(lp1);

        ll.addView(valueTV);


        JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_CLASSES,
                new Response.Listener<JSONArray>() {

                    // RequiresApi only informs lint; it does not stop this listener from running
                    // on older API levels.
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {


                        // A null array ends here, leaving only the label in the class section.
                        if (response == null) {
                            return;
                        }
                        try {
                            // Class ids are collected at the index of their name minus one,
                            // because categories starts with a placeholder. The name at spinner
                            // position 3 pairs with getclass[2].
                            String[] getclass = new String[response.length()];
                            Map<String, String> classnameidlist = new HashMap<String, String>();
                            List<String> categories = new ArrayList<String>();
                            // The leading space in the placeholder is part of the text that gets
                            // posted as classid when nothing else is chosen.
                            categories.add(" Select Class");
                            for (int i = 0; i < response.length(); i++) {

                                // getString throws JSONException when an entry lacks the key. The
                                // whole reply is then dropped and the spinner is not added.
                                String firstPart = response.getJSONObject(i).getString("classname");
                                String sndPart = response.getJSONObject(i).getString("classid");
                                categories.add(firstPart);
                                getclass[i] = sndPart;

                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                    CreateAssignmentActivity.this, android.R.layout.simple_spinner_item, categories);

                            // Drop down layout style - list view with radio button
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                            spinnerloadclass.setAdapter(dataAdapter);
                            // Index 0 is the placeholder, so the spinner starts with no real class
                            // chosen.
                            spinnerloadclass.setSelection(0);
                            spinnerloadclass.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnerloadclass.setPadding(5, 10, 0, 10);
                            // A reply to an earlier "Class" may have added the spinner already.
                            ll.removeView(spinnerloadclass);
                            ll.addView(spinnerloadclass);

                            // The listener is replaced on each reply, so only one set of subject
                            // fetches runs per selection.
                            spinnerloadclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The text of the selected row, placeholder included, is the
                                    // class sent to all three subject queries; no position check
                                    // filters the placeholder out.
                                    String student_class = spinnerloadclass.getSelectedItem().toString();

                                    // loadsubject1 clears all three subject containers at call
                                    // time, loadsubject2 only its own, and loadsubject3 none. The
                                    // three requests finish in any order, and each reply empties
                                    // and fills its own container.
                                    loadsubject1(subjectlinearLayout1, student_class, spinnersubject1);
                                    loadsubject2(subjectlinearLayout2, student_class, spinnersubject2);
                                    loadsubject3(subjectlinearLayout3, student_class, spinnersubject3);


                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // On a network error nothing is shown; the section keeps only its label.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Clears all three subject sections, shows a "Fetching..." dialog, and requests subject 1
     * options for the given class. For class text C the query becomes
     * "?subject1=subject1&&studentclass=C", with C URL-encoded.
     */
    private void loadsubject1(final LinearLayout ll, String studentclass1, final Spinner spinnersubject1) {

        removesubjectlayoutview1();
        removesubjectlayoutview2();
        removesubjectlayoutview3();
        // A new dialog is made on each call and held only by this request's listeners, so each
        // fetch dismisses its own dialog.
        final ProgressDialog progressDialog = new ProgressDialog(CreateAssignmentActivity.this);
        progressDialog.setMessage("Fetching...");
        progressDialog.show();
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView valueTV = new TextView(this);
        valueTV.setText("Subject 1 ");
        valueTV.setTextSize(18);

        // These margins, 50 left and 30 top in pixels, go on the container itself, not on the
        // label, so the whole subject section is indented.
        lp1.setMargins(50, 30, 0, 10);
        ll.setLayoutParams(lp1);

        String subjecturl = "?subject1"+"=subject1" + "&&studentclass=" + Uri.encode(studentclass1);

        JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_SUBJECTS + subjecturl,
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {
                        // Volley normally delivers a parsed array, so this branch only guards
                        // against a null one.
                        if (response == null) {

                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch data! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            progressDialog.dismiss();
                            String[] getclass = new String[response.length()];
                            Map<String, String> classnameidlist = new HashMap<String, String>();
                            List<String> categories = new ArrayList<String>();
                            // The placeholder takes position 0, so subject entry i from the reply
                            // sits at spinner position i + 1.
                            categories.add("Select Subject 1");

                            for (int i = 0; i < response.length(); i++) {

                                // Each entry must have a "subject1" string; entry order in the
                                // reply becomes the dropdown order.
                                String firstPart = response.getJSONObject(i).getString("subject1");


                                categories.add(firstPart);




                            }
                            spinnersubject1.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnersubject1.setPadding(25, 15, 0, 10);
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                    CreateAssignmentActivity.this, android.R.layout.simple_spinner_item, categories);

                            // Drop down layout style - list view with radio button
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            spinnersubject1.setAdapter(dataAdapter);
                            spinnersubject1.setSelection(0);
                            // A reply for an earlier pick may have filled the container already.
                            ll.removeAllViews();
                            // valueTV is created by this call, so it has no parent unless this
                            // same listener has already added it.
                            if (valueTV.getParent() != null) {
                                ((ViewGroup) valueTV.getParent()).removeView(valueTV);
                            }
                            // dataAdapter was just created, so this branch always adds the label
                            // before the spinner.
                            if (dataAdapter != null) {
                                ll.addView(valueTV);
                            }
                            // The container was emptied above, so the spinner has no parent here.
                            // The label and spinner are appended in that order.
                            ll.addView(spinnersubject1);


                            // The listener keeps no state; savemessagedata reads the spinner's
                            // selection again when the form is sent.
                            spinnersubject1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String selectsubject1 = spinnersubject1.getSelectedItem().toString();


                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        } catch (JSONException e) {
                            // The dialog is also dismissed when an entry lacks "subject1", so a
                            // malformed reply does not leave it on screen.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is dismissed, and the subject 1 section stays empty.
                progressDialog.dismiss();

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);


    }

    /**
     * Same flow as loadsubject1 for the "subject2" key and container 2, but without a progress
     * dialog. It empties only its own container when called.
     */
    private void loadsubject2(LinearLayout ll, String studentclass2, final Spinner spinnersubject2) {

        removesubjectlayoutview2();
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView valueTV = new TextView(this);
        valueTV.setText("Subject 2 ");
        valueTV.setTextSize(18);

        lp1.setMargins(50, 30, 0, 10);
        // As in loadsubject1, the margins go on the container itself, indenting the whole subject
        // 2 section.
        ll.setLayoutParams(lp1);

        // For class text C this yields "?subject2=subject2&&studentclass=C", C encoded.
        String subjecturl = "?subject2"+"=subject2" + "&&studentclass=" + Uri.encode(studentclass2);

        JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_SUBJECTS + subjecturl,
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null) {

                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch data! PleasE try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            String[] getclass = new String[response.length()];
                            Map<String, String> classnameidlist = new HashMap<String, String>();
                            List<String> categories = new ArrayList<String>();
                            // Placeholder at position 0; the reply's entries follow in order.
                            categories.add("Select Subject 2");

                            for (int i = 0; i < response.length(); i++) {

                                // An entry without "subject2" throws, and the catch below leaves
                                // container 2 empty.
                                String firstPart = response.getJSONObject(i).getString("subject2");


                                categories.add(firstPart);




                            }
                            spinnersubject2.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnersubject2.setPadding(25, 15, 0, 10);
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                    CreateAssignmentActivity.this, android.R.layout.simple_spinner_item, categories);

                            // Drop down layout style - list view with radio button
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            spinnersubject2.setAdapter(dataAdapter);
                            spinnersubject2.setSelection(0);
                            // Emptied just before the label and spinner are added, so a reply for
                            // an earlier class pick cannot leave a second copy.
                            ll.removeAllViews();
                            if (valueTV.getParent() != null) {
                                ((ViewGroup) valueTV.getParent()).removeView(valueTV);
                            }
                            if (dataAdapter != null) {
                                ll.addView(valueTV);
                            }
                            // The spinner was detached by the clear above, so it can be added here.
                            ll.addView(spinnersubject2);


                            spinnersubject2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String selectsubject1 = spinnersubject2.getSelectedItem().toString();


                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // On a network error container 2 stays empty, since it was cleared when the fetch
            // began.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);


    }

    /**
     * Same as loadsubject2 for subject 3, but without clearing its container when called. The
     * reply empties it, so an earlier label and the attached spinner are not added again.
     */
    private void loadsubject3(LinearLayout ll, String studentclass3, final Spinner spinnersubject3) {
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView valueTV = new TextView(this);
        valueTV.setText("Subject 3 ");
        valueTV.setTextSize(18);

        lp1.setMargins(50, 30, 0, 10);
        // The margins are applied to container 3 at call time, before the reply arrives.
        ll.setLayoutParams(lp1);

        // For class text C this yields "?subject3=subject3&&studentclass=C", C encoded.
        String subjecturl = "?subject3"+"=subject3" + "&&studentclass=" + Uri.encode(studentclass3);

        JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_SUBJECTS + subjecturl,
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null) {

                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch data! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {

                            String[] getclass = new String[response.length()];
                            Map<String, String> classnameidlist = new HashMap<String, String>();
                            List<String> categories = new ArrayList<String>();
                            // Placeholder at position 0, then the reply's "subject3" values in
                            // order.
                            categories.add("Select Subject 3");

                            for (int i = 0; i < response.length(); i++) {

                                String firstPart = response.getJSONObject(i).getString("subject3");


                                categories.add(firstPart);

                            }
                            spinnersubject3.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnersubject3.setPadding(25, 15, 0, 10);

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                    CreateAssignmentActivity.this, android.R.layout.simple_spinner_item, categories);

                            // Drop down layout style - list view with radio button
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // Container 3 is not cleared when the fetch starts, so its old label
                            // and spinner stay visible until this reply replaces them.
                            ll.removeAllViews();
                            if (valueTV.getParent() != null) {
                                ((ViewGroup) valueTV.getParent()).removeView(valueTV);
                            }
                            if (dataAdapter != null) {
                                ll.addView(valueTV);
                            }
                            // attaching data adapter to spinner

                            spinnersubject3.setAdapter(dataAdapter);
                            // Selecting the placeholder means "Select Subject 3" is what
                            // savemessagedata posts as subject3 until the user picks a real entry.
                            spinnersubject3.setSelection(0);
                            // The container was emptied above, so the spinner is not attached.
                            ll.addView(spinnersubject3);

                            spinnersubject3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String selectsubject1 = spinnersubject3.getSelectedItem().toString();



                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // On a network error container 3 keeps whatever it showed before. loadsubject1, run
            // just before this fetch, already emptied it.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);


    }



}
