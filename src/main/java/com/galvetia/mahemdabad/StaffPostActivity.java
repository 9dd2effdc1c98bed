/*
 * Shows the logged-in user's staff posts in a swipeable list loaded from a web service. onCreate
 * wires the RecyclerView to a StaffPostListAdapter that shares the same cartList instance,
 * attaches a left-swipe helper, and calls fetchMessages, which requests the posts for the stored
 * user id and replaces the list contents on success. Search text goes to filterMessages, which
 * downloads the same list again and keeps only matching posts. A left swipe removes the row at
 * once, then a dialog either sends a delete request to the server or puts the row back, and a
 * failed delete also puts it back. The shimmer placeholder runs while loading and is stopped and
 * hidden when a list is loaded or a request fails.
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
 * Acts as its own search listener and swipe listener, so query changes arrive in onQueryTextSubmit
 * and onQueryTextChange, and swipes arrive in onSwiped.
 */
public class StaffPostActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        RecyclerItemTouchPostHelper.RecyclerItemTouchHelperListener {

    private static final String TAG = StaffPostActivity.class.getSimpleName();

    private ConstraintLayout coordinatorLayout;
    private RecyclerView recyclerView;
    /**
     * Backing data for the list; the adapter holds this same object, so changes made here appear
     * after a notify call, and the adapter's removeItem and restoreItem change this list too.
     */
    private List<StaffPostList> cartList;

