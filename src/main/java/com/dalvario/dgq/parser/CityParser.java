/*
 * Parses a city lookup result in two steps that share the resultJson field. parseCityResults keeps
 * the "results" object and reads one city name from the first entry of the "¤" array. getCityList
 * then turns the arrays stored under the given keys into CityInfo items, so it depends on
 * parseCityResults having run first.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityParser {


	String city ="";

	public void parseCityResults(Object results,String title) {
		try {
			if(results == null) {
				resultJson = null;
			}
			resultJson = new JSONObject(results.toString());
			resultJson = resultJson.optJSONObject("results");
			JSONArray array = resultJson.optJSONArray("¤");
			if(array!=null){
				JSONObject location = array.getJSONObject(0);
				city = location.getString("city");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<CityInfo> getCityList(String keys[],String title) {
		List<CityInfo> data = new ArrayList<CityInfo>();
		try {
			for (int i = 0; i < keys.length; i++) {
				String citykey = keys[i].toString();
				// optString gives "" for a missing key, so keys absent from the result add
				// nothing.
				String cityData = resultJson.optString(citykey);
				if (cityData.length() > 0) {
					JSONArray jsonArray = new JSONArray(cityData.toString());
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject obArray = jsonArray.getJSONObject(j);
						CityInfo city = new CityInfo();
						// Entries under the "¤" key use the given title and an "id" field
						if (citykey.equalsIgnoreCase("¤")) {
							city.name = title;
							city.city_id = obArray.optInt("id");
						} else {
							city.name = obArray.optString("city");
							city.city_id = obArray.optInt("city_id");
						}
						// Each item records the key it came from; for example, two entries under
						// key "A" yield two CityInfo items whose sort is "A".
						city.sort = citykey;
						data.add(city);
					}
				}
			}
		} catch (Exception e) {
			// An exception partway through still returns the items added before it.
			e.printStackTrace();
		}
		return data;
	}

	JSONObject resultJson;

	Map<String, Object> cache = new HashMap<String, Object>();





}
