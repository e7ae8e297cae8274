package kml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for KML: one KmlPlacemark per <Placemark>, with the text of its <name> and of its
 * <coordinates>. The coordinates text is handed to a placemark when the next one starts, so the
 * caller hands the text still in text to the last placemark after the parse.
 */
public final class KmlHandler extends DefaultHandler {
	public boolean inPlacemark;
	public boolean inName;
	public boolean inCoordinates;
	public KmlDocument document;
	public final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("Placemark")) {
			if (document.currentPlacemark != null) {
				document.currentPlacemark.coordinates = text.toString().trim();
			}
			text.setLength(0);
			inPlacemark = true;
			document.currentPlacemark = new KmlPlacemark();
			document.placemarks.add(document.currentPlacemark);
		} else if (qName.equals("name")) {
			inName = inPlacemark;
		} else if (qName.equals("coordinates")) {
			inCoordinates = inPlacemark;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("Placemark")) {
			inPlacemark = false;
		} else if (qName.equals("name")) {
			inName = false;
		} else if (qName.equals("coordinates")) {
			inCoordinates = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inName) {
			document.currentPlacemark.name += new String(ch, start, length);
		} else if (inCoordinates) {
			text.append(ch, start, length);
		}
	}
}
