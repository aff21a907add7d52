/*
 * The home screen: on creation it builds six menu tiles, refreshes working directories on external
 * storage from bundled raw resources and assets, and picks a communication mode from a stored
 * preference. Most tiles first call checkCPU, which shows a notice and blocks the action when
 * Constant.cpuType equals "unknownABI". The diagnosis tile runs a background task that scans the
 * vehicle directory into six static per-region lists, then opens GuideActivity if any list is
 * non-empty. The static fields mContexts, ProductID and bluetoothInit hold state that setCommType
 * and the exit path share, and msgOk with hideDlg keeps a single notice dialog in unifyDialog.
 */
package com.pt.autool;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldatix.jni.BlueToothComm;
import com.peldatix.jni.License;
import com.peldatix.jni.Link;
import com.pt.circlemenu.view.CircleLayout;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.selfdefine.CustomerDialog;
import com.pt.selfdefine.MyApplication;
import com.pt.update.UpdataMain;
import com.pt.util.Constant;
import com.pt.util.CopyFile;
import com.pt.util.MySharedPreferences;
import com.pt.util.SimpleDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener {
	/**
	 * Set to this activity in onCreate; listeners and the static setCommType reach resources,
	 * preferences and startActivity through it, so it must be assigned before setCommType runs.
	 */
	public static Context mContexts;
	
	/**
	 * Overwritten by setCommType from the integer preference "Link"; a stored value other than 1
	 * or 2 leaves Link.SetType uncalled.
	 */
	public static int ProductID = 1; // 1:DEVICE;2：BLUETOOTH
	/**
	 * Guards BlueToothComm.Init so it succeeds at most once per process; the exit dialog clears it
	 * and calls BlueToothComm.Destroy.
	 */
	public static boolean bluetoothInit = false;
	static {
		// Runs once, when the class is initialized, so the native methods of Link, BlueToothComm
		// and License can be called from any later code; a library that cannot be loaded throws
		// UnsatisfiedLinkError and the class fails to initialize.
		System.loadLibrary("Loadso");
		System.loadLibrary("Link");
		System.loadLibrary("BlueToothComm");
		System.loadLibrary("License");
		System.loadLibrary("DBC");
		System.loadLibrary("Log");
	};
	/**
	 * Filled by getVehicles from the background diagnosis task and cleared at the start of every
	 * run; public and static so they outlive the task that fills them.
	 */
	public static List<String> americaVehicleList = new ArrayList<String>();
	public static List<String> europeVehicleList = new ArrayList<String>();
	public static List<String> asiaVehicleList = new ArrayList<String>();
	public static List<String> chinaVehicleList = new ArrayList<String>();
	public static List<String> australiaVehicleList = new ArrayList<String>();
	public static List<String> otherVehicleList = new ArrayList<String>();
	/**
	 * Tiles from activity_main1, each bound to a click listener in initViews.
	 */
	private LinearLayout layoutDisgnosis;
	private LinearLayout layoutUpdate;
	private LinearLayout layoutRegister;
	private LinearLayout layoutSetting;
	private LinearLayout layoutHelp;
	private LinearLayout layoutSoftwareManager;

	// 加载对话框
	private CustomProgressDialog progressDialogs;
	
	/**
	 * Order matters: mContexts is assigned before setCommType, which reads preferences through it,
	 * and createRootDir runs first so the files the tiles open are in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		initViews();
		mContexts = this;
		createRootDir();
		MyApplication.getInstance().addActivity(this);
		setCommType();
	}

	//获取CUP的abi信息
	public boolean checkCPU(){
		// Shows a notice and returns false when the CPU type is "unknownABI"; the tip appends the
		// system property value only when the lookup (default null) finds one, e.g. "This phone is
		// not supported!CPU:unknownABI,ro.product.cpu.abi:" followed by that value.
		boolean flag = true;
		if(Constant.cpuType.equals("unknownABI")) {
	        //读取到硬件的参数
			CopyFile copyFile = new CopyFile();
	        String cpuvalue = copyFile.getSystemProperty("ro.product.cpu.abi", null);
	        String strTip = "This phone is not supported!"+"CPU:"+Constant.cpuType;
	        if(cpuvalue != null) {
	        	strTip += ",ro.product.cpu.abi:";
	        	strTip += cpuvalue;
	        }
	    	SimpleDialog.udxOKDialog(mContexts,
	    		mContexts.getResources().getText(R.string.default_title).toString(),
	    		strTip);
	    	flag = false;
		}
		return flag;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The result is ignored here, so on an unsupported CPU the notice reappears every time the
		// screen resumes.
		checkCPU();
	}
	
	public static void setCommType(){
		// Mode 2 calls BlueToothComm.Init only while bluetoothInit is false; a result of zero or
		// less shows an error and leaves the flag false, so the next call tries again. Mode 1 does
		// not release an earlier Bluetooth init.
		ProductID = MySharedPreferences.getIntValue(mContexts, "Link");
	    if (ProductID == 1){
	        Link.SetType(1);
	    }
	    else if (ProductID == 2){
	        Link.SetType(2);
	        if (!bluetoothInit){
	            if (BlueToothComm.Init(" ") <= 0){
	            	SimpleDialog.udxOKDialog(mContexts,
	            		mContexts.getResources().getText(R.string.default_title).toString(),
	            		mContexts.getResources().getText(R.string.bluetoothInitError).toString());
	            }
	            else{
	                bluetoothInit = true;
	            }
	        }
	    }
	}
	
	public void initViews(){
		// Looks up the six tiles and attaches a listener to each; the listeners use mContexts only
		// when clicked, after onCreate has set it.
		layoutDisgnosis = (LinearLayout) findViewById(R.id.diagnosis);
		layoutUpdate = (LinearLayout) findViewById(R.id.update);
        layoutRegister = (LinearLayout) findViewById(R.id.register);
        layoutSetting = (LinearLayout) findViewById(R.id.setting);
        layoutHelp = (LinearLayout) findViewById(R.id.help);
        layoutSoftwareManager = (LinearLayout) findViewById(R.id.sofatwaremanager);
        layoutDisgnosis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkCPU()){
					// An AsyncTask instance can run only once, so each click creates a new
					// DiagnosisMenu.
					new DiagnosisMenu().execute();
				}
			}
		});
        layoutUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkCPU()){
					// The permit read from the root directory is stored in
					// KeyToUpgradeActivity.hardwareSerial before it is checked, so a null or empty
					// result is stored too and the upgrade screen is not opened.
					String serial=License.GetPermit(Constant.Local_SD_Path + "/" + Constant.rootDir);
					KeyToUpgradeActivity.hardwareSerial = serial;
					if (serial == null || serial.equals("")){
						msgOk(mContexts,
				    			getResources().getText(R.string.default_title).toString(),
				    			getResources().getText(R.string.licensefail).toString());
				    }
				    else{
					    Intent intent = new Intent();
					    intent.setClass(mContexts, KeyToUpgradeActivity.class);
					    mContexts.startActivity(intent);
				   }
				}
			}
		});
        layoutRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkCPU()){
					registVDM();
				}
			}
		});
        layoutSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkCPU()){
					Intent intent = new Intent();
	                intent.setClass(mContexts,SettingActivity.class);
	                mContexts.startActivity(intent);
				}
			}
		});
        layoutHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示英文帮助文档
				String lan = "en";
				lan = lan+".pdf";
				String strFile = Constant.Local_SD_Path + "/" + Constant.rootDir + "/" + lan;
				File file = new File(strFile);
				if(file.exists()){
					showPDF(strFile);
				}
				else{
					msgOk(mContexts,
							getResources().getText(R.string.default_title).toString(),
							getResources().getText(R.string.helpinfoerror).toString());
				}
			}
		});
        layoutSoftwareManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the version manager without the CPU check.
				Intent intent = new Intent();
                intent.setClass(mContexts, VerManagerActivity.class);
                mContexts.startActivity(intent);
			}
		});
	}

	/**
	 * Required by CircleLayout.OnItemSelectedListener; intentionally empty.
	 */
	@Override
	public void onItemSelected(View view, int position, long id, String itemText) {
	}

	/**
	 * Required by CircleLayout.OnItemClickListener; intentionally empty.
	 */
	@Override
	public void onItemClick(View view, int position, long id, String itemText) {
	}
	
	/**
	 * 打开PDF参考文档
	 * @param url(绝对路径)
	 */
	public void showPDF(String url){  
		// A null path or a missing file returns without any message.
		if( url != null ) {
	        File file = new File( url );
	        if( file.exists() ) {
	    		Context context=getBaseContext();
	    		Intent intent = new Intent();
	    		intent.setAction(Intent.ACTION_VIEW);
	    		try{
	    			String type = "application/pdf";
	                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
	                    Uri contentUri = null;
	        			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        			// FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
	        			// base context rather than from the activity.
	        			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    contentUri = FileProvider.getUriForFile(
	                    		context, getPackageName() + ".provider", file);
	                    intent.setDataAndType(contentUri, type);
	                }else{
	                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	intent.setDataAndType(Uri.fromFile(file), type);
	                }
	    			context.startActivity(intent);
	    		}catch(Exception e){
	                Toast.makeText(context, "Can not open the PDF file!", Toast.LENGTH_LONG).show();
	    			e.printStackTrace();
	    		}
	        }
		}
    }
	
	/**
	 * Returns true for every key, so no key reaches the default handling; back shows the exit
	 * dialog instead of finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
       	//如果返回键按下，弹出退出对话框
       	if( KeyEvent.KEYCODE_BACK == keyCode ) {
       		exitDialog();
       	}
       	return true;
	}
	
	/**
     * 注册VDM
     */
    private void registVDM() {
    	// Confirmation dialog that cannot be dismissed by back or outside touch; OK opens
    	// RegistActivity and Cancel only closes it.
    	CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
        builder.setTitle(R.string.default_title);
        builder.setMessage(getString(R.string.vdmlink));

        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(mContexts, RegistActivity.class);
                        mContexts.startActivity(intent);
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
	 * 创建根目录并复制资源文件
	 */
	private void createRootDir(){
		// arrayFile and arrayFileId are parallel: index i names the target file and its raw
		// resource, so both arrays must change together.
		String[] arrayFile = {"sigd.dat","sigs.dat","sigx.dat","en.pdf","link.bin"};
		int[] arrayFileId = {R.raw.sigd,R.raw.sigs,R.raw.sigx,R.raw.en,R.raw.link};
		try{
			File destDir1 = new File(Constant.vehicleDir);
			File destDir2 = new File(Constant.downloadPath);
			File destDir3 = new File(Constant.sysStringPath); 
			File destDir4 = new File(Constant.logDir);
			// Creates the vehicle, download, sysstring and log directories if absent; mkdirs also
			// creates missing parents.
			if(!destDir1.exists()){
				destDir1.mkdirs();
			}
			if(!destDir2.exists()){
				destDir2.mkdirs();
			}
			String[] filelist=null;
			if(!destDir3.exists()){
				destDir3.mkdirs();
			}
			else {//删除sysstring目录下所有文件			
				// An existing sysstring directory is emptied so that it matches the assets copied
				// in at the end of this method.
				filelist=destDir3.list();
				for(int i=0;i<filelist.length;i++){
				    File delfile=new File(Constant.sysStringPath+"/"+filelist[i]);
				    delfile.delete();
				}
			}
			if(!destDir4.exists()){
				destDir4.mkdirs();
			}
			for(int i=0;i<arrayFile.length;i++){
				String filePath = Constant.Local_SD_Path + "/" + Constant.rootDir +"/"+ arrayFile[i];
				File file = new File(filePath);
				boolean isCopy = false;
				// link.bin and en.pdf are replaced on every create, so the bundled copies always
				// win; the sig*.dat files are copied only when missing, so an existing copy is
				// kept.
				if(arrayFile[i].equalsIgnoreCase("link.bin")){
					if(file.exists()){
						file.delete();
					}
					isCopy = true;
				}else if(arrayFile[i].equalsIgnoreCase("en.pdf")){
					if(file.exists()){
						file.delete();
					}
					isCopy = true;
				}else{
					if(!file.exists()){
						isCopy = true;
					}
				}
				if(isCopy){
					//复制文件
					InputStream ins = getResources().openRawResource(arrayFileId[i]); // 通过raw得到数据资源  
                    FileOutputStream fos = new FileOutputStream(file);
		            byte[] buff = new byte[8192];
		            int count = 0;
		            // Copies in 8 KB chunks until read returns zero or -1; any IOException jumps
		            // to the catch below and skips the remaining files and the asset copy.
		            while ((count = ins.read(buff)) > 0) {
		            	fos.write(buff, 0, count);
		            }
		            fos.close();
		            ins.close();
				}
			}
			//复制sysstring文件到指定目录
			String[] fileNames = getApplicationContext().getAssets().list("sysstring");
			for (int j = 0; j < fileNames.length; j++) {
				InputStream inputStream=getApplicationContext().getAssets().open("sysstring"+"/"+fileNames[j]);
				FileOutputStream fileOutputStream=new FileOutputStream(new File(
						Constant.sysStringPath+"/"+fileNames[j]));
				int byteCount = 0;
				byte[] buffer = new byte[1024];
				while ((byteCount = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, byteCount);
				}
				fileOutputStream.flush();
				inputStream.close();
			    fileOutputStream.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void exitDialog() {
		// Confirmation dialog for leaving the app; only its OK and Cancel buttons close it.
		CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
    	builder.setTitle(R.string.exitBtn);
    	builder.setMessage(getString(R.string.exitApp));
        builder.setCancelable(false);
       
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
	                public void onClick(DialogInterface dialog, int which) {
                    	// Bluetooth is destroyed only if it was initialized, and the flag is
                    	// cleared first so the release happens once.
                    	if(bluetoothInit){
                    		bluetoothInit = false;
                    		BlueToothComm.Destroy();
                    	}
                        // MyApplication.exit runs first, then the process is killed; System.exit
                        // follows as a second way to end the process.
                        MyApplication.getInstance().exit();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
	                }
                });
        
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();                        
                    }
                });
        builder.create().show();
	}
	
	//诊断
	class DiagnosisMenu extends AsyncTask<String,Void,Integer>{
		/**
		 * Runs on the UI thread before the scan and shows a non-cancelable progress dialog, stored
		 * in the shared progressDialogs field so onPostExecute can hide it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = CustomProgressDialog.createDialog(mContexts);
			progressDialogs.setMessage(getResources().getText(R.string.loadingdata).toString());
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			americaVehicleList.clear();
            europeVehicleList.clear();
            asiaVehicleList.clear();
            chinaVehicleList.clear();
            australiaVehicleList.clear();
            otherVehicleList.clear();
			getVehicles(Constant.vehicleDir);
			int api_rc;
			if(americaVehicleList.size() > 0 ||
		    		europeVehicleList.size() > 0 ||
		    		asiaVehicleList.size() > 0 ||
		    		chinaVehicleList.size() > 0 ||
		    		australiaVehicleList.size() > 0 ||
		    		otherVehicleList.size() > 0)
		    	api_rc = 1;
			else
				api_rc = 0;
			return api_rc;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Back on the UI thread: 0 shows the no-vehicle notice, any other result opens
			// GuideActivity, which reads the filled static lists.
			if(progressDialogs != null)
				progressDialogs.hideDlg();
			if(result == 0){
				msgOk(mContexts,
				    		getResources().getText(R.string.default_title).toString(),
				    		getResources().getText(R.string.STRID_NOCAR_INFO).toString());
			}else{
				Intent intent = new Intent();
                intent.setClass(mContexts,GuideActivity.class);
                mContexts.startActivity(intent);
			}
		}
		
	}
	
	//登录升级
	class LoginUpdate extends AsyncTask<String,Void,Integer>{
		/**
		 * Login status codes from UpdataMain.getLoginStatus; RESPONSE_STATUS_ERROR (9) has no case
		 * of its own and falls to the default login-failure message.
		 */
		private UpdataMain updateMain = new UpdataMain();
		private static final int RESPONSE_LOGIN_OK = 0;
        private static final int RESPONSE_LOGIN_OK_NEED_INFO = 1;
        private static final int RESPONSE_SERIALNUMBER_INVALID = 3;
        private static final int RESPONSE_STATUS_FROOZE = 6;
        private static final int RESPONSE_STATUS_UNACTIVE = 7;
        private static final int RESPONSE_INVALID_MCUID = 8;
        private static final int RESPONSE_STATUS_ERROR = 9;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = CustomProgressDialog.createDialog(mContexts);
			progressDialogs.setMessage(getResources().getText(R.string.loginserver).toString());
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			// The serial is stored for KeyToUpgradeActivity and sent to getLoginStatus even when
			// it is null or empty.
			String serial=License.GetPermit(Constant.Local_SD_Path + "/" + Constant.rootDir);
			KeyToUpgradeActivity.hardwareSerial = serial;
			int api_rc;
			api_rc = updateMain.getLoginStatus(serial);
			return api_rc;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(progressDialogs != null)
				progressDialogs.hideDlg();
		    // Codes 0 and 1 open KeyToUpgradeActivity; 3, 6, 7 and 8 each show a specific message;
		    // any other code shows the generic login failure.
		    switch(result){
	       		case RESPONSE_LOGIN_OK:
    			case RESPONSE_LOGIN_OK_NEED_INFO:
    		    	{
    					Intent intent = new Intent();
    		            intent.setClass(mContexts, KeyToUpgradeActivity.class);
    		            mContexts.startActivity(intent);
    		        }
    				break;
    			case RESPONSE_INVALID_MCUID:
    				msgOk(mContexts,
			    		getResources().getText(R.string.default_title).toString(),
			    		getResources().getText(R.string.invalidvdm).toString());
    		    	break;
       			case RESPONSE_SERIALNUMBER_INVALID:
       				msgOk(mContexts,
				    		getResources().getText(R.string.default_title).toString(),
				    		getResources().getText(R.string.invalidsn).toString());				
    			    break;
       			case RESPONSE_STATUS_FROOZE:
       				msgOk(mContexts,
				    		getResources().getText(R.string.default_title).toString(),
				    		getResources().getText(R.string.invaliduser).toString());    			
    			    break;
       			case RESPONSE_STATUS_UNACTIVE:
    		    	msgOk(mContexts,
				    		getResources().getText(R.string.default_title).toString(),
				    		getResources().getText(R.string.statuserror).toString());
    		    	break;
				default:
					msgOk(mContexts,
				    		getResources().getText(R.string.default_title).toString(),
				    		getResources().getText(R.string.loginfail).toString());
    			    break;
		    }
		}
	}

	//对话框
	private Dialog unifyDialog;
	/**
	 * Dismisses only while the dialog is showing and, for an Activity context, only while that
	 * activity is neither finishing nor destroyed; the field is set to null either way, so a later
	 * msgOk starts fresh.
	 */
	public void hideDlg( Context mContext ) {
        if( unifyDialog != null ) {
            if( unifyDialog.isShowing() ) {
                if( mContext instanceof Activity){
                    if( ((Activity)mContext).isFinishing() == false &&
                            ((Activity)mContext).isDestroyed() == false){
                        unifyDialog.dismiss();
                    }
                }
                else{
                	unifyDialog.dismiss();
                }
            }
            unifyDialog = null;
        }
    }
	/**
	 * Hides any earlier notice before building a new one, so unifyDialog holds at most one; the
	 * dialog is non-cancelable and closes only through its OK button.
	 */
	public void msgOk( Context context,String strTitle, String strMessage )
	{
		if( unifyDialog != null ){
			hideDlg( context );
		}
		CustomerDialog.Builder builder = new CustomerDialog.Builder(context);
		builder.setTitle( strTitle );
		builder.setMessage( strMessage );
		builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
		    public void onClick( DialogInterface dialog, int which ) {
		    	dialog.dismiss();
		    }
		});
		unifyDialog = builder.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	//添加快捷方式
	private void addShortcut(){
		// 创建快捷方式对象
	    Intent shortcut = new Intent();
	    // The LAUNCHER intent for this activity is what the shortcut launches; "duplicate" set to
	    // false asks the launcher not to add a second copy.
	    shortcut.setClass(this, MainActivity.class);
	    shortcut.setAction("android.intent.action.MAIN");
	    shortcut.addCategory("android.intent.category.LAUNCHER");
	    Intent addShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	    addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
	    addShortcut.putExtra("duplicate", false);//不允许重复创建
	    // 快捷方式的图标
	    addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
	    // 快捷方式的动作
	    addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
	    // 发送广播
	    this.sendBroadcast(addShortcut);
	}
	private void delShortcut(String shortcutName){
		// The removal broadcast must carry the same name and target intent as the shortcut it
		// should remove, so both are rebuilt here.
		Intent removeShortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        //名字
		removeShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        //包名类名
        Intent shortcut = new Intent();
        shortcut.setClass(this,MainActivity.class);
        shortcut.setAction("android.intent.action.MAIN");
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        removeShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        this.sendBroadcast(removeShortcut);
	}
	
	public static boolean hasShortCut(Context context) {
		String url = "";
		// The launcher favorites provider is chosen by API level: below 8 launcher, below 19
		// launcher2, otherwise launcher3; true only when a row titled with the app name exists,
		// and a null cursor gives false.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			url = "content://com.android.launcher.settings/favorites?notify=true";
	    }
	    else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
	    	url = "content://com.android.launcher2.settings/favorites?notify=true";
	    }
	    else {
	    	url = "content://com.android.launcher3.settings/favorites?notify=true";
	    }
	    ContentResolver resolver = context.getContentResolver();
	    Uri uri = Uri.parse(url);
	    String appName = context.getString(R.string.app_name);
	    Cursor cursor = resolver.query(uri, null, "title=?", new String[] { appName }, null);
	    if ((cursor != null) && (cursor.moveToFirst())) {
	    	cursor.close();
	    	return true;
	    }
	    if (cursor != null) cursor.close();
	    return false;
	}

	public void createShortCut(){
		// An empty name adds the shortcut; a name differing from app_name removes the shortcut
		// under that name; a matching name leaves everything as is.
		String appName = getString(R.string.app_name);
		String shortCutName = getShortCutName(this);
		if (TextUtils.isEmpty(shortCutName)) {
			addShortcut();
		}
		else if(!shortCutName.equals(appName)){
			delShortcut(shortCutName);
		}
	}
	
	public String getShortCutName(Context context) {
		String name = "";
	    String packageName = getPackageName();
	    String packageClassName = this.getLocalClassName();
	    String url = "";
	    // Same provider choice by API level as hasShortCut.
	    if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO){
	       url = "content://com.android.launcher.settings/favorites?notify=true";
	    }
	    else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT){
	       url = "content://com.android.launcher2.settings/favorites?notify=true";
	    }else{
	       url = "content://com.android.launcher3.settings/favorites?notify=true";
	    } 
	    
	    ContentResolver resolver = context.getContentResolver();
	    try{
	       Uri uri = Uri.parse(url);
	       Cursor cursor = resolver.query(uri, null, null, null, null);
	       // Scans every favorites row, splits its "intent" value on "component=" and takes the
	       // first row whose component part contains both the package name and the local class
	       // name; e.g. "...component=com.pt.autool/.MainActivity;end" matches "com.pt.autool" and
	       // "MainActivity", so that row's title is returned.
	       while (cursor.moveToNext()) {
	           String intent_info= cursor.getString(cursor.getColumnIndex("intent"));
	           if(intent_info != null){
	              String [] array = intent_info.split("component=");
	              if(array[1].contains(packageName)&&array[1].contains(packageClassName) ){
	                 name = cursor.getString(cursor.getColumnIndex("title"));
	                 cursor.close();
	                 return name;
	              }
	           }
	       }
	       cursor.close();
	       name = "";
	    }catch(Exception e){
	      e.printStackTrace();
	      name="";
	    }
	    return name;
	}

	/**
	 * 获取车型列表
	 * @param strPath
	 */
	public void getVehicles(String strPath){
		// The language code from Constant.getLanguage selects the file to look for; if it is "en",
		// the target is en.txt.
		String lan = Constant.getLanguage(this);
		lan = lan+".txt";
		List<String> areaList = new ArrayList<String>();
		//目录结构：区域/车型/子目录/语言文件
		if(strPath != null){
			File file = new File(strPath);
			if( file.exists() ){
				File[] arrayFile = file.listFiles();
				if( arrayFile != null && arrayFile.length > 0 ){
					int arrayFileLength = arrayFile.length;
					for( int i = 0; i < arrayFileLength; i++ ){
						File fp = arrayFile[i];
						if( fp.isDirectory() ){
							areaList.add(fp.getName());
						}
					}
				}
			}
		}
		if(areaList != null && areaList.size() > 0){
			int areaSize = areaList.size();
			for(int i=0; i<areaSize;i++){
				String areaName = areaList.get(i);
				String path = strPath + "/" + areaName;
				File file = new File(path);
				if( file.exists() ){
					File[] arrayFile = file.listFiles();
					if( arrayFile != null && arrayFile.length > 0 ){
						int arrayFileLength = arrayFile.length;
						for( int j = 0; j < arrayFileLength; j++ ){
							File fp = arrayFile[j];
							if( fp.isDirectory() ){
								//查找对应语言文件是否存在
								String vehiclePath = path + "/" + fp.getName();
								boolean flag = false;
								File vehicleFile = new File(vehiclePath);
								// A vehicle counts when any of its subdirectories holds the
								// language file, e.g. vehicleDir/Europe/X/V1/en.txt adds "X" to
								// europeVehicleList; the search stops at the first match.
								if(vehicleFile.exists()){
									File[] vehicleFiles = vehicleFile.listFiles();
									for( int k = 0; vehicleFiles != null && k < vehicleFiles.length; k++ ){
										String lanPath = vehiclePath + "/" + vehicleFiles[k].getName()+"/"+lan;
										File lanFile = new File(lanPath);
										if(lanFile.exists()){
											flag = true;
											break;
										}
									}
									if(flag){
										// Area names match case-insensitively against six fixed
										// regions; vehicles under any other area directory are
										// skipped.
										if( areaName.equalsIgnoreCase("America") ){
											americaVehicleList.add(fp.getName());
										}else if( areaName.equalsIgnoreCase("Europe") ){
											europeVehicleList.add(fp.getName());
										}else if( areaName.equalsIgnoreCase("Asia") ){
											asiaVehicleList.add(fp.getName());
										}else if( areaName.equalsIgnoreCase("China") ){
											chinaVehicleList.add(fp.getName());
										}else if( areaName.equalsIgnoreCase("Australia") ){
											australiaVehicleList.add(fp.getName());
										}else if( areaName.equalsIgnoreCase("Other") ){
											otherVehicleList.add(fp.getName());
										}
									}
								}
							}
						}
					}
				}
			}
			
		}
		
	}
	
}
