/*
 * Builds question-paper rows: onCreateViewHolder inflates questionpaper_list_item, and
 * onBindViewHolder fills a row from MessageListFiltered, which starts out as the very list passed
 * in. Each row's document button appears only when docexist is 1 and opens Document_view with the
 * item's URL. Tapping the thumbnail shows an ImagePopup. getFilter returns a Filter that can swap
 * MessageListFiltered for a name-matched list built from cartList.
 */
package com.galvetia.mahemdabad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds question papers. It holds the caller's list by reference, so the activity's in-place
 * changes show after notifyDataSetChanged, unless a filter of its own shows a part of it.
 */
public class QuestionPaperListAdapter extends RecyclerView.Adapter<QuestionPaperListAdapter.MyViewHolder> implements Filterable {
    private List<QuestionPaperList> cartList;
    private Context context;
    private List<QuestionPaperListAdapter> listener;
    /**
     * Rows and the item count both come from this list. It starts as cartList itself,
     * publishResults replaces it, and an empty constraint points it back at cartList.
     */
    private List<QuestionPaperList> MessageListFiltered;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, price, description, fromname, timestamp,material_url;

        public ImageView thumbnail,urlbtn;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            fromname = view.findViewById(R.id.fromname);
            thumbnail = view.findViewById(R.id.thumbnail);
            timestamp = view.findViewById(R.id.timestamp);
            material_url = view.findViewById(R.id.material_url);
            urlbtn = view.findViewById(R.id.urlbtn);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }


    public QuestionPaperListAdapter(QuestionPaper context, List<QuestionPaperList> cartList) {
        this.context = context;
        this.cartList = cartList;
        this.MessageListFiltered = cartList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.questionpaper_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position indexes MessageListFiltered, the same list getItemCount measures, so the two
        // must stay in step.
        final QuestionPaperList item = MessageListFiltered.get(position);
        holder.name.setText(Html.fromHtml(item.getName()));
        // Concatenating with an empty string turns a null sender into the text null instead of
        // passing null.
        holder.fromname.setText(""+item.getfromuser());
        holder.timestamp.setText(item.getTimestamp());
        holder.name.setLinksClickable(true);
        // The autolink mask only affects text set later, so addLinks links the phone numbers and
        // web URLs in the text already set on this bind.
        holder.name.setAutoLinkMask(Linkify.ALL);
        Linkify.addLinks(holder.name, Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
        Glide.with(context)
                .load(item.getThumbnail())
                .into(holder.thumbnail);
        holder.material_url.setText(item.geturl());
        // Both branches set visibility because holders are recycled; a row reused from a document
        // item would otherwise keep its button. Any value other than 1 hides the button.
        if (item.getdocexist() == 1) {
            holder.urlbtn.setVisibility(View.VISIBLE);
        }
        else {
            holder.urlbtn.setVisibility(View.GONE);
        }
        holder.urlbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileurl = item.geturl();
               startintent(fileurl);
            }
        });
        // A new popup is built on every bind for this row's thumbnail and opened by the tap
        // listener below.
        final ImagePopup imagePopup = new ImagePopup(this.context);
        imagePopup.setBackgroundColor(Color.BLACK);  // Optional
        imagePopup.setFullScreen(false); // Optional
        imagePopup.setHideCloseIcon(false);  // Optional
        imagePopup.setImageOnClickClose(true);  // Optional
        imagePopup.initiatePopupWithGlide(item.getThumbnail());
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePopup.viewPopup();
            }
        });

    }

    @Override
    public int getItemCount() {
        return MessageListFiltered.size();
    }


    /**
     * The URL travels to Document_view as the fileurl extra. context is the activity passed to the
     * constructor, so it can start activities directly.
     */
    public void startintent(String url) {
        Intent iv = new Intent(context, Document_view.class);
        iv.putExtra("fileurl", url);
        context.startActivity(iv);
    }
    public interface ContactsAdapterListener {

    }
    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so the list swap and notifyDataSetChanged happen on the main thread.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                MessageListFiltered = (List<QuestionPaperList>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<QuestionPaperList> filteredResults = null;
                // An empty constraint restores cartList by reference rather than a copy.
                if (charSequence.length() == 0) {
                    filteredResults = cartList;
                } else {
                    filteredResults = getFilteredResults(charSequence.toString().toLowerCase());
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredResults;

                return filterResults;
            }

            // The caller has already lowercased the constraint, so only names are lowercased here:
            // "PAPER" arrives as "paper" and keeps "Physics Paper". Unlike the activity's search,
            // this does not check the sender.
            protected List<QuestionPaperList> getFilteredResults(String constraint) {
                List<QuestionPaperList> filteredList = new ArrayList<>();
                for (QuestionPaperList contact : cartList) {
                    if (contact.getName().toLowerCase().contains(constraint)) {
                        filteredList.add(contact);
                    }
                }
                Toast.makeText(getApplicationContext(),"change: "+ filteredList, Toast.LENGTH_LONG).show();
                return filteredList;
            }

            private Context getApplicationContext() {
                return context.getApplicationContext();
            }
        };
    }
}
