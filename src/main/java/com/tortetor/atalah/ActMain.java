/*
 * Hosts the app's three main screens in one container and swaps in a new fragment for each
 * bottom-navigation selection. Any item other than categories or favourites, including home, falls
 * to the default branch.
 */
package com.tortetor.atalah;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.qualavex.atalahdu.FragmentCat;
import com.qualavex.atalahdu.FragmentFav;
import com.qualavex.atalahdu.FragmentHome;

/**
 * The start: the home screen, with a bottom navigation to the categories and the favourites.
 */
public class ActMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actmain);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_categories:
                        show(new FragmentCat());
                        return true;
                    case R.id.nav_favourites:
                        show(new FragmentFav());
                        return true;
                    default:
                        show(new FragmentHome());
                        return true;
                }
            }
        });
        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // already in the container, and adding home here would replace it.
        if (savedInstanceState == null) {
            show(new FragmentHome());
        }
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment is in the container. The transaction isn't added to
        // the back stack, so Back leaves the activity instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
