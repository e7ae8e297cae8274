/*
 * Shows a recorded route from a KML file on a Google map. onCreate reads the file path and theme
 * from the launching intent, applies the theme and asks the MapView for its map. When onMapReady
 * runs, it parses the file with parseKml, zooms the camera to the first usable point, and extends
 * a single polyline through each later point with drawSegment. The routeLine, cameraZoomed and
 * animatePending fields carry that drawing and camera state between calls. Every lifecycle
 * callback is forwarded to mapView, which the map needs in order to run.
 */
package com.jallevio.garakuta.pedometer;

import kml.KmlHandler;
import kml.KmlPlacemark;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import kml.KmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import pedometer.theme.AppTheme;
import pedometer.ui.ActivityMapCallback;
import pedometer.util.PrefsUtils;

public class ActivityMap extends AppCompatActivity implements OnMapReadyCallback {
	public String kmlFilePath = null;
	public GoogleMap googleMap = null;
	public Polyline routeLine = null;					// 軌跡の Polyline
	public AppTheme theme = null;
	public final int polylineWidth = 30;				// 軌跡の線の太さ
	public boolean cameraZoomed = false;				// true: カメラがズーム済
	public boolean animatePending = true;				// true: カメラのアニメーション移動を行う
	public MapView mapView;
	private ArrayList<LatLng> routePoints = new ArrayList<LatLng>();	// 軌跡の描画用配列

	/**
	 * Parses a KML stream with a SAX reader whose KmlHandler collects placemarks into a
	 * KmlDocument. Returns null if creating the parser, parsing or the final step throws. The
	 * caller keeps the stream and must close it.
	 */
	public static KmlDocument parseKml(FileInputStream fileInputStream) {

		KmlDocument result = null;

		try {
			// XML Parser の取得
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// KML ファイルのパース
			KmlHandler kmlHandler = new KmlHandler();
			// The handler's flags are reset and it gets a fresh document before it is attached to
			// the reader, so parsing starts outside any placemark, name or coordinates element.
			kmlHandler.inPlacemark = false;
			kmlHandler.inName = false;
			kmlHandler.inCoordinates = false;
			kmlHandler.document = new KmlDocument(15);
			xr.setContentHandler(kmlHandler);
			InputSource is = new InputSource(fileInputStream);
			xr.parse(is);

			// パース結果の取得
			KmlDocument kmlDocument = kmlHandler.document;

			// 最後の Placemark に座標文字列を設定
			KmlPlacemark last = kmlDocument.currentPlacemark;
			// Text still buffered in the handler when parsing ends is taken as the coordinates of
			// the current placemark. It is trimmed so the comma split in onMapReady sees no
			// surrounding whitespace.
			last.coordinates = kmlHandler.text.toString().trim();
			result = kmlHandler.document;
		}
		catch (Exception ex) {
			// パースに失敗した場合は null を返す
		}

		return(result);
	}

