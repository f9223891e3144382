/*
 * Displays HouseItem rows on house_record_item cards: the name, the category with its count in
 * brackets, the reason after a Hindi label, and the date. updateList swaps in a new list and calls
 * notifyDataSetChanged, which rebinds every visible card. Items are read only through getItemCount
 * and onBindViewHolder, so a swap takes effect at the next layout.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;

import java.util.ArrayList;

import model.HouseItem;

/**
 * Shows the house-damage records of a village as cards.
 */
public class HouseAdapter extends RecyclerView.Adapter<HouseAdapter.HouseViewHolder> {
    ArrayList<HouseItem> items;
    Context context;

    public HouseAdapter(Context context, ArrayList<HouseItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the reference rather than copying, so the caller's list becomes the adapter's own;
     * later edits to it show only after another notify.
     */
    public void updateList(ArrayList<HouseItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HouseViewHolder holder, int position) {
        HouseItem item = items.get(position);
        holder.nameView.setText(item.getName());
        // A category "Pucca" with count 2 shows as "Pucca (2)".
        holder.categoryView.setText(item.getCategory() + " (" + item.getCount() + ")");
        holder.reasonView.setText("कारण : " + item.getReason());
        holder.dateView.setText(item.getDate());
    }

    @Override
    public HouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.house_record_item, parent, false);
        return new HouseViewHolder(view);
    }

    public class HouseViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, categoryView, reasonView, dateView;

        public HouseViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.house_item_name);
            categoryView = itemView.findViewById(R.id.house_item_category);
            reasonView = itemView.findViewById(R.id.house_item_reason);
            dateView = itemView.findViewById(R.id.house_item_date);
        }
    }
}
