/*
 * Binds chat messages from the given FirebaseRecyclerOptions into rows with a sent and a received
 * bubble. Messages whose sender type is 3 go in the sent bubble with a read marker. All others go
 * in the received bubble, and if unread they are reported to ChatActivity.markAsRead as they are
 * bound. Each timestamp string is parsed and shown in the "dd-MM-yyyy, HH:mm" pattern.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.ChatActivity;
import com.veldedor.models.datamodels.Message;
import com.veldedor.parser.ResponseParser;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter to show the list of messages to Provider from Store/User.
 */
public class ChatAdapter extends FirebaseRecyclerAdapter<Message, ChatAdapter.MessageViewHolder> {

    /**
     * Reads sent-message times that end in a literal Z; its zone is set to UTC so those times are
     * taken as UTC.
     */
    private SimpleDateFormat utcTimeFormat;
    /**
     * No zone is set on this format, so times are printed in the device's default zone.
     */
    private SimpleDateFormat localTimeFormat;
    private ResponseParser parser;
    private ChatActivity chatActivity;

    public ChatAdapter(ChatActivity chatActivity, FirebaseRecyclerOptions<Message> options) {
        super(options);
        utcTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utcTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        localTimeFormat = new SimpleDateFormat("dd-MM-yyyy, HH:mm", Locale.US);
        parser = ResponseParser.getInstance();
        this.chatActivity = chatActivity;
    }


    @Override
    protected void onBindViewHolder(MessageViewHolder holder, int position, Message model) {
        // Sender type 3 goes in the sent bubble. Both layouts are toggled on every bind because a
        // recycled row may last have shown the other kind.
        if (model.getSender_type() == 3) {
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.receiveLayout.setVisibility(View.GONE);
            holder.sentMessageView.setText(model.getMessage());

            try {
                // On a parse failure the stack trace is printed and the time view is not updated.
                Date date = utcTimeFormat.parse(model.getTime());
                holder.sentTimeView.setText(localTimeFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The read marker exists only on sent messages, and it is cleared when unread so a
            // recycled row does not show a stale "read".
            if (model.isIs_read()) {
                holder.readStatusView.setText(R.string.text_read);
            } else {
                holder.readStatusView.setText("");
            }
        } else {

            holder.sentLayout.setVisibility(View.GONE);
            holder.receiveLayout.setVisibility(View.VISIBLE);
            holder.receiveMessageView.setText(model.getMessage());
            try {
                // Received times are read with the shared parser's isoFormat rather than this
                // adapter's UTC format.
                Date date = parser.isoFormat.parse(model.getTime());
                holder.receiveTimeView.setText(localTimeFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An unread received message triggers markAsRead on each bind until the database
            // reports it as read.
            if (!model.isIs_read()) {
                chatActivity.markAsRead(model.getId());

            }
        }

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same item layout serves every message; onBindViewHolder picks the bubble to show.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(view);
    }


    /**
     * Class to hold Views of list item of adapter.
     */
    protected class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView receiveMessageView;
        TextView sentMessageView;
        TextView readStatusView;
        TextView receiveTimeView;
        TextView sentTimeView;
        LinearLayout receiveLayout;
        LinearLayout sentLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            //noinspection ResourceType
            receiveMessageView = itemView.findViewById(R.id.tvReceiveMessage);
            sentMessageView = itemView.findViewById(R.id.tvSentMessage);
            readStatusView = itemView.findViewById(R.id.tvRead);
            receiveTimeView = itemView.findViewById(R.id.tvReceiveTime);
            sentTimeView = itemView.findViewById(R.id.tvSentTime);
            receiveLayout = itemView.findViewById(R.id.llReceive);
            sentLayout = itemView.findViewById(R.id.llSent);
        }
    }

}
