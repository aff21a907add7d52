/*
 * Shows the vehicle folders of one region as a letter-grouped list and starts the diagnosis
 * session that follows. Region radio buttons rebuild SourceDateList from MainActivity's lists; a
 * side letter bar, a sticky group header and a search box all read that list through this class's
 * SectionIndexer methods. Tapping a vehicle scans its folder for version subfolders, stores them
 * in VersionOperationActivity.mMessageItems and opens that screen. The handler runs a firmware
 * check and update (message 1001), and message 3 then starts DiagEnterSystem. DiagEnterSystem
 * copies native libraries, sets up logging and calls JNILoad.Init, then opens UIMenuActivity on
 * result 0 or shows initCommError otherwise.
 */
package com.pt.autool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatix.jni.BlueToothSink;
import com.peldatix.jni.DIAG_CONTEXT;
import com.peldatix.jni.JNILoad;
import com.peldatix.jni.Link;
import com.peldatix.jni.LinkSink;
import com.peldatix.jni.MyLog;
import com.pt.adapter.SortGroupMemberAdapter;
import com.pt.bean.GroupMemberBean;
import com.pt.bean.VehicleBean;
import com.pt.diagnosis.UIMenuActivity;
import com.pt.selfdefine.ClearEditText;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.selfdefine.MyApplication;
import com.pt.selfdefine.SideBar;
import com.pt.util.CharacterParser;
import com.pt.util.Constant;
import com.pt.util.CopyFile;
import com.pt.util.MySharedPreferences;
import com.pt.util.PinyinComparator;
import com.pt.util.SimpleDialog;
import com.pt.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sections are the character codes of the items' sort letters, so 'B' is section 66.
 */
public class GuideActivity extends Activity implements SectionIndexer,View.OnClickListener{
	/**
	 * Set in onCreate; DiagEnterSystem and mHanlde read it, so they depend on onCreate having run
	 * first.
	 */
	public static Context mContext ;
	/**
	 * Region subfolder name used to build each vehicle path; initViews sets it to "America" and
	 * each radio case replaces it.
	 */
	public static String areaDir = "" ;
	/**
	 * Starts as null and must be assigned before DiagEnterSystem runs, which reads RootPath, Brand
	 * and Version and writes LibDBCPath.
	 */
	public static DIAG_CONTEXT diagInit = null ;
	/**
	 * Library files found under diagInit.RootPath; DiagEnterSystem reassigns it, and handler case
	 * 3 clears it before a rerun.
	 */
	public static ArrayList<String> arraysoFile = new ArrayList<String>() ;
	/**
	 * Absolute paths inside the app-private "libs" directory, filled in by DiagEnterSystem before
	 * JNILoad.Init is called.
	 */
	public static String soPath = "", displaysoPath = "" ;
	public static String displayPath = "" ;
	private CopyFile copyFile = new CopyFile() ;
	/**
	 * Gates the debug Log.e calls in mHanlde; the calls in DiagEnterSystem log regardless.
	 */
	private boolean bLog = false ;
	private String TAG = "=GuideActivity=" ;
	
	private static GuideActivity gaActivity = null ;
	
    /** 显示字母的TextView */
    private TextView dialog;

    /** 对右侧的字母导航条触摸事件的处理 */
    private SideBar sideBar;

    /** 没有匹配数据时的提示 */
    private TextView tvNofriends;
    /** 对ListView里面的内容按照拼音进行排序 */
    private PinyinComparator pinyinComparator;

