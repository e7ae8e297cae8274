package kml;

import java.util.ArrayList;

/**
 * The placemarks of a KML file in file order, and the one the parser is filling.
 */
public final class KmlDocument {
	public final ArrayList<KmlPlacemark> placemarks;
	public KmlPlacemark currentPlacemark = null;

	public KmlDocument(int capacity) {
		this.placemarks = new ArrayList<KmlPlacemark>(capacity);
	}
}
