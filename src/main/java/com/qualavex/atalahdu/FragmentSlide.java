package com.qualavex.atalahdu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.atalah.app.R;
import com.qualavex.atalahomp.Konak;
import com.qualavex.atalahsoc.SlideItem;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;

/**
 * Shows one captioned slide per SlideItem; clicking a slide opens its link.
 */
public class FragmentSlide extends Fragment implements BaseSliderView.OnSliderClickListener{
    private SliderLayout sliderLayout;
    static ArrayList<SlideItem> slides;
    SlideItem currentSlide;

    /**
     * Slides are kept in a static field, so all instances share the list passed most recently.
     */
    public static FragmentSlide newInstance(ArrayList<SlideItem> slides_) {
        FragmentSlide fragmentSlide = new FragmentSlide();
        FragmentSlide.slides = slides_;
        return fragmentSlide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragslider, container, false);
        sliderLayout = (SliderLayout) view.findViewById(R.id.slider);

        // An empty list adds no slides, and a null list throws NullPointerException here.
        for(int i = 0; i < slides.size(); i++) {
            currentSlide = slides.get(i);

            TextSliderView textSliderView = new TextSliderView(getActivity());

            // The image URL is Konak.IMAGE_PATH followed directly by the item's image value.
            textSliderView
                    .description(currentSlide.getName())
                    .image(Konak.IMAGE_PATH + currentSlide.getImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", currentSlide.getLink());
            textSliderView.setOnSliderClickListener(this);

            sliderLayout.addSlider(textSliderView);

        }
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());

        return view;
    }

    @Override
    public void onSliderClick(final BaseSliderView slider) {
        // The link is read back from the slide's own bundle, because currentSlide holds only the
        // last slide after the loop. The "extra" key must match the one used when building the
        // slides.
        String link = slider.getBundle().getString("extra");

        // startActivity throws ActivityNotFoundException if no app can handle the URI.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(i);
    }

}
