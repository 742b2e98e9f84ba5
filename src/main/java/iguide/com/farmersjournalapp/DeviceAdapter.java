/*
 * Shows DeviceItem entries in a RecyclerView, with position 0 inflated from a header layout and
 * every other position from a row layout. The header shows a name and a button that may be hidden.
 * Each row shows a name, its creation text and a tick or no-tick icon chosen from its authd value.
 * Header button taps and row icon taps both go to one OnAuthBtnClickedListener; a row tap passes
 * that row's id. setList swaps in a new list and redraws all rows.
 */
package iguide.com.farmersjournalapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder>
{
    private List<DeviceItem> feedList;

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_HEADER = 1;

    /**
     * Row icon taps check this for null and do nothing until a listener is set.
     */
    private DeviceAdapter.OnAuthBtnClickedListener mAuthBtnClickListener;
    public void setOnAuthBtnClickedListener(DeviceAdapter.OnAuthBtnClickedListener listener) {
        mAuthBtnClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTop, tvA, tvC;
        private ImageButton tvD;
        private Button authBtn;

        public ViewHolder(View view) {
            super(view);

            tvA = (TextView) view.findViewById(R.id.tvA);
            tvTop = (TextView) view.findViewById(R.id.tvTop);
            tvC = (TextView) view.findViewById(R.id.tvC);
            tvD = (ImageButton) view.findViewById(R.id.tvD);
            authBtn = (Button) view.findViewById(R.id.authBtn);

        }
    }

    public DeviceAdapter(List<DeviceItem>feedList) {
        this.feedList = feedList;
    }

    /**
     * Redraws every row, because the new list may differ in size and order from the old one.
     */
    public void setList(List<DeviceItem> list) {
        feedList = list;
        notifyDataSetChanged();
    }

    @Override
    public DeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_row_header, parent, false);
        } else if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_row_adapter, parent, false);
        } else {
            view = null;
        }

        return new DeviceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The layout was chosen from the position by getItemViewType, but the branch below follows
        // the item's own viewType. The item at index 0 must carry VIEW_TYPE_HEADER and the rest
        // VIEW_TYPE_ITEM, so each branch finds the views it uses.
        final DeviceItem feedItem = feedList.get(position);
        if(feedItem.getViewType() == VIEW_TYPE_HEADER){
            holder.tvA.setText(feedItem.getName());
            // Only the value 1 shows the button; any other value, including DeviceItem's default
            // of 0, hides it. GONE also gives up the button's space in the header.
            if(feedItem.getShowAuthBtn() == 1){
                holder.authBtn.setVisibility(View.VISIBLE);
            }
            else{
                holder.authBtn.setVisibility(View.GONE);
            }
            // The listener is set again on every bind because holders are reused across positions.
            holder.authBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAuthBtnClickListener.onAuthThisBtnClicked();
                }
            });
        }
        else if(feedItem.getViewType() == VIEW_TYPE_ITEM) {
            holder.tvA.setText(feedItem.getName());
            holder.tvC.setText(feedItem.getCreated());
            // Compared as text, ignoring case: only "1" shows the tick, while "0", "true" or ""
            // show the no-tick icon.
            if (feedItem.getAuthd().equalsIgnoreCase("1")) {
                holder.tvD.setImageResource(R.drawable.tb_tick);
            } else {
                holder.tvD.setImageResource(R.drawable.tb_notick);
            }
            // feedItem is captured for this bind, so a recycled holder reports the id of the row
            // it currently shows.
            holder.tvD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAuthBtnClickListener != null) {
                        String id = feedItem.getID();
                        mAuthBtnClickListener.onAuthBtnClicked(id);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the position, never on the item, so index 0 always gets the
        // header layout.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public interface OnAuthBtnClickedListener {
        void onAuthBtnClicked(String id);
        void onAuthThisBtnClicked();
    }
}
