/*
 * Binds QuizList items from the caller's list, held by reference, into quiz_list_item rows showing
 * name and subject. Each row's start button opens Timer with the quiz id as the string extra
 * quiz_id. getFilter returns null, and getItemId returns the position.
 */
package com.galvetia.mahemdabad;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.MyViewHolder> implements Filterable {
    private List<QuizList> cartList;
    private List<QuizList> filteredList;
    private Context context;
    private List<QuizListAdapter> listener;
    private List<QuizList> MessageListFiltered;
    private int mLastPosition;
    /**
     * Shared by all holders; each new holder loads a fresh animation into it before starting it.
     */
    Animation scaleUp;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView quiz_name, price, quiz_subject, fromname,timestamp;
        public ImageView thumbnail,sharebtn;
        public Button start_timer;
        public MyViewHolder(View view) {
            super(view);
            quiz_name = view.findViewById(R.id.quiz_name);
            quiz_subject = view.findViewById(R.id.quiz_subject);
            start_timer = view.findViewById(R.id.start_quiz);
            // The scale animation runs once when a holder is created, not on each bind, so rows
            // that scroll back into view through recycled holders do not animate again.
            scaleUp = AnimationUtils.loadAnimation(context,R.anim.animation);
            view.startAnimation(scaleUp);
        }
    }


    public QuizListAdapter(Quizactivity context, List<QuizList> cartList) {
        this.context = context;
        this.cartList = cartList;
        this.filteredList = cartList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quiz_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Binding, getItemCount and getItem all read cartList, so they agree on positions.
        final QuizList item = cartList.get(position);
        holder.quiz_name.setText(Html.fromHtml(item.getName()));
        holder.quiz_subject.setText(""+item.getsubject());
        // The id is turned into a String here because the extra is put as a String.
        final String primary_id = String.valueOf(item.getId());

        holder.start_timer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                startintent(primary_id);
                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    public Object getItem(int position) {
        return cartList.get(position);
    }


    public void startintent(String quiz_id) {
        Intent iv = new Intent(context, Timer.class);
        iv.putExtra("quiz_id", quiz_id);
        context.startActivity(iv);
    }
    public interface ContactsAdapterListener {

    }


    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Ids equal positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
