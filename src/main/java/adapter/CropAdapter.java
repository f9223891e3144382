/*
 * Binds each CropRecord to a card inflated from citizen_crop_record_item. Six text views get
 * strings built from the record's getters, each behind a Hindi label, and Glide loads the photo
 * from a server path. The view holder looks its views up once, so onBindViewHolder only sets
 * values when a card is reused. The adapter never copies or replaces the list, so its count and
 * rows follow whatever the caller changes before notifying.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dornelix.gfasal.R;

import java.util.ArrayList;

import model.CropRecord;

/**
 * Shows each of the farmer's registered crops as a card: place, khasra, crop, area, damage, date
 * and photo. The list is held by reference, so changes to it appear after the caller notifies the
 * adapter.
 */
public class CropAdapter extends RecyclerView.Adapter<CropAdapter.CropViewHolder> {
    /**
     * Shared with the caller; getItemCount reads its size each time the RecyclerView asks.
     */
    ArrayList<CropRecord> items;
    /**
     * Used both to inflate item views and as the context of each Glide request.
     */
    Context context;

    public CropAdapter(Context context, ArrayList<CropRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Murabba and khasra numbers are joined by a double slash, so 12 and 7 show as "12//7". Values
     * are concatenated as given, so a getter that returns null prints "null".
     */
    @Override
    public void onBindViewHolder(CropViewHolder holder, final int position) {
        CropRecord record = items.get(position);
        holder.placeView.setText("जिला : " + record.getDistrictName() + ", तहसील : " + record.getTehsilName() + ", गांव : " + record.getVillageName());
        holder.khasraView.setText("मुरबा खसरा नंबर : " + record.getMurabbaNumber() + "//" + record.getKhasraNumber());
        holder.cropView.setText("फसल : " + record.getCropName() + " (" + record.getCropSeason() + ")");
        holder.areaView.setText("कनाल : " + record.getKanal() + " मरला : " + record.getMarla());
        holder.damageView.setText("क्षति प्रतिशत : " + record.getDamage());
        holder.dateView.setText(record.getDate());
        // The photo path is relative to the same server folder the map popup loads it from.
        Glide.with(context).load("https://portal.example/API_gfasal_v1.0/" + record.getCropImage()).placeholder(R.drawable.placeholder).into(holder.imageView);
    }

    @Override
    public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.citizen_crop_record_item, parent, false);
        return new CropViewHolder(view);
    }

    public class CropViewHolder extends RecyclerView.ViewHolder {

        TextView placeView, khasraView, cropView, areaView, damageView, dateView;
        ImageView imageView;

        public CropViewHolder(View itemView) {
            super(itemView);
            placeView = itemView.findViewById(R.id.record_place);
            khasraView = itemView.findViewById(R.id.record_khasra);
            cropView = itemView.findViewById(R.id.record_crop);
            areaView = itemView.findViewById(R.id.record_area);
            damageView = itemView.findViewById(R.id.record_damage);
            dateView = itemView.findViewById(R.id.record_date);
            imageView = itemView.findViewById(R.id.record_image);
        }
    }
}
