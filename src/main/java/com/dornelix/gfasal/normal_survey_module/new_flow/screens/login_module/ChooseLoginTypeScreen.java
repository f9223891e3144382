/*
 * Shows four option cards and, on a tap, opens the matching entry screen: phone login, the shati
 * type screen, the citizen phone-number screen or the kharaba login. onCreate inflates the binding
 * before setClickListeners runs, because the listeners attach to views held by that binding.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.ChooseLoginTypeBinding;

import com.dornelix.gfasal.citizen_module.screen.CitizenPhoneNumberScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaLoginScreen;
import com.dornelix.gfasal.shati_purti_module.common_screens.ShatiTypeScreen;

import java.util.Objects;

public class ChooseLoginTypeScreen extends AppCompatActivity {

    ChooseLoginTypeBinding binding;

    private void setClickListeners(){
        binding.gFasalCardView.setOnClickListener(this::onPhoneLoginClick);
        binding.agricultureLoginCard.setOnClickListener(this::onShatiClick);
        binding.farmerCropRegistration.setOnClickListener(this::onCitizenClick);
        binding.mareFasalCardView.setOnClickListener(this::onKharabaClick);
    }

    private void onPhoneLoginClick(View view) {
        startActivity(new Intent(this, PhoneLoginScreen.class));
    }

    private void onShatiClick(View view) {
        startActivity(new Intent(this, ShatiTypeScreen.class));
    }
    private void onCitizenClick(View view) {
        startActivity(new Intent(this, CitizenPhoneNumberScreen.class));
    }
    private void onKharabaClick(View view) {
        startActivity(new Intent(this, KharabaLoginScreen.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChooseLoginTypeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // requireNonNull throws a NullPointerException if the theme supplies no action bar, so
        // this screen needs a theme that has one.
        Objects.requireNonNull(getSupportActionBar()).hide();
        setClickListeners();
    }
}
