/*
 * Binds a list of chat messages to a RecyclerView, choosing one of two row layouts by whether the
 * sender's uid matches the user signed in when the adapter was built. onCreateViewHolder inflates
 * the layout for the type from getItemViewType, and MessageHolder looks up each row's views once.
 * onBindViewHolder fills text or an attachment icon and a relative timestamp, and attaches the
 * long-press copy and image preview listeners. A user must be signed in at construction, because
 * currentUser is read on every type and bind call.
 */
package app.social;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.project.fiveminutesdate.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import models.ChatMessage;
import org.ocpsoft.prettytime.PrettyTime;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> {


    public Activity activity;
    public List<ChatMessage> messages;
    public FirebaseUser currentUser;

    /**
     * The list is kept by reference, so the caller must call the notify methods after changing it.
     */
    public ChatAdapter(Activity activity, List<ChatMessage> messages) {
        this.activity = activity;
        this.messages = messages;
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the signed-in user's own messages, which selects chat_msg_adapter_right in
        // onCreateViewHolder, and 0 for everyone else's messages.
        if (messages.get(position).uid.equals(currentUser.getUid())) {
            return 1;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, not a per-message key, so ids shift when messages are inserted
        // or removed above a row.
        return position;
    }

    @Override
    public void onBindViewHolder(final ChatAdapter.MessageHolder holder, final int position) {

        // The image branch below changes the background, visibility and click listener but nothing
        // resets them, so keeping holders out of recycling stops those changes from carrying over
        // onto a text message row.
        holder.setIsRecyclable(false);

        final ChatMessage message = messages.get(position);
        try {
            if (!message.uid.equals(currentUser.getUid())) {
                if (message.seen.equals("no"))
                {
                }
            }
            //Empty text means an image message
            if (!message.message.equals(""))
             {
                 // Only text messages reach here, and text visibility is left as the layout
                 // inflated it.
                 holder.messageText.setText(message.message);
              }
            else
                {
                    //Show attachment icon
                    holder.messageContainer.setBackgroundColor(Color.WHITE);
                    holder.messageText.setVisibility(View.GONE);
                    holder.attachmentIcon.setVisibility(View.VISIBLE);
                    // Only image rows get a click listener; a text row does nothing on a plain
                    // tap.
                    holder.itemView.setOnClickListener(new ImagePreviewListener(ChatAdapter.this,message));
                }

            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter2.setTimeZone(TimeZone.getTimeZone("UTC"));

            //Getting the UTC Timestamp
            String utcString = formatter2.format(new Date());
            // Formatting the current time in UTC and parsing it back with the same pattern drops
            // the milliseconds, giving a whole-second reference time for PrettyTime.
            Date currentDate = formatter1.parse("" + utcString);

            PrettyTime relativeTimeHelper = new PrettyTime(currentDate);
            // message.time must use the same pattern and be in UTC; a message stamped five minutes
            // before the reference shows a phrase such as "5 minutes ago".
            Date netDate = formatter1.parse(message.time);

            holder.timestampText.setText(relativeTimeHelper.format(netDate));

            //Show the received icon for read messages
            if (message.seen.equals("yes"))
            {
                // findViewById returns null when the inflated layout has no chat_status view, so
                // the icon is set only where it exists.
                if (holder.statusIcon!=null)
                holder.statusIcon.setImageResource(R.drawable.received);

            }
            //Gives option to copy text when long pressed
            holder.itemView.setOnLongClickListener(new CopyTextListener(this, message));

        } catch (Exception ex) {
            // Any failure, such as a null field or an unparseable time, stops the rest of the
            // bind, so the timestamp, status icon or long-press listener may stay unset for that
            // row.
            ex.printStackTrace();
        }


    }

    @Override
    public ChatAdapter.MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ChatAdapter.MessageHolder(LayoutInflater.from(activity).inflate(R.layout.chat_msg_adapter_right, parent, false));
        } else {
            return new ChatAdapter.MessageHolder(LayoutInflater.from(activity).inflate(R.layout.chat_msg_adapter, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    public class MessageHolder extends RecyclerView.ViewHolder {

        public EmojiconTextView messageText;
        public TextView timestampText;
        public ImageView statusIcon;
        public ImageView attachmentIcon;
        public LinearLayout messageContainer;
        /**
         * Holds the same view passed to the superclass constructor.
         */
        public View itemView;

        public MessageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            messageText = itemView.findViewById(R.id.user_msg);
            statusIcon = itemView.findViewById(R.id.chat_status);
            timestampText = itemView.findViewById(R.id.chat_timestamp);
            attachmentIcon = itemView.findViewById(R.id.chat_attachment);
            messageContainer = itemView.findViewById(R.id.msg_container);

        }
    }
}
