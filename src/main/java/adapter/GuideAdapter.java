/*
 * Feeds GuideItem steps to a RecyclerView. onCreateViewHolder inflates farmer_guide_item, the
 * holder caches the title, image and text views, and onBindViewHolder copies the item at the
 * position into them. The list is kept by reference and there is no update method, so it must be
 * changed in place and the adapter notified.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;

import java.util.ArrayList;

import model.GuideItem;

/**
 * Shows each guide step as a card with its title, picture and instruction text.
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {
    ArrayList<GuideItem> items;
    Activity activity;

    public GuideAdapter(Activity activity, ArrayList<GuideItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GuideViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.imageView.setImageDrawable(items.get(position).getImage());
        holder.textView.setText(items.get(position).getText());
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the activity's inflater and left unattached, since RecyclerView attaches
        // the returned view.
        View view = LayoutInflater.from(activity).inflate(R.layout.farmer_guide_item, parent, false);
        return new GuideViewHolder(view);
    }

    public class GuideViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, textView;
        ImageView imageView;

        public GuideViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.guide_title);
            imageView = itemView.findViewById(R.id.guide_image);
            textView = itemView.findViewById(R.id.guide_text);
        }
    }
}
