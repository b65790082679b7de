/*
 * Loads province and city lists by pull-parsing the bundled citys_weather raw XML resource, and
 * reads the whole file again on every call. Provinces come from p elements, with the id taken from
 * the p_id attribute and the name from the nested pn text. Cities come from c elements whose c_id
 * begins with the requested two-digit province id, and each is named by the cn text that follows.
 * Results reach the callback synchronously on the calling thread; parse or I/O errors are only
 * printed, and the callback then never fires.
 */
package com.dalvario.zhaogongzuowang.selectcity.data;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.selectcity.model.City;
import com.dalvario.zhaogongzuowang.selectcity.model.County;
import com.dalvario.zhaogongzuowang.selectcity.model.Province;
import com.dalvario.zhaogongzuowang.selectcity.model.Street;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CityXmlLoader implements CityDataSource {
    private Context context;

    public CityXmlLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadProvinces(CityLoadCallback<Province> callback) {
        try {
            List<Province> provinces =
                    parseProvinces(context );
            // The callback runs on the caller's thread before loadProvinces returns; nothing is
            // posted to another thread.
            callback.onDataLoaded(provinces);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCities(int id, CityLoadCallback<City> callback) {
        try {
            List<City> cities = parseCities(context, id);
            callback.onDataLoaded(cities);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCounties(int id, CityLoadCallback<County> callback) {

        // Callers of loadCounties get a null list, not an empty one, so they must check for null
        // before iterating.
        callback.onDataLoaded(null);
    }

    @Override
    public void loadStreets(int id, CityLoadCallback<Street> callback) {

    }

    public static List<Province> parseProvinces(Context context) throws XmlPullParserException, IOException {
        // Stays null until the parser reports START_DOCUMENT, which getEventType returns first, so
        // the list exists before any tag is handled.
        List<Province> provinces = null;
        Province province = null;
        int currentEvent = 0;
        InputStream is = context.getResources().openRawResource(R.raw.citys_weather);
        try {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, "utf-8");
        currentEvent = parser.getEventType();
        // Each pass handles the current event and then advances with next, so the START_TAG and
        // END_TAG of one element are seen on separate passes.
        while (currentEvent != XmlResourceParser.END_DOCUMENT) {
            switch (currentEvent) {
                case XmlResourceParser.START_DOCUMENT:
                    provinces = new ArrayList<Province>();
                    break;

                case XmlResourceParser.START_TAG:
                    String name = parser.getName();
                    if ("p".equals(name)) {
                        province = new Province();
                        int pCount = parser.getAttributeCount();
                        for (int i = 0; i < pCount; i++) {
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            if ("p_id".equals(attributeName)) {
                                // A p_id that is not a decimal integer throws
                                // NumberFormatException, which neither catch clause in
                                // loadProvinces handles.
                                province.id = Integer.parseInt(attributeValue);
                            }
                        }
                    }
                    if ("pn".equals(name)) {
                        // nextText returns the element's text and leaves the parser on the pn end
                        // tag, so a pn that appears before any p would dereference a null
                        // province.
                        province.name = parser.nextText();
                    }
                    if ("c".equals(name)) {
                        int cCount = parser.getAttributeCount();
                        for (int j = 0; j < cCount; j++) {
                            String attributeName = parser.getAttributeName(j);
                            String attributeValue = parser.getAttributeValue(j);
                            if ("c_id".equals(attributeName)) {

                            }
                        }
                    }
                    if ("cn".equals(name)) {

                    }
                    break;
                case XmlResourceParser.END_TAG:
                    name = parser.getName();
                    if ("p".equals(name)) {
                        // A province joins the list only when its closing tag arrives, which is
                        // after its pn name has been read.
                        provinces.add(province);
                    }
                    break;
            }
            currentEvent = parser.next();
        }
        } finally {
            // The finally block closes the resource stream whether parsing completes or throws.
            is.close();
        }
        return provinces;
    }

    public  List<City> parseCities(Context context,int cityId) throws XmlPullParserException, IOException{
        List<City> cities=null;
        City city=null;
        int currentEvent;
        InputStream is = context.getResources().openRawResource(R.raw.citys_weather);
        try {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, "utf-8");
        currentEvent = parser.getEventType();
        while (currentEvent != XmlResourceParser.END_DOCUMENT) {
            switch (currentEvent) {
                case XmlResourceParser.START_DOCUMENT:
                    cities = new ArrayList<City>();
                    break;
                case  XmlResourceParser.START_TAG:
                    String name = parser.getName();
                    if ("c".equals(name)) {
                        int cCount = parser.getAttributeCount();
                        for (int j = 0; j < cCount; j++) {
                            String attributeName = parser.getAttributeName(j);
                            String attributeValue = parser.getAttributeValue(j);
                            if ("c_id".equals(attributeName)) {
                                // the first two digits of a city id are its province id
                                int provinceCode = Integer.parseInt(attributeValue.substring(0,2));
                                if (provinceCode== cityId){
                                    city = new City();
                                    city.id = Integer.parseInt(attributeValue);
                                }
                            }
                        }
                    }
                    if ("cn".equals(name)) {
                        // Only a c element that matched the province leaves city non-null, so the
                        // names of non-matching cities are ignored.
                        if (city!=null) {
                            city.name = parser.nextText();
                        }
                    }
                    break;
                case XmlResourceParser.END_TAG:
                    name=parser.getName();
                    if ("c".equals(name)) {
                        if (city!=null) {
                            cities.add(city);
                            // Clearing the reference after the add stops a later non-matching c
                            // element from writing its name into this City or adding it a second
                            // time.
                            city = null;
                        }
                    }
                    break;

            }
            currentEvent = parser.next();
        }
        } finally {
            is.close();
        }
        // The list is empty when no c_id matches the requested province id.
        return cities;
    }
}
