/*
 * Shows an anonymous chat in which each FivedMessage becomes a bubble, and who sent it picks both
 * the side and the avatar. getItemViewType compares the sender with the signed-in Firebase uid and
 * returns 1 for the user's own messages. onCreateViewHolder maps 1 to the right-hand layout.
 * onBindViewHolder repeats the same uid comparison to choose between the two anonymous avatars,
 * using myGender or otherGender. No real profile pictures are shown.
 */
package app.social;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.project.fiveminutesdate.R;

import de.hdodenhof.circleimageview.CircleImageView;

import models.FivedMessage;

import java.util.List;

public class FivedChatAdapter extends RecyclerView.Adapter {
	public Activity activity;
	public List<FivedMessage> messages;
	public FirebaseAuth auth;
	public FirebaseUser currentUser;
	/**
	 * Both gender strings are compared only with "male". Any other value, including "female", gets
	 * the female avatar.
	 */
	public String otherGender;
	public String myGender;



	public FivedChatAdapter(Activity activity, List<FivedMessage> messages, String otherGender, String myGender){
		this.activity = activity;
		this.messages = messages;
		this.otherGender = otherGender;
		this.myGender = myGender;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		View view;
		// The number 1 must agree with getItemViewType. Both layouts use the same view ids, so one
		// holder class serves either side.
		if (viewType == 1) {
			view = LayoutInflater.from(activity).inflate(R.layout.fived_msg_adapter_right, parent, false);
			holder = new ChatMessageViewHolder(view);
		} else {
			view = LayoutInflater.from(activity).inflate(R.layout.fived_msg_adapter, parent, false);
			holder = new ChatMessageViewHolder(view);
		}
		
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ChatMessageViewHolder dialogHolder = (ChatMessageViewHolder) holder;
		final FivedMessage dialog = messages.get(position);
		auth = FirebaseAuth.getInstance();

		// If anything in binding throws, the error is printed and the row keeps whatever the
		// holder was last showing.
		try {
			dialogHolder.messageText.setText(dialog.text);

			if (dialog.senderId.equals(auth.getUid())) {
				if (myGender.equals("male"))
					dialogHolder.avatarImage.setImageResource(R.drawable.anonymous_male);
				else
					dialogHolder.avatarImage.setImageResource(R.drawable.anonymous_female);
			} else {
				if (otherGender.equals("male"))
					dialogHolder.avatarImage.setImageResource(R.drawable.anonymous_male);
				else
					dialogHolder.avatarImage.setImageResource(R.drawable.anonymous_female);
			}
		}catch (Exception e){e.printStackTrace();}

	}

	@Override
	public int getItemCount() {
		return messages.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		currentUser = FirebaseAuth.getInstance().getCurrentUser();
		// For example, a message whose senderId equals the current uid returns 1 and gets the
		// right-hand layout. Every other message returns 0.
		if (messages.get(position).senderId.equals(currentUser.getUid())) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
		public TextView messageText;
		public CircleImageView avatarImage;
		public View itemView;
		
		public ChatMessageViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			messageText = itemView.findViewById(R.id.fived_user_msg);
			avatarImage = itemView.findViewById(R.id.fived_chat_image);
		}
	}
}
