package com.zalritra.obaflix;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import b.b.a.m;

import c.c.b.a.a.d_2;
import c.c.b.a.a.h.b_2;
import c.c.b.a.a.h.c_2;
import c.c.b.a.h.a.Ica;
import c.c.b.a.h.a.Vg;
import c.c.b.a.h.a.Yg;

/**
 * Returns RESULT_OK to the caller only if a(Vg) ran before F(); otherwise RESULT_CANCELED.
 */
public class VideoPremiado extends m implements c_2 {

    public b_2 rewardedVideoAd;
    public Boolean rewarded = Boolean.FALSE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_video_premiado);

        String appId = getString(R.string.ads_id);
        // Initialised with the ads id before the instance is fetched; the listener is set before
        // the load request, so no callback is missed.
        Ica.a().a(this, appId, null, null);

        this.rewardedVideoAd = Ica.a().a(this);

        Yg rewarded = (Yg) rewardedVideoAd;
        rewarded.a(this);

        String adUnitId = getString(R.string.ads_video);
        d_2 adRequest = new d_2.a_2().a();
        ((Yg) rewardedVideoAd).a(adUnitId, adRequest);
    }

    @Override
    public void G(){
        Toast.makeText(this, "Assista a propaganda para poder assistir seu video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void e() {

    }

    @Override
    public void J() {
        // Shows as soon as J() fires, and only when a() returns true.
        if(((Yg) rewardedVideoAd).a())((Yg) rewardedVideoAd).b();
    }

    @Override
    public void c(int i) {
        Toast.makeText(this, "Aconteceu algum erro, tente mais tarde.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void f() {

    }

    @Override
    public void a(Vg vg) {
        rewarded = true;
    }

    @Override
    public void A() {

    }

    @Override
    public void F() {
        Intent returnIntent = new Intent();
        // rewarded starts FALSE, so closing before a(Vg) runs yields RESULT_CANCELED.
        setResult((rewarded) ? RESULT_OK : RESULT_CANCELED, returnIntent);
        finish();
    }

}
