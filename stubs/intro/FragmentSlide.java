// Stand-in for the material-intro library (intro slides): a slide showing the app's own fragment.
package intro;

import androidx.fragment.app.Fragment;

public class FragmentSlide extends Slide {
    public final FragmentSlideInfo info;

    public FragmentSlide(FragmentSlideInfo info) {
        this.info = info;
    }

    @Override
    public Fragment getFragment() {
        return info.fragment;
    }

    @Override
    public int getBackground() {
        return info.background;
    }

    @Override
    public int getBackgroundDark() {
        return info.backgroundDark;
    }
}
