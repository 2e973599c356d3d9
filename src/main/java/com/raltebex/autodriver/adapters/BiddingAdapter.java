/*
 * Supplies rows for a list of bids: each row shows a bid's origin, destination and pickup time
 * from a BidDetailsDto, plus a status area driven by two string arrays, timeLeft and bidStatus,
 * indexed by the same position as the bid list. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. It then picks which of the status text, the user-action text and the
 * accept button are shown by matching the timeLeft text against resource strings. The language
 * flag is read once from preferences in the constructor. Pressing accept calls back into the
 * hosting BiddingList with the bid's id, so the context passed in must be that activity.
 */
package com.raltebex.autodriver.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltebex.autodriver.BiddingList;
import com.raltebex.autodriver.R;
import com.raltebex.autodriver.dto.BidDetailsDto;
import com.raltebex.autodriver.util.Constant;
import com.raltebex.autodriver.util.Helper;

import java.util.ArrayList;

public class BiddingAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Context mContext;
    /**
     * Read in parallel with bidDetailObj: entry i of each array belongs to the bid at list
     * position i. An empty timeLeft array skips the whole status section for every row.
     */
    private String[] timeLeft, bidStatus;
    private View view;
    private ArrayList<BidDetailsDto> bidDetailObj;
    /**
     * Cached at construction, so a later change to the language preference shows only once a new
     * adapter is built.
     */
    boolean isEnglish;

    public BiddingAdapter(Context context, ArrayList<BidDetailsDto> biddingListObj, String[] timeLeft, String[] bidStatus) {
        this.mContext = context;
        this.bidDetailObj = biddingListObj;
        this.timeLeft = timeLeft;
        this.bidStatus = bidStatus;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isEnglish = Helper.getBooleanValueFromPrefrence(mContext, Constant.Perf_IS_ENGLISH);
    }

    @Override
    public int getCount() {
        return bidDetailObj.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the BidDetailsDto stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows keep the text, visibility and background of the row they last showed,
        // which is why the branches below set visibility again on each bind.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bidding_list_items, null);
            view = convertView;
            holder = new ViewHolder();

            holder.origin = (TextView) view.findViewById(R.id.origin);
            holder.destination = (TextView) view.findViewById(R.id.destination);
            holder.dateTime = (TextView) view.findViewById(R.id.dateTime);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.userAction = (TextView) view.findViewById(R.id.userAction);
            holder.acceptBtn = (Button) view.findViewById(R.id.acceptBtn);

            // The holder travels with the row in its tag, so the else branch can get it back
            // without repeating the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.origin.setText(bidDetailObj.get(position).getTripOrigin());
        holder.destination.setText(bidDetailObj.get(position).getTripDestination());
        holder.dateTime.setText(bidDetailObj.get(position).getPickupTime());
        
        if (isEnglish) {
            holder.acceptBtn.setText(mContext.getString(R.string.accept));
        } else {
            holder.acceptBtn.setText(mContext.getString(R.string.h_accet_btn));
        }

        // The status section runs only when timeLeft has entries and this position's entry is set.
        // Otherwise the row keeps whatever status, visibility and background it already had,
        // whether from the fresh layout or from recycling.
        if (timeLeft.length>0 && timeLeft[position]!=null) {
            holder.status.setText(timeLeft[position]);
            // Branches are tried in order and matched with contains, so the first resource string
            // found in the timeLeft text wins. For example, a text containing both the bid_time
            // and bid_accepted strings takes this branch.
            if (holder.status.getText().toString().contains(mContext.getString(R.string.bid_time))) {

                if (isEnglish) {
                    holder.userAction.setText(timeLeft[position]);
                } else {
                    // In the non-English case, userAction is set only when the text is exactly
                    // "Time Up", ignoring case; any other text leaves userAction with its previous
                    // value.
                    if (holder.status.getText().toString().equalsIgnoreCase("Time Up"))
                        holder.userAction.setText(mContext.getString(R.string.h_msg_time_up));
                }
                holder.userAction.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                holder.acceptBtn.setVisibility(View.GONE);
            } else if (holder.status.getText().toString().contains(mContext.getString(R.string.bid_accepted))) {

                if (isEnglish) {
                    holder.userAction.setText(timeLeft[position]);
                } else {
                    if (holder.status.getText().toString().equalsIgnoreCase("Req. Accepted"))
                        holder.userAction.setText(mContext.getString(R.string.h_msg_req_acc));
                }
                holder.userAction.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                // The accept button is shown only while the bidStatus entry at this position
                // equals the bid_open string.
                if (bidStatus[position].equals(mContext.getString(R.string.bid_open)))
                    holder.acceptBtn.setVisibility(View.VISIBLE);                
                else
                    holder.acceptBtn.setVisibility(View.GONE);
                
            } else if (holder.status.getText().toString().contains(mContext.getString(R.string.bid_decline))) {
                // Unlike the two branches above, the timeLeft text is shown as it is in both
                // languages.
                holder.userAction.setText(timeLeft[position]);
                holder.userAction.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                if (bidStatus[position].equals(mContext.getString(R.string.bid_open)))
                    holder.acceptBtn.setVisibility(View.VISIBLE);
                else
                    holder.acceptBtn.setVisibility(View.GONE);
                
            } else if (holder.status.getText().toString().contains(mContext.getString(R.string.booking_confirmed))) {
                // For confirmed bookings, the status view shows the timeLeft text, and both the
                // action text and the accept button are hidden. The canceled and completed
                // branches below do the same.
                holder.status.setText(timeLeft[position]);
                holder.status.setVisibility(View.VISIBLE);
                holder.userAction.setVisibility(View.GONE);
                holder.acceptBtn.setVisibility(View.GONE);
            } else if (holder.status.getText().toString().contains(mContext.getString(R.string.bidding_canceled))) {
                holder.status.setText(timeLeft[position]);
                holder.status.setVisibility(View.VISIBLE);
                holder.userAction.setVisibility(View.GONE);
                holder.acceptBtn.setVisibility(View.GONE);
            } else if (holder.status.getText().toString().contains(mContext.getString(R.string.trip_completed))) {
                holder.status.setText(timeLeft[position]);
                holder.status.setVisibility(View.VISIBLE);
                holder.userAction.setVisibility(View.GONE);
                holder.acceptBtn.setVisibility(View.GONE);
            } else {
                // When no known phrase matches, the row defaults to showing the status and the
                // accept button. The DTO's own status string can then override this:
                // "status_accepted" or "status_rejected" puts a message in userAction and hides
                // the other two with INVISIBLE, which, unlike GONE, keeps their space in the
                // layout.
                holder.userAction.setVisibility(View.INVISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                holder.acceptBtn.setVisibility(View.VISIBLE);
                if(bidDetailObj.get(position).getStatus().equals("status_accepted"))
                {
                    if (isEnglish) {
                        holder.userAction.setText(mContext.getString(R.string.bid_accepted));
                    } else {
                        holder.userAction.setText(mContext.getString(R.string.h_msg_req_acc));
                    }
                    holder.userAction.setVisibility(View.VISIBLE);
                    holder.acceptBtn.setVisibility(View.INVISIBLE);
                    holder.status.setVisibility(View.INVISIBLE);
                }else if(bidDetailObj.get(position).getStatus().equals("status_rejected"))
                {
                    holder.userAction.setText(mContext.getString(R.string.bid_decline));
                    holder.userAction.setVisibility(View.VISIBLE);
                    holder.acceptBtn.setVisibility(View.INVISIBLE);
                    holder.status.setVisibility(View.INVISIBLE);
                }
            }
            // The background is chosen from the status view's final text, so it is grey only when
            // that text still contains the bid_accepted string. Rows that took the bid_accepted
            // branch hide the status view but keep its text. Setting white in every other case
            // clears grey left over from a recycled row.
            if (holder.status.getText().toString().contains(mContext.getString(R.string.bid_accepted))) {
                convertView.setBackgroundColor(Color.LTGRAY);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }           
        }
        // A new listener is set on every bind, so the captured position always matches the row now
        // shown. The cast throws ClassCastException if the adapter's context is not a BiddingList.
        holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ((BiddingList) mContext).sendBookingData("accept", bidDetailObj.get(position).getBiddingId());
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views; it is filled once, when the row is inflated.
     */
    class ViewHolder {
        TextView origin;
        TextView destination;
        TextView dateTime;
        TextView userAction;
        TextView status;
        Button acceptBtn;
    }
}
