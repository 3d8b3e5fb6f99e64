package com.mirevo.lightBlogging.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.Toast;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.UserAllInfo;
import com.mirevo.lightBlogging.common.DataCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公用工具方法: 提示, 数字和时间的解析与显示, 表情, 链接, SD卡缓存路径, 包和设备信息
 */
public class Util {

	/** 屏幕密度, 由Cover在启动时设置 */
	private static float mDensity = 0;

	/** 表情标记, 与R.array.chat_face_index的条目相同, 如 [img]face8/01.gif[/img] */
	private static final String FACE_BEGIN = "[img]face";
	private static final String FACE_END = ".gif[/img]";

	/** 网页里的表情图片, 如 <img src="http://.../face/face8/01.gif" border="0" /> */
	private static final Pattern FACE_IMG = Pattern.compile(
			"<img[^>]*?src=\"?[^\">]*?/face/(face\\d+/[^\">/]+?\\.gif)\"?[^>]*>",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern FACE_URL = Pattern.compile(
			"\\[img\\][^\\[\\]]*?/face/(face\\d+/)", Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_BR = Pattern.compile("<br\\s*/?>",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");
	/** 至少匹配"http://"本身, 所以含有"http://"的文字总能找到一处 */
	private static final Pattern HTTP_URL = Pattern
			.compile("http://[A-Za-z0-9\\-._~:/?#@!$&'()*+,;=%]*");

	/** SD卡上的缓存目录 */
	private static final String CACHE_ROOT = "/51/51friend/";

	public static void ShowTips(Context context, String tips) {
		ShowTips(context, tips, Toast.LENGTH_SHORT);
	}

	public static void ShowTips(Context context, String tips, int duration) {
		Toast.makeText(context, tips, duration).show();
	}

	/**
	 * 解析整数, null, 空串或非数字返回0 (分页时0表示没有更多)
	 */
	public static int praseInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 日期文字 (如 "2012-06-01 12:00:00") 转成 formatedTime 所用的秒数文字
	 */
	public static String praseString2Date(String date) throws ParseException {
		String pattern = date.trim().length() > 16 ? "yyyy-MM-dd HH:mm:ss"
				: "yyyy-MM-dd HH:mm";
		Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim());
		return String.valueOf(d.getTime() / 1000);
	}

	/**
	 * 秒数文字转为显示时间. mode 0: 只显示多久以前 (附近的人); mode 1: 一小时内显示多久以前,
	 * 之后显示今天/昨天的时刻或日期. 不是数字的文字原样返回.
	 */
	public static String formatedTime(String time, int mode) {
		long seconds;
		try {
			seconds = Long.parseLong(time.trim());
		} catch (Exception e) {
			return time;
		}
		long millis = seconds * 1000;
		long diff = (System.currentTimeMillis() - millis) / 1000;
		if (diff < 60) {
			return "刚刚";
		}
		if (diff < 3600) {
			return diff / 60 + "分钟前";
		}
		if (mode == 0) {
			if (diff < 24 * 3600) {
				return diff / 3600 + "小时前";
			}
			return diff / (24 * 3600) + "天前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(then.getTime());
		}
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
		if (days == 0) {
			return "今天 " + hm;
		}
		if (days == 1) {
			return "昨天 " + hm;
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(then.getTime());
	}

	/**
	 * 把网页里的表情图片换成表情标记 [img]faceN/xx.gif[/img]
	 */
	public static String replaceFaceStr(String str) {
		if (str == null) {
			return "";
		}
		String out = FACE_IMG.matcher(str).replaceAll("[img]$1[/img]");
		return FACE_URL.matcher(out).replaceAll("[img]$1");
	}

	/**
	 * 去掉HTML标签 (换行标签变成换行) 并还原常见的字符实体, null 返回空串
	 */
	public static String getTxtWithoutHTMLElement(String str) {
		if (str == null) {
			return "";
		}
		String out = HTML_BR.matcher(str).replaceAll("\n");
		out = HTML_TAG.matcher(out).replaceAll("");
		return out.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
	}

	/**
	 * 文字中的 http:// 链接, 用 find() 逐个取出
	 */
	public static Matcher getHttpPosition(String str) {
		if (str == null) {
			return null;
		}
		return HTTP_URL.matcher(str);
	}

	/**
	 * 表情标记显示为表情图片
	 */
	public static SpannableString getSpannableString(String str, Context context) {
		if (str == null) {
			str = "";
		}
		SpannableString sp = new SpannableString(str);
		setFaceImage(str, sp, context);
		return sp;
	}

	/**
	 * 在 sp 上给 txt 里的每个表情标记加上表情图片; R.array.chat_face_index 的第i项对应图片 face(i+1),
	 * 找不到的标记保留文字
	 */
	public static void setFaceImage(String txt, SpannableString sp, Context context) {
		if (txt == null || txt.indexOf(FACE_BEGIN) < 0) {
			return;
		}
		String[] faces = context.getResources().getStringArray(R.array.chat_face_index);
		int start = 0;
		while (true) {
			int pos = txt.indexOf(FACE_BEGIN, start);
			if (pos < 0) {
				break;
			}
			int end = txt.indexOf(FACE_END, pos + 1);
			if (end < 0) {
				break;
			}
			end += FACE_END.length();
			String face = txt.substring(pos, end);
			for (int i = 0; i < faces.length; i++) {
				if (face.equals(faces[i])) {
					int id = context.getResources().getIdentifier("face" + (i + 1),
							"drawable", context.getPackageName());
					if (id != 0) {
						Drawable d = context.getResources().getDrawable(id);
						d.setBounds(0, 0, d.getIntrinsicWidth() - 5,
								d.getIntrinsicHeight() - 5);
						sp.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), pos, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					break;
				}
			}
			start = end;
		}
	}

	public static void setDensity(float density) {
		mDensity = density;
	}

	/**
	 * 屏幕密度; 还没有设置时取应用的显示密度
	 */
	public static float getDensity() {
		if (mDensity == 0 && ContextUtil.GetInstance().GetApplicationContext() != null) {
			mDensity = ContextUtil.GetInstance().GetApplicationContext().getResources()
					.getDisplayMetrics().density;
		}
		return mDensity;
	}

	/** 当前登录用户的昵称; 资料还没取到时为null */
	public static String getCurrentUserName() {
		UserAllInfo info = DataCenter.GetInstance().GetCurrentUserAllInfo();
		return info == null || info.ubi == null ? null : info.ubi.strNickName_;
	}

	private static String getCachePath(String sub) {
		return Environment.getExternalStorageDirectory().getPath() + CACHE_ROOT + sub;
	}

	/** 大图缓存目录 */
	public static String getPhotoFloderPath() {
		return getCachePath("photo/");
	}

	/** 头像和封面缓存目录 */
	public static String getHeadPicPath() {
		return getCachePath("head/");
	}

	/** android-query 的图片缓存目录 (lightBloggingApp 设置) */
	public static String getAndroidQueryPicPath() {
		return Environment.getExternalStorageDirectory().getPath() + Constants.picCacheFilePath;
	}

	/** 图片地址或文件名在大图缓存目录里的文件 */
	public static String GetPhotoName(String url) {
		return getPhotoFloderPath() + MD5.md5_string(url);
	}

	/** 用户保存图片的位置, 用原文件名 */
	public static String GetPhotoName2(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		if (name.length() == 0) {
			name = MD5.md5_string(url) + ".jpg";
		}
		return getCachePath("save/") + name;
	}

	/** 头像或封面地址在头像缓存目录里的文件 */
	public static String GetHeadPicName(String url) {
		return getHeadPicPath() + MD5.md5_string(url);
	}

	/**
	 * 图片存为JPEG, 需要时建立目录
	 */
	public static void saveToImageFloder(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean isInstalledApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 设备是否已root: 常见位置有su
	 */
	public static boolean isDeviceRooted() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
				"/data/local/xbin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
