/*
 * Shows a village's human-loss records in a RecyclerView with an animated count, and narrows them
 * from a search box. onCreate inflates the layout and calls initViews, which reads the village
 * extras, creates the progress dialog and the empty humanList, and wires the search listener.
 * onResume then clears and refills humanList, sets the ticker and attaches a new HouseAdapter.
 * filterList copies matching items out of humanList into a new list and gives it to that adapter,
 * leaving humanList whole. humanList must exist before onResume runs, which the onCreate call to
 * initViews ensures.
 */
package com.dornelix.gfasal.shati_purti_module.human_loss_module.screens;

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

import adapter.HouseAdapter;
import model.HouseItem;

/**
 * Lists human-loss records for the village passed in the intent, like the animal and house
 * lists. A search box filters them by name or loss.
 */
public class AssignedHumanListScreen extends AppCompatActivity {

    LinearLayout parentLayout;
    private ProgressDialog progressDialog;

    TickerView totalCountTicker;
    SearchView searchView;

    RecyclerView recyclerView;
    HouseAdapter adapter;

    /**
     * Holds the full, unfiltered set: it is created once in initViews and cleared and refilled on
     * every onResume, so filterList always searches everything rather than an earlier result.
     */
    ArrayList<HouseItem> humanList;

    /**
     * Overwritten from the intent in initViews; getStringExtra gives null for a missing extra, so
     * these may hold null rather than "".
     */
    String villageCode = "";
    String villageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_assigned_human_list_screen);
        // Has to run here, before onResume, because onResume calls clear on humanList, which
        // initViews creates.
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first keeps records from piling up: without it, each return to this screen
        // would add another ten.
        humanList.clear();

        // fills the list with ten sample records, as the animal and house lists do
        for (int i = 0; i < 10; i++) {
            humanList.add(new HouseItem("रमेश कुमार", "घायल", "बाढ़", "28-07-2023", "1"));
        }

        // An empty list only shows the toast; the ticker and the recycler are left as they were.
        if (humanList.isEmpty()) {
            Toast.makeText(this, "इस गांव में कोई डेटा नहीं है", Toast.LENGTH_SHORT).show();
        } else {
            // The true flag animates the ticker to the new value, e.g. to "10" for the ten records
            // above.
            totalCountTicker.setText(String.valueOf(humanList.size()), true);
            // A new adapter is built on each resume; filterList later updates whichever adapter
            // was set here.
            adapter = new HouseAdapter(this, humanList);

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
        humanList = new ArrayList<>();

        searchView = findViewById(R.id.search_view_human);
        parentLayout = findViewById(R.id.parent_ll_layout);
        totalCountTicker = findViewById(R.id.total_human_record_count);
        recyclerView = findViewById(R.id.human_recycler_view);

        // Filtering runs only on submit: onQueryTextChange does nothing, so typing alone leaves
        // the list as it is. Returning false lets the SearchView also do its own default submit
        // handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterList(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Keeps an item when its name or its category contains the text, ignoring case. For example,
     * "घायल" matches all ten sample records by category, and an empty query matches every item
     * because contains("") is true.
     */
    private void filterList(String text) {

        ArrayList<HouseItem> filteredList = new ArrayList<>();

        for (HouseItem item : humanList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase()) ||
                    item.getCategory().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        // The empty result is still passed to the adapter, so the list shows no rows along with
        // the toast.
        if (filteredList.isEmpty()) {
            Toast.makeText(this, "No Data Found..", Toast.LENGTH_SHORT).show();
        }
        adapter.updateList(filteredList);
    }
}
