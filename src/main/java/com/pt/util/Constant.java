/*
 * Shared static state and helpers for the app. It builds storage paths once at class load from a
 * chosen external storage root, keeps a stack of menu level names for a heading, and maps
 * languages between a stored preference index, two-letter codes, display names and Android
 * locales. The path fields call getDefaultExternalStoragePath during class initialization, which
 * reads MainActivity.mContexts; if that is still null then, removable-storage devices get the
 * primary directory and these fields are not recomputed here. getLanguage and setLanguage share
 * the index scheme 0 to 21, so changing one switch means changing the other.
 */
package com.pt.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.github.milera.NativeCrashHandler;
import com.pt.autool.MainActivity;

import java.util.Locale;
import java.util.Vector;

public class Constant {

	/**
	 * Ordered menu level names, outermost first; entries are added and removed elsewhere and
	 * getMenuTopDisplay reads them.
	 */
	public static Vector<String> vecMenuLevel = new Vector<String>();

	/**
	 * Static initializers run in textual order, so this must stay above the fields that
	 * concatenate it; otherwise they would read null and build paths starting with "null/".
	 */
	public static String Local_SD_Path = Constant.getDefaultExternalStoragePath();

	public static String rootDir = "autool";
	/**
	 * For example, with a root of "/sdcard" this becomes "/sdcard/autool/DIAGNOSTIC/vehicles".
	 */
	public static String vehicleDir = Local_SD_Path + "/" + rootDir + "/DIAGNOSTIC/vehicles";
	public static String downloadPath = Local_SD_Path + "/" + rootDir + "/download";
	public static String helpPath = Local_SD_Path + "/" + rootDir + "/help";

	public static String sysStringPath = Local_SD_Path + "/" + rootDir + "/SysString";
	public static String logDir = Local_SD_Path + "/" + rootDir + "/Log";

	public static String un7ZipPath = "";
	/**
	 * Calls the storage lookup a second time instead of reusing Local_SD_Path, so it equals
	 * downloadPath only when both calls return the same root.
	 */
	public static String sdcardPath7Z = Constant.getDefaultExternalStoragePath() + "/" + rootDir + "/download";

	/**
	 * Joins the levels with " | " and adds no separator after the last one; ["Diagnose", "Engine",
	 * "ECU"] gives "Diagnose | Engine | ECU", and an empty vector gives "".
	 */
	public static String getMenuTopDisplay() {
		String strShowInfo = "";
		for (int i = 0; i < vecMenuLevel.size(); i++) {
			if (i == vecMenuLevel.size() - 1) {
				strShowInfo += vecMenuLevel.get(i);
			} else {
				strShowInfo += vecMenuLevel.get(i) + " | ";
			}
		}
		return strShowInfo;
	}

	public static String cpuType = "unknownABI";

	public static boolean isNeedUpdatePack = false;

	public static NativeCrashHandler crashHandler = null;

	public static float downloadProgressVal = 0.0f;

	// get default external storage path
	public final static String getDefaultExternalStoragePath() {
		String DefaultSdPath = Environment.getExternalStorageDirectory().getPath();
		Log.i("20150715", "getDefaultExternalStoragePath == " + DefaultSdPath);
		String state = Environment.getExternalStorageState();

		// Non-removable primary storage is returned at once. Otherwise the second entry from
		// StorageList.getVolumePaths is used, but only when a context exists and at least two
		// paths come back; in every other case the primary path stays.
		if (!Environment.isExternalStorageRemovable()) {
			Log.i("20150715", "11getDefaultExternalStoragePath == " + DefaultSdPath);
			return DefaultSdPath;
		} else {
			if (MainActivity.mContexts != null) {
				StorageList storage = new StorageList(MainActivity.mContexts);
				String[] externalSDCards = storage.getVolumePaths();
				if (externalSDCards.length > 1) {
					DefaultSdPath = externalSDCards[1];
				}
			}
			Log.i("20150715", "22getDefaultExternalStoragePath == " + DefaultSdPath);
			return DefaultSdPath;
		}
	}

	// get default external storage path list
	public final static String[] getDefaultExternalStoragePathList() {
		// This one-element array holding an empty string is returned when primary storage is not
		// removable or no context is set yet; only otherwise does the caller get the StorageList
		// result.
		String[] externalSDCards = { "" };
		if (Environment.isExternalStorageRemovable()) {
			if (MainActivity.mContexts != null) {
				StorageList storage = new StorageList(MainActivity.mContexts);
				externalSDCards = storage.getVolumePaths();
			}
		}
		return externalSDCards;
	}

