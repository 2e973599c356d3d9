/*
 * Supplies rows for a list of trips, one TripDetailsDto per position. Each row shows the
 * passenger's name and phone, the origin and destination with fixed English prefixes, the pickup
 * time, the booking id and a status label. getView inflates a row only when no recycled view is
 * given, and otherwise reuses the ViewHolder kept in the row's tag. It then fills every field from
 * the DTO, and the DTO's status code sets both the label and its colour.
 */
package com.raltebex.autodriver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltebex.autodriver.R;
import com.raltebex.autodriver.dto.TripDetailsDto;

import java.util.ArrayList;

public class MyTripsAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Context mContext;
    private View view;
    private ArrayList<TripDetailsDto> tripObj;

    public MyTripsAdapter(Context context, ArrayList<TripDetailsDto> tripDetails) {
        this.mContext = context;
        this.tripObj = tripDetails;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tripObj.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the TripDetailsDto stored there.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is built and its child views looked up only once; recycled rows bring their holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.trip_items, null);
            view = convertView;
            holder = new ViewHolder();

            holder.passengerName = (TextView) view.findViewById(R.id.passengerName);
            holder.passengerContactNo = (TextView) view.findViewById(R.id.passengerContactNo);
            holder.origin = (TextView) view.findViewById(R.id.origin);
            holder.destination = (TextView) view.findViewById(R.id.destination);
            holder.dateTime = (TextView) view.findViewById(R.id.dateTime);
            holder.bookingId = (TextView) view.findViewById(R.id.bookingId);
            holder.status = (TextView) view.findViewById(R.id.status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Every field is written on each bind, so no text from the row's previous use is left
        // behind.
        holder.passengerName.setText(tripObj.get(position).getCustomerName());  
        holder.passengerContactNo.setText(tripObj.get(position).getCustomerMobileNo());  
        holder.origin.setText("From: "+tripObj.get(position).getTripOrigin());
        holder.destination.setText("To: "+tripObj.get(position).getTripDestination());
        holder.dateTime.setText(tripObj.get(position).getPickupTime());
        holder.bookingId.setText("Booking ID: "+tripObj.get(position).getBookingId());
        // Status codes are compared as strings. "0" and "5" give red Cancelled and Expired labels;
        // "2", "4" and "7" give green Complete, Confirmed and Started labels. Any other value, for
        // example "1", falls through to a green "In progress..." label.
        if (tripObj.get(position).getStatus().equalsIgnoreCase("0")) {
            holder.status.setText("Cancelled");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.holo_red_dark));
        } else if (tripObj.get(position).getStatus().equalsIgnoreCase("2")) {
            holder.status.setText("Complete");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
        } else if (tripObj.get(position).getStatus().equalsIgnoreCase("4")) {
            holder.status.setText("Confirmed");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
        } else if (tripObj.get(position).getStatus().equalsIgnoreCase("5")) {
            holder.status.setText("Expired");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.holo_red_dark));
        } else if (tripObj.get(position).getStatus().equalsIgnoreCase("7")) {
            holder.status.setText("Started");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
        }else{
            holder.status.setText("In progress...");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
        }
        return convertView;
    }

    /**
     * Caches a trip row's child views so that rebinding does not look them up again.
     */
    class ViewHolder {
        TextView passengerName;
        TextView passengerContactNo;
        TextView origin;
        TextView destination;
        TextView dateTime;
        TextView bookingId;
        TextView status;
    }
}
