/*
 * Lists group chats and lets a group's owner, or the admin uid, delete one. The items list mixes
 * GroupChatData with other objects. getItemViewType sorts them into types 0 and 1, and both
 * onCreateViewHolder and onBindViewHolder branch on those same numbers. A delete starts from a
 * row's button or a long press on the row. It goes through showDeleteDialog to
 * GroupDeleteClickListener, carrying the group id and the position captured at bind time.
 */
package app.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.firebase.auth.FirebaseAuth;
import com.project.fiveminutesdate.GroupChat.GroupConversation;
import com.project.fiveminutesdate.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.fiveminutes.callbacks.ChatDatabase;
import app.fiveminutes.callbacks.MessageListener;
import transitions.ActivityTransition;
import startup.AppInitializer;
import org.ocpsoft.prettytime.PrettyTime;
import models.GroupChatData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Mixes GroupChatData rows with ad rows, and any other object becomes an ad row. It also receives
 * the group status that the delete task reports.
 */
public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageListener {
    /**
     * The caller's list is stored as-is. Positions in it are what the delete dialog carries and
     * what getItemId returns, so changes to it must be followed by a notify call.
     */
    public List<Object> items;
    public Activity activity;
    /**
     * Fetched again on every bind, so the owner check always uses the current sign-in.
     */
    public FirebaseAuth auth;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder=null;

        // Type 1 gets the ad template, and any other type gets the group row. This must stay in
        // step with getItemViewType.
        if(viewType!=1)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.chat_group_adapter, parent, false);
            viewHolder = new GroupViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.ad_unified_template, parent, false);
            viewHolder=new AdViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Only a status containing "deleted" produces feedback; other statuses are ignored.
     */
    @Override
    public void onResult(String groupStatus) {

        // The match is case-sensitive. A status such as "group deleted" shows the toast, but
        // "Deleted" or "error" does nothing.
        if(groupStatus.contains("deleted"))
        Toast.makeText(activity, "Group Deleted!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Ad rows are left exactly as inflated, and no ad data is bound here.
        if(!(getItemViewType(position)==0))
        {
            return;
        }

        GroupViewHolder viewHolder=null;


            // The cast holds because getItemViewType gives type 0 only to GroupChatData, and ad
            // rows have already returned above.
            final GroupChatData groupChat = (GroupChatData) items.get(position);
            viewHolder = (GroupViewHolder) holder;

            this.auth=FirebaseAuth.getInstance();

            //image
            final String image_url=groupChat.picture;
            final CircleImageView imageView=viewHolder.photoView;
            if(!image_url.equals(""))
            {
                RequestCreator request = Picasso.get().load(image_url);
                request.resize(280, 280);
                request.centerCrop();
                // With NetworkPolicy.OFFLINE, this first attempt is served only from Picasso's
                // cache. An image that is not cached therefore ends in the callback's error path.
                request.networkPolicy(NetworkPolicy.OFFLINE);
                // The callback keeps the URL and view so that it can request the image again if
                // this load fails.
                request.into(imageView, new GroupImageCallback(this, image_url, imageView));
            }

            viewHolder.nameText.setText(groupChat.name);
            viewHolder.descriptionText.setText(groupChat.description);

            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(activity, GroupConversation.class);
                    intent.putExtra("group", groupChat);
                    activity.startActivity(intent);
                    // The transition animation is applied after startActivity so that it affects
                    // the activity being opened.
                    ActivityTransition.apply(activity, "right-to-left");
                }
            });

            // Both the current time and the group timestamp are read as UTC "yyyy-MM-dd HH:mm:ss".
            // Formatting now and parsing it back drops the milliseconds, so both dates have
            // whole-second precision.
            try
            {
                final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                final SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date startDate=sdf.parse(sdf2.format(new Date()));
                // The whole-second "now" becomes PrettyTime's reference point. A group timestamp
                // two hours earlier is phrased as two hours ago rather than against the device's
                // exact millisecond.
                PrettyTime timeHelper=new PrettyTime(startDate);

                Date endDate=sdf.parse(groupChat.timestamp);
                viewHolder.timestampText.setText(timeHelper.format(endDate));

            }catch (Exception ex){
                // A missing or malformed timestamp leaves the timestamp text empty.
                ex.printStackTrace();
                viewHolder.timestampText.setText("");
            }

            // the group's owner or the admin account may delete the group
            if (groupChat.ownerId.equals(auth.getUid()) || auth.getUid().equals("ADMIN_UID_PLACEHOLDER"))
                {
                    // Both the button and a long press on the row open the same delete dialog.
                    viewHolder.moreButton.setVisibility(View.VISIBLE);
                    // The listener is set again on each bind, so a recycled row deletes the group
                    // it currently shows and not an earlier one.
                    viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The position captured at bind time is carried through to the row
                            // removal after confirmation.
                            showDeleteDialog(GroupListAdapter.this, groupChat.name, groupChat.groupId, position);
                        }
                    });

                    viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            showDeleteDialog(GroupListAdapter.this, groupChat.name, groupChat.groupId, position);
                            // Returning true consumes the long press, so no normal click follows
                            // it.
                            return true;
                        }
                    });
                } else {
                    // Holders are recycled. Without this reset, a row for someone else's group
                    // could keep a visible button and a long-press delete bound from an earlier
                    // owner row.
                    viewHolder.moreButton.setVisibility(View.GONE);
                    viewHolder.container.setOnLongClickListener(null);
                }

        }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes after a deletion above it.
        return position;
    }

    /**
     * Takes the caller's list without copying it; ad rows are whatever non-GroupChatData objects
     * the caller placed in that list.
     */
    public GroupListAdapter(Activity activity, List<Object> items)
    {
        this.activity=activity;

        this.items=items;
        new ChatDatabase(activity);

        // If Firebase or app initialisation fails, the error is only printed and construction
        // continues.
        try
        {
            auth=FirebaseAuth.getInstance();
            AppInitializer.initialize(activity);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Ad rows count too, so this is the number of groups plus the number of ad objects in the
        // list.
        return this.items.size();
    }

    /**
     * A one-entry menu where entry 0, "Delete Group", leads to a confirmation dialog. The tabs in
     * front of the name indent the title.
     */
    public static void showDeleteDialog(GroupListAdapter adapter, String groupName, final String groupId , final int position)
    {
        CharSequence[] cs={"Delete Group"};

        // The dialog is built on adapter.activity, the activity passed to the constructor. The
        // listener receives the group id and the bind-time position, so a position that has
        // shifted since binding refers to a different row.
        new AlertDialog.Builder(adapter.activity)
                .setTitle("\t\t\t\t"+groupName)
                .setItems(cs,new GroupDeleteClickListener(adapter, groupId, position))
                .show();
    }

    /**
     * Keeps references to the row's views. The container is the whole row and takes both the open
     * click and the delete long press.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder
    {
        public TextView descriptionText, timestampText, nameText;
        public CircleImageView photoView;
        public ImageButton moreButton;
        public View container;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.container=itemView;
            this.descriptionText= itemView.findViewById(R.id.chat_group_description);
            this.timestampText= itemView.findViewById(R.id.chat_group_timestamp);
            this.nameText= itemView.findViewById(R.id.chat_group_name);
            this.photoView= itemView.findViewById(R.id.chat_group_image);
            this.moreButton= itemView.findViewById(R.id.more_group);

            TextView age_restr= itemView.findViewById(R.id.age_restr);
            TextView allowed_conts= itemView.findViewById(R.id.allowed_conts);
            TextView gender_restr= itemView.findViewById(R.id.gender_restr);
        }
    }

    /**
     * Keeps no view references, which matches onBindViewHolder returning early for ad rows.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder
    {
        public AdViewHolder(View itemView) {
            super(itemView);
            CardView nativeAdHolder= itemView.findViewById(R.id.native_ad_holder);
            TemplateView adView= itemView.findViewById(R.id.my_template);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 only for GroupChatData. Everything else is given the ad type, 1.
        return (items.get(position) instanceof GroupChatData) ? 0 : 1;
    }
}
