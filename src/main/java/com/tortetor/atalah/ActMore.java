/*
 * Shows the full latest or popular list in a fragment placed straight into the activity's content
 * view, with no layout of its own.
 */
package com.tortetor.atalah;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.qualavex.atalahdu.FragmentLat;
import com.qualavex.atalahdu.FragmentRec;

/**
 * The whole list behind a home label: "which" "0" shows the latest movies, "1" the popular ones.
 */
public class ActMore extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than "0", including a missing extra, selects the popular list.
        boolean latest = "0".equals(getIntent().getStringExtra("which"));
        setTitle(latest ? R.string.latest : R.string.popular);
        if (savedInstanceState == null) {
            Fragment fragment = latest ? new FragmentLat() : new FragmentRec();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
