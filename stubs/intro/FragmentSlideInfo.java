// Stand-in for the material-intro library (intro slides): what a fragment slide shows.
package intro;

import androidx.fragment.app.Fragment;

public class FragmentSlideInfo {
    public Fragment fragment;
    public int background;
    public int backgroundDark;
}
