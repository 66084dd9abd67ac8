/*
 * Supplies UI text for a coupon entry screen in the device's default language. One shared instance
 * fills a key-to-text map once, when it is built, choosing Korean, Japanese, Chinese or English
 * from the default locale's language code. Callers then fetch text using the public key constants.
 * The MINIMUM_INPUT_LENGTH text holds a %d placeholder meant for a format call.
 */
package com.igaworks.coupon.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CouponLanguage {
	public static final String INPUT_COUPON_TITLE = "input_coupon_title";
	public static final String INPUT_COUPON = "input_coupon";
	public static final String INPUT_COUPON_DETAIL = "input_coupon_detail";
	public static final String CONFIRM = "confirm";
	public static final String CANCEL = "cancel";
	public static final String CUSTOMER_SERVICE = "customer_service";
	public static final String MINIMUM_INPUT_LENGTH = "minimum_input_length";
	

	/**
	 * Created on first getInstance call and reused after that, so the map reflects the locale seen
	 * at first use.
	 */
	private static CouponLanguage instance;
	private Map<String, String> lang = new HashMap<String, String>();
	private String langStr;

	private CouponLanguage(Context context) {
		setMessageByLocale();
	}

	public static CouponLanguage getInstance(Context context) {
		if (instance == null) {
			instance = new CouponLanguage(context);
		}

		return instance;
	}

	/**
	 * Adds entries to the existing map without clearing it, so a later call overwrites the same
	 * keys. Each language check uses contains, and anything not matched falls through to English.
	 * For Chinese, only the countries "cn" and "tw" add entries: a zh locale with country "hk"
	 * adds none, so later lookups return an empty string.
	 */
	public void setMessageByLocale() {
		Locale locale = Locale.getDefault();
		langStr = locale.getLanguage();
		
		if (langStr.contains("ko")) { // korean
			lang.put(INPUT_COUPON_TITLE, "쿠폰번호 입력");
			lang.put(INPUT_COUPON, "쿠폰번호를 입력해주세요.");
			lang.put(INPUT_COUPON_DETAIL, "아래에 쿠폰번호를 입력하신 후\n확인 버튼을 눌러주세요.");
			lang.put(CONFIRM, "확 인");
			lang.put(CANCEL, "취 소");
			lang.put(CUSTOMER_SERVICE, "고객센터");
			lang.put(MINIMUM_INPUT_LENGTH, "쿠폰은 %d자리 이상 입력하셔야 합니다.");
		} else if (langStr.contains("ja")) { // japanese
			lang.put(INPUT_COUPON_TITLE, "クーポン番号入力");
			lang.put(INPUT_COUPON, "クーポン番号を入力してください。");
			lang.put(INPUT_COUPON_DETAIL, "下部にクーポン番号を入力した後\n確認ボタンを押してください。");
			lang.put(CONFIRM, "確 認");
			lang.put(CANCEL, "キャンセル");
			lang.put(CUSTOMER_SERVICE, "カスタマーサポートセンター");
			lang.put(MINIMUM_INPUT_LENGTH, "クーポン番号は%d桁以上入力してください。");
		} else if (langStr.contains("zh")) { // chinese
			String regionStr = locale.getCountry().toLowerCase();

			if (regionStr.equals("cn")) {
				lang.put(INPUT_COUPON_TITLE, "优惠券号码输入");
				lang.put(INPUT_COUPON, "请输入优惠券号码");
				lang.put(INPUT_COUPON_DETAIL, "下面的优惠券号码输入后请点击确认按钮");
				lang.put(CONFIRM, "确 认");
				lang.put(CANCEL, "取 消");
				lang.put(CUSTOMER_SERVICE, "客户服务");
				lang.put(MINIMUM_INPUT_LENGTH, "必须输入%d位以上优惠券号码");
			} else if (regionStr.equals("tw")) { // taiwan
				lang.put(INPUT_COUPON_TITLE, "优惠券号码输入");
				lang.put(INPUT_COUPON, "请输入优惠券号码");
				lang.put(INPUT_COUPON_DETAIL, "下面的优惠券号码输入后请点击确认按钮");
				lang.put(CONFIRM, "确 认");
				lang.put(CANCEL, "取 消");
				lang.put(CUSTOMER_SERVICE, "客户服务");
				lang.put(MINIMUM_INPUT_LENGTH, "必须输入%d位以上优惠券号码");
			}
		} else { // english
			lang.put(INPUT_COUPON_TITLE, "Coupon");
			lang.put(INPUT_COUPON, "Insert coupon number");
			lang.put(INPUT_COUPON_DETAIL, "Please insert coupon number\nand press Confirm");
			lang.put(CONFIRM, "Confirm");
			lang.put(CANCEL, "Cancel");
			lang.put(CUSTOMER_SERVICE, "Customer service");
			lang.put(MINIMUM_INPUT_LENGTH, "Minimum %d digits are required");
		}		
	}

	/**
	 * Returns the code stored by setMessageByLocale and reads the default locale only if none is
	 * stored.
	 */
	public String getLangStr() {
		if (null == langStr) {
			Locale locale = Locale.getDefault();
			langStr = locale.getLanguage();
		}
		
		return langStr;
	}
	
	/**
	 * An unknown key gives an empty string rather than null.
	 */
	public String getMessageByLocale(String key) {
		if(lang.containsKey(key))
			return lang.get(key);
		else
			return "";
	}
}
