/*
 * Builds rows of ContentValues from two bundled XML resources. R.xml.city becomes province and
 * city rows linked by code, and R.xml.car becomes option rows tagged with the type of their
 * module. Both methods walk the pull parser until END_DOCUMENT and act only on start tags. They
 * also catch any exception and return whatever rows were gathered before it.
 */
package com.garrador.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.garrador.R;

import java.util.ArrayList;
import java.util.List;

public class XmlUtil {
	public XmlUtil() {
	}

	/**
	 * Province rows get level 0 and owner "0". Each city row takes as owner the code of the last
	 * province tag seen before it, so cities must follow their province in document order.
	 * Example: province code "11" followed by city "1101" gives that city OWNER_CODE "11".
	 */
	public static List<ContentValues> readerCityXML(Context context) {

		List<ContentValues> cvList = new ArrayList<ContentValues>();

		XmlResourceParser xrp = context.getResources().getXml(R.xml.city);

		try {
			String provinceXml = "province";
			String cityXml = "city";
			String codeXml = "code";
			String nameXml = "name";
			String flagXml = "flag";
			String curProvince = "";

			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					String tagName = xrp.getName();
					if (provinceXml.equals(tagName)) {
						ContentValues cv = new ContentValues();
						cv.put("DIRECTION_LEVEL", String.valueOf(0));
						String code = xrp.getAttributeValue(null, codeXml);
						String name = xrp.getAttributeValue(null, nameXml);
						String flag = xrp.getAttributeValue(null, flagXml);
						cv.put("DIRECTION_CODE", code);
						cv.put("DIRECTION_NAME", name);
						cv.put("DIRECTION_ABC", flag);
						cv.put("OWNER_CODE", "0");
						// Kept for the city tags that follow; a city that comes before any
						// province gets owner "".
						curProvince = code;
						cvList.add(cv);
					} else if (cityXml.equals(tagName)) {
						ContentValues cv = new ContentValues();
						cv.put("DIRECTION_LEVEL", String.valueOf(1));
						String code = xrp.getAttributeValue(null, codeXml);
						String name = xrp.getAttributeValue(null, nameXml);
						String flag = xrp.getAttributeValue(null, flagXml);
						cv.put("DIRECTION_CODE", code);
						cv.put("DIRECTION_NAME", name);
						cv.put("DIRECTION_ABC", flag);
						cv.put("OWNER_CODE", curProvince);
						cvList.add(cv);
					}

				}
				// Advancing on every pass, whether or not the event was a tag, is what moves the
				// loop toward END_DOCUMENT.
				xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cvList;
	}
	
	/**
	 * CAR_TYPE is the last module's "type" attribute parsed as an int. An option that comes before
	 * any module parses "" and throws, so the catch ends the walk and keeps the rows gathered so
	 * far.
	 */
	public static List<ContentValues> readerCarXML(Context context) {
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		
		XmlResourceParser xrp = context.getResources().getXml(R.xml.car);

		try {
			String moduleXml = "module";
			String optionXml = "option";
			String codeXml = "code";
			String showXml = "show";
			String curModule = "";
			
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					String tagName = xrp.getName();
					if (moduleXml.equals(tagName)) {
						curModule = xrp.getAttributeValue(null, "type");
					} else if (optionXml.equals(tagName)) {
						ContentValues cv = new ContentValues();
						String code = xrp.getAttributeValue(null, codeXml);
						String name = xrp.getAttributeValue(null, showXml);
						cv.put("CAR_VALUE", code);
						cv.put("CAR_FULL_NAME", name);
						cv.put("CAR_TYPE", Integer.parseInt(curModule));
						
						cvList.add(cv);
					}

				}
				xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cvList;
	}

	public static void main(String[] arge) {

	}

}
