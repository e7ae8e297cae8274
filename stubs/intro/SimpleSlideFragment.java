// Stand-in for the material-intro library (intro slides): shows one simple slide, filling the
// title, description and image views of its layout.
package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jallevio.garakuta.pedometer.R;

/**
 * Always fills the title, description and image views, even when a value is empty. Material-intro
 * hides any of these views whose value is absent.
 */
public class SimpleSlideFragment extends Fragment {
    static final String ARG_TITLE = "title";
    static final String ARG_DESCRIPTION = "description";
    static final String ARG_IMAGE = "image";
    static final String ARG_LAYOUT = "layout";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final View view = inflater.inflate(args.getInt(ARG_LAYOUT), container, false);
        ((TextView) view.findViewById(R.id.slide_title)).setText(args.getCharSequence(ARG_TITLE));
        ((TextView) view.findViewById(R.id.slide_description)).setText(args.getCharSequence(ARG_DESCRIPTION));
        ((ImageView) view.findViewById(R.id.slide_image)).setImageResource(args.getInt(ARG_IMAGE));
        return view;
    }
}
