/*
 * Lists installed diagnostic software versions found on storage and lets the user select and
 * delete them. On creation, getAreaInfo, getVehicleInfo and getVerInfo walk three directory levels
 * below Constant.vehicleDir (area, vehicle, version). They append to verList each version folder
 * that holds a text file named for the current language, and sortPath then regroups that list.
 * VerAdapter shares the same verList instance and records checked rows by position in isCheckMap,
 * which the select-all button, row clicks and the delete dialog read and write. After a deletion
 * the scan, sort and button update run again in the same order as in onCreate.
 */
package com.pt.autool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pt.bean.GroupMemberBean;
import com.pt.selfdefine.CustomerDialog;
import com.pt.selfdefine.MyApplication;
import com.pt.util.CharacterParser;
import com.pt.util.Constant;
import com.pt.util.PinyinComparator;
import com.pt.util.SimpleDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerManagerActivity extends Activity implements AdapterView.OnItemClickListener {
	private VerAdapter adapter;
	/**
	 * Holds full version-folder paths and is the same object the adapter displays, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private ArrayList<String> verList = new ArrayList<String>();
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private Button btnSelect;
    private Button btnDel;
	private ListView listview;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vermanager);
		MyApplication.getInstance().addActivity(this);
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		// The scan only appends, so the list is emptied first; sortPath must follow because
		// getAreaInfo adds paths in directory listing order.
		verList.clear();
		getAreaInfo();
		sortPath();
		
		listview = (ListView) findViewById(R.id.soft_list);
		// Built after sorting so the constructor marks every final position unchecked.
		adapter = new VerAdapter(verList, this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		
		btnSelect = (Button) findViewById(R.id.btnAll);
		btnSelect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checks each row by position; the highlight appears only once
				// notifyDataSetChanged redraws the rows.
				for(int i = 0; i < verList.size(); i++) {
					adapter.configCheckMap(i, true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		btnDel = (Button) findViewById(R.id.btnDelete);
		btnDel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CustomerDialog.Builder builder = new CustomerDialog.Builder(VerManagerActivity.this);  
		        builder.setTitle(R.string.default_title); 
		        builder.setMessage(getString(R.string.deletefordir));  
		        builder.setCancelable(false);
		        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  			        	
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {  
			        	try {
			        		// Positions refer to the current verList order, so every selected path
			        		// is deleted before the list is cleared and rescanned.
			        		ArrayList<Integer> vecPos = adapter.getSelectPosition();
			        		for(int i= 0; i < vecPos.size(); i++) {
			        			deletefile(verList.get(vecPos.get(i)));
			        		}
			        		verList.clear();
							// Checked state is keyed by position and would point at different
							// folders after the rescan, so it is emptied; getView refills missing
							// entries as false.
							adapter.isCheckMap.clear();
							getAreaInfo();
							sortPath();
							changeButton();
							adapter.notifyDataSetChanged();
							dialog.dismiss();
							
							SimpleDialog.udxOKDialog(VerManagerActivity.this,getString(R.string.default_title),getString(R.string.deletesucc));
						} catch (Exception e) {
							e.printStackTrace();
						}        			        	
			        	   
			        }
		        });  
		        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {  
		 
			            dialog.dismiss();  
			        }  
		        });  
		        builder.create().show();  
			}
		});

		// Sets the initial enabled state once the scan result is known.
		changeButton();
	}
    
    /**
     * Enables both buttons only when at least one version was found; with an empty list they are
     * disabled and given the disabled-style drawable.
     */
    public void changeButton(){
		if (verList.size() <= 0) {
	    	btnSelect.setEnabled(false);
	    	btnDel.setEnabled(false);
	    	btnSelect.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
	    	btnDel.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
	    }
		else {
			btnSelect.setEnabled(true);
	    	btnDel.setEnabled(true);
	    	btnSelect.setBackground(getResources().getDrawable(R.drawable.buttonshape));
	    	btnDel.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		}
    }
    
    // Groups paths by region (America, Europe, Asia, China, Other), each group sorted by pinyin
    public void sortPath()
    {
    	ArrayList<String> americalist = new ArrayList<String>();
    	ArrayList<String> europelist = new ArrayList<String>();
    	ArrayList<String> asialist = new ArrayList<String>();
    	ArrayList<String> chinalist = new ArrayList<String>();
    	ArrayList<String> otherlist = new ArrayList<String>();
    	
    	if (verList.size() > 0) {
    		String str;
    		int i = 0;
    		for (i = 0; i < verList.size(); i++) {
    			String[] strs = verList.get(i).split("/");
    			if (strs != null && strs.length > 2) {
    				// For a path ending in .../Asia/Car/V1 the split puts V1 last, Car second to
    				// last and Asia third to last, so this is the area folder name, compared
    				// case-insensitively.
    				str = strs[strs.length - 3];
    				if (str.equalsIgnoreCase("America")) {
    					americalist.add(verList.get(i));
    				}
    				else if (str.equalsIgnoreCase("Europe")) {
    					europelist.add(verList.get(i));
    				}
    				else if (str.equalsIgnoreCase("Asia")) {
    					asialist.add(verList.get(i));
    				}
    				else if (str.equalsIgnoreCase("China")) {
    					chinalist.add(verList.get(i));
    				}
    				else if (str.equalsIgnoreCase("Other")) {
    					otherlist.add(verList.get(i));
    				}
    			}
    		}
    		
    		// Paths whose area matches none of the five names, or that have fewer than three
    		// segments, are not added back and so drop out of verList.
    		verList.clear();
    		// Each group is wrapped in GroupMemberBean so pinyinComparator can order it, and only
    		// the path stored as its name is copied back.
    		List<GroupMemberBean> americabean = filledData(americalist);
    		Collections.sort(americabean, pinyinComparator);
    		for (i = 0; i < americabean.size(); i++) {
    			verList.add(americabean.get(i).getName());
    		}
    		List<GroupMemberBean> europebean = filledData(europelist);
    		Collections.sort(europebean, pinyinComparator);
    		for (i = 0; i < europebean.size(); i++) {
    			verList.add(europebean.get(i).getName());
    		}
    		List<GroupMemberBean> asiabean = filledData(asialist);
    		Collections.sort(asiabean, pinyinComparator);
    		for (i = 0; i < asiabean.size(); i++) {
    			verList.add(asiabean.get(i).getName());
    		}
    		List<GroupMemberBean> chinabean = filledData(chinalist);
    		Collections.sort(chinabean, pinyinComparator);
    		for (i = 0; i < chinabean.size(); i++) {
    			verList.add(chinabean.get(i).getName());
    		}
    		List<GroupMemberBean> otherbean = filledData(otherlist);
    		Collections.sort(otherbean, pinyinComparator);
    		for (i = 0; i < otherbean.size(); i++) {
    			verList.add(otherbean.get(i).getName());
    		}
    	}
    }
    
    /**
     * Wraps each path in a GroupMemberBean whose name is the full path and whose sort letter comes
     * from the vehicle folder, the second-to-last segment. The letter is the upper-cased first
     * character of what characterParser.getSelling returns for that name, kept if it is A to Z and
     * replaced by # otherwise; if getSelling returns a string starting with c, the letter is C.
     * Paths with two or fewer segments are skipped.
     */
    private List<GroupMemberBean> filledData(ArrayList<String> date) {
		List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
		if (date != null && date.size() > 0) {
			for (int i = 0; i < date.size(); i++) {
				GroupMemberBean sortModel = new GroupMemberBean();
				sortModel.setName(date.get(i));
				String[] strs = date.get(i).split("/");
				if (strs.length <= 2)
					continue;
				String str = strs[strs.length - 2];
				String sortString = characterParser.getSelling(str)
						.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
		}
		return mSortList;
	}
    
    /**
     * First level of the scan: each subdirectory of Constant.vehicleDir is treated as an area and
     * passed to getVehicleInfo. Plain files are ignored, and nothing is added if the directory is
     * missing or empty.
     */
    public void getAreaInfo()
    {
    	File areaFile = new File(Constant.vehicleDir);
		if (areaFile.exists()) {
			File[] arrayFile = areaFile.listFiles();
			if (arrayFile != null && arrayFile.length > 0) {
				for (int i = 0; i < arrayFile.length; i++) {
					File fp = arrayFile[i];
					if (fp.isDirectory()) {
						String areaPath = Constant.vehicleDir + "/" + fp.getName();
						getVehicleInfo(areaPath);
					}
				}
			}
		}
    }
    
    /**
     * Second level: each subdirectory of an area folder is a vehicle folder handed to getVerInfo.
     */
    public void getVehicleInfo(String strPath)
    {
    	File vehFile = new File(strPath);
		if (vehFile.exists()) {
			File[] arrayFile = vehFile.listFiles();
			if (arrayFile != null && arrayFile.length > 0) {
				for (int i = 0; i < arrayFile.length; i++) {
					File fp = arrayFile[i];
					if (fp.isDirectory()) {
						String vehPath = strPath + "/" + fp.getName();
						getVerInfo(vehPath);
					}
				}
			}
		}
    }
    
    /**
     * Third level: a subdirectory of a vehicle folder counts as a version only if it contains
     * <language>.txt for the language Constant.getLanguage reports, so versions without a file for
     * the current language are not listed.
     */
    public void getVerInfo(String strPath)
    {
    	String lan = Constant.getLanguage(this);
		lan += ".txt";
		File verFile = new File(strPath);
		if (verFile.exists()) {
			File[] arrayFile = verFile.listFiles();
			if (arrayFile != null && arrayFile.length > 0) {
				for (int i = 0; i < arrayFile.length; i++) {
					File fp = arrayFile [i];
					if (fp.isDirectory()) {
						String lanPath = strPath + "/" + fp.getName() + "/" + lan;
						File lanfile = new File(lanPath);
						if (lanfile.exists()) {
							verList.add(strPath + "/" + fp.getName());
						}
					}
				}
			}
		}
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View itemLayout, int position, long id) {
        if (itemLayout.getTag() instanceof ViewHolder) {
        	ViewHolder holder = (ViewHolder)itemLayout.getTag();
        	holder.cbCheck.toggle();
        	adapter.notifyDataSetChanged();
        } 
	}
	
	/**
	 * Deletes a file, or a directory after recursively deleting its contents, since File.delete
	 * only removes empty directories. Every path through the method returns true, and the caller
	 * ignores the result.
	 */
	public boolean deletefile(String delpath) throws Exception {  
		try {  
			File file = new File(delpath);  
			if (!file.isDirectory()) {  
				file.delete();  
			} else if (file.isDirectory()) {  
				String[] filelist = file.list();  
				for (int i = 0; i < filelist.length; i++) {  
					File delfile = new File(delpath + "/" + filelist[i]);  
					if (!delfile.isDirectory()) {  
						delfile.delete();  
					} else if (delfile.isDirectory()) {  
						deletefile(delpath + "/" + filelist[i]);  
					}  
				}  
				file.delete();  
				return true; 
			}  
		} catch (FileNotFoundException e) {  
			System.out.println("deletefile() Exception:" + e.getMessage());  
		}  
		return true;
	} 
	
	/**
	 * Shows only the last three path segments, area/vehicle/version; for example, root/Asia/Car/V1
	 * becomes Asia/Car/V1. Paths with fewer than three segments give an empty string.
	 */
	public String formatDisplay(String str){
		String strFormat = "";
		String[] data = str.split("/");
		if (data != null && data.length > 2)
		{
			strFormat = data[data.length - 3] + "/" + data[data.length - 2] + "/" + data[data.length-1];
		} 
		return strFormat;
	}
	
	public class VerAdapter extends BaseAdapter{		
		private ArrayList<String> mList = new ArrayList<String>();
		/**
		 * Keyed by list position, not path, so it is cleared whenever the list is rescanned.
		 */
		private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
		private Context context;
		public VerAdapter(ArrayList<String> list, Context context) {
			mList = list;
			this.context = context;
			configCheckMap(false);
		}
		
		/**
		 * Sets every current position to the given state; calling it from the constructor gives
		 * getSelectPosition an entry for each row.
		 */
		public void configCheckMap(boolean checked) {
			for(int i = 0; i < mList.size(); i++) {
				isCheckMap.put(i, checked);
			}
		}
		
		/**
		 * Walks keys 0 to size minus one, so it relies on the map holding consecutive positions
		 * from 0; the result comes out in ascending list order.
		 */
		public ArrayList<Integer> getSelectPosition() {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for(int i = 0; i < isCheckMap.size(); i++) {
				if (isCheckMap.get(i))
				{
					list.add(i);
				}
			}
			return list;
		}
		
		public void configCheckMap(int ipos, boolean checked) {
			 isCheckMap.put(ipos,  checked);
		}
		
		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if ((mList != null) && (mList.size() > position)) {
				return mList.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, so convertView is not reused and each row
			// gets a fresh holder.
			View view = LayoutInflater.from(context).inflate(R.layout.vermanager_item,null);
			final TextView txView = (TextView) view.findViewById(R.id.verpath);
			CheckBox cbCheck = (CheckBox) view.findViewById(R.id.cbCheckBox);
			
			// Reads the activity's verList directly, which is the same list object as mList.
			if (verList.size() > 0)
			{
				txView.setText(formatDisplay(verList.get(position)));
			}
			
			// The listener is attached before setChecked below, so restoring the stored state also
			// writes the same value back into isCheckMap.
			cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheckMap.put(position, isChecked);
				}
			});
			// Positions not seen since the map was last cleared default to unchecked.
			if (isCheckMap.get(position) == null) {
				isCheckMap.put(position, false);
			}
			cbCheck.setChecked(isCheckMap.get(position));
			
			// Checked rows get a highlight colour; unchecked rows are transparent.
			if (isCheckMap.get(position)) {
				view.setBackgroundColor(Color.parseColor("#cccacb"));
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			// The holder lets onItemClick reach this row's checkbox through the view tag.
			ViewHolder holder = new ViewHolder();
			holder.cbCheck = cbCheck;
			holder.tvTitle = txView;
			view.setTag(holder);
			return view;
		}
	}
	
	public class ViewHolder {  
        public TextView tvTitle =null;  
        public CheckBox cbCheck =null;
        public Object data =null;  
	}
}
