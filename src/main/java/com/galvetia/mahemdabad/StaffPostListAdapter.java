/*
 * Binds StaffPostList items to the rows of the staff post list. The adapter keeps the same list
 * the activity passes in, so the activity's clear and addAll calls and this adapter's removeItem
 * and restoreItem all change one set of data, and each change must be followed by a notify call.
 * Each bound row shows the title as linkified HTML, the sender, the time, the post image and the
 * thumbnail. Taps on a row open the images or the attached document, pop up the thumbnail, or
 * share the post as text.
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
import android.view.animation.Animation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class StaffPostListAdapter extends RecyclerView.Adapter<StaffPostListAdapter.MyViewHolder> implements Filterable {
    private List<StaffPostList> cartList;
    private List<StaffPostList> filteredList;
    private Context context;

    private int mLastPosition;
    Animation scaleUp;

    private List<StaffPostListAdapter> listener;
    private List<StaffPostList> MessageListFiltered;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, fromname, price, description, timestamp, material_url;
        public ImageView thumbnail, postimageurl, sharebtn, urlbtn;
        public RelativeLayout viewBackground, viewForeground;

        /**
         * Looks up the row's views once, when the row is inflated, so that binding does not search
         * the layout again.
         */
        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            fromname = view.findViewById(R.id.fromname);
            thumbnail = view.findViewById(R.id.thumbnail);
            timestamp = view.findViewById(R.id.timestamp);
            sharebtn = view.findViewById(R.id.sharebtn);
            postimageurl = view.findViewById(R.id.postimageurl);
            urlbtn = view.findViewById(R.id.urlbtn);
            material_url = view.findViewById(R.id.material_url);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.viewForeground);
        }
    }


    /**
     * Stores the caller's list without copying it, so the activity's later changes to that list
     * show up here.
     */
    public StaffPostListAdapter(StaffPostActivity mainActivity, List<StaffPostList> cartList) {
        this.context = mainActivity;
        this.cartList = cartList;
        this.filteredList = cartList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.staff_post_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final StaffPostList item = cartList.get(position);

        // The title is parsed as HTML and then linkified, so web addresses and phone numbers in it
        // become tappable.
        holder.name.setText(Html.fromHtml(item.getName()));
        holder.fromname.setText("" + item.getfromuser());
        holder.timestamp.setText(item.getTimestamp());

        Glide.with(context).load(item.getpostimageurl()).into(holder.postimageurl);
        holder.name.setLinksClickable(true);
        holder.name.setAutoLinkMask(Linkify.ALL);
        Linkify.addLinks(holder.name, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        // Both branches are needed because holders are reused; without the GONE branch, a recycled
        // row could keep the button from an earlier post that had a document.
        if (item.getdocexist() == 1) {
            holder.urlbtn.setVisibility(View.VISIBLE);
        } else {
            holder.urlbtn.setVisibility(View.GONE);
        }
        // The same viewer activity opens both the post image and the document link.
        holder.postimageurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startintent(item.getpostimageurl());
            }
        });

        holder.urlbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startintent(item.geturl());
            }
        });

        Glide.with(context)
                .load(item.getThumbnail())
                .into(holder.thumbnail);

        // A new popup is built on every bind and preloads this row's thumbnail, so a tap shows the
        // image of the item currently bound.
        final ImagePopup imagePopup = new ImagePopup(context);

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

        holder.sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sender becomes the subject, and the title's plain text, with its HTML tags
                // removed, becomes the body.
                shareTextUrl(item.getfromuser(), String.valueOf(Html.fromHtml(item.getName())));

            }
        });
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is not tied to a particular post.
        return position;
    }

    public Object getItem(int position) {
        return cartList.get(position);
    }

    /**
     * Removes the item from the shared list and notifies only that position so the row animates
     * out; the caller must pass a valid index.
     */
    public void removeItem(int position) {
        cartList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

    /**
     * Reinserts the item at the given index; with 5 rows and index 2, the item becomes the third
     * row again and the later rows shift down.
     */
    public void restoreItem(StaffPostList item, int position) {
        cartList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    /**
     * Opens Image_view with the given address in the fileurl extra.
     */
    public void startintent(String pdf) {
        Intent intent = new Intent(context, Image_view.class);
        intent.putExtra("fileurl", pdf);
        context.startActivity(intent);
    }

    private void shareTextUrl(String Subject, String Text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, Subject);
        share.putExtra(Intent.EXTRA_TEXT, Text);

        // The chooser lets the user pick the receiving app each time instead of using a saved
        // default.
        context.startActivity(Intent.createChooser(share, "Share Message!"));
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    public interface ContactsAdapterListener {
    }
}
