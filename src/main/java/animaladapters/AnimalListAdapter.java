/*
 * Binds AnimalRecord rows to animal_record_item cards: the owner name, the animal type with its
 * count in brackets, the cause and the date. updateList replaces the list and notifies, so all
 * visible rows rebind. Every card gets a click listener that starts
 * UpdateAnimalVerificationRecordScreen.
 */
package animaladapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.shati_purti_module.animal_loss_module.screens.UpdateAnimalVerificationRecordScreen;

import java.util.ArrayList;

import animalmodels.AnimalRecord;

/**
 * Shows the animal-loss records of a village as cards; a tap opens the verification screen.
 */
public class AnimalListAdapter extends RecyclerView.Adapter<AnimalListAdapter.AnimalViewHolder> {
    ArrayList<AnimalRecord> items;
    Context context;

    public AnimalListAdapter(Context context, ArrayList<AnimalRecord> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Holds the caller's list by reference. It must not be null, since getItemCount reads its
     * size.
     */
    public void updateList(ArrayList<AnimalRecord> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AnimalViewHolder holder, int position) {
        AnimalRecord record = items.get(position);
        holder.nameView.setText(record.getName());
        // A record of type "Cow" with count "3" shows as "पशु : Cow (3)"; count is a String and is
        // printed as stored.
        holder.typeView.setText("पशु : " + record.getType() + " (" + record.getCount() + ")");
        holder.reasonView.setText("कारण : " + record.getReason());
        holder.dateView.setText(record.getDate());
        // The intent carries no extras, so the screen is started the same way whichever card is
        // tapped.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, UpdateAnimalVerificationRecordScreen.class)));
    }

    @Override
    public AnimalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to parent; RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.animal_record_item, parent, false);
        return new AnimalViewHolder(view);
    }

    public class AnimalViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, typeView, reasonView, dateView;

        public AnimalViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.animal_item_name);
            typeView = itemView.findViewById(R.id.animal_item_type);
            reasonView = itemView.findViewById(R.id.animal_item_reason);
            dateView = itemView.findViewById(R.id.animal_item_date);
        }
    }
}