	@Override
    public void onCreate(final Bundle savedInstanceState) {

		// The extras may be absent, and then the theme comes only from preferences.
		final Bundle args = getIntent().getExtras();
		if (args ==null) {
			theme = null;
		}
		else {
			kmlFilePath = (String)args.getSerializable("KEY_ARG_KML_FILE");
			theme = (AppTheme)args.getSerializable("KEY_ARG_CURRENT_THEME");
			if (theme != null) {
				int themeResId = theme.themeResId;
				// A theme passed in the intent is saved as the current theme, so later launches
				// without extras pick it up from preferences.
				SharedPreferences.Editor editor = PrefsUtils.getPreferences(this).edit();
				editor.putInt("current_theme", themeResId);
				editor.commit();
			}
		}
		if (theme == null) {
			// Falls back to the saved id, and then to the default theme when fromId finds no
			// AppTheme for that id.
			int	theme_id = PrefsUtils.getPreferences(this).getInt("current_theme", R.style.AppTheme);
			theme = AppTheme.fromId(theme_id);
			if (theme == null) {
				theme = AppTheme.DEFAULT_THEME;
			}
		}
		// setTheme runs before super.onCreate and setContentView so that the inflated views and
		// the toolbar use the chosen theme.
		setTheme(theme.themeResId);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_map);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.activity_map_label);
        setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().show();
		}

		mapView = findViewById(R.id.map);
        // MapView must receive onCreate with the same saved state before getMapAsync. The map
        // arrives later in onMapReady, so all drawing waits until then.
        mapView.onCreate(savedInstanceState);

        // 地図を非同期取得
        mapView.getMapAsync(this);
    }

	@Override
	public void onMapReady(@NonNull GoogleMap googleMap) {

		// Stored because drawSegment and moveCameraTo read this field rather than taking the map
		// as a parameter.
		this.googleMap = googleMap;

        // Google Map のコントロール設定
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

		// KML に記録された軌跡を地図に描画
        if (kmlFilePath != null) {
			// Nothing is drawn when the path is null, does not exist or names a directory.
			File kmlFile = new File(kmlFilePath);
			if (kmlFile.exists() && kmlFile.isFile()) {
				String filePath = kmlFile.getPath();

				// 軌跡の記録を読み込んで地図上に描く
				FileInputStream in = null;
				try {
					in = new FileInputStream(filePath);
					// parseKml returns null on failure. The placemarks access then throws, the
					// catch below ends drawing, and finally still closes the stream.
					KmlDocument kmlDocument = parseKml(in);
					String.format("LoadKmlFile data count  = %d", kmlDocument.placemarks.size());

					// bIsFirst selects the camera move for the first usable point. Each later
					// point adds a segment from the previous usable point (lat0, lng0).
					boolean bIsFirst = true;

					float lat0 = 0.0f;
					float lng0 = 0.0f;
					float lat1 = 0.0f;
					float lng1 = 0.0f;

					// Placemark ごとに座標を読み取る
					ArrayList<KmlPlacemark> placemarks = kmlDocument.placemarks;
					for (int index = 0; index < placemarks.size(); index++) {
						KmlPlacemark placemark = placemarks.get(index);
						//緯度・経度切り出し
						String strCoord = placemark.coordinates;
						// Example: "10.5,20.25,0" splits into three fields, giving latitude 20.25
						// and longitude 10.5.
						String[] buffCoord = strCoord.split(",");
						// KML coordinates are ordered longitude,latitude,altitude, so index 1 is
						// the latitude and goes first into LatLng, as the variable names
						// say. Entries with fewer than three fields are skipped, and the line
						// joins the usable points on either side.
						if (buffCoord.length >= 3) {
							// A non-numeric field makes parseFloat throw, which abandons the rest
							// of the route.
							lat1 = Float.parseFloat(buffCoord[1]);
							lng1 = Float.parseFloat(buffCoord[0]);

							if (bIsFirst) {
								// 最初の地点にカメラを移動
								bIsFirst = false;
								LatLng latLng = new LatLng(lat1, lng1);
								// The plain move is followed by moveCameraTo, which on its first
								// call zooms to level 17.5 at the same point and sets
								// cameraZoomed.
								googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
								this.moveCameraTo(lat1, lng1);
							}
							else {
								this.drawSegment(lat0, lng0, lat1, lng1);
							}

							// Only a usable point becomes the start of the next segment, so
							// skipped entries leave lat0 and lng0 unchanged.
							lat0 = lat1;
							lng0 = lng1;
						}
					}
				}
				catch (Exception ex) {
					ex.getMessage();
				}
				finally {
					try {
						if (in != null) {
							in.close();
						}
					}
					catch (Exception e) {
						e.getMessage();
					}
				}
			}
		}
	}

	// 地図に軌跡を描画
	public void drawSegment(float lat0, float lng0, float lat1, float lng1) {
		// The first call creates the polyline from both endpoints. Later calls ignore lat0 and
		// lng0 and append only the new end point, relying on the line already ending at the
		// previous point.
		if (this.routeLine == null) {
			LatLng point0 = new LatLng(lat0, lng0);
			LatLng point1 = new LatLng(lat1, lng1);

			int line_color = Color.parseColor("#801B60FE"); // 先頭の 80 は半透明のアルファ値

			PolylineOptions options = new PolylineOptions().add(point0, point1).width(this.polylineWidth).color(line_color).geodesic(true);
			this.routeLine = googleMap.addPolyline(options);
		}
		else {
			LatLng point = new LatLng(lat1, lng1);
			// The extended list is passed back through setPoints so the drawn line takes the new
			// point.
			List<LatLng> points = this.routeLine.getPoints();
			points.add(point);
			this.routeLine.setPoints(points);
		}
	}

	/**
	 * The first successful call zooms to level 17.5 and returns. Later calls animate the camera to
	 * the point, but only while animatePending is true.
	 */
	public void moveCameraTo(float lat, float lng) {
		LatLng latLng = new LatLng(lat, lng);
		if (!this.cameraZoomed) {
			try {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.5f));
				this.cameraZoomed = true;
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (this.animatePending) {
			// カメラを現在地点に移動(アニメーション付き)
			try {
				// The flag is cleared before the animation starts, so later calls skip animating
				// while it stays false. ActivityMapCallback receives this activity.
				this.animatePending = false;
				googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), new ActivityMapCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// MapView のライフサイクル連携

	@Override
	public void onStart() {
		// Each lifecycle callback below forwards to mapView, null-checked in case onCreate never
		// assigned it.
		super.onStart();
		if (mapView != null) {
			mapView.onStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mapView != null) {
			mapView.onStop();
		}
	}

	@Override
	public void onDestroy() {
		// The map view is destroyed before the activity's own onDestroy, the reverse of the order
		// used in the other callbacks.
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // Back key pressed
			// finish is followed by overridePendingTransition so the closing activity fades
			// instead of using the default transition. Returning true consumes the key.
			finish();
			overridePendingTransition(R.anim.fade_in_activity_activity, R.anim.fade_out_activity_activity);
    		return(true);

		default:
			return (super.onKeyDown(keyCode, event));
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// The toolbar's up arrow, enabled in onCreate, closes the activity the same way as the
		// back key.
		case android.R.id.home:		// Back button pressed
			finish();
			overridePendingTransition(R.anim.fade_in_activity_activity, R.anim.fade_out_activity_activity);
			break;

		default:					// Other buttons pressed...
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return(ret);
	}
}
