/*
 * Turns the raw city XML into a list of Province objects in document order, each holding its
 * cities. A single pull-parser pass keeps the latest province and city as cursors: a p start tag
 * opens a new province, and later c tags attach cities to it. pn and cn then fill in the names of
 * whichever province and city are current.
 */
package com.dalvario.modules.dagongloan.util;

import android.content.Context;

import com.dalvario.modules.dagongloan.model.Province;
import com.dalvario.zhaogongzuowang.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled city XML (raw/citys_weather): p elements (p_id, name in pn) holding c elements
 * (c_id, name in cn).
 */
public class CityXmlParser {

	public static List<Province> parseProvinces(Context context) throws XmlPullParserException, IOException {
		List<Province> provinces = new ArrayList<Province>();
		Province province = null;
		Province.City city = null;
		// The stream is closed in finally even when parsing throws; XML and IO errors go to the
		// caller.
		InputStream inputStream = context.getResources().openRawResource(R.raw.citys_weather);
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("p".equals(name)) {
						province = new Province();
						province.code = parser.getAttributeValue(null, "p_id");
						provinces.add(province);
					} else if ("pn".equals(name) && province != null) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the next() at the bottom of the loop moves past it.
						province.name = parser.nextText();
					} else if ("c".equals(name) && province != null) {
						city = new Province.City();
						city.code = parser.getAttributeValue(null, "c_id");
						province.citys.add(city);
					} else if ("cn".equals(name) && city != null) {
						city.name = parser.nextText();
					}
				}
				// Every event type, including end tags and text, advances here; only start tags
				// are acted on.
				eventType = parser.next();
			}
		} finally {
			inputStream.close();
		}
		return provinces;
	}
}
