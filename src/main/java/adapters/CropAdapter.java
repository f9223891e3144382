/*
 * Binds CropItem rows to the same kharaba_record_item layout the silt list uses, with the killa in
 * the title slot, then the land-crop id and the village name. updateList swaps the list and
 * notifies, so all visible rows rebind. Each tap starts the details screen with two extras, the
 * land-crop id and the village code, both taken from the tapped card's item.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.screens.KharabaDetailsFormScreen;

import java.util.ArrayList;

import models.CropItem;

/**
 * Lists a village's crop-loss records; tapping a row opens KharabaDetailsFormScreen for its
 * land-crop id. mode names the list ("crop").
 */
public class CropAdapter extends RecyclerView.Adapter<CropAdapter.CropViewHolder> {
    Context context;
    ArrayList<CropItem> items;
    String mode;

    public CropAdapter(Context context, ArrayList<CropItem> items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    /**
     * Takes the caller's list by reference; a later change to that list needs another notify
     * before it shows.
     */
    public void updateList(ArrayList<CropItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CropViewHolder holder, final int position) {
        CropItem item = items.get(position);
        holder.titleView.setText(item.getKilla());
        holder.idView.setText(item.getLandCropId());
        holder.villageView.setText(item.getVillageName());
        // Rebuilt on every bind, so a recycled card's listener uses the item it now displays and
        // not the one from its earlier position.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, KharabaDetailsFormScreen.class);
            intent.putExtra("LandCropId", item.getLandCropId());
            // The village code travels under "village_code_intent" alongside the land-crop id,
            // though the card does not display it.
            intent.putExtra("village_code_intent", item.getVillageCode());
            context.startActivity(intent);
        });
    }

    @Override
    public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kharaba_record_item, parent, false);
        return new CropViewHolder(view);
    }

    public class CropViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, idView, villageView;

        public CropViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.kharaba_item_title);
            idView = itemView.findViewById(R.id.kharaba_item_land_crop_id);
            villageView = itemView.findViewById(R.id.kharaba_item_village);
        }
    }
}
