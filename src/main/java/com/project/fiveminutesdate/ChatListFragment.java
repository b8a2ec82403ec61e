/*
 * Shows the user's chats. onCreateView wires the list and loads once, and onResume loads again so
 * the list is current after returning from a conversation. reloadChats rebuilds the shared chats
 * list, which the inner adapter reads directly.
 */
package com.project.fiveminutesdate;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.fiveminutesdate.NormalChat.ChatConversation;

import java.util.ArrayList;
import java.util.List;

import app.fiveminutes.callbacks.ChatDatabase;
import de.hdodenhof.circleimageview.CircleImageView;
import images.ImageLoader;
import models.ChatItem;

/**
 * The chat list, read from the local cache of chats (CHATHISTORY), newest first. A row opens the
 * conversation.
 */
public class ChatListFragment extends Fragment {
    public final List<ChatItem> chats = new ArrayList<>();
    public RecyclerView list;
    public TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        list = view.findViewById(R.id.list);
        emptyText = view.findViewById(R.id.list_empty);
        view.findViewById(R.id.list_action).setVisibility(View.GONE);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new ChatRowAdapter());
        reloadChats();
        return view;
    }

    /** Reloads the list from the local cache. */
    public void reloadChats() {
        // Covers calls made before onCreateView or after the fragment has detached, when there is
        // no context or list to fill.
        if (getContext() == null || list == null) {
            return;
        }
        // Cleared first so that a reload replaces the rows instead of appending to them.
        chats.clear();
        // try-with-resources closes the cursor even if reading throws.
        try (Cursor c = new ChatDatabase(getContext()).getReadableDatabase().query("CHATHISTORY", null, null, null, null, null, "time DESC")) {
            while (c.moveToNext()) {
                // Each row is read as exactly 21 columns in table order and passed by position to
                // ChatItem. The table's column order must therefore match that constructor, and a
                // table with fewer columns makes getString throw.
                String[] v = new String[21];
                for (int i = 0; i < 21; i++) {
                    v[i] = c.getString(i);
                }
                chats.add(new ChatItem(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13],
                        v[14], v[15], v[16], v[17], v[18], v[19], v[20]));
            }
        }
        // The empty message shows only when the query returned no rows.
        emptyText.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
        // A full refresh is used because the whole list was rebuilt rather than edited in place.
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadChats();
    }

    class ChatRowAdapter extends RecyclerView.Adapter<ChatRowAdapter.Row> {
        class Row extends RecyclerView.ViewHolder {
            final CircleImageView picture;
            final TextView name, message;

            Row(View v) {
                super(v);
                picture = v.findViewById(R.id.chat_row_image);
                name = v.findViewById(R.id.chat_row_name);
                message = v.findViewById(R.id.chat_row_message);
            }
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            ChatItem chat = chats.get(position);
            row.name.setText(chat.name);
            // A null or empty last message is shown as "Photo".
            row.message.setText(chat.lastMessage == null || chat.lastMessage.isEmpty() ? "Photo" : chat.lastMessage);
            if (chat.picture != null && !chat.picture.isEmpty()) {
                ImageLoader.load(chat.picture, R.drawable.com_facebook_profile_picture_blank_square).into(row.picture);
            }
            // The chat is captured at bind time, so the click opens the conversation this row
            // currently shows.
            row.itemView.setOnClickListener(v -> startActivity(new Intent(getContext(), ChatConversation.class)
                    .putExtra("user", chat.otherUser()).putExtra("chat_id", chat.chatId)));
        }

        @Override
        public int getItemCount() {
            return chats.size();
        }
    }
}
