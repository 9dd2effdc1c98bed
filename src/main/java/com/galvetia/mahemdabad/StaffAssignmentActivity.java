/*
 * Shows the signed-in staff member's assignments in a swipeable list, with search, a button to
 * create an assignment, and a menu that opens other screens. The user id from the local SQLite
 * user record is sent as a query parameter to the assignment endpoint. Gson parses the returned
 * JSON array into the same list object the adapter holds, so the activity refills that list in
 * place and then notifies the adapter. A search downloads the list again and keeps only the
 * matching rows. A left swipe removes a row at once; a confirmation dialog then either restores it
 * or posts a delete request, and a failed delete also restores it.
 */
package com.galvetia.mahemdabad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvetia.mahemdabad.app.AppConfig;
import com.galvetia.mahemdabad.app.AppController;
import com.galvetia.mahemdabad.helper.SQLiteHandler;
import com.galvetia.mahemdabad.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as its own search listener and its own swipe listener, so query changes and completed
 * swipes arrive at the methods below.
 */
public class StaffAssignmentActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        RecyclerItemTouchAssignmentlHelper.RecyclerItemTouchHelperListener {

    private static final String TAG = StaffAssignmentActivity.class.getSimpleName();
    private StaffAssignmentListAdapter  mAdapter;
    /**
     * The adapter reads this same list object. It is filled in place and never reassigned after
     * onCreate, because the adapter keeps this reference.
     */
    private List<StaffAssignmentList> cartList;
    private RecyclerView recyclerView;
    /**
     * Loading placeholder: it starts on resume and whenever a search begins, and it stops and
     * hides when a request succeeds or fails.
     */
    private ShimmerFrameLayout mShimmerViewContainer;
    private ConstraintLayout coordinatorLayout;
    private SearchView searchView;


    private static final String URL = AppConfig.StaffAssignmentapiUrl;

    /**
     * On API 23 and up, sets dark status bar icons on a white status bar. On older versions it
     * changes nothing, since the light status bar flag does not exist there.
     */
    private void whiteNotificationBar(View view) {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_assignment);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        recyclerView = findViewById(R.id.recycler_view);