	/**
	 * Matching ignores case, so "en" and "EN" both give "English". An unrecognised code is logged
	 * and yields an empty string, and a null code throws NullPointerException. "SS", "SE" and "RO"
	 * are handled here although getLanguage never produces them.
	 */
	public static String getLanguageStr(String lanCode) {
		String strLan = "";
		if (lanCode.equalsIgnoreCase("EN")) {
			strLan = "English";
		} else if (lanCode.equalsIgnoreCase("CN")) {
			strLan = "Chinese Simplified";
		} else if (lanCode.equalsIgnoreCase("TW")) {
			strLan = "Chinese Traditional";
		} else if (lanCode.equalsIgnoreCase("RU")) {
			strLan = "Russian";
		} else if (lanCode.equalsIgnoreCase("DE")) {
			strLan = "German";
		} else if (lanCode.equalsIgnoreCase("FR")) {
			strLan = "French";
		} else if (lanCode.equalsIgnoreCase("SP")) {
			strLan = "Spanish";
		} else if (lanCode.equalsIgnoreCase("JP")) {
			strLan = "Japanese";
		} else if (lanCode.equalsIgnoreCase("VI")) {
			strLan = "Vietnamese";
		} else if (lanCode.equalsIgnoreCase("AR")) {
			strLan = "Arabic";
		} else if (lanCode.equalsIgnoreCase("IT")) {
			strLan = "Italian";
		} else if (lanCode.equalsIgnoreCase("KR")) {
			strLan = "Korean";
		} else if (lanCode.equalsIgnoreCase("NE")) {
			strLan = "Dutch";
		} else if (lanCode.equalsIgnoreCase("PL")) {
			strLan = "Polish";
		} else if (lanCode.equalsIgnoreCase("SS")) {
			strLan = "Spanish(South America)";
		} else if (lanCode.equalsIgnoreCase("TH")) {
			strLan = "Thai";
		} else if (lanCode.equalsIgnoreCase("TR")) {
			strLan = "Turkish";
		} else if (lanCode.equalsIgnoreCase("HU")) {
			strLan = "Hungarian";
		} else if (lanCode.equalsIgnoreCase("CZ")) {
			strLan = "Czech";
		} else if (lanCode.equalsIgnoreCase("PT")) {
			strLan = "Portuguese";
		} else if (lanCode.equalsIgnoreCase("IN")) {
			strLan = "Indonesian";
		} else if (lanCode.equalsIgnoreCase("PE")) {
			strLan = "Persian";
		} else if (lanCode.equalsIgnoreCase("FI")) {
			strLan = "Finnish";
		} else if (lanCode.equalsIgnoreCase("SE")) {
			strLan = "Swedish";
		} else if (lanCode.equalsIgnoreCase("RO")) {
			strLan = "Romanian";
		} else {
			Log.e("===Unknown LanCode===", "" + lanCode);
		}
		return strLan;
	}

	public static String getLanguage(Context context) {

		// Reads the index saved under "language". Any value outside 0 to 21 falls back to "EN".
		// Several codes are app-specific rather than locale codes, such as "NE" for Dutch and "KR"
		// for Korean.
		int selLanguage = MySharedPreferences.getIntValue(context, "language");

		String languageChoice;
		switch (selLanguage) {
		case 0: // English
			languageChoice = "EN";
			break;
		case 1: // Chinese Simplified
			languageChoice = "CN";
			break;
		case 2: // Chinese Traditional
			languageChoice = "TW";
			break;
		case 3: // Russian
			languageChoice = "RU";
			break;
		case 4: // German
			languageChoice = "DE";
			break;
		case 5: // French
			languageChoice = "FR";
			break;
		case 6: // Spanish
			languageChoice = "SP";
			break;
		case 7: // Japanese
			languageChoice = "JP";
			break;
		case 8: // Vietnamese
			languageChoice = "VI";
			break;
		case 9: // Arabic
			languageChoice = "AR";
			break;
		case 10: // Italian
			languageChoice = "IT";
			break;
		case 11: // Korean
			languageChoice = "KR";
			break;
		case 12: // Dutch
			languageChoice = "NE";
			break;
		case 13: // Polish
			languageChoice = "PL";
			break;
		case 14: // Thai
			languageChoice = "TH";
			break;
		case 15: // Turkish
			languageChoice = "TR";
			break;
		case 16: // Hungarian
			languageChoice = "HU";
			break;
		case 17: // Czech
			languageChoice = "CZ";
			break;
		case 18: // Portuguese
			languageChoice = "PT";
			break;
		case 19: // Indonesian
			languageChoice = "IN";
			break;
		case 20: // Persian
			languageChoice = "PE";
			break;
		case 21: // Finnish
			languageChoice = "FI";
			break;
		default:
			languageChoice = "EN";
		}
		return languageChoice;
	}

	public static void setLanguage(Context context, int position) {
		// 获取应用程序资源对象Resource
		Resources resources = context.getResources();
		// 获取设置对象Configuration
		Configuration config = resources.getConfiguration();
		// position uses the same indexing as getLanguage, and unknown values fall back to English.
		// The Configuration is changed and then passed to updateConfiguration, so lookups through
		// these Resources use the new locale. Indonesian uses "in", the older Java language code
		// for that language.
		switch (position) {
		case 0: // English
			config.locale = Locale.ENGLISH;
			break;
		case 1: // Chinese Simplified
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2: // Chinese Traditional
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case 3: // Russian
			config.locale = new Locale("ru");
			break;
		case 4: // German
			config.locale = Locale.GERMAN;
			break;
		case 5: // French
			config.locale = Locale.FRENCH;
			break;
		case 6: // Spanish
			config.locale = new Locale("es");
			break;
		case 7: // Japanese
			config.locale = Locale.JAPANESE;
			break;
		case 8: // Vietnamese
			config.locale = new Locale("vi");
			break;
		case 9: // Arabic
			config.locale = new Locale("ar");
			break;
		case 10: // Italian
			config.locale = Locale.ITALIAN;
			break;
		case 11: // Korean
			config.locale = Locale.KOREAN;
			break;
		case 12: // Dutch
			config.locale = new Locale("nl");
			break;
		case 13: // Polish
			config.locale = new Locale("pl");
			break;
		case 14: // Thai
			config.locale = new Locale("th");
			break;
		case 15: // Turkish
			config.locale = new Locale("tr");
			break;
		case 16: // Hungarian
			config.locale = new Locale("hu");
			break;
		case 17: // Czech
			config.locale = new Locale("cs");
			break;
		case 18: // Portuguese
			config.locale = new Locale("pt");
			break;
		case 19: // Indonesian
			config.locale = new Locale("in");
			break;
		case 20: // Persian
			config.locale = new Locale("fa");
			break;
		case 21: // Finnish
			config.locale = new Locale("fi");
			break;
		default: // default English
			config.locale = Locale.ENGLISH;
		}
		// 更新配置
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

}
