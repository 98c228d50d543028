/*
 * Binds MenuItem tasks to cards showing caption, name, a start-end date range and an icon, and
 * turns a card tap into a submission request to the OnTaskSubmitListener. A tap with a usable
 * geofence runs AppUtils.checkWithinRadius on the whole item and submits only on success, showing
 * an alert otherwise; without one it submits at once using the task's own locationId. Every
 * submission also carries the task's assignId, activityId and isDataSend, and setSubmitListener
 * must be called before any card is tapped. Unlike DashboardAdapter, taps are not debounced.
 */
package com.lannodor.infieldv5.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannodor.Toms.R;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.util.AppUtils;
import com.lannodor.infieldv5.util.DialogHelper;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Passed through to AppUtils.checkWithinRadius; not used otherwise.
     */
    Handler handler;
    ArrayList<MenuItem> tasks;
    OnTaskSubmitListener submitListener;
    private TaskListener taskListener;

    public TaskAdapter(Context context, ArrayList<MenuItem> tasks, Handler handler) {
        this.tasks = tasks;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null tasks list.
        return tasks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tasks_cardview, viewGroup, false);
        return new TaskViewHolder(v, taskListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TaskViewHolder taskViewHolder = (TaskViewHolder) viewHolder;
        bindTask(taskViewHolder, i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setSubmitListener(OnTaskSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * position is captured at bind time, so the click handler and the radius callback read
     * whatever item is at that index when they run.
     */
    public void bindTask(TaskViewHolder holder, final int position) {
        holder.menuIdView.setText(tasks.get(position).getCaption());
        holder.nameView.setText(tasks.get(position).getName());
        // Start and end dates are joined with " - "; a null date prints as "null" through string
        // concatenation.
        holder.startDateView.setText(tasks.get(position).getStartDate() + " - " + tasks.get(position).getEndDate());
        try {
            Glide.with(context).load(tasks.get(position).getIcon()).into(holder.imageView);
        } catch (Exception e) {

        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null fence skips the check just like an empty or "0" fence, falling through to
                // the direct submission below.
                if (tasks.get(position).getGeoFence() != null) {
                    if (!tasks.get(position).getGeoFence().equals("") && !tasks.get(position).getGeoFence().equals("0")) {
                        // E.g. a fence of "250" gives a radius of 250.0, used for the check and
                        // quoted in the error text.
                        Double rad = Double.parseDouble(tasks.get(position).getGeoFence());
                        AppUtils.checkWithinRadius(tasks.get(position), handler, context, rad, new AppUtils.ResultCallback() {

                            @Override
                            public void onResult(boolean success, String locationId, String mappingId, String distance, String lat, String lon) {
                                if (success) {
                                    // Ids and distance come from the radius check, while the lat
                                    // and lon it returns are dropped.
                                    submitListener.onTaskSubmitted(tasks.get(position), locationId, mappingId, distance, tasks.get(position).getAssignId(), tasks.get(position).getActivityId(), tasks.get(position).getIsDataSend());
                                } else {
                                    DialogHelper.showAlertDialog(context, "Error!", "You are far from the required location. You need to be within the radius of " + String.valueOf(rad));

                                }
                            }
                        });
                    } else {
                        // Without a usable fence, the task's own locationId is sent with mapping
                        // id "0" and an empty distance.
                        submitListener.onTaskSubmitted(tasks.get(position), tasks.get(position).getLocationId(), "0", "", tasks.get(position).getAssignId(), tasks.get(position).getActivityId(), tasks.get(position).getIsDataSend());
                    }
                } else {
                    submitListener.onTaskSubmitted(tasks.get(position), tasks.get(position).getLocationId(), "0", "", tasks.get(position).getAssignId(), tasks.get(position).getActivityId(), tasks.get(position).getIsDataSend());
                }
            }
        });
    }

    /**
     * Same inflation as onCreateViewHolder; position is not used.
     */
    public TaskViewHolder buildViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tasks_cardview, parent, false);
        return new TaskViewHolder(v, taskListener);
    }

    public interface TaskListener {

    }

    /**
     * locationId, mappingId and distance come from the radius check, or are the task's locationId,
     * "0" and "" when no check ran.
     */
    public interface OnTaskSubmitListener {
        void onTaskSubmitted(MenuItem menuItem, String locationId, String mappingId, String distance, String
                assignId, String activityId, String isDataSend);
    }

    /**
     * Static holder caching the card, which takes the taps, and the caption, name, date range and
     * icon views.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;

        TextView nameView;
        TextView menuIdView;
        TextView startDateView;
        ImageView imageView;

        TaskViewHolder(View itemView, TaskListener listener) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv);
            nameView = itemView.findViewById(R.id.name);
            menuIdView = itemView.findViewById(R.id.menuId);
            startDateView = itemView.findViewById(R.id.startDate);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
