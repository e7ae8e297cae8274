/*
 * Checks ActivityMap under Robolectric. parseKml must read every Placemark of a generated KML file
 * as it is, while the activity takes the file path and a theme as extras, draws one polyline from
 * the usable coordinates, moves the camera, stores the theme, and finishes on Back or the home
 * item. The kml helper writes the same six placemarks, named p0 to p5, for both tests, so the
 * COORDINATES table drives both the parse check and the drawing check.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;

import kml.KmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pedometer.theme.AppTheme;
import pedometer.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    // The 2nd entry is short and skipped; the 5th is malformed and ends the drawing.
    private static final String[] COORDINATES = {"139.0,35.0,0", "139.1,35.1", "139.2,35.2,0", "139.3,35.3,0",
            "x,35.4,0", "139.5,35.5,0"};

    /**
     * Each coordinate string sits between a newline plus a space and a closing newline inside
     * <coordinates>. The exact-match check below therefore needs parseKml to trim it.
     */
    private File kml() throws Exception {
        File file = new File(ctx.getFilesDir(), "route.kml");
        try (FileWriter w = new FileWriter(file)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>");
            for (int i = 0; i < COORDINATES.length; i++) {
                w.write("<Placemark><name>p" + i + "</name><Point><coordinates>\n " + COORDINATES[i]
                        + "\n</coordinates></Point></Placemark>");
            }
            w.write("</Document></kml>");
        }
        return file;
    }

    @Test
    public void parseKmlReadsEveryPlacemarkInOrder() throws Exception {
        KmlDocument doc;
        try (FileInputStream in = new FileInputStream(kml())) {
            doc = ActivityMap.parseKml(in);
        }
        // All six entries come back, the short and the malformed ones included, so any filtering
        // happens only when drawing.
        assertEquals(COORDINATES.length, doc.placemarks.size());
        for (int i = 0; i < COORDINATES.length; i++) {
            assertEquals("p" + i, doc.placemarks.get(i).name);
            assertEquals(COORDINATES[i], doc.placemarks.get(i).coordinates);
        }
    }

    @Test
    public void drawsTheRouteMovesTheCameraAndCloses() throws Exception {
        Intent intent = new Intent(ctx, ActivityMap.class)
                .putExtra("KEY_ARG_KML_FILE", kml().getPath())
                .putExtra("KEY_ARG_CURRENT_THEME", AppTheme.DARK_THEME);
        ActivityMap a = Robolectric.buildActivity(ActivityMap.class, intent).setup().get();
        assertEquals(AppTheme.DARK_THEME.themeResId, PrefsUtils.getPreferences(ctx).getInt("current_theme", 0));

        assertEquals(1, a.googleMap.getPolylines().size());
        List<LatLng> points = a.googleMap.getPolylines().get(0).getPoints();
        // Entries 0, 2 and 3 remain, in file order. The expected LatLngs are built from float
        // literals, so coordinates are compared at float precision.
        assertEquals(Arrays.asList(new LatLng(35.0f, 139.0f), new LatLng(35.2f, 139.2f), new LatLng(35.3f, 139.3f)), points);
        List<CameraUpdate> moves = a.googleMap.getCameraUpdates();
        // Exactly two camera moves are expected. The second one targets the first drawn point at
        // zoom 17.5.
        assertEquals(2, moves.size());
        assertEquals(new LatLng(35.0f, 139.0f), moves.get(1).target);
        assertEquals(17.5f, moves.get(1).zoom, 0f);

        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
        // Started with no extras at all, the activity still comes up, and the home (up) item also
        // finishes it.
        ActivityMap b = Robolectric.buildActivity(ActivityMap.class).setup().get();
        shadowOf(b).clickMenuItem(android.R.id.home);
        assertTrue(b.isFinishing());
    }
}
