/*
 * Validates 18-character identity numbers in three stages: the first two characters must be a key
 * of a lazily built region table, characters 7 to 14 must parse as a plausible year, month and
 * day, and the last character must equal a check character computed from the first 17 digits. The
 * check character comes from a weighted sum whose weights are powers of two reduced mod 11, so
 * powerOfTwo feeds calculateCheckCode, which isValidIdCard calls last.
 */
package com.ixdelin.mobile.module.common.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class IdCardUtils {
	/**
	 * Indexed by the weighted sum mod 11: a remainder of 0 gives "1", and 2 gives "X".
	 */
	private static String[] checkCodes = {"1", "0", "X", "9", "8",
			"7", "6", "5", "4", "3", "2"};
	/**
	 * Filled on the first call to getProvinceCodes and reused afterwards.
	 */
	private static Hashtable<String, String> provinceCodes;
	private static Pattern digitPattern = Pattern.compile("^[\\d]+$");

	/**
	 * 返回2的x次幂
	 */
	public static int powerOfTwo(int x) {
		// Doubles 1 x times, so x <= 0 yields 1, x = 31 overflows to Integer.MIN_VALUE and x >= 32
		// yields 0; calculateCheckCode only passes 1 to 17.
		int sum = 1;
		for (int i = 0; i < x; i++) {
			sum <<= 1;
		}

		return sum;
	}

	private static Hashtable<String, String> getProvinceCodes() {
		if (provinceCodes == null) {
			provinceCodes = new Hashtable<String, String>();
			provinceCodes.put("11", "北京");
			provinceCodes.put("12", "天津");
			provinceCodes.put("13", "河北");
			provinceCodes.put("14", "山西");
			provinceCodes.put("15", "内蒙古");

			provinceCodes.put("21", "辽宁");
			provinceCodes.put("22", "吉林");
			provinceCodes.put("23", "黑龙江");

			provinceCodes.put("31", "上海");
			provinceCodes.put("32", "江苏");
			provinceCodes.put("33", "浙江");
			provinceCodes.put("34", "安徽");
			provinceCodes.put("35", "福建");
			provinceCodes.put("36", "江西");
			provinceCodes.put("37", "山东");

			provinceCodes.put("41", "河南");
			provinceCodes.put("42", "湖北");
			provinceCodes.put("43", "湖南");
			provinceCodes.put("44", "广东");
			provinceCodes.put("45", "广西");
			provinceCodes.put("46", "海南");

			provinceCodes.put("50", "重庆");
			provinceCodes.put("51", "四川");
			provinceCodes.put("52", "贵州");
			provinceCodes.put("53", "云南");
			provinceCodes.put("54", "西藏");

			provinceCodes.put("61", "陕西");
			provinceCodes.put("62", "甘肃");
			provinceCodes.put("63", "青海");
			provinceCodes.put("64", "宁夏");
			provinceCodes.put("65", "新疆");

			provinceCodes.put("71", "台湾");
			provinceCodes.put("81", "香港");
			provinceCodes.put("82", "澳门");
		}

		return provinceCodes;
	}

	/**
	 * 校验18位身份证号是否合法
	 * 
	 * @param idCard 身份证号
	 * @return 是否合法
	 */
	public static boolean isValidIdCard(String idCard) {
		// Null, empty or any length other than 18 is rejected before any substring call.
		if(!TextUtils.isEmpty(idCard) && idCard.length() == 18) {
			//判断省份是否合法
			String province = idCard.substring(0, 2);
			if(!isValidProvinceCode(province)) {
				return false;
			}
			//判断出生日期是否合法
			try {
				int yyyy = Integer.parseInt(idCard.substring(6, 10));
				// The year must lie between 1900 and the device's current year inclusive.
				if(yyyy < 1900 || yyyy > Calendar.getInstance().get(Calendar.YEAR)) {
					return false;
				}
				int MM = Integer.parseInt(idCard.substring(10, 12));
				if(MM == 0 || MM > 12) {
					return false;
				}
				int dd = Integer.parseInt(idCard.substring(12, 14));
				// The day only has to fall in 1 to 31, whatever the month.
				if(dd == 0 || dd > 31) {
					return false;
				}
			} catch (Exception e) {
				// A non-numeric date field throws NumberFormatException, which ends up here as
				// invalid.
				return false;
			}
			//判断校验码是否正确
			String checkCode = idCard.substring(17, 18);
			String strValidate = idCard.substring(0, 17);
			// equalsIgnoreCase lets a lowercase x match "X"; a non-digit among the first 17 makes
			// calculateCheckCode return "", which never equals a one-character code.
			if(!calculateCheckCode(strValidate).equalsIgnoreCase(checkCode)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 根据前17号身份证号计算校验码
	 *
	 * @param idCard 前17位身份证号
	 * @return 校验码
	 */
	private static String calculateCheckCode(String idCard) {
		// 验证前17位
		String[] ValCodeArr = new String[17];
		// Any non-digit aborts with "", which the caller treats as a mismatch.
		for (int i = 0; i < 17; i++) {
			String str = idCard.substring(i, i+1);
			if(digitPattern.matcher(str).matches()) {
				ValCodeArr[i] = str;
			}else {
				return "";
			}
		}
		// 计算第18位校验码
		int sum = 0;
		for (int i = 0; i < ValCodeArr.length; i++) {
			// Digits are read from the right, so the 17th digit gets weight 2^1 mod 11 = 2 and the
			// first gets 2^17 mod 11 = 131072 mod 11 = 7.
			int number = powerOfTwo(i+1) % 11;
			sum = sum + number * Integer.parseInt(ValCodeArr[ValCodeArr.length - i - 1]);
		}
		// sum % 11 is 0 to 10, always a valid index into the 11 check codes.
		return checkCodes[sum % 11];
	}

	/**
	 * 验证是否是合法地区
	 *
	 * @param provinceCode 省、直辖市代码
	 * @return 是否是合法地区
	 */
	private static boolean isValidProvinceCode(String provinceCode) {
		return getProvinceCodes().containsKey(provinceCode);
	}
}