    /** 从汉字转换成拼音 */
    private CharacterParser characterParser;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_friends);
		MyApplication.getInstance().addActivity(this);
    	// Set before initViews so that later tasks and the handler have a context to build dialogs
    	// and resources from.
    	mContext = this ;
    	
    	initViews() ;
	}
    
    private VehicleBean vehBean ;
    /**
	 * 初始化所有控件
	 */
	private void initViews() {
		
		// Sticky header views, repositioned by the scroll listener below and hidden while the user
		// types a filter.
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title_layout_catalog);
        tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // Must exist before filledData runs at the first list build, because selectVehicleName
        // reads its name table.
        vehBean = new VehicleBean(this) ;

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        
        // The side bar shows the touched letter in the dialog overlay.
        sideBar.setTextView(dialog);
        sideBar.setPanitTextSize(getSideBarTxtSize()) ;
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no item has the touched letter, and the list then
                // stays where it is.
                if (position != -1) {
                	sortListView.setSelection(position);
                }
                
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
            	String vehiclePath = Constant.vehicleDir+"/"+GuideActivity.areaDir+"/"+((GroupMemberBean) adapter.getItem(position)).getName()+"/";
            	
            	// The version list is stored in a static field that VersionOperationActivity
            	// reads. Example path: vehicleDir + "/America/NAME/"; the trailing slash matters
            	// because getVersions appends child names directly.
            	VersionOperationActivity.mMessageItems = getVersions(vehiclePath);
            	// An empty list means no "V…" subfolder holds the current language file, so the
            	// user is asked to download again.
            	if(VersionOperationActivity.mMessageItems != null && VersionOperationActivity.mMessageItems.size()>0){
	            	Intent intent = new Intent();
					intent.putExtra("filepath", vehiclePath);
					intent.putExtra("softname", ((GroupMemberBean) adapter.getItem(position)).getName());
					intent.setClass(GuideActivity.this, VersionOperationActivity.class);
					startActivity(intent);
            	}else{
            		Toast.makeText(GuideActivity.this, getResources().getText(R.string.redownload), Toast.LENGTH_SHORT).show();
            	}
            }
        });

        // Matches radio_american, which is checked further down, so the first list shown agrees
        // with the radio state.
        areaDir = "America" ;
        
        // list2Array gives null for an empty list, and filledData turns null into an empty list.
        SourceDateList = filledData(list2Array(MainActivity.americaVehicleList));

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortGroupMemberAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        
		// Keeps the header above the list in step with the first visible group and slides it up
		// when the next group arrives.
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
	    	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	    	@Override
	    	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    		// Character code of the first visible item's letter, or -1 past the end of
	    		// SourceDateList.
	    		int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				// Index of the first item that has the next row's letter; it equals
				// firstVisibleItem + 1 only when the next row begins a new group.
				int nextSecPosition = getPositionForSection(+nextSection);
				// The header text and margin are reset only when the first visible row changes,
				// not on every pixel of scrolling.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					
					// When the section is -1 or not found, the lookup gives -1, so the range check
					// falls back to "#".
					if(getPositionForSection(section) >= 0 && getPositionForSection(section) < SourceDateList.size())
						title.setText(SourceDateList.get(getPositionForSection(section))
								.getSortLetters());
					else
						title.setText("#");
				}
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						// Example: titleHeight 60 and bottom 40 give topMargin -20, so the header
						// slides up 20 px as the next group pushes it.
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							// Once the row is fully visible again, the margin is reset only if it
							// changed, which avoids extra layout passes.
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}
				// Lets the next callback tell whether the first visible row actually changed.
				lastFirstVisibleItem = firstVisibleItem;
	    	}
	    });
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            	// The header is hidden as soon as the filter text changes, because the filtered
            	// list no longer matches SourceDateList positions.
            	titleLayout.setVisibility(View.GONE);
            	
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
    	radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioderGroup.check(R.id.radio_american);	
		radioderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
	
				// Every case follows the same steps with a different region list; an empty region
				// still shows its toast and switches to an empty list.
				switch (checkedId) {
					case R.id.radio_american:
					{
						if(MainActivity.americaVehicleList.size() <= 0){
							Toast.makeText(getApplication(),
									getResources().getText(R.string.novehiclemodel), Toast.LENGTH_SHORT)
									.show();
						}
						areaDir = "America";
						// Resetting to -1 forces the next onScroll to rewrite the header even if
						// the first visible index is unchanged.
						lastFirstVisibleItem = -1;
						tvNofriends.setVisibility(View.GONE) ;
						SourceDateList = filledData(list2Array(MainActivity.americaVehicleList));
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						adapter.updateListView(SourceDateList);
						break;
					}
					case R.id.radio_europe:
					{
						if(MainActivity.europeVehicleList.size() <= 0){
							Toast.makeText(getApplication(),
									getResources().getText(R.string.novehiclemodel), Toast.LENGTH_SHORT)
									.show();
						}
						areaDir = "Europe";
						lastFirstVisibleItem = -1;
						tvNofriends.setVisibility(View.GONE) ;
						SourceDateList = filledData(list2Array(MainActivity.europeVehicleList));
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						adapter.updateListView(SourceDateList);
						break;
					}
					case R.id.radio_asia:
					{
						if(MainActivity.asiaVehicleList.size() <= 0){
							Toast.makeText(getApplication(),
									getResources().getText(R.string.novehiclemodel), Toast.LENGTH_SHORT)
									.show();
						}
						areaDir = "Asia";
						lastFirstVisibleItem = -1;
						tvNofriends.setVisibility(View.GONE) ;
						SourceDateList = filledData(list2Array(MainActivity.asiaVehicleList));
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						adapter.updateListView(SourceDateList);
						break;
					}
					case R.id.radio_china:
					{
						if(MainActivity.chinaVehicleList.size() <= 0){
							Toast.makeText(getApplication(),
									getResources().getText(R.string.novehiclemodel), Toast.LENGTH_SHORT)
									.show();
						}
						areaDir = "China";
						lastFirstVisibleItem = -1;
						tvNofriends.setVisibility(View.GONE) ;
						SourceDateList = filledData(list2Array(MainActivity.chinaVehicleList));
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						adapter.updateListView(SourceDateList);
						break;
					}
					case R.id.radio_other:
					{
						if(MainActivity.otherVehicleList.size() <= 0){
							Toast.makeText(getApplication(),
									getResources().getText(R.string.novehiclemodel), Toast.LENGTH_SHORT)
									.show();
						}
						areaDir = "Other";
						lastFirstVisibleItem = -1;
						tvNofriends.setVisibility(View.GONE) ;
						SourceDateList = filledData(list2Array(MainActivity.otherVehicleList));
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						adapter.updateListView(SourceDateList);
						break;
					}
					default:
						break;
				}
	
			}
		});
    }
	
    
    /**
     * Shared by DiagEnterSystem and mHanlde; handler case 1 calls it without a null check, so it
     * relies on case 1001 having created it.
     */
    private CustomProgressDialog progressDialogs ;
    /**
     * Result 0 means success; 255 means no library was found; any other value comes from
     * JNILoad.Init.
     */
    class DiagEnterSystem extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so the user waits until onPostExecute hides it.
			progressDialogs = CustomProgressDialog.createDialog(mContext);
			progressDialogs.setMessage(mContext.getResources().getText(R.string.interfacelinking).toString());
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}
    	
		@Override
		protected Integer doInBackground(String... params) {
			
			// 255 stays as the result when no library file is found under RootPath.
			int iRet = 255 ;
			
			arraysoFile = copyFile.findAllSoFile(diagInit.RootPath) ;
			
			if(arraysoFile!=null&&arraysoFile.size()>0){
				//delect old so file before copy new so file.
				copyFile.delectFile(mContext, arraysoFile);
				
				// copySoFile returns the file name that soPath, and so JNILoad.Init, points at.
				String name = copyFile.copySoFile(mContext, diagInit.RootPath,arraysoFile);
				
				File libsDir = mContext.getDir("libs",Context.MODE_PRIVATE);
				soPath = libsDir.getAbsolutePath()+ "/"+name ;
				// These two paths use fixed file names in the same private directory that the
				// libraries were copied into.
				displaysoPath = libsDir.getAbsolutePath()+ "/libDisplay.so" ;
				diagInit.LibDBCPath = libsDir.getAbsolutePath()+ "/libDBC.so" ;
	        	
				// MyLog gets its path, brand_version, serial and a timestamp before the native
				// Init call.
				MyLog.SetLogFilePath(Constant.logDir);
				MyLog.SetCarBrandName(diagInit.Brand+"_"+diagInit.Version);
				MyLog.SetSN( getSN(Constant.Local_SD_Path+"/"+Constant.rootDir+"/Ver.ini") );
				Date date= new Date();
				// The pattern contains only digits and underscores, which keeps it usable inside
				// file names.
				SimpleDateFormat format   = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
				String time= format.format(date);
				MyLog.SetDateTime(time);
				
				// A "Log" preference of 1 turns logging on; 0 and any other value turn it off.
				int iLog = MySharedPreferences.getIntValue(mContext, "Log") ;
				if(iLog==0){
					MyLog.LogOff();
					Log.e(TAG, "Log off");
				}
				else if(iLog==1){
					MyLog.LogOn();
					Log.e(TAG, "Log on");
				}
				else{
					MyLog.LogOff();
					Log.e(TAG, "Log off");
				}
				
				if(Constant.crashHandler!=null){
					// Example: a Link preference of 2 and pack version "X" give cpuType +
					// "|Link:2|X".
					String strLink = String.format("|Link:%d|", MySharedPreferences.getIntValue(mContext, "Link")) ;
					strLink += MySharedPreferences.getStringValue(mContext, "UpdatePackVer") ; 
					Constant.crashHandler.nSetCPUType(Constant.cpuType+strLink) ;
					Constant.crashHandler.nSetVehicleName(diagInit.Brand) ;
					Constant.crashHandler.nSetVehicleDiagVersion(diagInit.Version) ;
				}
				
				// Loads the copied library at soPath, calls the named entry point with diagInit,
				// and returns its code.
				iRet = JNILoad.Init(soPath, "Java_com_peldatix_jni_JniDiag_Init", diagInit) ;
				
			}else{
				iRet = 255 ;
			}
			
			return iRet ;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread, so the dialog can be hidden safely here.
			if (GuideActivity.this.progressDialogs != null) {
				GuideActivity.this.progressDialogs.hideDlg();
			}
			
			if(result != 0){
				initCommError(result);
			}else{
				// The menu path is reset to a single first entry before UIMenuActivity starts a
				// new diagnosis.
				Constant.vecMenuLevel.clear();
				Constant.vecMenuLevel.add(mContext.getResources().getText(R.string.menunoteinfo).toString());
				UIMenuActivity.isStartDiagnosis = true ;
				Intent intent = new Intent();
				intent.setClass(mContext, UIMenuActivity.class);
				mContext.startActivity(intent);
			}
				
		}
    }
    
    
    /**
     * Returns null for both null and empty input, not an empty array.
     */
    public String[] list2Array(List<String> list){
    	String[] array = null ;
    	
    	if(list!=null&&list.size()>0){
    		int ilen = list.size() ;
    		array = new String[ilen]; 
    		for (int i = 0; i < ilen; i++) {
		        array[i] = list.get(i);
		    }
    	}
    	
    	return array ;
    }

    private ListView sortListView;
    private ClearEditText mClearEditText;
	private RadioGroup radioderGroup;
    /**
     * Sorted list of the current region; the SectionIndexer methods and the sticky header always
     * index this list, not the filtered one.
     */
    private List<GroupMemberBean> SourceDateList;
    /**
     * 为ListView填充数据
     * @param date
     * @return
     */
    private List<GroupMemberBean> filledData(String[] date){
        // An empty input gives an empty list, never null.
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
        if(date==null || date.length <= 0)
        	return mSortList;
        
        for(int i=0; i<date.length; i++){
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(date[i]);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // Only the first pinyin character is used; an empty pinyin string would throw here.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            
            // The shown name comes from the vehicle table, while the raw folder name stays in name
            // for building paths.
            sortModel.setDisplayName(selectVehicleName(date[i])) ;
            
            mSortList.add(sortModel);
        }
        return mSortList;

    }
    
    private SortGroupMemberAdapter adapter;
    private TextView	title;
    private LinearLayout	titleLayout;
    /**
     * -1 makes the first onScroll always fill in the header text.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();

        // An empty filter restores the whole region list and hides the "no match" text.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = SourceDateList;
            tvNofriends.setVisibility(View.GONE) ;
        }else{
            filterDateList.clear();
            for(GroupMemberBean sortModel : SourceDateList){
                String name = sortModel.getName();
                // An item matches if its raw name contains the filter (case-sensitive), or its
                // pinyin starts with the filter or with its uppercase form.
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())
                		|| characterParser.getSelling(name).startsWith(filterStr.toString().toUpperCase())){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        
        // The "no match" text is hidden again only by an empty filter or by switching region.
        if(filterDateList.size() == 0){
        	tvNofriends.setVisibility(View.VISIBLE) ;
        }
    }

	@Override
	public void onClick(View v) {

	}


	@Override
	public Object[] getSections() {
		return null;
	}


	@Override
	public int getSectionForPosition(int position) {
		// Returns the letter's character code, for example 'B' gives 66, or -1 at or past the end.
		if(position >= SourceDateList.size())
			return -1;	
		return (int)SourceDateList.get(position).getSortLetters().charAt(0) ;
	}


	@Override
	public int getPositionForSection(int section) {
        // A linear scan returns the first index whose uppercase letter equals the section code,
        // for example 66 gives the first 'B' item, or -1 if there is none.
        for (int i = 0; i < SourceDateList.size(); i++) {
            String sortStr = SourceDateList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
		return -1;

	}
	
	public int getSideBarTxtSize(){
		DisplayMetrics dm = new DisplayMetrics();
		GuideActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenWidth= dm.widthPixels;
		int screenHeight= dm.heightPixels;
		
		// Scales from a 1080x1920 reference using the smaller ratio; 720x1280 gives 0.667, so
		// round(23.3) = 23, and 1440x2560 gives round(46.7) = 47.
		float ratioWidth = screenWidth/1080.0f ;
		float ratioHeight = screenHeight/1920.0f ;
		float RATIO = Math.min(ratioWidth, ratioHeight) ;
		
		// 以1080x1920下的字号35按比例缩放
		int textSize = Math.round(35.0f*RATIO);
		return textSize ;
	}
	
	/**
	 * Compares dirName case-insensitively against column 1 of the table, returns column 0 with two
	 * short forms expanded, and returns dirName unchanged if nothing matches.
	 */
	public String selectVehicleName(String dirName){
		String strName = dirName ;
		for(int i=0; i<vehBean.vehicleName.length; i++){
			if(vehBean.vehicleName[i][1].equalsIgnoreCase(dirName)){
				strName = vehBean.vehicleName[i][0] ;
				if(strName.equalsIgnoreCase("VW")){
					strName = "VOLKSWAGEN" ;
				}
				if(strName.equalsIgnoreCase("BENZ")){
					strName = "Mercedes-Benz" ;
				}
				break ;
			}
		}
		return strName ;
	}
	
	public static GuideActivity getInstance(){
		if(gaActivity == null)
			gaActivity = new GuideActivity() ;
		
		return gaActivity ;
	}
	
	public List<VersionOperationActivity.MessageItem> getVersions(String path) {
		// The language code plus ".txt" is the file that each version folder must contain.
		String lan = Constant.getLanguage(this);
		lan+=".txt";
		List<VersionOperationActivity.MessageItem> list = new ArrayList<VersionOperationActivity.MessageItem>();
		if(path == null)
			return list;
		
		File dir = new File(path);
		// A missing folder or an empty listing gives an empty list, never null.
		if(dir.exists()){
			File[] files = dir.listFiles();
			if(files == null || files.length <= 0)
				return list;
			
			for(int i = 0;i<files.length;i++) {
				File child = files[i];
				if(child.isDirectory()){
					// Assumes path ends with "/", since the child name is appended directly.
					String lanPath = path+child.getName()+"/"+lan ;
					File lanFile = new File(lanPath);
					// Only subfolders whose names start with V or v and that contain the language
					// file count as versions.
					if(lanFile.exists() && child.getName().substring(0, 1).equalsIgnoreCase("V")){
						// MessageItem is an inner class, so an outer VersionOperationActivity
						// instance is needed to construct it.
						VersionOperationActivity.MessageItem item = new VersionOperationActivity().new MessageItem();
						item.msg = child.getName();
						list.add(item);
					}
				}else{
					continue;
				}
			}		
		}
		return list;
	}
	
	public int updateMCU(){
		// The handler is passed to LinkSink.getInstance before the update starts.
		LinkSink.getInstance(mHanlde);
		String path = Constant.Local_SD_Path + "/" + Constant.rootDir + "/" + "link.bin";
		// The firmware image is link.bin in the root directory; the caller in case 1001 does not
		// use the return value.
		return Link.UpdateMCU(path);
	}
	
	/**
	 * Stores 1 in "needUpdate" when an update pack is needed, and 2 otherwise.
	 */
	private void writeUpdateFlag(boolean isNeedUpdatePack)
	{
		if (isNeedUpdatePack) {
			MySharedPreferences.setInt(this, "needUpdate", 1);
		} else {
			MySharedPreferences.setInt(this, "needUpdate", 2);
		}
	}
	
	public Handler mHanlde = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the error reason and is read only by case 4.
			int iCode = msg.arg1;
			String strError;

			switch (msg.what) {
			case 1:
				if(bLog)
					Log.e(TAG,  "Start update mcu!");
				// Only changes the text of the dialog that case 1001 created.
				progressDialogs.setMessage(mContext.getResources().getText(R.string.mcuupdating).toString());
				break;
			case 3:
				if(bLog)
					Log.e(TAG,  "mcu updated!");
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				
				// Clears the old list, then reruns the library copy and native Init after the
				// update.
				arraysoFile.clear() ;
				new DiagEnterSystem().execute() ;
				
				break;
			case 4:
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				// arg1 values 1, 2 and 3 map to file-missing, communication and file-error texts;
				// any other value gets the unknown-error text.
				if (iCode == 1) {
					strError = mContext.getResources().getText(R.string.mcufilenotexist).toString();
				} else if (iCode == 2) {
					strError = mContext.getResources().getText(R.string.mcucommerror).toString();
				} else if (iCode == 3) {
					strError = mContext.getResources().getText(R.string.mcufilerror).toString();
				} else {
					strError = mContext.getResources().getText(R.string.unknownerror).toString();
				}
				
				SimpleDialog.udxOKDialog(mContext, mContext.getResources().getText(R.string.default_title).toString() , 
						strError) ;
				break;
			case 1001:// 检查固件版本并升级MCU
				// Shows a modal dialog and runs the firmware query and update on a worker thread
				// rather than the main thread.
				progressDialogs = CustomProgressDialog.createDialog(mContext);
				progressDialogs.setMessage(mContext.getResources().getText(R.string.mcucheck).toString());
				progressDialogs.setCancelable(false);
				progressDialogs.show();
				new Thread(new Runnable() 
		    	{
		            @Override
		            public void run ()
		            {
		        		// A value of 0 or less is treated as failure to read the firmware version.
		        		int iVer = Link.GetFirmwareVer() ;
		        		//取不到固件版本时，若当前产品类型为2且蓝牙已连接，则撤销蓝牙连接后重试
		        		if(iVer<=0 && MainActivity.ProductID == 2 && BlueToothSink.bConnected)
		        		{
		        			BlueToothSink.CancelBluetooth();
		        			iVer = Link.GetFirmwareVer() ;
		        			if(iVer<=0) {
		        				// Reports failure through case 4 with arg1 2, the
		        				// communication-error text, and skips the update.
		        				mHanlde.obtainMessage(4, 2, 0).sendToTarget();
		        				return;
		        			}
		        		}
		        		// Four uppercase hex digits, for example 0x0102 gives "0102"; it is used
		        		// only in the log line.
		        		String strFirmwareVer = String.format(Locale.ENGLISH, "%04X", iVer) ; 	//Firmware version
		        		
		        		if(bLog)
		        			Log.e(TAG, "Firmware version:"+strFirmwareVer);

		        		updateMCU();
		            }
		    	}).start();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 得到SN序列号
	 * @param path
	 * @return
	 */
	public String getSN(String path){
		// The result stays empty if reading fails, and then becomes "-----" because it is shorter
		// than 3 characters.
		String retSN = "";
		
		FileInputStream inputStream = null;
		try {
			  inputStream = new FileInputStream(path);
			   // Reads the whole file using available() as its size; the first line, split on \n
			   // or \r\n, is taken as the serial.
			   byte[] buffer = new byte[inputStream.available()];
	            inputStream.read(buffer);
	            String str = new String(buffer, "UTF-8");
	            //str已经是文件的内容
	            inputStream.close();

	            String[] data = str.split("\r?\n");
	            if(data != null && data.length > 0)
	            	retSN = data[0];
	            
			}catch (Exception e){
				e.printStackTrace();
			}
		if(retSN.length() < 3)
			retSN = "-----" ;
		
		return retSN;
	}
	
	/**
	 * Groups codes into dialogs: 1; 2 to 4; 52 and 63 to 69; 1001; and everything else, including
	 * 255, gets the detailed text.
	 */
	public void initCommError(int errorCode){
		// The message ends with the error-code label followed by the number, for example label +
		// "4".
		String str = String.format("%d", errorCode) ;
		str = mContext.getResources().getText(R.string.errorcode)+str ;
		
		if(errorCode == 1){
			SimpleDialog.udxOKDialog(mContext, mContext.getResources().getText(R.string.default_title).toString() , 
					mContext.getResources().getText(R.string.initerror1).toString()+str) ;
		}else if(errorCode == 2 || errorCode == 3 || errorCode == 4){
			SimpleDialog.udxOKDialog(mContext, mContext.getResources().getText(R.string.default_title).toString() , 
					mContext.getResources().getText(R.string.initerror2).toString()+str) ;
		}else if(errorCode == 52 || errorCode == 63 || errorCode == 64 || 
				errorCode == 65 || errorCode == 66 || errorCode == 67 || errorCode == 68 || errorCode == 69){
			SimpleDialog.udxOKDialog(mContext, mContext.getResources().getText(R.string.default_title).toString() , 
					mContext.getResources().getText(R.string.initerror3).toString()+str) ;
		}else if(errorCode == 1001){
			SimpleDialog.udxOKDialog(mContext, mContext.getResources().getText(R.string.default_title).toString() , 
					mContext.getResources().getText(R.string.bluetoothCommerror).toString()+str) ;
		}else{
			// The generic text adds system, app and update-pack versions, CPU type, and diagInit's
			// brand and version, so diagInit must be non-null.
			String strTip = mContext.getResources().getText(R.string.initerror).toString()+str
					+","+SystemUtil.getSystemVersion()+","+SystemUtil.getDiagVersion(mContext)
					+","+MySharedPreferences.getStringValue(mContext, "UpdatePackVer") +",CPU:"+Constant.cpuType
					+","+diagInit.Brand+","+diagInit.Version;
			// For -1, the update flag is also set and the native error info plus a missing-file
			// tip are appended.
			if(errorCode == -1){
				writeUpdateFlag(true);
				String strErrInfo = JNILoad.getErrorInfo() ;
				strTip += "\n"+strErrInfo+"\n\n";
				strTip += mContext.getResources().getText(R.string.missFileTip).toString();
			}
			SimpleDialog.udxOKDialog(mContext, mContext.getResources().getText(R.string.default_title).toString() , strTip) ;
		}
	}
}
