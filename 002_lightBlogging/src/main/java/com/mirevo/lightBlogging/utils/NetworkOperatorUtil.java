package com.mirevo.lightBlogging.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡所属运营商 (按MCC+MNC): 1 中国移动, 2 中国联通, 3 中国电信, 0 其他或没有SIM卡
 */
public class NetworkOperatorUtil {

	public static int GetNetworkOperatorType(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		if (op == null) {
			return 0;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006")) {
			return 2;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}
}
