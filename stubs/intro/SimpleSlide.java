// Stand-in for the material-intro library (intro slides): a slide with a title, a description
// and an image, inflated from the layout its SimpleSlideInfo names.
package intro;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SimpleSlide extends Slide {
    public final SimpleSlideInfo info;

    public SimpleSlide(SimpleSlideInfo info) {
        this.info = info;
    }

    @Override
    public Fragment getFragment() {
        final Bundle args = new Bundle();
        args.putCharSequence(SimpleSlideFragment.ARG_TITLE, info.title);
        args.putCharSequence(SimpleSlideFragment.ARG_DESCRIPTION, info.description);
        args.putInt(SimpleSlideFragment.ARG_IMAGE, info.image);
        args.putInt(SimpleSlideFragment.ARG_LAYOUT, info.layout);
        final SimpleSlideFragment fragment = new SimpleSlideFragment();
        fragment.setArguments(args);
        return fragment;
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
