/*
 * Shows saved crop survey records as cards, one per FasalRecord, with its id, season, type, name,
 * muraba and khasra numbers and a photo. RecyclerView asks onCreateViewHolder for a card, and a
 * static FasalViewHolder looks up that card's views once. onBindViewHolder then fills those views
 * from the record at that position.
 */
package app.crops.adapters;

import android.annotation.SuppressLint;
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

import app.survey.FasalRecord;

public class FasalAdapter extends RecyclerView.Adapter<FasalAdapter.FasalViewHolder>{
    /**
     * The constructor stores this list by reference, so the caller's changes to it are what
     * getItemCount and binding read.
     */
    ArrayList<FasalRecord> items;
    Context context;

    public FasalAdapter(Context context, ArrayList<FasalRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FasalViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // uid and cropSeason are read as fields and the rest through getters, and String.valueOf
        // turns each into text, so a null object shows as "null".
        holder.idView.setText(String.valueOf(items.get(position).uid));
        holder.seasonView.setText(String.valueOf(items.get(position).cropSeason));
        holder.typeView.setText(String.valueOf(items.get(position).getType()));
        holder.nameView.setText(String.valueOf(items.get(position).getName()));
        // Muraba and khasra share one view, joined by "//"; for example, muraba 12 and khasra 7
        // show as "12//7".
        holder.murabaView.setText(items.get(position).getMuraba() + "//" + items.get(position).getKhasra());

        // The image is a Base64 string; the literal "null" means there is none, and the row shows
        // the placeholder, not the photo of the record it showed before
        if (!("null".equals(items.get(position).getImage()))) {
            byte[] imageBytes = Base64.decode(items.get(position).getImage(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            holder.imageView.setImageBitmap(bitmap);
        } else {
            holder.imageView.setImageResource(R.drawable.placeholder_small);
        }
    }

    @Override
    public FasalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself, and parent still
        // supplies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.fasal_adapter_card, parent, false);
        return new FasalViewHolder(view);
    }

    public static class FasalViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView idView, seasonView, nameView, typeView, murabaView;
        ImageView imageView;

        public FasalViewHolder(View rootView) {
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
