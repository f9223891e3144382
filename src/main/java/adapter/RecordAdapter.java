/*
 * Binds SiltRecord rows to kharaba_record_item cards, showing the record id, the land-crop id and
 * the village name, and sets a click listener on each card. updateList replaces the whole list and
 * notifies, so every visible row rebinds. A tap passes only the land-crop id, under the key
 * "LandCropId", to the next screen.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.silt_module.SiltDetailsFormScreen;

import java.util.ArrayList;

import model.SiltRecord;

/**
 * Lists a village's silt records; tapping a row opens SiltDetailsFormScreen for its
 * land-crop id. mode names the list ("silt").
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    Context context;
    ArrayList<SiltRecord> items;
    String mode;

    public RecordAdapter(Context context, ArrayList<SiltRecord> items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    /**
     * The list must not be null, since getItemCount calls size() on it at the next layout.
     */
    public void updateList(ArrayList<SiltRecord> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, final int position) {
        SiltRecord item = items.get(position);
        holder.titleView.setText(item.getRecordId());
        holder.idView.setText(item.getLandCropId());
        holder.villageView.setText(item.getVillageName());
        // The lambda captures this position's item and is set again on every bind, so a reused
        // card opens the record it now shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SiltDetailsFormScreen.class);
            // This is the same value idView shows, so the form that opens belongs to the card the
            // user tapped.
            intent.putExtra("LandCropId", item.getLandCropId());
            context.startActivity(intent);
        });
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kharaba_record_item, parent, false);
        return new RecordViewHolder(view);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, idView, villageView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.kharaba_item_title);
            idView = itemView.findViewById(R.id.kharaba_item_land_crop_id);
            villageView = itemView.findViewById(R.id.kharaba_item_village);
        }
    }
}
