/*
 * Shows group chat messages in a RecyclerView, with the signed-in user's own messages in a
 * right-side layout and others' in the default one. The view type from getItemViewType decides
 * which layout onCreateViewHolder inflates. Binding fills the text, a relative timestamp, an
 * optional tint and the sender's avatar. It then wires a long-press handler and an avatar tap that
 * opens the sender's profile through GroupMemberClickListener.
 */
package app.social;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.project.fiveminutesdate.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import org.ocpsoft.prettytime.PrettyTime;
import models.GroupMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GroupChatAdapter extends RecyclerView.Adapter {

    /**
     * Read once in the constructor, so the adapter needs a signed-in user; view types and tinting
     * compare each sender uid against it.
     */
    public FirebaseUser currentUser;
    public List<GroupMessage> messages;
    public Activity activity;

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public EmojiconTextView messageText;
        public TextView timestampText;
        public CircleImageView avatar;
        public LinearLayout messageContainer;
        public MessageViewHolder(View v) {
            super(v);
            rootView = v;
            messageText = rootView.findViewById(R.id.user_msg);
            timestampText = rootView.findViewById(R.id.chat_timestamp);
            avatar = rootView.findViewById(R.id.grp_profile_picture);
            messageContainer = rootView.findViewById(R.id.msg_container);
        }
    }

    public GroupChatAdapter(Activity activity, List<GroupMessage> messageList) {

        this.activity = activity;
        messages = messageList;
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    public int getItemViewType(int position) {

        // Type 1 marks the current user's messages and type 0 everyone else's; onCreateViewHolder
        // maps them to the right-side and default layouts.
        GroupMessage message = messages.get(position);

            if (message.uid.equals(currentUser.getUid())) {
                // If the current user is the sender of the message
                return 1;
            } else {
                // If some other user sent the message
                return 0;
            }
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 1) {
            View v = LayoutInflater.from(activity).inflate(R.layout.group_msg_adapter_right, viewGroup, false);
            viewHolder = new MessageViewHolder(v);
        } else {
            View v = LayoutInflater.from(activity).inflate(R.layout.group_msg_adapter, viewGroup, false);
            viewHolder = new MessageViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageViewHolder h = (MessageViewHolder) viewHolder;
        // Holders are not reused, so changes made here, such as the tinted background, stay with
        // this one row.
        h.setIsRecyclable(false);
        GroupMessage message = messages.get(position);

        // Everything below shares one catch, so a failure such as an unparseable time stops the
        // rest of the binding and leaves the long-press and avatar handlers unset.
        try {
            h.messageText.setText(message.text);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Formatting now in UTC and parsing it back gives the current time cut to whole
            // seconds, the reference PrettyTime measures from.
            Date date = sdf.parse(sdf.format(new Date()));

            PrettyTime timeHelper = new PrettyTime(date);

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // message.time must be UTC in this same pattern; the label then shows its distance
            // from now as a relative phrase.
            Date messageTime = sdf.parse(message.time);

            h.timestampText.setText(timeHelper.format(messageTime));

            if (!message.uid.equals(currentUser.getUid())) {

                // Only other users' messages with gender "female" get the tint; own messages and
                // every other sender keep the layout's background.
                if (message.gender.equals("female")) {
                    h.messageContainer.setBackgroundColor(Color.parseColor("#9EED0095"));
                }
            }

            h.rootView.setOnLongClickListener(new GroupCopyTextListener(this, message));

            String url = message.picture;
            CircleImageView imageView = h.avatar;

            // An empty url, or a layout without the avatar view, skips the picture load.
            if (!url.equals("") && imageView != null) {

                RequestCreator creator = Picasso.get().load(url);
                creator.resize(70, 70);
                creator.centerCrop();
                creator.placeholder(R.drawable.com_facebook_profile_picture_blank_square);
                // OFFLINE serves the picture from Picasso's cache only; on a miss
                // GroupPictureCallback retries without that policy.
                creator.networkPolicy(NetworkPolicy.OFFLINE);
                creator.into(imageView, new GroupPictureCallback(this, url, imageView));
            }


            h.avatar.setOnClickListener(new GroupMemberClickListener(this, message));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

}
