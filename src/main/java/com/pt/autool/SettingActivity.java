/*
 * Shows a two-pane settings screen. The left list holds the setting categories, and the right list
 * holds the choices for the selected category; each choice's index is stored in shared preferences
 * per category. Picking the category at position 5 instead asks for confirmation and then runs a
 * log upload chain driven by messages 0, 1 and 2 on handle. That chain opens an FTP connection on
 * an IO thread, zips the log folder's .txt and .dmp files into an AES-encrypted archive named
 * after the device serial, uploads it, then closes the connection and reports the outcome. The
 * static ftpSucc flag carries that outcome from the worker thread to the result dialog, and
 * localFile holds the zipped files so the same set can be deleted afterwards.
 */
package com.pt.autool;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pt.adapter.SearchMainAdapter;
import com.pt.adapter.SearchMoreAdapter;
import com.pt.bean.Settingbean;
import com.pt.ftp.FTP;
import com.pt.ftp.Result;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.selfdefine.CustomerDialog;
import com.pt.selfdefine.MyApplication;
import com.pt.util.Constant;
import com.pt.util.MySharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.commons.net.ftp.FTPFile;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends Activity {
	/**
	 * Static reference to the latest created instance; handle uses it to build the progress
	 * dialog.
	 */
	public static SettingActivity context;
	private Settingbean settingBean;
	private SearchMainAdapter oneadapter1;
	private SearchMoreAdapter twoadapter1;
	private String TAG =  "SettingActivity";
	private ListView mShoplist_onelist1, mShoplist_twolist1;
	/**
	 * list1Pos is the selected category and is read by initAdapter1 and both handlers, so it must
	 * be updated before the right list is rebuilt.
	 */
	private int list1Pos = 0 , list2Pos = 0;	
    public String strDM ;
    /**
     * Serial read from Ver.ini by dozip2; updatelog uses it as the remote upload folder.
     */
    public String strSN ;
    public CustomProgressDialog progressDialogs;
    public FTP ftp;
    public String netPingAddr = "ftp.vendor.example";
    /**
     * Filled by getFileDir before zipping and read again by delFile, so it must still hold the
     * uploaded set when the success dialog is confirmed.
     */
    public ArrayList<File> localFile = new ArrayList<File>();
    /**
     * Static, so it outlives an instance; onCreate resets it so an old result cannot leak into a
     * new screen.
     */
    public static boolean ftpSucc = false ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		MyApplication.getInstance().addActivity(this);
		context = this ;
		// settingBean must exist before initView, which reads its SettingItems and SettingMore
		// arrays; it also receives mHanlde so it can trigger a refresh.
		settingBean = new Settingbean(context, mHanlde);
		initView();
      	DisplayMetrics dm = new DisplayMetrics();
       	getWindowManager().getDefaultDisplay().getMetrics(dm);
       	// Screen size as "width*height", e.g. a 1280 by 800 display gives "1280*800".
       	strDM = dm.widthPixels+"*"+dm.heightPixels;
       	ftpSucc = false ;
	}

	private void initView() {		
		mShoplist_onelist1 = (ListView) findViewById(R.id.Shoplist_onelist1);
		mShoplist_twolist1 = (ListView) findViewById(R.id.Shoplist_twolist1);

		initModel1();
		oneadapter1 = new SearchMainAdapter(SettingActivity.this, mainList1, R.layout.setting_list1_item, false);
		// The first category starts selected, and list1Pos is kept in step so initAdapter1 loads
		// that category's stored choice.
		oneadapter1.setSelectItem(0);	
		list1Pos = 0 ;
		mShoplist_onelist1.setAdapter(oneadapter1);
		initAdapter1(settingBean.SettingMore[0]);
		Onelistclick1 onelistclick1 = new Onelistclick1();
		Onelistclick2 onelistclick2 = new Onelistclick2();
		mShoplist_onelist1.setOnItemClickListener(onelistclick1);
		mShoplist_twolist1.setOnItemClickListener(onelistclick2);
	}

	private void initModel1() {
		mainList1.clear();
		for (int i = 0; i < settingBean.SettingItems.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", getResources().getText(settingBean.SettingItems[i]));
			mainList1.add(map);
		}
	}

	private void initAdapter1(String str[]) {
		// Looks up the stored choice text for the current category; categories with no case in
		// getSharedPreferences get "".
		String strvalue = getSharedPreferences(list1Pos);
		String listdata[] = new String[str.length];
		int itemPos = -1 ;
		for (int i = 0; i < str.length; i++) {
			listdata[i] = str[i];		
			// The match ignores case, and if several entries match, the last one wins; with no
			// match itemPos stays -1 and is passed to the adapter as is.
			if(strvalue.equalsIgnoreCase(listdata[i])){
				itemPos =  i ;
			}
		}
		twoadapter1 = new SearchMoreAdapter(this, listdata, R.layout.setting_list2_item);
		mShoplist_twolist1.setAdapter(twoadapter1);
		twoadapter1.setSelectItem(itemPos);
		twoadapter1.notifyDataSetChanged();
	}

	/**
	 * Created on the main thread, so messages sent from the RxJava IO threads are handled on the
	 * main thread, where dialogs may be shown.
	 */
	public Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Step one of the upload chain: the progress dialog cannot be cancelled while startFtp
			// connects in the background and later posts message 1.
			case 0: // start upload log file data
				progressDialogs = CustomProgressDialog.createDialog(context);
	    		progressDialogs.setMessage(context.getResources().getText(R.string.logupdating).toString());
	    		progressDialogs.setCancelable(false);
				progressDialogs.show();
				startFtp();
				break;
			case 1: // start upload log file data
				// Step two, reached only after startFtp has replaced ftp, which updatelog then
				// uses.
				updatelog();			
				break;
			case 2: // close upload log file data
				// Step three: closeFtp runs asynchronously, so the dialog is hidden and the result
				// shown without waiting for the close to finish.
				closeFtp();
	        	if(progressDialogs != null){
	        		progressDialogs.hideDlg();
	        	}	        	
	        	if(ftpSucc){
	        		submitMsg( SettingActivity.this.getResources().getText(R.string.logupdated).toString()) ;
	        	}else{
	        		submitMsg( SettingActivity.this.getResources().getText(R.string.nofile).toString()) ;
	        	}
				break;
			default:
				break;
			}
		}
	};

	private class Onelistclick1 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			list1Pos = position;
			// Position 5 is an action rather than a category: it never rebuilds the right list or
			// changes the left highlight.
			if(list1Pos ==5){ // updating log file data
				updateLogData ();
			}else{
				// Positions with no SettingMore entry still keep list1Pos but leave the right list
				// unchanged.
				if (position < settingBean.SettingMore.length) {
					initAdapter1(settingBean.SettingMore[position]);
					oneadapter1.setSelectItem(position);
				}
				oneadapter1.notifyDataSetChanged();
			}									
		}
	}   

	public Handler mHanlde = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Refreshes the right list only while category 2 is shown; this also needs
				// SettingMore to have more than two entries.
				if (list1Pos == 2 && list1Pos < settingBean.SettingMore.length) {
					initAdapter1(settingBean.SettingMore[list1Pos]);
					oneadapter1.setSelectItem(list1Pos);
					oneadapter1.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	private class Onelistclick2 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			list2Pos = position;
			// Choices in category 2 are neither highlighted nor saved here.
			if(list1Pos !=2){
				twoadapter1.setSelectItem(list2Pos);
				twoadapter1.notifyDataSetChanged();
				setSharedPreferences(list1Pos, list2Pos);	
			}		
		}
	}

	private ArrayList<Map<String, Object>> mainList1 = new ArrayList<Map<String, Object>>();

	private String getSharedPreferences(int id) {
		String tmp = "";
		int intID = 0 ;
		switch (id) {
		case 0: // language
			intID = MySharedPreferences.getIntValue(this, "language");
			// Stored values are indices into the category's choice array; an index past its end
			// leaves tmp empty, so nothing is highlighted.
			if(settingBean.SettingMore.length > 0 && intID < settingBean.SettingMore[0].length)
			tmp = settingBean.SettingMore[0][intID];
			break;
		case 1:// length
			intID = MySharedPreferences.getIntValue(this, "conversion");
			if(settingBean.SettingMore.length > 1 && intID < settingBean.SettingMore[1].length)
			tmp = settingBean.SettingMore[1][intID];
			break;
		case 3: //communication mode
			intID = MySharedPreferences.getIntValue(this, "Link");
			// Link is stored one-based, so stored 2 maps back to entry 1; setSharedPreferences
			// writes id+1 to match.
			if(settingBean.SettingMore.length > 3 && (intID-1) < settingBean.SettingMore[3].length)
			tmp = settingBean.SettingMore[3][intID-1];
			break;
		case 4: // log
			intID = MySharedPreferences.getIntValue(this, "Log");
			if(settingBean.SettingMore.length > 4 && intID < settingBean.SettingMore[4].length)
			tmp = settingBean.SettingMore[4][intID];
			break;
		default:
			break;
		}
		return tmp;
	}

	private void setSharedPreferences(int i, int id) {
		if(i< settingBean.SettingMore.length){
			String str[] = settingBean.SettingMore[i];
			switch (i) {
			case 0://language
				setPosSharedPreferences("language", str, id);
				// Changing the language also applies it and returns to MainActivity with
				// CLEAR_TOP, which removes the activities above it from the task.
				Constant.setLanguage(this,id);
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 1: // Length
				setPosSharedPreferences("conversion", str, id) ;
				break;
			case 3: // communication mode
				setPosSharedPreferences("Link", str, id+1);
				// After saving the mode, MainActivity is told to re-read the communication type.
				MainActivity.setCommType();
				break;
			case 4: // log
				setPosSharedPreferences("Log", str, id) ;
				break;
			default:
				break;
			}
		}				
	}

	private void setPosSharedPreferences(String strLabel, String str[], int id) {
		// Only id is persisted under strLabel; the choice text is not stored.
		MySharedPreferences.setInt(this, strLabel, id);
	}

	private void updateLogData (){
		CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
        builder.setTitle(R.string.default_title);
        builder.setMessage(this.getString(R.string.logupdatenote));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
        		// Starting the chain through handle shows the progress dialog on the main thread
        		// before any network work begins.
        		handle.sendEmptyMessage(0);	
        	}
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {			
                dialog.dismiss();
            }
        });
        CustomerDialog dialogs = builder.create();
        dialogs.show();
	}
	
	private void submitMsg(String strContent) {
		CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
        builder.setTitle(R.string.default_title);
        builder.setMessage(strContent);
 		builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is cleared before deleting, so a later dialog cannot delete twice for
                // one upload.
                if(ftpSucc){
                	ftpSucc = false;
                	// This removes the uploaded .txt and .dmp files and the zips; other files stay.
                	delFile(Constant.logDir+"/");
                }
            }
        });
        CustomerDialog dialog = builder.create();
        dialog.show();
	}
	
	public void startFtp(){
		Observable.create(new Observable.OnSubscribe<List<FTPFile>>() {
			@Override
			public void call(Subscriber<? super List<FTPFile>> subscriber) {
				try {
					// Any earlier connection is closed before a fresh one replaces it.
					if(ftp != null)	ftp.closeConnect();
					ftp = new FTP() ;
					ftp.openConnect() ;
				} catch (IOException e) {
					// A failed connect is only printed; message 1 is still sent, so updatelog runs
					// either way.
					e.printStackTrace();
				}
				subscriber.onNext(null);
				subscriber.onCompleted();
				handle.sendEmptyMessage(1);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( new Observer<List<FTPFile>>() {
			@Override
			public void onNext(List<FTPFile> remoteFile) { Log.e(TAG,"Next!"); }
			@Override
			public void onCompleted() { Log.d(TAG, "Completed!"); }
			@Override
			public void onError(Throwable e) { e.printStackTrace(); Log.d(TAG, "Error!"); }
		});
	}
	
	public void updatelog() {
		Observable.create(new Observable.OnSubscribe<String>(){
			@Override
			public void call(Subscriber<? super String> subscriber) {
				Result result = null  ;
				String filename ;
        		boolean needUpload = false ;
				try {
					filename = dozip2();
	        		// An empty name means dozip2 found no usable serial or no log files; then
	        		// nothing is uploaded and ftpSucc stays false.
	        		if(filename.length()>0) {
	        			needUpload = true ;
	        			// The archive goes into a remote folder named after the serial, e.g.
	        			// serial "AB123" uploads to "/AB123".
	        			result = ftp.uploading(new File(Constant.logDir+"/"+filename), "/"+strSN);
	        			ftpSucc =  result.isSucceed(); 
	        		}
				} catch (Exception e) {
					// Any failure while zipping or uploading is swallowed here, so message 2 is
					// always sent and the progress dialog always closes.
					e.printStackTrace();
				}				
				if(needUpload){
					subscriber.onNext("Ftp uploading"+ftpSucc);
				}else{
					subscriber.onNext("Ftp uploading failed");
				}					
				subscriber.onCompleted(); 
				handle.sendEmptyMessage(2);
			}}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Observer<String>() {
					@Override
					public void onNext(String s) {Log.d(TAG, "onNext!"+s);}
					@Override
					public void onCompleted() { Log.d(TAG, "Completed!"); }
					@Override
					public void onError(Throwable e) { e.printStackTrace(); Log.d(TAG, "Error!"); }
			});
	}

	public void closeFtp() {
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				try {
					ftp.closeConnect();
					// ftp is cleared only when the close succeeds; if it throws, the old object
					// stays until startFtp replaces it.
					ftp = null ;
				} catch (IOException e) {
					e.printStackTrace();
				}
				subscriber.onNext("buttonCloseClick");
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Observer<String>() {
					@Override
					public void onNext(String s) {  Log.d(TAG, "Item: " + s); }
					@Override
					public void onCompleted() { Log.d(TAG, "Completed!"); }
					@Override
					public void onError(Throwable e) { Log.d(TAG, "Error!"); }
					});
	}
	
	public String dozip2 () throws ZipException
	{
		String filename = "" ;
		strSN = getSN(Constant.Local_SD_Path+"/"+Constant.rootDir+"/Ver.ini");
		// A serial shorter than three characters, including the "" that getSN returns on a read
		// error, stops the upload before any file is listed.
		if(strSN.length() <3) {ftpSucc = false;return filename; }
		getFileDir(Constant.logDir+"/");
		if(localFile.size()< 1) { ftpSucc = false;return filename; }
		Date date = new Date() ;
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String time = format.format(date);
		// The name is the serial plus a second-resolution timestamp, e.g.
		// "AB123_yyyy_MM_dd_HH_mm_ss.zip", so repeated uploads rarely collide.
		filename =strSN+"_"+time+".zip" ;
		// The archive is written into the same log folder, but getFileDir lists only .txt and .dmp
		// files, so old zips are never packed into new ones.
		ZipFile zip = new ZipFile(Constant.logDir+"/"+filename);
		zip.setFileNameCharset("UTF-8");
		ZipParameters para = new ZipParameters();
		para.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		para.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		// Entries are compressed with normal deflate and encrypted with 256-bit AES under a fixed
		// password.
		para.setEncryptFiles(true);
		para.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
		para.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
		para.setPassword("<zip-password>");
		zip.addFiles(localFile, para);	
		Log.i(TAG,"zip compression success!") ;
		return filename ;
	}

	public void getFileDir(String filePath)
	{
		// Cleared first, so each call reflects only the folder's current contents; if the folder
		// cannot be listed, the list stays empty.
		localFile.clear();
		File f = new File(filePath);
		File[] files = f.listFiles();
		if(files == null)
			return;
		for (int i = 0; i < files.length;i++){
			File _file = files[i];
			if (_file.isHidden() || _file.getName().equals("LOST.DIR")) 
			{
				continue;
			}else if(!(_file.getName().toLowerCase().endsWith(".txt") || _file.getName().toLowerCase().endsWith(".dmp")) ){
				continue ;	
			}else{
				localFile.add(_file);
			}
		}				
	}

	/**
	 * Returns the first line of the file, without its line ending, or "" if reading fails.
	 */
	public String getSN(String path)
	{
		String retSN = "" ;
		try{
			FileInputStream inputStream = new FileInputStream(path);
			byte[] tHead = new byte[inputStream.available()];
			inputStream.read(tHead); 
			String str = new String(tHead, "UTF-8");
			inputStream.close();
			// Splitting on an optional carriage return handles both Windows and Unix line endings;
			// an empty file yields "".
			String data[] = str.split("\r?\n");
			if(data != null && data.length>0) retSN = data[0];
		}catch (Exception e){
			e.printStackTrace();
		}
		return retSN ;
	}

	/**
	 * Deletes the files of localFile and the zips directly inside filepath, except LOST.DIR.
	 */
	public void delFile(String filepath)
	{
		File f = new File(filepath);
		File[] files = f.listFiles();
		if(files == null)
			return;
		for (int i = 0; i < files.length;i++){
			File _file = files[i];
			if (_file.isHidden() || _file.getName().equals("LOST.DIR")) 
			{ continue; }else if(localFile.contains(_file) || _file.getName().endsWith(".zip")){
				_file.delete();
			}
		}
	}

	public boolean netisConnect() {	
		boolean ret = false;
		Runtime runtime = Runtime.getRuntime();
		try {
			// Runs the system ping and collects all of its output into one string.
			Process process = runtime.exec("ping " + netPingAddr);
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			is.close();
			isr.close();
			br.close();
			if (sb != null && !sb.toString().equals("")) {
				// The host counts as reachable only if "TTL" appears in the output after its first
				// character.
				if (sb.toString().indexOf("TTL") > 0) {
					ret = true;
				} else { ret = false; }
			}
		} catch (IOException e) { e.printStackTrace();}
		return ret;
	}
	
	private void resetAPP(){
		Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // The launch intent for this package is wrapped so AlarmManager can fire it later.
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,PendingIntent.FLAG_NO_CREATE);
        AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,restartIntent); // restart the app after two seconds
		// The process is killed right after the alarm is set, so only the alarm can bring the app
		// back.
		android.os.Process.killProcess(android.os.Process.myPid());
        finish();
	}
	
	/**
	 * Observer that only logs each event it receives.
	 */
	Observer<String> observer = new Observer<String>() {
		@Override
		public void onNext(String s) {Log.d(TAG, "Item: " + s);}
		@Override
		public void onCompleted() {Log.d(TAG, "Completed!");}
		@Override
		public void onError(Throwable e) {e.printStackTrace(); Log.d(TAG, "Error!");}
	};
	
	/**
	 * Subscriber that only logs each event it receives.
	 */
	Subscriber<String> subscriber = new Subscriber<String>() {
		@Override
		public void onNext(String s) {Log.d(TAG, "Item: " + s);}
		@Override
		public void onCompleted() {Log.d(TAG, "Completed!");}
		@Override
		public void onError(Throwable e) {e.printStackTrace(); Log.d(TAG, "Error!");}
	};
	
	/**
	 * When subscribed, emits the single item "FTP" and then completes.
	 */
	Observable observable = Observable.create(new Observable.OnSubscribe<String>() {
		@Override
		public void call(Subscriber<? super String> subscriber) {subscriber.onNext("FTP"); subscriber.onCompleted(); }
	});
}
