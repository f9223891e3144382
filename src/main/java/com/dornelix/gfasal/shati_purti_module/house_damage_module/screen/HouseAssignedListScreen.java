/*
 * Shows a searchable list of house records for the village whose code and name come in as intent
 * extras. onCreate calls initViews, which reads the extras, creates the dialog, binds the views
 * and installs the search listener. Each onResume refills houses, updates the ticker count and
 * attaches a new HouseAdapter. A submitted search filters the full houses list by name or category
 * and passes the matches to the adapter, leaving houses unchanged.
 */
package com.dornelix.gfasal.shati_purti_module.house_damage_module.screen;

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

import adapter.HouseAdapter;
import model.HouseItem;

import java.util.ArrayList;

public class HouseAssignedListScreen extends AppCompatActivity {
    LinearLayout parentLayout;
    TickerView totalHouseCount;
    RecyclerView recyclerView;
    ArrayList<HouseItem> houses;
    SearchView searchView;
    HouseAdapter houseAdapter;
    String villageName = "";
    String villageCode = "";
    private ProgressDialog progressDialog;

    /**
     * Matches a case-insensitive substring against name or category. Because it always starts from
     * the full houses list, each search replaces the previous result instead of narrowing it.
     */
    private void filterHouses(String query) {
        ArrayList<HouseItem> filteredlist = new ArrayList<>();

        for (HouseItem item : houses) {
            if (item.getName().toLowerCase().contains(query.toLowerCase()) || item.getCategory().toLowerCase().contains(query.toLowerCase())) {
                filteredlist.add(item);
            }
        }

        // An empty result is still passed to the adapter, so the list shows nothing along with the
        // toast.
        if (filteredlist.isEmpty()) {
            Toast.makeText(this, "No Data Found..", Toast.LENGTH_SHORT).show();
        }
        houseAdapter.updateList(filteredlist);

    }

    private void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing extra, which replaces the "" default.
            villageCode = intent.getStringExtra("village_code");
            villageName = intent.getStringExtra("village_name_send");
        }
        Log.d("TAG", "initViews: " + villageName);
        Log.d("TAG", "village_code: " + villageCode);


        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(" Loading Data");
        progressDialog.setCancelable(false);
        houses = new ArrayList<>();
        searchView = findViewById(R.id.search_view_house);
        parentLayout = findViewById(R.id.parent_ll_layout);
        totalHouseCount = findViewById(R.id.total_house_record_count);
        recyclerView = findViewById(R.id.house_recycler_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Filtering runs only on submit; returning false lets SearchView also apply its
                // default submit handling.
                filterHouses(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_assigned_list_screen);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from stacking entries; the loop always leaves
        // exactly ten items, so the ticker shows 10.
        houses.clear();

        for (int i = 0; i < 10; i++) {
            houses.add(new HouseItem("रमेश कुमार", "भैंस", "आग", "28-07-2023", "2"));
        }

        if (houses.isEmpty()) {
            Toast.makeText(HouseAssignedListScreen.this, "इस गांव में कोई डेटा नहीं है", Toast.LENGTH_SHORT).show();
        } else {
            totalHouseCount.setText(String.valueOf(houses.size()), true);
            // A new adapter is created on each resume, and filterHouses sends its results to
            // whichever adapter was attached last.
            houseAdapter = new HouseAdapter(this, houses);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(houseAdapter);
        }

    }
}
