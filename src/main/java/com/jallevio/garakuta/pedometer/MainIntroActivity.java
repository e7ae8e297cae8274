/*
 * Builds the first-start intro in onCreate. Two simple slides carry a title, description, image
 * and colours in a shared layout, and a final slide hosts a PickerDialogFragment. Slides are added
 * in display order after super.onCreate. StartActivity launches this activity for a result.
 */
package com.jallevio.garakuta.pedometer;

import intro.IntroActivity;
import intro.IntroListener;

import intro.FragmentSlide;
import intro.FragmentSlideInfo;
import intro.SimpleSlide;
import intro.SimpleSlideInfo;

import pedometer.ui.PickerDialogFragment;

import android.os.Bundle;

/**
 * MainIntroActivity
 * Intro slides shown on first start
 */
public class MainIntroActivity extends IntroActivity implements IntroListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // first slide
        SimpleSlideInfo sliderInfo1 = new SimpleSlideInfo();
        sliderInfo1.title = getString(R.string.intro_title1);
        sliderInfo1.description = getString(R.string.intro_desc1);
        sliderInfo1.image = R.drawable.logo_color;
        sliderInfo1.background = R.color.colorPrimary;
        sliderInfo1.backgroundDark = R.color.colorPrimaryDark;
        // Both simple slides share this layout and colour pair, so only text and image differ.
        sliderInfo1.layout = R.layout.slider_integrated;
        addSlide(new SimpleSlide(sliderInfo1));

        // second slide
        SimpleSlideInfo sliderInfo2 = new SimpleSlideInfo();
        sliderInfo2.title = getString(R.string.intro_title2);
        sliderInfo2.description = getString(R.string.intro_desc2);
        sliderInfo2.image = R.drawable.ic_stat_directions;
        sliderInfo2.background = R.color.colorPrimary;
        sliderInfo2.backgroundDark = R.color.colorPrimaryDark;
        sliderInfo2.layout = R.layout.slider_integrated;
        addSlide(new SimpleSlide(sliderInfo2));

        // slide with the picker fragment
        FragmentSlideInfo sliderDefault = new FragmentSlideInfo();
        sliderDefault.background = R.color.colorPrimary;
        sliderDefault.backgroundDark = R.color.colorPrimaryDark;
        // A new picker fragment is created on each onCreate.
        sliderDefault.fragment = new PickerDialogFragment();
        if (sliderDefault.background == 0) {
            throw new IllegalArgumentException("You must set at least a fragment and background.");
        }

        addSlide(new FragmentSlide(sliderDefault));
    }
}
