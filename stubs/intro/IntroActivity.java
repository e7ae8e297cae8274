// Stand-in for the material-intro library (intro slides): shows the added slides one at a time
// with a next button, and a done button on the last slide that sets RESULT_OK and finishes.
package intro;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jallevio.garakuta.pedometer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the slides one at a time and moves only forward, through the next button, with no swiping
 * or going back. The material-intro activity pages its slides in a swipeable view pager instead.
 */
public class IntroActivity extends AppCompatActivity {
    private final List<Slide> slides = new ArrayList<>();
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }
        findViewById(R.id.intro_next).setOnClickListener(v -> showSlide(position + 1));
        findViewById(R.id.intro_done).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showSlide(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    public void addSlide(Slide slide) {
        slides.add(slide);
    }

    private void showSlide(int index) {
        position = index;
        final Slide slide = slides.get(index);
        findViewById(R.id.intro_root).setBackgroundColor(ContextCompat.getColor(this, slide.getBackground()));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, slide.getBackgroundDark()));
        final boolean last = index == slides.size() - 1;
        findViewById(R.id.intro_next).setVisibility(last ? View.GONE : View.VISIBLE);
        findViewById(R.id.intro_done).setVisibility(last ? View.VISIBLE : View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.intro_frame, slide.getFragment()).commit();
    }
}
