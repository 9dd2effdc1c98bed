/*
 * Binds each assignment to a list row and wires the row's buttons. The post image, and the
 * document button when a document exists, open their URL in Image_view; the thumbnail opens a
 * popup of the same image; share sends the sender and the title as plain text. The adapter reads
 * the activity's own list, so the activity's in-place refills and the swipe flow's removeItem and
 * restoreItem calls all act on one list. Each change is followed by a notify call so the
 * RecyclerView redraws.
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

public class StaffAssignmentListAdapter extends RecyclerView.Adapter<StaffAssignmentListAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private int mLastPosition;
    private List<StaffAssignmentList>  cartList;
    private List<StaffAssignmentList> filteredList;
    Animation scaleUp;
    private List<StaffAssignmentList> MessageListFiltered;
    private List<StaffAssignmentListAdapter> listener;

    /**
     * Keeps the given list by reference without copying it, so callers must notify the adapter
     * after they change it.
     */
    public StaffAssignmentListAdapter(StaffAssignmentActivity context, List<StaffAssignmentList> cartList) {
        this.context = context;
        this.cartList = cartList;
        this.filteredList = cartList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public TextView price,name,timestamp;
        public TextView fromname,material_url;
        public ImageView thumbnail,sharebtn,postimageurl,urlbtn;
        public RelativeLayout viewBackground, viewForeground;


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

            // view background and view forground
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.viewForeground);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.staff_study_material_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The listeners below capture this item and are set again on every bind, so a recycled row
        // never opens the previous item's links.
        final  StaffAssignmentList item = cartList.get(position);
        // Html.fromHtml turns markup in the name into styled text before the links are added.
        holder.name.setText(Html.fromHtml(item.getName()));
        holder.fromname.setText("" + (item.getfromuser()));
        holder.timestamp.setText(item.getTimestamp());
        Glide.with(context).load(item.getpostimageurl()).into(holder.postimageurl);
        holder.name.setLinksClickable(true);
        holder.name.setAutoLinkMask(Linkify.ALL);
        Linkify.addLinks(holder.name, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);


        // Both branches are needed because holders are reused. Without the GONE case, a row with
        // no document could keep a visible button from an earlier item.
        if (item.getdocexist()==1){
            holder.urlbtn.setVisibility(View.VISIBLE);
        }
        else {
            holder.urlbtn.setVisibility(View.GONE);
        }
        holder.postimageurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startintent(item.getpostimageurl());
            }
        });
        holder.urlbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startintent(item.geturl());
            }
        });




        Glide.with(context).load(item.getThumbnail()).into(holder.thumbnail);

        // A new popup is prepared on every bind with this row's thumbnail URL, so a tap shows that
        // row's image.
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
                shareTextUrl(item.getfromuser(),String.valueOf(Html.fromHtml(item.getName())));
            }
        });
    }

    /**
     * The position must be within the list size. notifyItemRemoved animates only that row.
     */
    public void removeItem(int position) {
        cartList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

    /**
     * Any index from 0 to the list size is valid; for example, with 4 rows, restoring at 4 appends
     * the item.
     */
    public void restoreItem(StaffAssignmentList  item, int position) {
        cartList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }
    /**
     * Works without a new-task flag because the context passed to the constructor is the activity.
     */
    public void startintent(String fileurl){
        Intent intent = new Intent(context, Image_view.class);
        intent.putExtra("fileurl", fileurl);
        context.startActivity(intent);
    }

    @Override
    public  int getItemCount() {

        return cartList.size();
    }
    public Object getItem(int position) {
        return cartList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever a row is removed or restored.
        return position;

    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public interface ContactsAdapterListener {
    }

    /**
     * The subject is the sender and the text is the name with its HTML stripped. The chooser lets
     * the user pick the receiving app each time.
     */
    private void shareTextUrl(String name,String description) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT,name);
        share.putExtra(Intent.EXTRA_TEXT, description);

        context.startActivity(Intent.createChooser(share, "Share Message!"));
    }
}
