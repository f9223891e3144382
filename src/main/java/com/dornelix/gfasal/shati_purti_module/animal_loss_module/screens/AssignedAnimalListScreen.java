/*
 * Shows a scrolling list of animal records for the village picked on the previous screen, with a
 * search box that narrows the list by type or name. initViews reads the village extras, builds the
 * views and creates the empty backing list once. onResume refills that list and installs a new
 * adapter each time the screen comes to the front. The search listener then filters from the full
 * list and pushes the result into whichever adapter onResume set last.
 */
package com.dornelix.gfasal.shati_purti_module.animal_loss_module.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;

import animaladapters.AnimalListAdapter;
import animalmodels.AnimalRecord;

public class AssignedAnimalListScreen extends AppCompatActivity {

    LinearLayout parentLayout;
    private ProgressDialog progressDialog;

    TickerView totalCountTicker;
    SearchView searchView;

    RecyclerView recyclerView;
    AnimalListAdapter adapter;

    /**
     * Full, unfiltered list owned by the screen; filterList builds a separate list and never
     * changes this one, so deleting query text brings rows back.
     */
    ArrayList<AnimalRecord> animalList;

    String villageCode = "";
    String villageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_assigned_animal_list_screen);
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first stops repeated resumes from stacking records; without it, returning from
        // another screen would grow the list by ten each time.
        animalList.clear();

        // fills the list with ten sample records
        for (int i = 0; i < 10; i++) {
            animalList.add(new AnimalRecord("रमेश कुमार", "भैंस", "आग", "28-07-2023", "2", ""));
        }

        if (animalList.isEmpty()) {
            Toast.makeText(this, "इस गांव में कोई डेटा नहीं है", Toast.LENGTH_SHORT).show();
        } else {
            // The ticker counts the full list, not the filtered rows; the true flag animates the
            // change.
            totalCountTicker.setText(String.valueOf(animalList.size()), true);
            // A new adapter is made on each resume, so searches update the adapter from the latest
            // refill.
            adapter = new AnimalListAdapter(this, animalList);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

        }
    }

    private void initViews() {

        Intent intent = this.getIntent();
        if (intent != null) {
            villageCode = intent.getStringExtra("village_code");
            villageName = intent.getStringExtra("village_name_send");

        }

        Log.d("TAG", "initViews: " + villageName);
        Log.d("TAG", "village_code: " + villageCode);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Loading Data");
        progressDialog.setCancelable(false);
        // Created here because onCreate runs before onResume, which clears and fills this list.
        animalList = new ArrayList<>();

        searchView = findViewById(R.id.search_view_animal);
        parentLayout = findViewById(R.id.parent_ll_layout);
        totalCountTicker = findViewById(R.id.total_animal_record_count);

        recyclerView = findViewById(R.id.animal_recycler_view);


        // Filtering runs on each keystroke, so submit has nothing extra to do.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                filterList(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

    }


    /**
     * Case-insensitive substring match on type or name, always rebuilt from the full list, so a
     * shorter query widens the result again; a query matching nothing shows a toast and an empty
     * list.
     */
    private void filterList(String text) {

        ArrayList<AnimalRecord> filteredList = new ArrayList<>();

        for (AnimalRecord item : animalList) {
            if (item.getType().toLowerCase().contains(text.toLowerCase()) ||
                    item.getName().toLowerCase().contains(text.toLowerCase())
            ) {
                filteredList.add(item);
            }
        }
        if (filteredList.isEmpty()) {
            Toast.makeText(this, "No Data Found..", Toast.LENGTH_SHORT).show();
        }
        adapter.updateList(filteredList);
    }

}
