/*
 * Builds an image slider from slide items handed in at creation and opens a slide's link when it
 * is tapped. newInstance stores the list in the arguments; onCreateView reads it back and adds one
 * TextSliderView per item, captioned with its name, storing the item's link under the "extra" key
 * of that slider's bundle. onSliderClick, registered on every slide, reads that key and starts an
 * ACTION_VIEW intent for it.
 */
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
import com.qualavex.atalahomp.Constant;
import com.qualavex.atalahsoc.SlideItem;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;

public class FragmentSlide extends Fragment implements BaseSliderView.OnSliderClickListener{
    private SliderLayout sliderLayout;
    ArrayList<SlideItem> slides;
    /**
     * Set only inside the loop of onCreateView, where it holds each item in turn.
     */
    SlideItem currentSlide;

    /**
     * Slides are kept in the fragment's arguments, so each instance keeps its own list, also when
     * the system recreates it.
     */
    public static FragmentSlide newInstance(ArrayList<SlideItem> slides_) {
        FragmentSlide fragmentSlide = new FragmentSlide();
        Bundle arguments = new Bundle();
        arguments.putSerializable("slides", slides_);
        fragmentSlide.setArguments(arguments);
        return fragmentSlide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragslider, container, false);
        sliderLayout = view.findViewById(R.id.slider);

        // An empty list adds no slides.
        slides = (ArrayList<SlideItem>) getArguments().getSerializable("slides");
        for(int i = 0; i < slides.size(); i++) {
            currentSlide = slides.get(i);

            TextSliderView textSliderView = new TextSliderView(getActivity());

            // The image URL is Constant.IMAGE_PATH followed directly by the item's image value.
            textSliderView
                    .description(currentSlide.getName())
                    .image(Constant.IMAGE_PATH + currentSlide.getImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // A bundle is attached just above so the link has a place to go; onSliderClick reads
            // it back under the same key.
            textSliderView.getBundle().putString("extra", currentSlide.getLink());
            textSliderView.setOnSliderClickListener(this);

            sliderLayout.addSlider(textSliderView);

        }
        // Indicator and animation are set once, after all slides are added.
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());

        return view;
    }

    @Override
    public void onSliderClick(final BaseSliderView slider) {
        String link = slider.getBundle().getString("extra");

        // The stored link is parsed as a URI; if no installed app can handle it, startActivity
        // throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(i);
    }

}
