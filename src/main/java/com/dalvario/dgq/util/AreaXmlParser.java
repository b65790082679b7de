package com.dalvario.dgq.util;

import com.dalvario.dgq.entity.CityModel;
import com.dalvario.dgq.entity.ProvinceModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 描述: XML解析工具类
 */
public class AreaXmlParser {
    /**
     * 将InputStream转换成StringBufffer
     */
    public StringBuffer readStreamToBuffer(InputStream raw) {
        // readLine drops line breaks, so lines are joined with nothing between them. The passed
        // stream is closed here, so callers must not reuse it.
        InputStreamReader isr = new InputStreamReader(raw);
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        StringBuffer sb = new StringBuffer();
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            br.close();
            isr.close();
            raw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * 解析省份
     *
     * @param xml 省市区数据
     * @return 省级地区对象列表
     */
    public List<ProvinceModel> parseProvinces(String xml) throws XmlPullParserException {
        // Parse and read errors are logged, not thrown. The caller gets whatever provinces were
        // complete before the error, possibly an empty list.
        List<ProvinceModel> provinces = new ArrayList<>();
        ProvinceModel provinceModel = null;
        List<CityModel> cityList = null;
        CityModel cityModel = null;
        try {
            // The string is encoded as UTF-8 and the parser is told utf-8, so the two must change
            // together.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events; putting the literal on the left of equals keeps
                // that from throwing.
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("root".equals(nodeName)) {
                            // A root tag starts a fresh list, dropping provinces seen before it.
                            provinces = new ArrayList<>();
                        } else {
                            if ("province".equals(nodeName)) {
                                // The name is the first attribute, whatever it is called. A tag
                                // with no attributes throws IndexOutOfBoundsException.
                                String province = xmlPullParser.getAttributeValue(0);
                                provinceModel = new ProvinceModel();
                                provinceModel.setProvince(province);
                                cityList = new ArrayList<>();
                            } else if ("city".equals(nodeName)) {
                                String city = xmlPullParser.getAttributeValue(0);
                                cityModel = new CityModel();
                                cityModel.setCity(city);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (!"root".equals(nodeName)) {
                            if ("province".equals(nodeName)) {
                                // A province joins the result only at its end tag, with the cities
                                // collected since its start tag.
                                provinceModel.setCity_list(cityList);
                                provinces.add(provinceModel);
                            } else if ("city".equals(nodeName)) {
                                // Cities must sit inside a province, since cityList is created at
                                // the province start tag.
                                cityList.add(cityModel);
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return provinces;
    }
}
