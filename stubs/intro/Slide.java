// Stand-in for the material-intro library (intro slides): one page of the intro, given as the
// fragment it shows and its background colours.
package intro;

import androidx.fragment.app.Fragment;

public abstract class Slide {

    public abstract Fragment getFragment();

    public abstract int getBackground();

    public abstract int getBackgroundDark();
}
