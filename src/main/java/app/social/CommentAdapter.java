/*
 * Binds each Comment in a list to a row inflated from comment_adapter. The holder looks up the
 * four views once per inflated row, so binding only sets text, image and a click handler. The
 * constructor stores the caller's list itself, not a copy, so whoever changes that list must
 * notify this adapter. The click opens UserProfil with the comment's author.
 */
package app.social;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.fiveminutesdate.PublicPosts.CommentsActivity;
import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.UserActivity.UserProfil;

import de.hdodenhof.circleimageview.CircleImageView;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;
import images.ImageLoader;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import models.Comment;

/**
 * The comments of a post: author picture and name, text and age of the comment. The picture opens
 * the author's profile.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    /**
     * Used both to inflate rows and to start the profile screen from a click.
     */
    public final CommentsActivity activity;
    public final List<Comment> comments;

    public CommentAdapter(CommentsActivity activity, List<Comment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(activity).inflate(R.layout.comment_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        final Comment comment = comments.get(position);
        holder.nameText.setText(comment.author.name);
        holder.commentText.setText(comment.commentContent);
        try {
            // The stored timestamp is read as UTC "yyyy-MM-dd HH:mm:ss". PrettyTime then phrases
            // the parsed date relative to the current moment, so a comment stamped one hour
            // earlier reads as about an hour ago.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            holder.timeText.setText(new PrettyTime().format(format.parse(comment.timestamp)));
        } catch (Exception e) {
            holder.timeText.setText("");
        }
        // An empty picture string starts no image load. The placeholder drawable is only handed to
        // the loader when there is a URL to fetch.
        if (!comment.author.picture.equals("")) {
            ImageLoader.load(comment.author.picture, R.drawable.com_facebook_profile_picture_blank_square).into(holder.avatar);
        }
        // The author object itself goes into the "user" extra. Each bind sets a new listener, so a
        // recycled row always opens the author it currently shows.
        holder.avatar.setOnClickListener(v ->
                activity.startActivity(new Intent(activity, UserProfil.class).putExtra("user", comment.author)));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        public final CircleImageView avatar;
        public final TextView nameText;
        public final EmojiconTextView commentText;
        public final TextView timeText;

        public CommentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.comment_avatar);
            nameText = itemView.findViewById(R.id.comment_name);
            commentText = itemView.findViewById(R.id.comment_text);
            timeText = itemView.findViewById(R.id.comment_time);
        }
    }
}
