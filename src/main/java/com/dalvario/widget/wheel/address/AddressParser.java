/*
 * Reads the raw XML resource with a pull parser to build province and city lists on demand. The
 * file is opened and fully scanned on every call, and the stream is closed in a finally block
 * whether parsing finishes or throws. parseProvinces builds a Province2 from each p element, its
 * p_id attribute and its pn child text. parseCities keeps only c elements whose c_id begins with
 * the two digits of the requested province id, naming each one from its cn child. Parse and read
 * errors propagate to the caller.
 */
package com.dalvario.widget.wheel.address;

import android.content.Context;

import com.dalvario.zhaogongzuowang.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AddressParser {
    private Context context;

    public AddressParser(Context context) {
        this.context = context;
    }

    /**
     * 解析生成所有省
     */
    public List<Province2> parseProvinces(Context context)throws XmlPullParserException,IOException{
        // Stays null until the START_DOCUMENT event, which the loop handles first because
        // getEventType is read before any call to next.
        List<Province2> provinces=null;
        Province2 province =null;
        InputStream inputStream = context.getResources().openRawResource(R.raw.citys_weather);
        try {
        XmlPullParserFactory pullParserFactory=XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser=pullParserFactory.newPullParser();
        // Decodes the resource stream as UTF-8.
        xmlPullParser.setInput(inputStream,"utf-8");
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                //文档开始，进行初始化
                case XmlPullParser.START_DOCUMENT:
                    provinces= new ArrayList<Province2>();
                    break;
                case XmlPullParser.START_TAG:
                    String nodeName= xmlPullParser.getName();
                    //province初始化
                    if ("p".equals(nodeName)){
                        // Each p start tag opens a new province; the following pn text and the
                        // closing p apply to this object, so the parser relies on that nesting
                        // order.
                        province = new Province2();
                        int attributeCount = xmlPullParser.getAttributeCount();
                        for (int  i = 0; i < attributeCount; i++) {
                            String attributeName = xmlPullParser.getAttributeName(i);
                            String attributeValue = xmlPullParser.getAttributeValue(i);
                            if ("p_id".equals(attributeName)){
                                // A non-numeric p_id makes Integer.parseInt throw
                                // NumberFormatException, which escapes to the caller.
                                province.id=Integer.parseInt(attributeValue);
                            }
                        }
                    }
                    //省名字
                    if ("pn".equals(nodeName)){
                        // nextText returns the element text and leaves the parser on the matching
                        // end tag, which the next call to next then moves past.
                        province.name=xmlPullParser.nextText();
                    }
                    if ("c".equals(nodeName)){
                        int attributeCount = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < attributeCount; i++) {
                            String attributeName = xmlPullParser.getAttributeName(i);
                            String attributeValue = xmlPullParser.getAttributeValue(i);
                            if ("c_id".equals(attributeName)){

                            }
                        }
                    }
                    if ("cn".equals(nodeName)){

                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only the closing p adds the province, so it is listed after both its id and
                    // its name have been read.
                    if ("p".equals(xmlPullParser.getName())){
                        //添加到列表
                        provinces.add(province);
                    }
                    break;
                default:
                    break;
            }
            eventType=xmlPullParser.next();
        }
        return provinces;
        } finally {
            inputStream.close();
        }
    }

    /**
     * 解析指定省的城市
     */
    public List<City2> parseCities(Context context, int provinceId)throws XmlPullParserException,IOException{
        // Stays null until START_DOCUMENT, the first event handled by the loop.
        List<City2> cities=null;
        City2 city=null;
        InputStream inputStream = context.getResources().openRawResource(R.raw.citys_weather);
        try {
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        xmlPullParser.setInput(inputStream,"utf-8");
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    cities = new ArrayList<City2>();
                    break;

                case XmlPullParser.START_TAG:
                    String nodeName = xmlPullParser.getName();
                    //city tag
                    if ("c".equals(nodeName)){
                    //c_id的前两位为省id
                    int attributeCount = xmlPullParser.getAttributeCount();
                    for (int i = 0; i < attributeCount; i++) {
                        String attributeName = xmlPullParser.getAttributeName(i);
                        String attributeValue = xmlPullParser.getAttributeValue(i);
                        if ("c_id".equals(attributeName)){
                            // Compares the first two characters of c_id, read as a number, with
                            // provinceId; for example a c_id of 1203 matches provinceId 12. A c_id
                            // shorter than two characters throws StringIndexOutOfBoundsException.
                            if(Integer.parseInt(attributeValue.substring(0,2))==provinceId){
                                city = new City2();
                                city.id=Integer.parseInt(attributeValue);
                            }
                        }
                    }
                }
                // city is non-null only between a matching c start tag and its end tag, so cn text
                // belonging to other provinces is skipped.
                if ("cn".equals(nodeName)&& city !=null){
                    city.name=xmlPullParser.nextText();
                }
                    break;

                case XmlPullParser.END_TAG:
                    if ("c".equals(xmlPullParser.getName())&& city !=null){
                        //添加到列表
                        cities.add(city);
                        // Reset so the next c element starts unmatched; otherwise a non-matching
                        // city's cn would rename this object and its end tag would add it a second
                        // time.
                        city=null;
                    }
                    break;
                default:break;
            }
            eventType = xmlPullParser.next();
        }
        // Empty list when no c_id matches; the cities keep their document order.
        return cities;
        } finally {
            inputStream.close();
        }
    }
}
