/*
 * Shows and sends the messages of one order's chat through a Firebase realtime database list.
 * onCreate points messagesRef at the order's node and builds the FirebaseUI adapter on that query,
 * so every read and write below goes through that one reference. onStart and onStop tie the
 * adapter's listening to the visible lifecycle. Sending pushes a new child and stores its
 * generated key as the message id, which is the id markAsRead later addresses.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.veldedor.adapter.ChatAdapter;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Message;

import java.util.Date;

/**
 * The chat about one order (extra "order_id"): the messages under chats/&lt;order_id&gt; in the
 * realtime database, oldest first. The provider's messages go out with sender type 3; the other
 * party's are marked read when shown.
 */
public class ChatActivity extends BaseActivity {

    private DatabaseReference messagesRef;
    private ChatAdapter adapter;
    private RecyclerView messageList;
    private CustomFontEditTextView messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_chat));
        // This node must be set before the adapter is built, since the adapter's query and every
        // later write hang off it.
        messagesRef = FirebaseDatabase.getInstance().getReference("chats").child(getIntent().getStringExtra("order_id"));
        messageInput = findViewById(R.id.etChatMessage);
        findViewById(R.id.btnChatSend).setOnClickListener(this);
        messageList = findViewById(R.id.rcvChat);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(this, new FirebaseRecyclerOptions.Builder<Message>()
                .setQuery(messagesRef, Message.class).build());
        // Keeps the newest message in sight.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // The last index is count minus one: after the first insert the count is 1, so
                // position 0 is shown.
                messageList.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
        messageList.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening starts here and stops in onStop, so database changes reach the list only while
        // the screen is visible.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    public void markAsRead(String id) {
        // Only the is_read field of that child is written, and the message's other fields stay as
        // they are.
        messagesRef.child(id).child("is_read").setValue(true);
    }

    private void sendMessage() {
        // Trimmed first, so input of only spaces sends nothing.
        String text = messageInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // push() makes the child and its key on the client before any write, so the key can go
        // into the message itself.
        DatabaseReference messageRef = messagesRef.push();
        Message message = new Message();
        message.setId(messageRef.getKey());
        message.setMessage(text);
        message.setSender_type(3);
        message.setTime(apiClient.isoFormat.format(new Date()));
        // The write is issued without a completion listener, and the input is cleared at once
        // without waiting for the server.
        messageRef.setValue(message);
        messageInput.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChatSend) {
            sendMessage();
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }
}
