/*
 * Lists selected plots as cards, each giving a PlotRecord's muraba and khasra number under a Hindi
 * label. onCreateViewHolder inflates a card and PlotViewHolder finds its views. onBindViewHolder
 * then writes the two labels for the record at the given position.
 */
package app.crops.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;

import java.util.ArrayList;

import models.PlotRecord;

public class PlotAdapter extends RecyclerView.Adapter<PlotAdapter.PlotViewHolder>{
    /**
     * The constructor stores this list by reference, so the caller's later changes to it are what
     * the adapter shows.
     */
    ArrayList<PlotRecord> items;
    Context context;

    public PlotAdapter(Context context, ArrayList<PlotRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PlotViewHolder holder, final int position) {
        // Each number gets a fixed prefix; for example, muraba 12 and khasra 7 show as "मुरबा नंबर
        // - 12" and "खसरा नंबर - 7".
        holder.murabaView.setText("मुरबा नंबर - " + items.get(position).getMurabaNumber());
        holder.khasraView.setText("खसरा नंबर - " + items.get(position).getKhasraNumber());
    }

    @Override
    public PlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself.
        View view = LayoutInflater.from(context).inflate(R.layout.selected_point_card, parent, false);
        return new PlotViewHolder(view);
    }

    public class PlotViewHolder extends RecyclerView.ViewHolder {

        TextView murabaView, khasraView;
        CardView cardView;

        public PlotViewHolder(View itemView) {
            super(itemView);

            murabaView = itemView.findViewById(R.id.muraba_name_tv);
            khasraView = itemView.findViewById(R.id.khasra_name_tv);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
