/*
 * Builds the data behind a settings menu: six icon ids and six title ids that line up by index,
 * plus a table of option strings for the first five items, all resolved from the Context when the
 * object is constructed. The version row combines the app's package version name, a serial read
 * from the first line of a Ver.ini file, and a firmware version fetched later by a background
 * thread. That thread overwrites one cell of the option table and then signals the Handler with
 * message code 1, so the holder of the Handler can redraw.
 */
package com.pt.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.peldatix.jni.Link;
import com.pt.autool.R;
import com.pt.util.Constant;

import java.io.FileInputStream;
import java.util.Locale;

public class Settingbean {

	/**
	 * Indexed in step with SettingItems: entry i is the icon for title i, so both arrays must keep
	 * the same length and order.
	 */
	public static int[] SettingIcon = {R.drawable.settinglanguage,R.drawable.settingunit,R.drawable.settinghardware,R.drawable.settinglink,R.drawable.settinglog,R.drawable.settingfeedback
		};

	private Context mContext;
	private Handler handler;
	
	private String strVer = "";
	private String strSn = "";
	/**
	 * Static, so a value fetched for one instance is already in place when the next instance
	 * builds its version row. It stays empty until a firmware query returns a positive number.
	 */
	private  static String strHardwareVer = "";
	public int[] SettingItems = null;
	/**
	 * Row i holds the choices for SettingItems[i]. There are five rows for six items, so the last
	 * item has no row here.
	 */
	public String[][] SettingMore = null;

	public Settingbean(Context context,Handler handler) {
		super();
		this.mContext = context;
		this.handler = handler;
		strVer = getVerName(mContext);
		strSn = getSN(Constant.Local_SD_Path + "/" + Constant.rootDir + "/Ver.ini");
		SettingItems = new int[]{R.string.set_language,R.string.set_unitselection,R.string.version,R.string.link,R.string.log,R.string.feedback};
		SettingMore = new String[][]{
				{
					mContext.getResources().getText(R.string.lan_en).toString(),
					mContext.getResources().getText(R.string.lan_cn).toString(),
					mContext.getResources().getText(R.string.lan_tw).toString(),
					mContext.getResources().getText(R.string.lan_ru).toString(),
					mContext.getResources().getText(R.string.lan_de).toString(),
					mContext.getResources().getText(R.string.lan_fr).toString(),
					mContext.getResources().getText(R.string.lan_es_res).toString(),
					mContext.getResources().getText(R.string.lan_ja).toString(),
					mContext.getResources().getText(R.string.lan_vi).toString(),
					mContext.getResources().getText(R.string.lan_ar).toString(),
					mContext.getResources().getText(R.string.lan_it).toString(),
					mContext.getResources().getText(R.string.lan_ko).toString(),
					mContext.getResources().getText(R.string.lan_nl).toString(),
					mContext.getResources().getText(R.string.lan_pl).toString(),
					mContext.getResources().getText(R.string.lan_th).toString(),
					mContext.getResources().getText(R.string.lan_tr).toString(),
					mContext.getResources().getText(R.string.lan_hu).toString(),
					mContext.getResources().getText(R.string.lan_cs).toString(),
					mContext.getResources().getText(R.string.lan_pt).toString(),
					mContext.getResources().getText(R.string.lan_in).toString(),
					mContext.getResources().getText(R.string.lan_fa).toString(),
					mContext.getResources().getText(R.string.lan_fi).toString()
				},
				{
					mContext.getResources().getText(R.string.mode3).toString(),
					mContext.getResources().getText(R.string.mode4).toString()
				},
				{
					mContext.getResources().getText(R.string.uiversion) + ":" + strVer,
					mContext.getResources().getText(R.string.sn) + ":" + strSn,
					mContext.getResources().getText(R.string.hardwareversion) + ":" + strHardwareVer
				},
				{
					mContext.getResources().getText(R.string.Wifi).toString(),
					mContext.getResources().getText(R.string.bluetooth).toString()
				},
				{
					mContext.getResources().getText(R.string.logclose).toString(),
					mContext.getResources().getText(R.string.logopen).toString()
				}
		};
		// Started only after SettingMore is assigned, because the thread writes into
		// SettingMore[2][2].
		getHardwareVer();
	}
	
	public  void getHardwareVer(){
		new Thread(new Runnable() {
			public void run() {
				int iver = Link.GetFirmwareVer();
				if(iver > 0) {
					// Gives four uppercase hex digits, zero-padded: a reading of 419 (0x1A3) gives
					// "01A3". A reading of zero or below leaves the row unchanged and sends no
					// message.
					strHardwareVer = String.format(Locale.ENGLISH,"%04X", iver);
					Log.e("=SettingBean=",strHardwareVer);
					SettingMore[2][2] = mContext.getResources().getText(R.string.hardwareversion) + ":" + strHardwareVer;
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}
	
	public  String getVerName(Context context)
	{
		String verName="";
		try {
			// Returns the versionName of that package, or the empty string when the package
			// manager cannot find it.
			verName = context.getPackageManager().getPackageInfo("com.pt.autool", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("get ui version erroe", e.getMessage());
		}
		return verName;
	}
	
	public  String getSN(String filename) {
		FileInputStream inputStream = null;
		String retSN = "";
		try {
			inputStream = new FileInputStream(filename);
			// Sizes the buffer from available() and fills it with a single read before decoding it
			// as UTF-8.
			byte[] buff = new byte[inputStream.available()];
			inputStream.read(buff);
			String result = new String(buff, "UTF-8");
			inputStream.close();
			// Only the first line is kept, without its line ending.
			String[] res = result.split("\r?\n");
			if (res != null && res.length > 0) {
				retSN = res[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed read leaves retSN empty, so it also ends up here. A first line such as "AB"
		// (length 2) becomes "-----" as well.
		if(retSN.length() < 3) {
			retSN = "-----";
		}
		return retSN;
	}
}