    private StaffPostListAdapter mAdapter;
    private SearchView searchView;
    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * On API 23 and higher, adds the light-status-bar flag to the view's existing flags and paints
     * the status bar white so its icons stay readable; older versions are left as they are.
     */
    private void whiteNotificationBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Base endpoint for the post list; each request appends the user id as a userid query
     * parameter.
     */
    private static final String URL = AppConfig.StaffPostapiUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_post);

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        recyclerView = findViewById(R.id.recycler_view);

        // Created before the adapter so that the activity and the adapter refer to one list
        // object.
        cartList = new ArrayList<>();
        mAdapter = new StaffPostListAdapter(this, cartList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);

        FloatingActionButton mfloating = findViewById(R.id.fabbutton);
        mfloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StaffPostActivity.this, CreatePostActivity.class);
                startActivity(intent);
            }
        });


        // Drag directions are 0, so rows cannot be dragged; only LEFT swipes are handled, and this
        // activity receives them in onSwiped.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchPostHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

        // Starts the first load; the shimmer started in onResume keeps running until this request
        // answers.
        fetchMessages();
    }



    /**
     * fetching the MessageList by making http request
     */
    private void fetchMessages() {
        // Reads the stored user's uid from the local database; with uid "42" the request url
        // becomes URL?userid=42.
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        SessionManager session = new SessionManager(getApplicationContext());

        HashMap<String, String> user = db.getUserDetails();

        String useridupdated = user.get("uid");

        final String url = URL + "?userid=" + useridupdated;

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {

                // A null array is treated as a failed fetch: only a toast is shown, and the list
                // keeps its old contents.
                if (response == null) {
                    Toast.makeText(getApplicationContext(),
                            "Couldn't fetch messages! Pleas try again.", Toast.LENGTH_LONG).show();

                    return;
                }

                // Gson fills each StaffPostList by field name, so the JSON keys must match names
                // such as fromuser and doc_url.
                List<StaffPostList> items = new Gson()
                        .fromJson(response.toString(), new TypeToken<List<StaffPostList>>() {
                        }.getType());

                // Clear then addAll keeps the list object the adapter holds, instead of assigning
                // a new list that the adapter would never see.
                cartList.clear();
                cartList.addAll(items);

                // refreshing recycler view
                mAdapter.notifyDataSetChanged();
                // Loading is finished, so the placeholder is stopped and removed from the layout.
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse error leaves the current list unchanged; it only shows a
                // toast and hides the placeholder.
                Toast.makeText(getApplicationContext(), "Slow Network ", Toast.LENGTH_SHORT).show();
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });

      /* Add your Requests to the RequestQueue to execute */
        AppController.getInstance().addToRequestQueue(request);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the placeholder animation each time the screen comes back to the front; onPause
        // stops it again.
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
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search field sends both text changes and submissions back to this activity, which is
        // set as its query listener.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(this);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen; the checks below do not match home, so the call ends in
        // the super call.
        if (item.getItemId() == android.R.id.home)
            finish();

        if (item.getItemId() == R.id.action_profile) {
            Intent intent = new Intent(StaffPostActivity.this, ProfileActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.action_message) {
            Intent intent = new Intent(StaffPostActivity.this, MessageActivity.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.action_event) {
            Intent intent = new Intent(StaffPostActivity.this, EventActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(StaffPostActivity.this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.action_posts) {
            // Opens a new instance of this same screen on top of the current one.
            Intent intent = new Intent(StaffPostActivity.this, StaffPostActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.action_assignment) {
            Intent intent = new Intent(StaffPostActivity.this, StaffAssignmentActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.action_material) {
            Intent intent = new Intent(StaffPostActivity.this, MaterialActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.action_logout) {
            createAndShowDialog();
            return true;
        }

        // The search item is handled by its action view, so the tap is only marked as consumed.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation: only the OK button starts logoutActivity and shows the toast, while
     * the cancel button has no handler.
     */
    private void createAndShowDialog() {

        new DialogSheet(this)
                .setTitle(R.string.app_name)
                .setMessage("Are You Sure You want to log out from the application...!!!")
                .setPositiveButton(android.R.string.ok, new DialogSheet.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {
                        StaffPostActivity.this.startActivity(new Intent(StaffPostActivity.this, logoutActivity.class));
                        Toast.makeText(StaffPostActivity.this, "You Session are logged out ..!!", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // filter recycler view when query submitted
        filterMessages(query);
        // Returning true tells the SearchView the query was handled, so it does not start its
        // default search action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // filter recycler view when text is changed
        filterMessages(query);
        return true;
    }

    /**
     * Shows the placeholder, downloads the full post list again for the current user, then keeps
     * the matching posts, or all posts when the query is empty. Example: query "ad" keeps a post
     * named "Admission form" and one sent by "admin", but drops "Physics" sent by "staff".
     */
    private void filterMessages(final String newText) {
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);

        final String url = URL + "?userid=" + new SQLiteHandler(getApplicationContext()).getUserDetails().get("uid");
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {

                if (response == null) {
                    Toast.makeText(getApplicationContext(),
                            "Couldn't fetch messages! Pleas try again.", Toast.LENGTH_LONG).show();

                    return;
                }

                List<StaffPostList> items = new Gson()
                        .fromJson(response.toString(), new TypeToken<List<StaffPostList>>() {
                        }.getType());

                // Cleared before refilling so that results from an earlier query do not stay in
                // the list.
                cartList.clear();

                if (newText.length() == 0) {
                    cartList.addAll(items);
                } else {

                    // keep items whose name or sender contains the query
                    for (StaffPostList cart : items) {

                        String name = cart.getName().toLowerCase();
                        String fromuser = cart.getfromuser().toLowerCase();


                        // Both sides are lowercased, so the match ignores case.
                        if (name.contains(newText.toString().toLowerCase()) || fromuser.contains(newText.toString().toLowerCase())) {
                            cartList.add(cart);
                        }
                    }
                }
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

   /* Add your Requests to the RequestQueue to execute */
        AppController.getInstance().addToRequestQueue(request);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        // Only rows built by this adapter's holder type are handled.
        if (viewHolder instanceof StaffPostListAdapter.MyViewHolder) {
            String name = cartList.get(viewHolder.getAdapterPosition()).getName();


            // backup of removed item so it can be restored
            final StaffPostList deletedItem = cartList.get(viewHolder.getAdapterPosition());

            // Index, item and id are read before removeItem runs, because removal shifts the list;
            // the dialog callbacks need them to delete on the server or to restore the row in
            // place.
            final int deletedIndex = viewHolder.getAdapterPosition();

            final int postid = cartList.get(viewHolder.getAdapterPosition()).getId();

            // remove the item from recycler view
            mAdapter.removeItem(viewHolder.getAdapterPosition());

            // snack bar shown once the server has deleted the post
            final Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "Removed from the List!", Snackbar.LENGTH_LONG);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View snackbarView = snackbar.getView();
            // The red background is set now, and the snackbar is shown later by
            // Removestaffpostitem once the server answers.
            snackbarView.setBackgroundColor(Color.parseColor("#fa315b"));
            // Not cancelable, so back presses and outside taps do not close it; the user must
            // choose Yes or No, which deletes the post or restores the row.
            builder.setMessage("Are you sure you want to Delete this item.. !!")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes: delete the post on the server, which shows the snack bar
                            Removestaffpostitem(postid, snackbar, deletedItem, deletedIndex);
                        }
                    })

                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // No puts the backed-up item back at its old index, so the list looks
                            // as it did before the swipe.
                            mAdapter.restoreItem(deletedItem, deletedIndex);
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }


    }

    /**
     * Sends a form POST with postid and deletepost to the delete endpoint; the row is already gone
     * from the list when this runs. Any successful HTTP response shows the snackbar, whatever its
     * body says, while a network or server error puts the row back at deletedIndex and shows a
     * toast.
     */
    private void Removestaffpostitem(final int postid, final Snackbar snackbar, final StaffPostList deletedItem, final int deletedIndex) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";


        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.deleteapiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                snackbar.show();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mAdapter.restoreItem(deletedItem, deletedIndex);
                Toast.makeText(getApplicationContext(), "Couldn't delete! Please try again.", Toast.LENGTH_LONG).show();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the request body, so post 17 is sent with
                // postid=17 and deletepost=deletepost.
                Map<String, String> params = new HashMap<String, String>();

                params.put("postid",String.valueOf(postid));
                params.put("deletepost", "deletepost");

                return params;

            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    public void onmessageselected(MessageList message) {

    }
}
