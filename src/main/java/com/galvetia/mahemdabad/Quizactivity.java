/*
 * Shows the signed-in user's quizzes in a RecyclerView built in code. onCreate hands one list to
 * QuizListAdapter and then calls fetchQuizzes. fetchQuizzes reads the uid from SQLiteHandler and
 * sends the quiz request through the app-wide Volley queue. The reply is parsed with Gson into
 * that same list, and the adapter is then told to redraw. A failed request only shows a toast, and
 * the list stays as it was.
 */
package com.galvetia.mahemdabad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvetia.mahemdabad.app.AppConfig;
import com.galvetia.mahemdabad.app.AppController;
import com.galvetia.mahemdabad.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the user's quizzes. Start on a row opens Timer for that quiz.
 */
public class Quizactivity extends AppCompatActivity {

    private List<QuizList> cartList;
    private QuizListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);

        // The adapter keeps this list object, so it is changed in place.
        cartList = new ArrayList<>();
        mAdapter = new QuizListAdapter(this, cartList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        fetchQuizzes();
    }

    private void fetchQuizzes() {
        // With nobody signed in, getUserDetails gives an empty map, so uid is null and string
        // concatenation sends "?userid=null".
        String uid = new SQLiteHandler(getApplicationContext()).getUserDetails().get("uid");

        JsonArrayRequest req = new JsonArrayRequest(AppConfig.QuizapiUrl + "?userid=" + uid,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The anonymous TypeToken subclass keeps the generic type List<QuizList>
                        // for Gson, which List.class alone would lose.
                        List<QuizList> items = new Gson()
                                .fromJson(response.toString(), new TypeToken<List<QuizList>>() {
                                }.getType());
                        // Clearing before adding means a second fetch would replace the rows
                        // rather than append to them.
                        cartList.clear();
                        cartList.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Slow Network ", Toast.LENGTH_SHORT).show();
            }
        });

        // Volley delivers its callbacks on the main thread, so onResponse can touch the list and
        // the adapter directly.
        AppController.getInstance().addToRequestQueue(req);
    }
}
