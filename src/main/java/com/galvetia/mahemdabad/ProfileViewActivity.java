/*
 * Shows the signed-in user's profile as returned by the server. onCreate puts up a progress dialog
 * and wires two buttons: the floating button opens ProfileActivity only when isConnected finds a
 * network, and the logout button opens a confirmation sheet. It then calls fetchuserdetail, which
 * takes the uid from the local SQLite user record, queues a Volley request for URL?userid=uid
 * through AppController, and fills the text views and the image from the first object of the
 * returned JSON array. The progress dialog is the state shared across these steps: onCreate shows
 * it, either request callback hides it, and onDestroy dismisses it.
 */
package com.galvetia.mahemdabad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.galvetia.mahemdabad.app.AppConfig;
import com.galvetia.mahemdabad.app.AppController;
import com.galvetia.mahemdabad.helper.SQLiteHandler;
import com.galvetia.mahemdabad.helper.SessionManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfileViewActivity extends AppCompatActivity {
    private static final String TAG = ProfileActivity.class.getSimpleName();
    private static final String URL = AppConfig.User_profileapiUrl;
    private SQLiteHandler db;
    private SessionManager session;
    private ShimmerFrameLayout mShimmerViewContainer;
    private Bitmap bitmap;
    private int PICK_IMAGE_REQUEST = 1;
    private static final int REQUEST_PICK_FILE = 1;

    private List<ProfileList> cartList;
    private RecyclerView recyclerView;
    private ProfileListAdapter mAdapter;
    private Context context;
    private Button submitsavebtn, logoutbtn;

    private TextView dateView;
    private Calendar calendar;
    private int year, month, day;

    private DatePicker datePicker;

    private Uri filePath;
    private static final int STORAGE_PERMISSION_CODE = 123;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);
        // The dialog is hidden once the first profile object is parsed or the request fails. On a
        // JSON failure it stays up until the user cancels it, which is why it is cancelable.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        pDialog.setMessage("Loading Please wait...");
        pDialog.show();
        // Firebase accepts the persistence setting only before the database instance is first
        // used, so this call must stay ahead of any other FirebaseDatabase use in the process.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        Button btn = findViewById(R.id.logoutbtn);
        FloatingActionButton myFab = findViewById(R.id.fabbutton);
        myFab.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Without a connection the profile editor is not opened, and the toast is the only
                // feedback.
                if (isConnected()) {
                    startActivity(new Intent(ProfileViewActivity.this, ProfileActivity.class));
                } else {

                    Toast.makeText(getApplicationContext(), "No Internet Connection ",

                            Toast.LENGTH_SHORT).show();

                }
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAndShowDialog();
            }
        });
        pDialog.show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs last, after the dialog is showing, so the callbacks have a dialog to hide.
        fetchuserdetail();

    }

    /**
     * Builds and queues one GET for the current user's profile. The views are looked up here and
     * captured as finals so that the callbacks, which Volley runs later on the main thread, can
     * fill them.
     */
    private void fetchuserdetail() {
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        // If the stored record has no uid entry, string concatenation puts the text null into the
        // query.
        String uid = user.get("uid");
        final TextView setusername = findViewById(R.id.username);
        final TextView setemailaddress = findViewById(R.id.email_address);
        final TextView setdob = findViewById(R.id.dob);
        final TextView setphone = findViewById(R.id.phone_no) ;
        final TextView setpersonname = findViewById(R.id.personname);
        final ImageView setuserimage = findViewById(R.id.profile_image);

        // Creating volley request obj
        JsonArrayRequest req = new JsonArrayRequest(URL+"?userid="+uid,
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONArray response1) {

                        // A screen closed before the reply arrived shows nothing, and Glide
                        // would refuse it.
                        if (isDestroyed()) {
                            return;
                        }
                        // A null array is treated like a failed fetch and gets the same message as
                        // the error listener, but the dialog is left showing.
                        if (response1 == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch ! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // Every field comes from element 0, and all six are read before any
                            // view is set. A short array or a missing key throws JSONException and
                            // leaves the screen untouched rather than half-filled.
                            String username = response1.getJSONObject(0).getString("username");
                            String dob = response1.getJSONObject(0).getString("dob");
                            String phone = response1.getJSONObject(0).getString("phone");
                            String email = response1.getJSONObject(0).getString("email_address");
                            String person_name = response1.getJSONObject(0).getString("personname");
                            String thumnail = response1.getJSONObject(0).getString("thumbnail");
                            setusername.setText(username);
                            setdob.setText(dob);
                            setemailaddress.setText(email);
                            setphone.setText(phone);
                            setpersonname.setText(person_name);
                            // The image loads asynchronously, so the dialog is hidden before the
                            // picture may have appeared.
                            Glide.with(ProfileViewActivity.this)
                                    .load(thumnail)
                                    .into(setuserimage);
                            // hide keeps the dialog attached to the window; the dismiss in
                            // onDestroy is what releases it.
                            pDialog.hide();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures hide the dialog here, so only the JSON-parse path
                // leaves it up.
                pDialog.hide();
                Toast.makeText(getApplicationContext(),
                        "Couldn't fetch ! Pleas try again.", Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy releases the dialog's window while the activity still
        // owns it, including when the dialog was only hidden.
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Asks for confirmation. OK starts logoutActivity and shows the logged-out toast, while Cancel
     * has no listener attached.
     */
    private void createAndShowDialog() {
        new DialogSheet(this)
                .setTitle(R.string.app_name)
                .setMessage("Are You Sure ...!!!")
                .setPositiveButton(android.R.string.ok, new DialogSheet.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent ii = new Intent(ProfileViewActivity.this, logoutActivity.class);
                        startActivity(ii);
                        Toast.makeText(ProfileViewActivity.this, "You are logged out ..!!", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
    /**
     * Reports whether the system has an active network that is both available and connected. The
     * two flags are always set together, so the result is that single condition. A missing
     * ConnectivityManager gives false, and any exception while querying also returns false.
     */
    public boolean isConnected() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable()
                        && activeNetwork.isConnected()) {
                    haveConnectedWifi = true;
                    haveConnectedMobile = true;
                }

            }

        } catch (Exception e) {
            return false;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
}
