/*
 * Shows a list of crop records as cards, one per CropRecord, with name, season, type, area and a
 * photo. RecyclerView calls onCreateViewHolder to inflate a card and keep its views in a
 * CropViewHolder, then calls onBindViewHolder to fill that holder from the record at the given
 * position. Apart from the context used for inflating, the adapter's only state is the list it was
 * given.
 */
package app.crops.adapters;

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

import models.CropRecord;

public class CropSummaryAdapter extends RecyclerView.Adapter<CropSummaryAdapter.CropViewHolder>{
    /**
     * The constructor stores this list by reference, so later changes the caller makes to it
     * change what getItemCount and onBindViewHolder read.
     */
    ArrayList<CropRecord> items;
    Context context;

    public CropSummaryAdapter(Context context, ArrayList<CropRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CropViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getName());
        holder.seasonView.setText(items.get(position).getSeason());
        holder.typeView.setText(items.get(position).getType());
        // The area is shown as two units in one string; for example, kanal "2" and marla "5" give
        // "कनाल 2 + मरला 5".
        holder.areaView.setText("कनाल " + items.get(position).getKanal() + " + मरला " + items.get(position).getMarla());

        // The image is a Base64 string; the literal "null" means there is none, and the card shows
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
    public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself, and passing parent
        // still lets the card take its layout params from it.
        View view = LayoutInflater.from(context).inflate(R.layout.selected_crop_recyclerview_card_design, parent, false);
        return new CropViewHolder(view);
    }

    public class CropViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, seasonView, typeView, areaView;
        ImageView imageView;

        public CropViewHolder(View itemView) {
            super(itemView);

            seasonView = itemView.findViewById(R.id.cropSeason_new);
            imageView = itemView.findViewById(R.id.image_new);
            typeView = itemView.findViewById(R.id.cropType_new);
            nameView = itemView.findViewById(R.id.cropName_new);
            areaView = itemView.findViewById(R.id.kanal_area_text_new);
        }
    }
}
