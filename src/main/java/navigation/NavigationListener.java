/*
 * Handles taps on the bottom navigation bar by asking MainActivity to show the screen for the
 * tapped item id, then retitling its toolbar.
 */
package navigation;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jallevio.garakuta.pedometer.MainActivity;
import com.jallevio.garakuta.pedometer.R;

/**
 * Bottom navigation: shows the tapped screen and sets the toolbar title to it.
 */
public final class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;

    public NavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        this.activity.showFragment(item.getItemId());
        if (item.getItemId() == R.id.menu_pedometer) {
            // The pedometer screen is titled with the app name; every other item puts its own menu
            // title on the toolbar.
            this.activity.toolbar.setTitle(R.string.app_name);
        } else {
            this.activity.toolbar.setTitle(item.getTitle());
        }
        // Returning true lets the bar show the tapped item as the selected one.
        return true;
    }
}
