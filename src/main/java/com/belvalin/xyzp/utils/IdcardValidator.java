/*
 * Validates an ID number by its length: 15 digits are checked for region code and a birth date
 * with 19 put in front, while 18 characters are also checked against a weighted checksum.
 */
package com.belvalin.xyzp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验（15位、18位）：地区码、出生日期、18位校验码
 */
public class IdcardValidator {
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			// Digits 6 to 11 hold yyMMdd, so 19 is added in front to form a full yyyyMMdd date.
			return idcard.matches("\\d{15}") && isValidBase(idcard.substring(0, 2), "19" + idcard.substring(6, 12));
		}
		if (idcard.length() != 18 || !idcard.matches("\\d{17}[0-9xX]")
				|| !isValidBase(idcard.substring(0, 2), idcard.substring(6, 14))) {
			return false;
		}
		// Each of the first 17 digits is multiplied by its weight; the sum mod 11 indexes
		// CHECK_CODES for the expected last character, so a remainder of 2 requires X.
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
		}
		// toUpperCase lets a lowercase x pass as X.
		return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}

	/** 地区码有效，出生日期 yyyyMMdd 存在且不晚于今天 */
	private boolean isValidBase(String province, String birth) {
		// Wrapping the code in commas means only a whole two-digit entry can match, never part of
		// a neighbouring one.
		if (!PROVINCES.contains("," + province + ",")) {
			return false;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			// Strict parsing together with the round-trip compare below rejects impossible values
			// such as month 13 or day 32.
			f.setLenient(false);
			Date d = f.parse(birth);
			// The date must also come after the parsed lower bound and must not be later than now.
			return birth.equals(f.format(d)) && !d.after(new Date()) && d.after(f.parse("18991231"));
		} catch (Exception e) {
			return false;
		}
	}
}
