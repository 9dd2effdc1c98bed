/*
 * Drives a searchable list screen. onCreate binds a QuestionPaperListAdapter to cartList and calls
 * fetchMessages, which queues a Volley request for URL?userid=uid, maps the JSON array to
 * QuestionPaperList objects with Gson and refills cartList. The search view built in
 * onCreateOptionsMenu sends every text change and every submit to filterMessages, which repeats
 * that request and refills cartList with only the matching items. cartList is the one list shared
 * with the adapter and is only changed in place. The shimmer placeholder starts in onResume and
 * each time a filter request begins, and both the success path and the error path stop and hide
 * it.
 */
package com.galvetia.mahemdabad;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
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

import org.json.JSONArray;

/**
 * Lists the user's question papers. Each search keystroke fetches the user's list again and
 * filters it on the device.
 */
public class QuestionPaper extends AppCompatActivity {

    private static final String TAG = "QuestionPaper";

    // url to fetch messages
    private static final String URL = AppConfig.PaperapiUrl;

    /**
     * This is the only list the adapter ever sees. Assigning a new list here would leave the
     * adapter showing the old one, so callers clear and refill it instead.
     */
    private List<QuestionPaperList> cartList;
    private RecyclerView recyclerView;
    private QuestionPaperListAdapter mAdapter;
    private SearchView searchView;
    private ShimmerFrameLayout mShimmerViewContainer;

    // white background notification bar
    private void whiteNotificationBar(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_paper);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);

        cartList = new ArrayList<>();
        // The anonymous subclass returns the parent's filter unchanged, so it behaves the same as
        // the plain adapter.
        mAdapter = new QuestionPaperListAdapter(QuestionPaper.this,cartList){
            @Override
            public Filter getFilter() {
                return super.getFilter();
            }
        };
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The list starts empty; the first rows appear only when this request's reply arrives.
        fetchMessages();
    }

    /**
     * Loads the full list for the user whose uid is in the local SQLite record. A missing uid puts
     * the text null into the query.
     */
    private void fetchMessages() {
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        String uid = user.get("uid");

        // Creating volley request obj
        JsonArrayRequest req = new JsonArrayRequest(URL+"?userid="+uid,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        // A null reply shows a toast and returns before the shimmer is stopped, so
                        // the placeholder keeps running.
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch data! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Gson fills each QuestionPaperList by matching JSON keys to field names.
                        // Keys with no matching field are ignored, and absent keys leave the field
                        // null or 0.
                        List<QuestionPaperList> items = new Gson()
                                .fromJson(response.toString(), new TypeToken<List<QuestionPaperList>>() {
                                }.getType());

                        // The reply replaces everything shown, including any earlier filtered
                        // result.
                        cartList.clear();
                        cartList.addAll(items);

                        // refreshing recycler view
                        mAdapter.notifyDataSetChanged();
                        // Stopping the animation alone would leave the frame taking space, so the
                        // frame is also set GONE.
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures of any kind show the same short toast and remove the placeholder,
                // leaving whatever cartList already held on screen.
                Toast.makeText(getApplicationContext(),
                        "Slow Network ", Toast.LENGTH_SHORT).show();
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Paired with onPause so the animation runs only while the screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }
    /**
     * Inflates the shared menu, which holds every item handled in onOptionsItemSelected, and turns
     * the search item's action view into the live filter.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE removes the width cap so the expanded search field can span the action
        // bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                filterMessages(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                filterMessages(query);
                return true;
            }
        });
        return true;
    }

    /**
     * Each menu id opens one screen or the logout sheet and returns true. Home calls finish but
     * has no return, so it falls through the remaining checks to super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            finish();
        }
        if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_message) {
            startActivity(new Intent(this, MessageActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_event) {
            startActivity(new Intent(this, EventActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_posts) {
            startActivity(new Intent(this, StaffPostActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_assignment) {
            startActivity(new Intent(this, StaffAssignmentActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_material) {
            startActivity(new Intent(this, MaterialActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_logout) {
            createAndShowDialog();
            return true;
        }

        // The search item only expands its action view, so consuming the click is all that is
        // needed.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Same confirmation as the profile screen: OK starts logoutActivity and shows a toast, and
     * Cancel has no listener.
     */
    private void createAndShowDialog() {
        new DialogSheet(this)
                .setTitle(R.string.app_name)
                .setMessage("Are You Sure You want to log out from the application...!!!")
                .setPositiveButton(android.R.string.ok, new DialogSheet.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent ii = new Intent(QuestionPaper.this, logoutActivity.class);
                        startActivity(ii);
                        Toast.makeText(QuestionPaper.this, "You Session are logged out ..!!", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Requests the user's whole list again and rebuilds the displayed list from it. An empty
     * query shows every item. Otherwise an item stays if its name or sender contains the query,
     * ignoring case.
     */
    private void filterMessages(final String s) {
        // The placeholder reappears for every query, and whichever callback ends this request
        // clears it.
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        // The uid is read from the local record on each query rather than kept in a field.
        String uid = new SQLiteHandler(getApplicationContext()).getUserDetails().get("uid");
        // Creating volley request obj
        JsonArrayRequest req = new JsonArrayRequest(URL+"?userid="+uid,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch data! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        List<QuestionPaperList> items = new Gson()
                                .fromJson(response.toString(), new TypeToken<List<QuestionPaperList>>() {
                                }.getType());

                        cartList.clear();
                        // Example: the query "PH" becomes "ph" and keeps an item named "Physics
                        // Paper", while "st" keeps an item whose sender is "Staff" even if its
                        // name lacks those letters. Kept items stay in the server's order.
                        if (s.length() == 0) {
                            cartList.addAll(items);

                            }
                        else
                        {
                            for (int i = 0; i <items.size() ; i++) {
                                QuestionPaperList itemlist = items.get(i);

                                if (itemlist.getName().toLowerCase().contains(s.toString().toLowerCase()) ||
                                        itemlist.getfromuser().toLowerCase().contains(s.toString().toLowerCase()) ) {
                                    cartList.add(itemlist);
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
                Toast.makeText(getApplicationContext(),
                        "Slow Network ", Toast.LENGTH_SHORT).show();
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    public void onmessageselected(QuestionPaperList item) {
    }
}
