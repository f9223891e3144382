/*
 * Lets the user enter the kanal and marla area for each crop in a list, and tap a crop's photo to
 * save it through a SurveyCallback. The rows come from the static list
 * CollectInformationScreen.cropItems, which is shared with that screen, and edits are written back
 * into that list. onBindViewHolder fills a row and then attaches text watchers, and each watcher
 * replaces the entry at that position with a copy that holds the new kanal or marla text. A tap on
 * the image calls selectItem, which sends the current fields of that entry to the listener.
 */
package app.crops.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.survey_form.CollectInformationScreen;

import java.util.ArrayList;

import models.CropEntry;
import app.network.SurveyCallback;

public class EnterCropAdapter extends RecyclerView.Adapter<EnterCropAdapter.EnterCropViewHolder>{
    ArrayList<CropEntry> items;
    Context context;
    /**
     * Receives a saveSurvey call when a crop's image is tapped.
     */
    SurveyCallback listener;

    public EnterCropAdapter(Context context, ArrayList<CropEntry> items, SurveyCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return CollectInformationScreen.cropItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a slot in cropItems rather than a
        // particular crop.
        return position;
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools holders by view type, so a holder is only rebound at the position it
        // was made for, and the watchers added in onBindViewHolder keep writing to the same index.
        return position;
    }

    @Override
    public void onBindViewHolder(EnterCropViewHolder holder, final int position) {
        holder.nameView.setText(CollectInformationScreen.cropItems.get(position).getName());
        holder.captureImage.setImageBitmap(CollectInformationScreen.cropItems.get(position).getImage());
        // The text is set before the watchers below are added, so on a holder's first bind this
        // setText does not cause a write back into the list.
        holder.kanalEdit.setText(CollectInformationScreen.cropItems.get(position).getKanal());
        holder.marlaEdit.setText(CollectInformationScreen.cropItems.get(position).getMarla());
        holder.namePre.setText(CollectInformationScreen.cropItems.get(position).getPredictedClass());

        // The lambda captures the bound position, so a tap reports the index this row was bound
        // for.
        holder.captureImage.setOnClickListener(v -> {
            selectItem(position, v);
        });

        holder.kanalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A CropEntry is replaced as a whole. The new entry copies category, name, marla,
                // image, path, bytes, class and confidence from the current entry and takes kanal
                // from the field; for example, typing "3" where marla is "4" stores kanal "3" and
                // marla "4". This runs on every keystroke, so the list keeps the field's latest
                // text.
                CollectInformationScreen.cropItems.set(position, new CropEntry(CollectInformationScreen.cropItems.get(position).getCategory(), CollectInformationScreen.cropItems.get(position).getName(), holder.kanalEdit.getText().toString(), CollectInformationScreen.cropItems.get(position).getMarla(), CollectInformationScreen.cropItems.get(position).getImage(), CollectInformationScreen.cropItems.get(position).getImagePath(), CollectInformationScreen.cropItems.get(position).getImageBytes(), CollectInformationScreen.cropItems.get(position).getPredictedClass(), CollectInformationScreen.cropItems.get(position).getConfidence()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.marlaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works like the kanal watcher, except that it keeps the stored kanal and takes
                // marla from the field.
                CollectInformationScreen.cropItems.set(position, new CropEntry(CollectInformationScreen.cropItems.get(position).getCategory(), CollectInformationScreen.cropItems.get(position).getName(), CollectInformationScreen.cropItems.get(position).getKanal(), holder.marlaEdit.getText().toString(), CollectInformationScreen.cropItems.get(position).getImage(), CollectInformationScreen.cropItems.get(position).getImagePath(), CollectInformationScreen.cropItems.get(position).getImageBytes(), CollectInformationScreen.cropItems.get(position).getPredictedClass(), CollectInformationScreen.cropItems.get(position).getConfidence()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public EnterCropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.enter_crop_layout, parent, false);
        return new EnterCropViewHolder(view);
    }

    private void selectItem(int position, View view){
        Log.d("TAG", "onBindViewHolder: position" + position);
        // Fields are read at tap time, so the kanal and marla typed so far are included.
        // saveSurvey takes the image path before the image, which is the reverse of the CropEntry
        // constructor order.
        listener.saveSurvey(position, CollectInformationScreen.cropItems.get(position).getCategory(), CollectInformationScreen.cropItems.get(position).getName(), CollectInformationScreen.cropItems.get(position).getKanal(), CollectInformationScreen.cropItems.get(position).getMarla(), CollectInformationScreen.cropItems.get(position).getImagePath(), CollectInformationScreen.cropItems.get(position).getImage(), CollectInformationScreen.cropItems.get(position).getImageBytes(), CollectInformationScreen.cropItems.get(position).getPredictedClass(), CollectInformationScreen.cropItems.get(position).getConfidence());
    }

    public class EnterCropViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, namePre;
        ImageView captureImage;
        EditText kanalEdit, marlaEdit;

        public EnterCropViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.crop_name_tv);
            captureImage = itemView.findViewById(R.id.capture_image_view);
            marlaEdit = itemView.findViewById(R.id.marla_area_edit_text);
            kanalEdit = itemView.findViewById(R.id.kanal_area_edit_text);
            namePre = itemView.findViewById(R.id.crop_name_pre);
        }
    }
}
