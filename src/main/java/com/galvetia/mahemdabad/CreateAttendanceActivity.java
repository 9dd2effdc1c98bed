/*
 * Lets a signed-in user build an attendance record: pick a class, up to three subjects and a
 * lecture from spinners filled by the server, tick students in a grid of roll-number check boxes,
 * choose present or absent and post it all. onCreate empties the form containers and starts the
 * class and lecture fetches. Choosing a class starts three subject fetches and a student fetch,
 * and choosing a real subject fetches the students again. Every server call is a Volley request
 * queued through AppController, and its reply is handled on the main thread, where it replaces
 * views in place. The spinners' current texts and the selectedprofessor list of ticked person ids
 * are the state the grid shares with saveattendancedata, which may also start an image upload
 * first.
 */
package com.galvetia.mahemdabad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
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
import android.widget.TableLayout;
import android.widget.TableRow;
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

public class CreateAttendanceActivity extends AppCompatActivity {
    private Bitmap bitmap;
    /**
     * When this is non-null, saveattendancedata hands the content to uploadMultipart before
     * posting the attendance. uploadMultipart does nothing when it is null.
     */
    private Uri filePath;
    private EditText inputEmail;
    private EditText inputPassword;
    private Button btnLinkToRegister;
    private SQLiteHandler db;
    private SessionManager session;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Progress dialog for the save call. onCreate makes it cancelable and saveattendancedata
     * retitles it. It is shown just before the POST is queued and hidden by either Volley
     * callback. Student fetches use a dialog of their own.
     */
    private ProgressDialog pDialog;
    private RadioGroup radioGroup;
    private boolean isSendAll;
    private Uri mCapturedImageURI = null;
    private String mCameraPhotoPath;
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    private static final int STORAGE_PERMISSION_CODE = 123;
    private static final String TAG = CreateAttendanceActivity.class.getSimpleName();
    /**
     * Person ids of the check boxes now ticked in the student grid, in tick order. loadStudent
     * empties it each time the grid is rebuilt, and saveattendancedata sends its string form, so
     * ids 12 and 37 go out as "[12, 37]".
     */
    ArrayList<Integer> selectedprofessor = new ArrayList<>();
    private List<String> classlist;
    /**
     * ARGB colour for the snackbar shown on each check box click. The top byte 0xFF makes it fully
     * opaque.
     */
    private static final int blue = 0xFF2195F3;
    private ValueCallback<Uri[]> mFilePathCallback;
    private int PICK_IMAGE_REQUEST=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_attendance);
        // getSupportActionBar returns null when the theme has no action bar, so this line needs a
        // theme that has one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Spinner spinnerloadclass = findViewById(R.id.spinnerloadclass);
        final Spinner spinnersubject1 = findViewById(R.id.spinnersubject1);
        final Spinner spinnersubject2 = findViewById(R.id.spinnersubject2);
        final Spinner spinnersubject3 = findViewById(R.id.spinnersubject3);
        final LinearLayout studentlinearLayout = findViewById(R.id.createstudentviewlayout);
        final Spinner spinnerloadlecture = findViewById(R.id.spinnerlecture);
        classlist = new ArrayList<>();
        final RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // getCheckedRadioButtonId gives -1 when nothing is checked, and the lookup below then
        // yields null. The add button does not use this result, because it looks its buttons up
        // again on each click.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        final RadioButton radiopresent = radioGroup.findViewById(selectedId);
        // Cancelling only closes the dialog. Nothing here cancels the queued request when that
        // happens.
        pDialog = new ProgressDialog(CreateAttendanceActivity.this);
        pDialog.setCancelable(true);
        pDialog.setMessage("Loading..");
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        // Empties the class container and all three subject containers before any fetch adds to
        // them. If a spinner sits in one of these containers in the layout, it is detached here
        // and added back when its reply arrives.
        removelayoutview();
        removesubjectlayoutview1();
        removesubjectlayoutview2();
        removesubjectlayoutview3();
        final LinearLayout linearLayout = findViewById(R.id.createstudentlayout);
        final ImageView addbtn=findViewById(R.id.addbtn);
        // Both loaders get the same container. The "Class " label is added right away, but the
        // class and lecture spinners are only added when their replies arrive, so their order
        // follows the order of the replies.
        loadclass(linearLayout,spinnerloadclass,spinnersubject1,spinnersubject2,spinnersubject3,studentlinearLayout);
        loadlecture(linearLayout,spinnerloadlecture);
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are looked up at click time so their current check state is read.
                // If neither is checked, the snackbar asks for a choice and nothing is sent. If
                // both were checked, "absent" would win because it is tested second.
                final RadioButton radiopresent = findViewById(R.id.radiopresent);
                final RadioButton radioAbsent = findViewById(R.id.radioabsent);
                String status="";
                if (radiopresent.isChecked()) {
                    status="present";
                }
                if (radioAbsent.isChecked()) {
                    status="absent";
                }
                if (!(radiopresent.isChecked()) && !(radioAbsent.isChecked())){
                    Snackbar.make(view, "Please Select Present/Absent", Snackbar.LENGTH_SHORT).show();
                }  else {
                    try {
                        // A URISyntaxException from saving is only printed, and the user sees no
                        // message.
                        saveattendancedata(status);

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Reserves a new JPEG file in the shared public pictures folder. The name is "IMG_NEW_", then
     * a time stamp to the second, then an underscore. createTempFile adds a random part before
     * ".jpg", so two calls in the same second still get different files. Throws IOException when
     * the folder cannot be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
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
     * Posts the attendance record: the given status, the logged-in user's uid, the texts of the
     * class, subject and lecture spinners, and the ticked person ids. Any chosen image is queued
     * for upload first, apart from this POST, so the two can finish in either order.
     */
    private void saveattendancedata(String status) throws URISyntaxException
            {
        pDialog.setTitle("Saving....");
        pDialog.setMessage("Please wait...");
        pDialog.setMax(2000);
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        // The uid is read once here and captured by getParams as the userid parameter.
        HashMap<String, String> user = db.getUserDetails();
        final String uid = user.get("uid");
        // With no chosen image this step is skipped and only the POST goes out. A failed upload
        // start does not stop the POST either, since uploadMultipart catches its own errors.
        if (filePath != null) {
            String filePat = FileUtils.getPath(this, filePath);
            try {
                uploadMultipart();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        final Spinner spinnerloadclass = findViewById(R.id.spinnerloadclass);
        final Spinner spinnersubject1 = findViewById(R.id.spinnersubject1);
        final Spinner spinnersubject2 = findViewById(R.id.spinnersubject2);
        final Spinner spinnersubject3 = findViewById(R.id.spinnersubject3);
        final Spinner spinnerlecture=findViewById(R.id.spinnerlecture);
        // Each spinner must have an adapter with a selected item, because getSelectedItem returns
        // null otherwise and toString would throw. The null checks only cover a missing view,
        // which gives an empty string.
        final String finalSpinnerselectlecture = spinnerlecture!=null?spinnerlecture.getSelectedItem().toString():"";
        final String finalSelectclassspinner = spinnerloadclass!=null?spinnerloadclass.getSelectedItem().toString():"";
        final String  finalSelectspinnersub = spinnersubject1!=null?spinnersubject1.getSelectedItem().toString():"";;
        final String  finalSelectspinnersub1 = spinnersubject2!=null?spinnersubject2.getSelectedItem().toString():"";;
        final String  finalSelectspinnersub2 = spinnersubject3!=null?spinnersubject3.getSelectedItem().toString():"";;
        StringRequest strReq;
        // Volley delivers both callbacks on the main thread, so they can touch views and start
        // activities directly.
        strReq = new StringRequest(Request.Method.POST, AppConfig.ADD_ATTENDANCE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Any 2xx reply counts as success and its body is not read. finish removes this
                // screen, so going back from TodayAttendanceActivity does not return to the filled
                // form.
                hideDialog();
                Intent intent = new Intent(CreateAttendanceActivity.this, TodayAttendanceActivity.class);
                startActivity(intent);
                finish();

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), "Couldn't save attendance! Please try again.", Toast.LENGTH_LONG).show();
            }

        }) {
            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {

                // Volley calls this when it builds the form body, so selectedprofessor is read at
                // that moment, not when the request was created. The other values were fixed
                // above. Both document and classid carry the class spinner's text, which is a
                // class name, not an id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", status);
                params.put("userid", uid);
                params.put("document",finalSelectclassspinner);
                params.put("subject1", finalSelectspinnersub);
                params.put("subject2", finalSelectspinnersub1);
                params.put("subject3", finalSelectspinnersub2);
                params.put("classid", finalSelectclassspinner);
                params.put("lecture", finalSpinnerselectlecture);
                params.put("selectedprofessor", String.valueOf(selectedprofessor));
                return params;
            }
        };

        // Adding request to request queue
        showDialog();
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Queues the chosen image for upload, with the user id as the "name" parameter. Returns the
     * upload id from startUpload, or "" when no file is chosen or building or starting the request
     * throws, which a toast then shows.
     */
    public String uploadMultipart() throws URISyntaxException {
        String name = "";

        //getting the actual path of the image
        String filePat = "";
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        final String uid = user.get("uid");
        if (filePath != null) {
            filePat = FileUtils.getPath(this, filePath);
            //Uploading code
            try {
                // Each call gets a fresh random id, which the upload library uses to track this
                // upload and which is returned to the caller.
                String uploadId = UUID.randomUUID().toString();

                //Creating a multi part request
                name = new MultipartUploadRequest(this, uploadId, AppConfig.ADD_STUDY_MATERIAL)
                        .addFileToUpload(filePat, "image") //Adding file
                        .addParameter("name", uid) //Adding text parameter to the request
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)

                        .startUpload(); //Starting the upload

            } catch (Exception exc) {
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return name;
    }

    /**
     * Each remove helper empties one container found by its id. The loaders later refill these
     * containers from their replies.
     */
    private void removelayoutview() {
        LinearLayout linearLayout = findViewById(R.id.createstudentlayout);
        linearLayout.removeAllViews();
    }
    private void removesubjectlayoutview1() {
        LinearLayout linearLayout = findViewById(R.id.createstudentsubjectlayout1);
        linearLayout.removeAllViews();
    }
    private void removesubjectlayoutview2() {
        LinearLayout linearLayout = findViewById(R.id.createstudentsubjectlayout2);
        linearLayout.removeAllViews();
    }
    private void removesubjectlayoutview3() {
        LinearLayout linearLayout = findViewById(R.id.createstudentsubjectlayout3);
        linearLayout.removeAllViews();
    }

    /**
     * Empties the student grid container. loadStudent already does this itself before each fetch.
     */
    private void removecreatestudentviewlayout() {
        LinearLayout linearLayout = findViewById(R.id.createstudentviewlayout);
        linearLayout.removeAllViews();
    }

    /**
     * Guarded, so showing an open dialog or dismissing a closed one is skipped. A cancelled dialog
     * can be shown again by a second save.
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
     * Margins change only when the view's layout params support them; otherwise the call does
     * nothing. Values are in pixels, not dp, and requestLayout makes them take effect on the next
     * layout pass.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Fills the lecture spinner from the server. The margin params are set on the container
     * itself, and loadclass sets the same container's params with a 10-pixel bottom margin.
     * loadlecture runs after it in onCreate, so the container ends up with 5-pixel margins.
     */
    private void loadlecture(final LinearLayout linearLayout, final Spinner spinnerloadlecture) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 5, 0, 5);
        linearLayout.setLayoutParams(layoutParams);

        // The reply must be a JSON array of objects, each with "lecture" and "lectureid" strings.
        final JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_LECTURES,
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response == null) {
                            return;
                        }
                        try {

                            final HashMap<String, String> countryMap = new HashMap<String, String>();
                            List<String> list = new ArrayList<String>();
                            // Only lecture names go into the list and there is no placeholder, so
                            // the first lecture is selected as soon as the adapter is set. A
                            // missing key throws JSONException before setAdapter, which leaves the
                            // spinner as it was.
                            for (int i = 0; i < response.length(); i++) {
                                final String classname = response.getJSONObject(i).getString("lecture");
                                final String classid = response.getJSONObject(i).getString("lectureid");
                                list.add(classname);
                            }
                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateAttendanceActivity.this, android.R.layout.simple_spinner_item, list);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // The selected item is the lecture's name, so saveattendancedata sends
                            // that name as the lecture parameter.
                            spinnerloadlecture.setAdapter(dataAdapter);
                            spinnerloadlecture.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnerloadlecture.setPadding(5, 10, 0, 10);
                            linearLayout.addView(spinnerloadlecture);
                            // A new selection needs no reaction here, because the lecture is only
                            // read when saving.
                            spinnerloadlecture.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {

            // A failed fetch is dropped with no message, and the lecture spinner keeps whatever
            // adapter it had.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Adds the "Class " label at once, then fetches the classes and, on reply, fills and adds the
     * class spinner. Picking a real class drives the rest of the form.
     */
    private void loadclass(final LinearLayout linearLayout, final Spinner spinnerloadclass, final Spinner spinnersubject1, final Spinner spinnersubject2, final Spinner spinnersubject3, final LinearLayout studentlinearLayout) {
        final LinearLayout subjectlinearLayout1 = findViewById(R.id.createstudentsubjectlayout1);
        final LinearLayout subjectlinearLayout2 = findViewById(R.id.createstudentsubjectlayout2);
        final LinearLayout subjectlinearLayout3 = findViewById(R.id.createstudentsubjectlayout3);
        TextView textView = new TextView(this);
        textView.setText("Class ");
        textView.setTextSize(18);
        textView.setTextColor(Color.rgb(64, 131, 207));
        linearLayout.addView(textView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 5, 0, 10);
        linearLayout.setLayoutParams(layoutParams);
        // The reply must be a JSON array of objects with "classname" and "classid" strings.
        final JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_CLASSES,
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response == null) {
                            return;
                        }
                        try {

                            // listid[i] holds the id of reply item i, which sits at spinner
                            // position i + 1 because of the placeholder. For example, spinner
                            // position 3 maps to listid[2].
                            final String[] listid = new String[response.length()];
                            final HashMap<String, String> countryMap = new HashMap<String, String>();
                            List<String> list = new ArrayList<String>();
                            // Index 0 is a placeholder, so no real class is chosen on load. The
                            // spinner also reports this first selection to its listener, and the
                            // check there skips it.
                            list.add("Select Class");

                            for (int i = 0; i < response.length(); i++) {
                                final String classname = response.getJSONObject(i).getString("classname");
                                final String classid = response.getJSONObject(i).getString("classid");
                                list.add(classname);
                                listid[i]=classid;
                            }
                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateAttendanceActivity.this, android.R.layout.simple_spinner_item, list);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerloadclass.setAdapter(dataAdapter);
                            spinnerloadclass.setSelection(0);
                            spinnerloadclass.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnerloadclass.setPadding(0, 10, 0, 10);
                            linearLayout.addView(spinnerloadclass);

                            spinnerloadclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                            {

                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                           int arg2, long arg3) {
                                    // The subject queries and saveattendancedata use the selected
                                    // text, not an id.
                                    final String selectclass=spinnerloadclass.getSelectedItem().toString();
                                    if(selectclass!="Select Class") {
                                        // All three subject loaders start before loadStudent, but
                                        // they only refill their spinners when their replies
                                        // arrive. loadStudent therefore reads the subject spinners
                                        // as they are now, holding the subjects or placeholders
                                        // left from an earlier class.
                                        loadsubject1(subjectlinearLayout1, selectclass,spinnersubject1,studentlinearLayout);
                                        loadsubject2(subjectlinearLayout2, selectclass,spinnersubject2,studentlinearLayout);
                                        loadsubject3(subjectlinearLayout3, selectclass,spinnersubject3,studentlinearLayout);
                                        loadStudent(studentlinearLayout);
                                    }


                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {

            // If the fetch fails, the class spinner is not filled and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Rebuilds the first subject section for the chosen class. It first empties all three subject
     * containers, so the second and third sections also vanish until their own replies refill
     * them.
     */
    private void loadsubject1(final LinearLayout linearLayout, final String selectclass, final Spinner spinnersubject1, final LinearLayout studentLinearLayout) {

        removesubjectlayoutview1();
        removesubjectlayoutview2();
        removesubjectlayoutview3();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView textView = new TextView(this);
        textView.setText("Subject 1 ");
        textView.setTextSize(18);
        textView.setTextColor(Color.rgb(64, 131, 207));
        layoutParams.setMargins(0, 10, 0, 10);
        linearLayout.setLayoutParams(layoutParams);
        // Example: class "10 A" appends "?subject1=subject1&&studentclass=10%20A" to
        // URL_FETCH_SUBJECTS, because Uri.encode turns the space into %20.
        final JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_SUBJECTS + "?subject1=subject1&&studentclass=" + Uri.encode(selectclass),
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {

                        // The section stays empty after this toast, since its container was
                        // cleared before the request.
                        if (response == null) {
                            Toast.makeText(getApplicationContext(), "Couldn't fetch data! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {

                            final String[] listid = new String[response.length()];

                            final HashMap<String, String> countryMap = new HashMap<String, String>();
                            List<String> list = new ArrayList<String>();
                            list.add("Select Subject 1");
                            // Every object must carry a "subject1" string. The first missing one
                            // throws JSONException, and the spinner keeps its old adapter.
                            for (int i = 0; i < response.length(); i++) {
                                final String classname = response.getJSONObject(i).getString("subject1");
                                list.add(classname);
                            }
                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateAttendanceActivity.this, android.R.layout.simple_spinner_item, list);
                            spinnersubject1.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnersubject1.setPadding(0, 10, 0, 10);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // A new adapter with selection 0 brings the placeholder back, dropping
                            // any subject chosen for the previous class.
                            spinnersubject1.setAdapter(dataAdapter);
                            spinnersubject1.setSelection(0);

                            // A reply for an earlier pick may have filled the container already.
                            linearLayout.removeAllViews();
                            if (textView.getParent() != null) {
                                ((ViewGroup) textView.getParent()).removeView(textView);
                            }
                            if (dataAdapter != null) {
                                linearLayout.addView(textView);
                            }
                            linearLayout.addView(spinnersubject1);
                            spinnersubject1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                                    // The placeholder selection, including the one set just above,
                                    // does not fetch students. Any other subject starts
                                    // loadStudent, which reads all four spinners.
                                    final String subject = spinnersubject1.getSelectedItem().toString();
                                    if (subject != "Select Subject 1") {
                                        loadStudent(studentLinearLayout);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {

            // On an error the section stays empty with no message, as its container was cleared
            // when the load started.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }
    /**
     * Same flow as loadsubject1 for the second subject, using the "subject2" key in both the query
     * and the reply objects.
     */
    private void loadsubject2(final LinearLayout linearLayout, final String selectclass, final Spinner spinnersubject2, final LinearLayout studentLinearLayout) {

        // Clears only its own section. loadsubject3 clears nothing when called; each reply
        // empties its own section before filling it.
        removesubjectlayoutview2();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView textView = new TextView(this);
        textView.setText("Subject 2 ");
        textView.setTextSize(18);
        textView.setTextColor(Color.rgb(64, 131, 207));
        layoutParams.setMargins(0, 10, 0, 10);
        linearLayout.setLayoutParams(layoutParams);
        final JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_SUBJECTS + "?subject2=subject2&&studentclass=" + Uri.encode(selectclass),
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response == null) {
                            Toast.makeText(getApplicationContext(), "Couldn't fetch data! PleasE try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {

                            final String[] listid = new String[response.length()];

                            final HashMap<String, String> countryMap = new HashMap<String, String>();
                            List<String> list = new ArrayList<String>();
                            list.add("Select Subject 2");
                            for (int i = 0; i < response.length(); i++) {
                                final String classname = response.getJSONObject(i).getString("subject2");
                                list.add(classname);
                            }
                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateAttendanceActivity.this, android.R.layout.simple_spinner_item, list);
                            spinnersubject2.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnersubject2.setPadding(0, 10, 0, 10);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnersubject2.setAdapter(dataAdapter);
                            spinnersubject2.setSelection(0);

                            linearLayout.removeAllViews();
                            if (textView.getParent() != null) {
                                ((ViewGroup) textView.getParent()).removeView(textView);
                            }
                            if (dataAdapter != null) {
                                linearLayout.addView(textView);
                            }
                            linearLayout.addView(spinnersubject2);
                            spinnersubject2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                                    final String subject = spinnersubject2.getSelectedItem().toString();
                                    if (subject != "Select Subject 2") {
                                        loadStudent(studentLinearLayout);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {

            // Only this section stays empty after a failure. The other two sections are not
            // touched here.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Same flow for the third subject with the "subject3" key. When called from the class
     * listener, its container has already been emptied by loadsubject1.
     */
    private void loadsubject3(final LinearLayout linearLayout, final String selectclass, final Spinner spinnersubject3, final LinearLayout studentLinearLayout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView textView = new TextView(this);
        textView.setText("Subject 3 ");
        textView.setTextSize(18);
        textView.setTextColor(Color.rgb(64, 131, 207));
        layoutParams.setMargins(0, 10, 0, 10);
        linearLayout.setLayoutParams(layoutParams);
        final JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_SUBJECTS + "?subject3=subject3&&studentclass=" + Uri.encode(selectclass),
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response == null) {
                            Toast.makeText(getApplicationContext(), "Couldn't fetch data! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {

                            final String[] listid = new String[response.length()];

                            final HashMap<String, String> countryMap = new HashMap<String, String>();
                            List<String> list = new ArrayList<String>();
                            list.add("Select Subject 3");
                            for (int i = 0; i < response.length(); i++) {
                                final String classname = response.getJSONObject(i).getString("subject3");
                                list.add(classname);
                            }
                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateAttendanceActivity.this, android.R.layout.simple_spinner_item, list);
                            spinnersubject3.setBackgroundResource(R.drawable.custom_spn_background);
                            spinnersubject3.setPadding(0, 10, 0, 10);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            linearLayout.removeAllViews();
                            if (textView.getParent() != null) {
                                ((ViewGroup) textView.getParent()).removeView(textView);
                            }
                            if (dataAdapter != null) {
                                linearLayout.addView(textView);
                            }

                            spinnersubject3.setAdapter(dataAdapter);
                            spinnersubject3.setSelection(0);

                            linearLayout.addView(spinnersubject3);
                            spinnersubject3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                                    final String subject = spinnersubject3.getSelectedItem().toString();
                                    if (subject != "Select Subject 3") {
                                        loadStudent(studentLinearLayout);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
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
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Builds a title row: one white, centred 22-sp text cell on the blue (64, 131, 207)
     * background. The cell spans four columns so it sits above the four check boxes of each
     * student row.
     */
    public TableRow gettablehead(String value){
        TableRow row = new TableRow(this);
        TableRow.LayoutParams trparams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        trparams.span = 4;
        TextView textView = new TextView(this);
        textView.setText(value);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(22);
        textView.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.rgb(64, 131, 207));
        row.setPadding(25,25,25,25);
        row.addView(textView, trparams);
        return row;
    }
    /**
     * Fetches the students for the current class and subject choices and rebuilds the grid of
     * roll-number check boxes. Each call uses its own progress dialog, which is dismissed on a
     * parsed reply, a JSON error or a network error.
     */
    private void loadStudent(final LinearLayout linearLayout) {
        // The old table goes first, and the ids ticked in it, so each fetch replaces the student
        // grid instead of adding another below it.
        linearLayout.removeAllViews();
        selectedprofessor.clear();

        final ProgressDialog progressDialog = new ProgressDialog(CreateAttendanceActivity.this);
        progressDialog.setMessage("Fetching...");
        progressDialog.show();
        final Spinner spinnerloadclass = findViewById(R.id.spinnerloadclass);
        final Spinner spinnersubject1 = findViewById(R.id.spinnersubject1);
        final Spinner spinnersubject2 = findViewById(R.id.spinnersubject2);
        final Spinner spinnersubject3 = findViewById(R.id.spinnersubject3);
        // Example: class "10 A" with subjects "Maths", "Select Subject 2" and "Physics" gives
        // "?class=10%20A&&sub1=Maths&&sub2=Select%20Subject%202&&sub3=Physics". Placeholders are
        // sent just as they read.
        final String finalSelectclassspinner = spinnerloadclass!=null?spinnerloadclass.getSelectedItem().toString():"";
        final String  finalSelectspinnersub = spinnersubject1!=null?spinnersubject1.getSelectedItem().toString():"";;
        final String  finalSelectspinnersub1 = spinnersubject2!=null?spinnersubject2.getSelectedItem().toString():"";;
        final String  finalSelectspinnersub2 = spinnersubject3!=null?spinnersubject3.getSelectedItem().toString():"";;
        // Class and subject names go into the query as the spinners show them, URL-encoded and
        // joined with "&&".
        final JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FETCH_STUDENT+"?class="+Uri.encode(finalSelectclassspinner)+"&&sub1="+Uri.encode(finalSelectspinnersub)+"&&sub2="+Uri.encode(finalSelectspinnersub1)+"&&sub3="+Uri.encode(finalSelectspinnersub2),
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response == null) {
                            Toast.makeText(getApplicationContext(), "Couldn't fetch data! Please try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // A reply for an earlier pick may have shown its grid already.
                            linearLayout.removeAllViews();
                            selectedprofessor.clear();
                            // An empty array leaves the container empty, with no header and no
                            // message.
                            if(response.length()>=1){
                                TableLayout layout = new TableLayout(CreateAttendanceActivity.this);
                                layout.setGravity(Gravity.CENTER);
                                layout.setPadding(10, 10, 10, 10);
                                TableRow row=gettablehead("Total Students "+response.length());
                                layout.addView(row);
                                TableRow trow;
                                // one check box per student, four per table row
                                CheckBox[] ID = new CheckBox[4];
                                // The loop builds rowlayout + 1 rows. 10 students give 10 / 4 = 2,
                                // so three rows holding 4, 4 and 2 boxes. 8 students also give
                                // three rows, and the last one is added with no boxes.
                                int rowlayout = response.length()/4;
                                // value is the index into the reply across all rows. It keeps
                                // counting past the end, and slots where value has reached the
                                // length get no box.
                                int value=0;
                                for (int i = 0; i < rowlayout+1; i++) {
                                    trow = new TableRow(CreateAttendanceActivity.this);
                                    trow.setBackgroundColor(Color.WHITE);
                                trow.setPadding(0,3,0,3);
                                    trow.setGravity(Gravity.CENTER);
                                    for (int j = 0; j < 4; j++) {
                                        if(value<response.length()) {
                                            // ID serves as four scratch slots reused on each row.
                                            // Each box stays alive through its row, not through
                                            // this array.
                                            ID[j] = new CheckBox(CreateAttendanceActivity.this);
                                            final String personname = response.getJSONObject(value).getString("personname");
                                            final String personrollno = response.getJSONObject(value).getString("personrollno");
                                            // personid must be a decimal integer string. It
                                            // becomes both the view id and the value kept in
                                            // selectedprofessor.
                                            final int personid = Integer.parseInt(response.getJSONObject(value).getString("personid"));
                                            ID[j].setText(personrollno);
                                            ID[j].setId(personid);
                                            ID[j].setGravity(Gravity.CENTER);
                                            ID[j].setPadding(7, 5, 6, 4);
                                            final CheckBox finalID = ID[j];
                                            ID[j].setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // A check box has already toggled when onClick runs,
                                                    // so isChecked gives the new state. Ticking adds the
                                                    // id and unticking removes it, so the list mirrors
                                                    // the ticked boxes.
                                                    if(finalID.isChecked()){
                                                        selectedprofessor.add(personid);
                                                        finalID.setBackgroundColor(Color.rgb(97, 166, 112));;
                                                        finalID.setTextColor(Color.rgb(255, 255, 255));
                                                        finalID.setHighlightColor(Color.rgb(255, 255, 255));
                                                        // view is this same check box, so the background
                                                        // ends up blue (64, 131, 207) rather than the green
                                                        // set above.
                                                        view.setBackgroundColor(Color.rgb(64, 131, 207));
                                                    }else{
                                                        // Integer.valueOf makes this remove(Object), which
                                                        // removes the id itself. A plain int would call
                                                        // remove(int) and delete by position instead.
                                                        selectedprofessor.remove(Integer.valueOf(personid));
                                                        finalID.setBackgroundColor(Color.WHITE);;
                                                        finalID.setTextColor(Color.rgb(0, 0, 0));
                                                        finalID.setHighlightColor(Color.rgb(255, 255, 255));
                                                        view.setBackgroundColor(Color.WHITE);
                                                    }

                                                    // The snackbar appears on both tick and untick and
                                                    // shows the roll number and name.
                                                    Snackbar snackbar = Snackbar
                                                            .make(view, "Selected Roll No  "+personrollno+" -  " + personname, Snackbar.LENGTH_SHORT);
                                                    View sbView = snackbar.getView();
                                                    if (sbView != null) {
                                                        sbView.setBackgroundColor(blue);
                                                    }
                                                    snackbar.show();

                                                }
                                            });

                                            trow.addView(ID[j]);
                                        }

                                        value++;
                                    }

                                    layout.addView(trow);
                                }

                                // The table is added only after all rows are built. If a
                                // JSONException stops the loop part way, no partial grid appears
                                // and the container stays empty.
                                linearLayout.addView(layout);
                            }
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            // A missing field in any item ends up here: the dialog closes and the
                            // exception's message is shown in a toast.
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors close the dialog and show Volley's message in a toast.
                // The container stays empty, because it was cleared before the request.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(req);
    }

}
