/*
 * Shows a fixed four-step farmer guide as a vertical scrolling list. onCreate inflates the layout
 * and then calls setupGuideList, which builds the GuideItem entries in display order, hands them
 * to a GuideAdapter and attaches that adapter to the RecyclerView. The view lookups there depend
 * on setContentView having run first.
 */
package com.dornelix.gfasal.citizen_module.screen;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;

import java.util.ArrayList;

import adapter.GuideAdapter;
import model.GuideItem;

public class FarmerManualGuideScreen extends AppCompatActivity {

    RecyclerView guideRecyclerView;
    GuideAdapter guideAdapter;
    ArrayList<GuideItem> guideItems;
    LinearLayout noDataLayout;

    private void setupGuideList() {
        // Each item carries a step title, an illustration and the step text. List order is screen
        // order, so a new step must be inserted at its matching position.
        guideItems = new ArrayList<>();
        guideItems.add(new GuideItem("पहला चरण", getDrawable(R.drawable.farmer_first_d), "नए पंजीकरण कार्ड पर क्लिक करें और पंजीकरण प्रक्रिया शुरू करें"));
        guideItems.add(new GuideItem("दूसरा चरण", getDrawable(R.drawable.farmer_second_d), "पहले क्लिक करके मानचित्र पर अपने क्षेत्र का स्थान चुनें। आप केवल अपने सर्कल में क्षेत्र का चयन कर सकते हैं"));
        guideItems.add(new GuideItem("तीसरा चरण", getDrawable(R.drawable.farmer_third_d), "सभी आवश्यक विवरण भरें जैसे\nफसल का नाम\nकरनाल क्षेत्र\nमरला क्षेत्र\nक्षति प्रतिशत\nफसल की फोटो खींचो"));
        guideItems.add(new GuideItem("चौथी चरण", getDrawable(R.drawable.farmer_fourth_d), "सभी जानकारी भरने के बाद जानकारी सबमिट करें"));
        guideAdapter = new GuideAdapter(FarmerManualGuideScreen.this, guideItems);
        guideRecyclerView = findViewById(R.id.manual_recyclerview);
        noDataLayout = findViewById(R.id.no_data_found_layout);
        // A default LinearLayoutManager stacks the steps top to bottom. Without a layout manager,
        // the RecyclerView would lay out no items.
        guideRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        guideRecyclerView.setAdapter(guideAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmer_manual_guide_screen);

        setupGuideList();

    }
}
