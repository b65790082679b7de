/*
 * Reads every phone-number row from the device contacts provider and turns each non-empty number
 * into a map with "nickname" and "mobile" keys, then returns the list. The list is saved through
 * the contact DAO before the cursor is closed, but only when the query returned rows. A null
 * cursor gives an empty list and saves nothing. A contact with several numbers gives one map per
 * number.
 */
package com.dalvario.dgq.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.dalvario.dgq.data.ContactDao;
import com.dalvario.dgq.data.sqlite.SqliteContactDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsReader {
	public static List<Map<String, Object>> readPhoneContacts(Context context) {
		ContactDao contactDao = new SqliteContactDao(context);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Cursor phoneCursor = context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
		
		if (phoneCursor != null && phoneCursor.getCount() > 0) {
			while (phoneCursor.moveToNext()) {
		         Map<String, Object> map = new HashMap<String, Object>();
		         String nickname = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
		         String mobileNo = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
		         if (!TextUtils.isEmpty(mobileNo)) {
		        	if (mobileNo.startsWith("+86")) {
		        		map.put("nickname", nickname);
		        		// The +86 prefix is dropped first, then every non-digit is removed, so
		        		// "+86 12-34" becomes "1234".
		        		mobileNo = mobileNo.substring(3);
		        	} else {
		        		map.put("nickname", nickname);
		        	}
		        	Pattern p = Pattern.compile("[^0-9]");
		        	Matcher m = p.matcher(mobileNo);
		        	mobileNo = m.replaceAll("");
		        	
		        	map.put("mobile", mobileNo);
		        	result.add(map);
		         }
			}
			
			contactDao.save(result);
			phoneCursor.close();
		} else if (phoneCursor != null) {
			phoneCursor.close();
		}
		
		return result;
	}
}
