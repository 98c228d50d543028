/*
 * Shows NotificationMessage entries as cards with subject and body, and reports taps to an
 * OnNotificationClickListener as adapter positions. The listener is handed to each holder when it
 * is created, so setClickListener must be called before the RecyclerView creates its holders;
 * holders made earlier keep the listener they were built with.
 */
package com.lannodor.infieldv5.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannodor.Toms.R;
import com.lannodor.infieldv5.model.NotificationMessage;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<NotificationMessage> notifications;
    private OnNotificationClickListener clickListener;

    public NotificationAdapter(Context context, ArrayList<NotificationMessage> notifications) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The notifications list must be non-null; unlike DashboardAdapter there is no null guard
        // here.
        return notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_cardview, viewGroup, false);
        return new NotificationViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) viewHolder;
        bindNotification(notificationViewHolder, i);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setClickListener(OnNotificationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindNotification(NotificationViewHolder holder, int position) {
        // The subject goes into the view with id type and the body into the one with id name.
        holder.typeView.setText(notifications.get(position).getSubject());

        holder.nameView.setText(notifications.get(position).getBody());


    }

    /**
     * Builds a holder the same way as onCreateViewHolder; position is not used.
     */
    public NotificationViewHolder buildViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_cardview, parent, false);
        return new NotificationViewHolder(v, clickListener);
    }


    public interface OnNotificationClickListener {
        void onItemClick(int position);
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameView;
        TextView typeView;

        NotificationViewHolder(View itemView, OnNotificationClickListener listener) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv);
            typeView = itemView.findViewById(R.id.type);
            nameView = itemView.findViewById(R.id.name);

            // The whole card is the tap target; with a null listener taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while the item is being removed
                        // or not yet laid out, so such taps are skipped rather than reported with
                        // an invalid index.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });

        }
    }
}
