/*
 * Fills legend_item_card views from LegendItem entries: the label and description as text, and an
 * icon decoded from a Base64 string into a Bitmap on each bind. The holder is static and holds no
 * reference to the adapter. The adapter keeps the list it was given and has no update method.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;

import java.util.ArrayList;

import model.LegendItem;

/**
 * Shows each legend entry with its icon, label and description.
 */
public class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {
    ArrayList<LegendItem> items;
    Context context;

    /**
     * Takes the list before the context, the reverse of the argument order the other adapters here
     * use.
     */
    public LegendAdapter(ArrayList<LegendItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.legend_item_card, parent, false);
        return new LegendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LegendViewHolder holder, int position) {
        LegendItem item = items.get(position);
        holder.labelView.setText(item.getLabel());
        holder.descriptionView.setText(item.getDescription());
        // The icon is a Base64 image; an empty one leaves the view blank
        if (!item.getImageData().isEmpty()) {
            // Base64.DEFAULT accepts standard Base64, including line breaks. The decoded bytes
            // must form an encoded image that BitmapFactory can read.
            byte[] decoded = Base64.decode(item.getImageData(), Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image, and
            // setImageBitmap(null) then leaves the view without a picture.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            holder.iconView.setImageBitmap(bitmap);
        }
    }

    public static class LegendViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView, descriptionView;

        public LegendViewHolder(View rootView) {
            super(rootView);
            iconView = rootView.findViewById(R.id.legend_icon);
            labelView = rootView.findViewById(R.id.legend_label);
            descriptionView = rootView.findViewById(R.id.legend_description);
        }
    }
}
