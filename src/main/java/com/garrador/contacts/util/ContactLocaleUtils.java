package com.garrador.contacts.util;

import android.provider.ContactsContract.FullNameStyle;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 中文名称的拼音检索键，如：北京 -> "beijing", "bj"
 */
public class ContactLocaleUtils {

	/** Polyphonic characters multiply the keys; past this many only the first reading is used. */
	private static final int MAX_VARIANTS = 16;

	private static ContactLocaleUtils sInstance;

	private HanyuPinyinOutputFormat mFormat;

	private ContactLocaleUtils() {
		mFormat = new HanyuPinyinOutputFormat();
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized ContactLocaleUtils getIntance() {
		if (sInstance == null) {
			sInstance = new ContactLocaleUtils();
		}
		return sInstance;
	}

	/**
	 * 返回全拼和首字母（小写）。Each reading of a polyphonic character gives its own pair, e.g.
	 * 重庆 -> "zhongqing", "zq", "chongqing", "cq". Letters and digits are kept as they are; other
	 * characters are skipped. Names of a non-Chinese style get no keys.
	 */
	public HashSet<String> getNameLookupKeys(String name, int nameStyle) {
		HashSet<String> keys = new HashSet<String>();
		if (name == null || (nameStyle != FullNameStyle.CHINESE && nameStyle != FullNameStyle.CJK)) {
			return keys;
		}
		// Each variant is {full pinyin, initials}.
		List<String[]> variants = new ArrayList<String[]>();
		variants.add(new String[] { "", "" });
		boolean wordStart = true;
		for (char c : name.toCharArray()) {
			List<String> readings = getReadings(c);
			if (!readings.isEmpty()) {
				if (variants.size() * readings.size() > MAX_VARIANTS) {
					readings = readings.subList(0, 1);
				}
				List<String[]> next = new ArrayList<String[]>();
				for (String[] v : variants) {
					for (String reading : readings) {
						next.add(new String[] { v[0] + reading, v[1] + reading.charAt(0) });
					}
				}
				variants = next;
				wordStart = true;
			} else if (Character.isLetterOrDigit(c)) {
				String lc = String.valueOf(Character.toLowerCase(c));
				for (String[] v : variants) {
					v[0] += lc;
					if (wordStart) {
						v[1] += lc;
					}
				}
				wordStart = false;
			} else {
				wordStart = true;
			}
		}
		for (String[] v : variants) {
			if (v[0].length() > 0) {
				keys.add(v[0]);
				keys.add(v[1]);
			}
		}
		return keys;
	}

	/** The distinct toneless readings of a Chinese character; empty for any other character. */
	private List<String> getReadings(char c) {
		LinkedHashSet<String> readings = new LinkedHashSet<String>();
		try {
			String[] array = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			if (array != null) {
				for (String reading : array) {
					if (reading.length() > 0) {
						readings.add(reading);
					}
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return new ArrayList<String>(readings);
	}
}
