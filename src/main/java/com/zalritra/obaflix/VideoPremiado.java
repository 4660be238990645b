/*
 * Runs a rewarded video ad and reports the outcome to the activity that started it. onCreate
 * initializes the ads SDK with the app id, registers this activity as the listener and requests
 * the ad; onRewardedVideoAdLoaded shows it, onRewarded records the reward, and
 * onRewardedVideoAdClosed sets the result and finishes. A caller sees that result only if it
 * started this activity for a result.
 */
package com.zalritra.obaflix;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Returns RESULT_OK to the caller only if onRewarded(RewardItem) ran before onRewardedVideoAdClosed();
 * otherwise RESULT_CANCELED.
 */
public class VideoPremiado extends AppCompatActivity implements RewardedVideoAdListener {

    public RewardedVideoAd rewardedVideoAd;
    /**
     * Boxed flag shared by onRewarded and onRewardedVideoAdClosed; assigning true autoboxes to
     * Boolean.TRUE and the ternary unboxes it.
     */
    public Boolean rewarded = Boolean.FALSE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_video_premiado);

        String appId = getString(R.string.ads_id);
        MobileAds.initialize(this, appId);

        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        // Registered before loadAd is called, so the load outcome reaches this activity's
        // callbacks.
        rewardedVideoAd.setRewardedVideoAdListener(this);

        String adUnitId = getString(R.string.ads_video);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedVideoAd.loadAd(adUnitId, adRequest);
    }

    @Override
    public void onRewardedVideoAdOpened(){
        Toast.makeText(this, "Assista a propaganda para poder assistir seu video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows as soon as onRewardedVideoAdLoaded() fires, and only when isLoaded() returns true.
        if(rewardedVideoAd.isLoaded())rewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load only shows a toast; this method neither sets a result nor finishes the
        // activity.
        Toast.makeText(this, "Aconteceu algum erro, tente mais tarde.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        Intent returnIntent = new Intent();
        // rewarded starts FALSE, so closing before onRewarded(RewardItem) runs yields RESULT_CANCELED.
        setResult((rewarded) ? RESULT_OK : RESULT_CANCELED, returnIntent);
        // finish() returns control to the caller with the result set just above.
        finish();
    }

}
