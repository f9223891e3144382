/*
 * Shows records of the FasalRecordOld kind as cards with id, season, type, name, muraba and a
 * photo. It uses the same view ids as FasalAdapter but inflates its own card layout.
 * onCreateViewHolder inflates a card and OldFasalViewHolder finds its views once, and
 * onBindViewHolder then fills them from the record at the given position.
 */
package app.crops.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;

import java.util.ArrayList;

import app.survey.FasalRecordOld;

public class OldFasalAdapter extends RecyclerView.Adapter<OldFasalAdapter.OldFasalViewHolder>{
    ArrayList<FasalRecordOld> items;
    Context context;
    
    public OldFasalAdapter(Context context, ArrayList<FasalRecordOld> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(OldFasalViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.idView.setText(String.valueOf(items.get(position).id));
        holder.seasonView.setText(String.valueOf(items.get(position).getSeason()));
        holder.typeView.setText(String.valueOf(items.get(position).getType()));
        holder.nameView.setText(String.valueOf(items.get(position).getName()));
        // Only the muraba number is shown here; unlike FasalAdapter, no khasra is added to this
        // view.
        holder.murabaView.setText(String.valueOf(items.get(position).getMuraba()));

        // The photo is kept as raw image bytes, so it is decoded directly without Base64. There is
        // no placeholder branch, so a row shows whatever those bytes decode to, and if
        // decodeByteArray cannot decode them it returns null and the view is left empty.
        holder.imageView.setImageBitmap(BitmapFactory.decodeByteArray(items.get(position).getImageBytes(), 0, items.get(position).getImageBytes().length));
    }

    @Override
    public OldFasalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fasal_adapter_card_old, parent, false);
        return new OldFasalViewHolder(view);
    }

    public static class OldFasalViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView idView, seasonView, nameView, typeView, murabaView;
        ImageView imageView;

        public OldFasalViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            idView = rootView.findViewById(R.id.uid);
            seasonView = rootView.findViewById(R.id.cropSeason);
            nameView = rootView.findViewById(R.id.cropName);
            typeView = rootView.findViewById(R.id.cropType);
            imageView = rootView.findViewById(R.id.image1);
            murabaView = rootView.findViewById(R.id.muraba);
        }
    }
}
