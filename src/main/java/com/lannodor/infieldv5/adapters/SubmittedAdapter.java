/*
 * Shows Submission entries as read-only cards with caption, location name and submit date-time. No
 * tap handling is attached in the holder, and binding only copies three strings into text views.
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
import com.lannodor.infieldv5.model.Submission;

import java.util.ArrayList;

public class SubmittedAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<Submission> submissions;
    private SubmittedListener listener;

    public SubmittedAdapter(Context context, ArrayList<Submission> submissions) {
        this.submissions = submissions;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null submissions list.
        return submissions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.submitted_cardview, viewGroup, false);
        return new SubmittedViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SubmittedViewHolder submittedViewHolder = (SubmittedViewHolder) viewHolder;
        bindSubmission(submittedViewHolder, i);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void bindSubmission(SubmittedViewHolder holder, int position) {
        // The caption goes into the view with id menuId, not into name, which holds the location
        // name.
        holder.menuIdView.setText(submissions.get(position).getCaption());

        holder.nameView.setText(submissions.get(position).getLocationName());
        // The date-time is shown exactly as the Submission returns it, with no formatting here.
        holder.dateTimeView.setText(submissions.get(position).getSubmitDateTime());

    }

    /**
     * Same inflation as onCreateViewHolder; position is not used.
     */
    public SubmittedViewHolder buildViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.submitted_cardview, parent, false);
        return new SubmittedViewHolder(v, listener);
    }


    public interface SubmittedListener {

    }


    /**
     * Static holder caching the card and its three text views looked up by id.
     */
    public static class SubmittedViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameView;
        TextView menuIdView;
        TextView dateTimeView;

        SubmittedViewHolder(View itemView, SubmittedListener listener) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv);
            nameView = itemView.findViewById(R.id.name);
            menuIdView = itemView.findViewById(R.id.menuId);
            dateTimeView = itemView.findViewById(R.id.datetime);
        }
    }
}
