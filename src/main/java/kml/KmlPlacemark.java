package kml;

/**
 * One <Placemark> of a KML file: its name and its coordinates text "lon,lat,alt".
 */
public final class KmlPlacemark {
	public String name = "";
	public String coordinates = "";
}