        cartList = new ArrayList<>();
        // The adapter receives this list itself, not a copy, so later clear and addAll calls here
        // change what it shows once it is notified.
        mAdapter = new StaffAssignmentListAdapter(this, cartList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);
        FloatingActionButton floatingActionButton = findViewById(R.id.fabbutton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffAssignmentActivity.this, CreateAssignmentActivity.class));

            }
        });




        // Swipe STUFF
        // adding item touch helper
        // only ItemTouchHelper.LEFT added to detect Right to Left swipe
        // if you want both Right -> Left and Left -> Right
        // add pass ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
        RecyclerItemTouchAssignmentlHelper itemTouchHelperCallback = new RecyclerItemTouchAssignmentlHelper(0, ItemTouchHelper.LEFT, this);
        // Drag flags are 0, so rows cannot be reordered. A completed left swipe calls onSwiped on
        // this activity.
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
        // Runs after the adapter is attached, so the asynchronous response always has a list and
        // an adapter to fill.
        fetchMessages();
    }


    /**
     * Loads every assignment for the current user and replaces the list with the result. A Volley
     * JsonArrayRequest without a body is sent as a GET of the form URL?userid=<uid>. Its callbacks
     * run on the main thread, so they can touch views directly.
     */
    private void fetchMessages() {
        SQLiteHandler db;
        SessionManager session;
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(this.getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        String cc_userid = user.get("uid");


        JsonArrayRequest req = new JsonArrayRequest(URL+"?"+"userid=" + cc_userid,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A null array shows a toast and returns early, leaving the list and the
                        // shimmer as they were.
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch messages! Pleas try again.",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Gson maps each JSON object's keys onto StaffAssignmentList fields of the
                        // same name. The anonymous TypeToken subclass keeps the List element type,
                        // which a plain List.class would lose.
                        List<StaffAssignmentList> items = new Gson().fromJson(response.toString(), new TypeToken<List<StaffAssignmentList>>() {
                        }.getType());

                        // adding contacts to contacts list
                        cartList.clear();
                        // The list is cleared first, so a repeated fetch replaces the rows instead
                        // of appending duplicates.
                        cartList.addAll(items);

                        // refreshing recycler view
                        mAdapter.notifyDataSetChanged();
                        // The success path and the error path both stop and hide the placeholder,
                        // so it goes away however the request ends.
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an HTTP error status, ends here with
                // the same short toast.
                Toast.makeText(getApplicationContext(), "Slow Network ", Toast.LENGTH_SHORT).show();
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the shimmer animation runs only while the screen is in the
        // foreground.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView is the action view of the action_search item. Registering this activity
        // as its listener sends each keystroke and each submit to filterMessages.
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home has no return statement, so after finish() the checks below still run and the
        // method ends in super.onOptionsItemSelected.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(StaffAssignmentActivity.this, ProfileActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_message) {
            startActivity(new Intent(StaffAssignmentActivity.this, MessageActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_event) {
            startActivity(new Intent(StaffAssignmentActivity.this, EventActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(StaffAssignmentActivity.this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_posts) {
            startActivity(new Intent(StaffAssignmentActivity.this, StaffPostActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_assignment) {
            // Launches this same activity class again, and its onCreate fetches the list anew.
            startActivity(new Intent(StaffAssignmentActivity.this, StaffAssignmentActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_material) {
            startActivity(new Intent(StaffAssignmentActivity.this, MaterialActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_logout) {
            createAndShowDialog();
            return true;
        }
        if (item.getItemId() == R.id.action_search) {
            // Consumed here, because the SearchView action view handles its own expansion and
            // input.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Only the OK button opens logoutActivity and shows the toast. Cancel leaves the user on this
     * screen.
     */
    private void createAndShowDialog() {

        DialogSheet dialogSheet = new DialogSheet(this);

        dialogSheet.setTitle(R.string.app_name)
                .setMessage("Are You Sure You want to log out from the application...!!!")
                .setPositiveButton(android.R.string.ok, new DialogSheet.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(StaffAssignmentActivity.this, logoutActivity.class));
                        Toast.makeText(StaffAssignmentActivity.this, "You Session are logged out ..!!",
                                Toast.LENGTH_SHORT).show();

                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterMessages(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both text callbacks filter, so results follow every typed character as well as an
        // explicit submit, and each call sends a fresh network request.
        filterMessages(newText);
        return true;
    }

    /**
     * Fetches the user's whole list again and filters on the device. An empty query shows every
     * returned item.
     */
    private void filterMessages(final String newText) {

        // Made visible again, because an earlier fetch or search left the container GONE.
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        // The uid is read again on each search, so the request always uses the user currently
        // stored.
        String cc_userid = new SQLiteHandler(getApplicationContext()).getUserDetails().get("uid");
        JsonArrayRequest req = new JsonArrayRequest(URL+"?"+"userid=" + cc_userid,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch messages! Pleas try again.",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        List<StaffAssignmentList> items = new Gson().fromJson(response.toString(), new TypeToken<List<StaffAssignmentList>>() {
                        }.getType());
                        // adding contacts to contacts list
                        cartList.clear();
                        // Tests the query captured when this search started, not whatever the box
                        // holds when the response arrives.
                        if (newText.length() == 0) {
                            cartList.addAll(items);
                        } else {

                            for (StaffAssignmentList item : items) {


                                // Case-insensitive substring match on the name or the sender. For
                                // example, the query "MATH" keeps a row named "Maths worksheet",
                                // because "maths worksheet" contains "math".
                                if (item.getName().toLowerCase().contains(newText.toString().toLowerCase())||item.getfromuser().toLowerCase().contains(newText.toString().toLowerCase())) {
                                    cartList.add(item);

                                }
                            }
                        }
                        // refreshing recycler view
                        mAdapter.notifyDataSetChanged();
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Slow Network ", Toast.LENGTH_SHORT).show();
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only rows built by this adapter's holder type are handled; a swipe on any other holder
        // does nothing.
        if (viewHolder instanceof StaffAssignmentListAdapter.MyViewHolder) {
            String name = cartList.get(viewHolder.getAdapterPosition()).getName();

            // backup of removed item for undo purpose
            final StaffAssignmentList deletedItem = cartList.get(viewHolder.getAdapterPosition());
            // The index and the id are read before removeItem, because afterwards the adapter
            // position no longer points at this row.
            final int deletedIndex = viewHolder.getAdapterPosition();
            final int assignid = cartList.get(viewHolder.getAdapterPosition()).getId();

            // remove the item from recycler view
            mAdapter.removeItem(viewHolder.getAdapterPosition());

            // snack bar shown once the server has deleted the assignment
            final Snackbar snackbar = Snackbar

                    .make(coordinatorLayout, "Removed from the List!", Snackbar.LENGTH_LONG);



            // Built after the row is already gone, so the list shows the removal while the user
            // decides.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // The snack bar is colored now but shown only after the delete request succeeds.
            snackbar.getView().setBackgroundColor(Color.parseColor("#fa315b"));
            // setCancelable(false) stops back presses and outside taps from dismissing the dialog.
            // One of the two buttons must therefore run, and the row is either restored or the
            // delete is sent.
            builder.setMessage("Are you sure you want to Delete this item.. !!")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Action for 'Yes' Button
                            Removestaffassignmentitem(assignid, snackbar, deletedItem, deletedIndex);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();

                            // Puts the same object back at its old index. For example, a row
                            // swiped away at index 2 returns to index 2, and the rows after it
                            // shift down again.
                            mAdapter.restoreItem(deletedItem, deletedIndex);
                        }
                    });

            //Creating dialog box
            AlertDialog alert = builder.create();
            alert.show();


        }
    }

    /**
     * POSTs a form body with the assignment id and a fixed "deleteassignment" marker. Volley reads
     * getParams for POST bodies. A deleted assignment shows the snack bar; a failed delete puts
     * the row back and says so.
     */
    private void Removestaffassignmentitem(final int assignid, final Snackbar snackbar, final StaffAssignmentList deletedItem, final int deletedIndex) {
        {
            // Example: assignid 42 produces the form body
            // assignid=42&deleteassignment=deleteassignment.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    AppConfig.deleteapiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any successful HTTP response shows the snack bar; the body text is not
                    // examined.
                    snackbar.show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reinserts the removed row at its saved index, so the list looks as it did
                    // before the swipe.
                    mAdapter.restoreItem(deletedItem, deletedIndex);
                    Toast.makeText(getApplicationContext(), "Couldn't delete! Please try again.", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("assignid", String.valueOf(assignid));
                    params.put("deleteassignment", "deleteassignment");
                    return params;
                }

            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "req_login");

        }
    }

    public void onmessageselected(MessageList cart) {

    }
}
