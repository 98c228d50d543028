/*
 * Shows MenuItem entries as dashboard rows with a caption and a Glide-loaded icon, and turns a row
 * tap into a location-tagged selection. A tap passes a 300 ms debounce, then either checks the
 * device against the item's geofence coordinate and radius through AppUtils.checkNearbyLocations
 * or, when the item has no fence, asks AppUtils.requestGpsLocation for a fix. Both paths end by
 * calling the OnTaskSelectedListener with the item, ids, distance and a "lat,lon" string, so
 * setTaskSelectedListener must be called before rows can be tapped.
 */
package com.lannodor.infieldv5.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannodor.Toms.R;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.util.AppUtils;
import com.lannodor.infieldv5.util.DialogHelper;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<MenuItem> tasks;
    /**
     * Handed to AppUtils.checkNearbyLocations for the geofence path; the GPS path creates its own
     * Handler.
     */
    Handler handler;
    OnTaskSelectedListener taskSelectedListener;
    /**
     * One timestamp shared by every row, so a tap on any row within 300 ms of the previous
     * accepted tap on any row is dropped.
     */
    private long lastClickTime = System.currentTimeMillis();

    public DashboardAdapter(Context context, ArrayList<MenuItem> tasks, Handler handler) {
        this.context = context;
        this.tasks = tasks;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty dashboard instead of failing.
        if (tasks != null) {
            return tasks.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_recycler, viewGroup, false);
        return new DashboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DashboardViewHolder dashboardViewHolder = (DashboardViewHolder) viewHolder;
        bindItem(dashboardViewHolder, i);
    }


    /**
     * position is captured when the row is bound; the asynchronous callbacks below read
     * tasks.get(position) again, so they report whatever item sits at that index when they fire.
     */
    public void bindItem(DashboardViewHolder holder, final int position) {
        final MenuItem task = tasks.get(position);
        holder.title.setText(task.getCaption());
        try {
            Glide.with(context).load(task.getIcon()).into(holder.icon);
        } catch (Exception e) {

        }

        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < 300) {
                    return; // Ignore click if it happened too soon after the last click
                }
                lastClickTime = currentTime;

                if (task.getGeoFence() != null) {
                    String coord = task.getGeoCoordinate();
                    // The coordinate is expected as "lat,lon", e.g. "12.5,77.6" splits into
                    // {"12.5", "77.6"} before being handed to the proximity check.
                    String[] coords = coord.split(",");
                    Double defaultRadius = 0.0d;

                    // An empty fence or "0" becomes a radius of 0.0; any other value is parsed,
                    // e.g. "150" gives 150.0, which is also quoted in the error dialog below.
                    Double rad = task.getGeoFence().equals("") || task.getGeoFence().equals("0") ? defaultRadius : Double.parseDouble(task.getGeoFence());
                    AppUtils.checkNearbyLocations(coords, handler, context, rad, true, new AppUtils.ResultCallback() {

                        @Override
                        public void onResult(boolean success, String locationId, String mappingId, String distance, String lat, String lon) {
                            if (success) {
                                // The reported position is rebuilt from the returned lat and lon,
                                // e.g. lat "12.5" and lon "77.6" give "12.5,77.6".
                                taskSelectedListener.onTaskSelected(tasks.get(position), locationId, mappingId, distance, lat + "," + lon);
                            } else {
                                DialogHelper.showAlertDialog(context, "Error!", "You are far from the required location. You need to be within the radius of " + String.valueOf(rad));

                            }
                        }
                    });

                } else {
                    // Without a fence the current GPS fix is sent with empty ids and
                    // mappingId "0". When no fix is available, "0,0" is sent instead.
                    AppUtils.requestGpsLocation(new Handler(), 0, context, new AppUtils.LocationCallback() {

                        @Override
                        public void onLocation(Location location, boolean status) {
                            if (location != null) {
                                taskSelectedListener.onTaskSelected(tasks.get(position), "", "0", "", location.getLatitude() + "," + location.getLongitude());
                            } else {
                                taskSelectedListener.onTaskSelected(tasks.get(position), "", "0", "", "0,0");
                            }
                        }
                    });

                }
            }
        });
    }

    public void setTaskSelectedListener(OnTaskSelectedListener taskSelectedListener) {
        this.taskSelectedListener = taskSelectedListener;
    }

    /**
     * Inflates the same row layout as onCreateViewHolder; position is not used.
     */
    public DashboardViewHolder buildViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_recycler, parent, false);
        return new DashboardViewHolder(v);
    }

    /**
     * Inner holder bound to the taskName text, the Layout_click container that receives taps, and
     * the icon image.
     */
    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout clickLayout;
        ImageView icon;

        public DashboardViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.taskName);
            clickLayout = itemView.findViewById(R.id.Layout_click);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    public interface OnTaskSelectedListener {
        void onTaskSelected(MenuItem item, String locationId, String mappingId, String distance, String latLong);

    }


}
