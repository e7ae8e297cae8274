package com.jallevio.garakuta.pedometer;

import L1.d_2;
import L1.e_2;

import M1.b_2;
import M1.c_2;
import M1.g_2;

import pedometer.ui.PickerDialogFragment;

import android.os.Bundle;

/**
 * MainIntroActivity
 * Intro slides shown on first start
 */
public class MainIntroActivity extends d_2 implements e_2 {
    /**
     * Adds three slides: two text-and-image slides sharing colours and layout, then one holding
     * PickerDialogFragment.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // first slide
        M1.e_2 sliderInfo1 = new M1.e_2();
        sliderInfo1.c = getString(R.string.intro_title1);
        sliderInfo1.d = getString(R.string.intro_desc1);
        sliderInfo1.e = R.drawable.logo_color;
        sliderInfo1.a = R.color.colorPrimary;
        sliderInfo1.b = R.color.colorPrimaryDark;
        sliderInfo1.f = R.layout.slider_integrated;
        u(new g_2(sliderInfo1));

        // second slide
        M1.e_2 sliderInfo2 = new M1.e_2();
        sliderInfo2.c = getString(R.string.intro_title2);
        sliderInfo2.d = getString(R.string.intro_desc2);
        sliderInfo2.e = R.drawable.ic_stat_directions;
        sliderInfo2.a = R.color.colorPrimary;
        sliderInfo2.b = R.color.colorPrimaryDark;
        sliderInfo2.f = R.layout.slider_integrated;
        u(new g_2(sliderInfo2));

        // slide with the picker fragment
        b_2 sliderDefault = new b_2();
        sliderDefault.b = R.color.colorPrimary;
        sliderDefault.c = R.color.colorPrimaryDark;
        sliderDefault.a = new PickerDialogFragment();
        // Only the background colour is checked. The fragment is assigned just above.
        if (sliderDefault.b == 0) {
            throw new IllegalArgumentException("You must set at least a fragment and background.");
        }

        u(new c_2(sliderDefault));
    }
}
