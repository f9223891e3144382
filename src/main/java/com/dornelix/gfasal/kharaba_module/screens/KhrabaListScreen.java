/*
 * Shows a two-tab pager holding a map fragment and a list fragment, hiding the action bar before
 * the tabs are built.
 */
package com.dornelix.gfasal.kharaba_module.screens;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dornelix.gfasal.R;

import adapters.TabPagerAdapter;
import mapfragment.ListFragment;
import mapfragment.LocationMapFragment;

import java.util.Objects;

public class KhrabaListScreen extends AppCompatActivity {
    private LocationMapFragment mapFragment;
    private ListFragment listFragment;
    TabLayout tabLayout;
    ViewPager viewPager;

    private void initViews(){
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        mapFragment = new LocationMapFragment();
        listFragment = new ListFragment();
        // TabLayout rebuilds its tabs when the pager's adapter is set, so this call can come
        // before setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        tabPagerAdapter.addFragment(mapFragment, "Map View");
        tabPagerAdapter.addFragment(listFragment, "Kharaba List");
        viewPager.setAdapter(tabPagerAdapter);

        // Tabs exist only after setAdapter, and their indexes follow the addFragment order: map at
        // 0 and list at 1.
        TabLayout.Tab mapTab = tabLayout.getTabAt(0);
        mapTab.setIcon(R.drawable.map);
        TabLayout.Tab listTab = tabLayout.getTabAt(1);
        listTab.setIcon(R.drawable.ic_baseline_view_list_24);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khraba_list_screen);
        ActionBar bar = getSupportActionBar();
        // Fails here with a NullPointerException when the theme supplies no action bar.
        Objects.requireNonNull(bar).hide();
        initViews();
    }
}
