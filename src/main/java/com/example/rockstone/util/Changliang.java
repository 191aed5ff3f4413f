/*
 * Static option lists feed the profile pickers, a regular expression checks mobile numbers, and
 * huanxinZhuce ends registration after trying to create the chat account.
 */
package com.example.rockstone.util;

import android.app.Activity;
import android.app.Dialog;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

/**
 * Constants shared by the screens: the option lists of the profile pickers, the phone number rule, and
 * the chat registration that ends the register screen.
 */
public class Changliang {

	public static final String[] EXPERIENCE_LIST = { "无经验", "1年以下", "1-3年", "3-5年", "5-10年", "10年以上" };
	public static final String[] EDUCATION_LIST = { "初中及以下", "高中", "中专", "大专", "本科", "硕士及以上" };
	public static final String[] INDUSTRY_LIST = { "餐饮", "零售", "酒店", "美容美发", "物流配送", "其他" };
	public static final String[] SKILL_LIST = { "收银", "导购", "营业", "服务", "厨师", "理货", "店长", "送餐", "迎宾礼仪" };
	public static final String[] MARRITALSTAUTS_LIST = { "未婚", "已婚", "保密" };

	/** An 11-digit mainland mobile number: 13x, 14x, 15x, 17x or 18x. */
	public static boolean isMobileNO(String mobiles) {
		// "13800000001" passes. "12800000001" fails on its second digit, and "1380000" fails on
		// length. A null gives false.
		return mobiles != null && mobiles.matches("^1[34578]\\d{9}$");
	}

	/**
	 * Creates the chat account of a newly registered user, then closes the register screen with
	 * result 201, which the login screen waits for.
	 */
	public static void huanxinZhuce(String username, String password, String cuserid, Dialog progressdialog,
			Activity context) {
		try {
			// A failed account creation is only printed; the screen still closes with result 201.
			EMChatManager.getInstance().createAccountOnServer(username, password);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		if (progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		// The result must be set before finish for it to be delivered to the waiting screen.
		context.setResult(201);
		context.finish();
	}
}
