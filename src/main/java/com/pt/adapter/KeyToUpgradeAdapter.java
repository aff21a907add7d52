/*
 * List adapter for software upgrade rows, each showing a name, the chosen version, a status text
 * and a checkbox. Checkbox state comes from the caller's isSelected map, which the constructor
 * fills by row index. Tapping the version field of a package with more than one history version
 * opens a popup of the other versions. Picking one writes it into the row's SoftUpdateDTO and
 * sends handler message 10; closing the popup sends 11. Outside code drives one row's status
 * through CurrentItem and MyupdateStatus and then refreshes the list.
 */
package com.pt.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pt.autool.R;
import com.pt.update.SoftUpdateDTO;
import com.pt.update.UpdataMain;
import com.pt.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KeyToUpgradeAdapter extends BaseAdapter {	

	private List<SoftUpdateDTO> listResult;
	private Context context;
	/**
	 * Keyed by row position. getView unboxes isSelected.get(position), so every shown index needs
	 * an entry. refreshData does not add entries for a longer list.
	 */
	public  Map<Integer, Boolean> isSelected;
	private LayoutInflater inflater;
	private Handler handler = null;
	/**
	 * Filled by a row's click listener, shown by the popup's PopAdapter, and cleared when the
	 * popup is dismissed.
	 */
	private List<String> historyVerStr = new ArrayList<String>();
	private List<UpdataMain.VEHICLE_SOFTWARE_ITEM> softList = new ArrayList<UpdataMain.VEHICLE_SOFTWARE_ITEM>();
	private PopupWindow window = null;
	private ListView upgradeListview;
	private PopAdapter mAdapter;
	private ListView list;
	/**
	 * Status values for the CurrentItem row: 0 not downloaded, 1 downloaded, 2 downloading with a
	 * percentage, 3 updating, 4 failed. Any other value, including the starting 0xFF, shows not
	 * downloaded.
	 */
	public int MyupdateStatus=0xFF;
	/**
	 * Only the row at this index uses MyupdateStatus. The starting 0xFFFF leaves every lower index
	 * to the version comparison.
	 */
	public int CurrentItem = 0xFFFF;

	public KeyToUpgradeAdapter(List<SoftUpdateDTO> list, Context context, Map<Integer, Boolean> isSelected, Handler handler, ListView upgradeList,List<UpdataMain.VEHICLE_SOFTWARE_ITEM> softlist){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listResult = list;
		this.isSelected = isSelected;
		this.handler = handler;
		this.upgradeListview = upgradeList;
		this.softList = softlist;
		// A null list leaves the map untouched.
		if(list != null){
			for(int i=0; i<list.size(); i++){
				if("".equalsIgnoreCase(list.get(i).getVersionNo()) || list.get(i).getUpdateSatus() != 0){//版本号为空或状态不为0的软件默认不勾选
					isSelected.put(Integer.valueOf(i),false);
				}else{
					isSelected.put(Integer.valueOf(i),true);
				}
					
			}
		}

	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	 public static int dip2px(Context context, float dpValue) {   
	     final float scale = context.getResources().getDisplayMetrics().density;   
	     // Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15.5,
	     // which truncates to 15px.
	     return (int) (dpValue * scale + 0.5f);   
	 }  

	 /** 
	  * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	  */  
	 public static int px2dip(Context context, float pxValue) {   
	     final float scale = context.getResources().getDisplayMetrics().density;   
	     // For example, 15px at density 1.5 gives 10.5, which truncates to 10dp.
	     return (int) (pxValue / scale + 0.5f);   
	 }
	 
	 /**
	  * The popup is as wide as the tapped field and three times its height. iPos is the last
	  * visible list position. With iPos 8, rows 0 to 6 use popwindow and drop straight down, while
	  * rows 7 and 8 use popwindow2 shifted 230px up.
	  */
	 private void popAwindow(final TextView popBtn, final int position,int iPos){
		 final View vPopWindow;
		 if(position+1<iPos){
			vPopWindow= inflater.inflate(R.layout.popwindow, null,
					false);
		 }else{	//position为可视区域的最后一个区域，或倒数第二个区域
			vPopWindow=inflater.inflate(R.layout.popwindow2, null,
						false);
		 }
			list = (ListView) vPopWindow.findViewById(R.id.lv_up);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mAdapter = new PopAdapter(context, historyVerStr);
			// 装入适配器
			list.setAdapter(mAdapter);
	        window = new PopupWindow(vPopWindow, popBtn.getWidth(), popBtn.getHeight()*3);
	        window.setFocusable(true);
	        window.setTouchable(true);
	        window.setOutsideTouchable(true);
	        // 实例化一个透明的ColorDrawable
	        ColorDrawable dw = new ColorDrawable();
	        window.setBackgroundDrawable(dw);	
	        /* 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框 */
	        window.update();
	        if(position+1<iPos){
	        	window.showAsDropDown(popBtn, 0, 0);
	        }else{
				window.showAsDropDown(popBtn, 0, -230);
	        }
	        
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int versionIndex,
						long id) {
					// The chosen version is read before window.dismiss(), whose listener clears
					// historyVerStr.
					listResult.get(position).setVersionNo(historyVerStr.get(versionIndex));
					handler.sendEmptyMessage(10);
					window.dismiss();
					popBtn.setBackgroundResource(R.drawable.popdownbtn);
				}
			});
	        window.showAsDropDown(popBtn,0, 0);
	        window.setOnDismissListener(new PopupWindow.OnDismissListener() {			
				@Override
				public void onDismiss() {
					popBtn.setBackgroundResource(R.drawable.popdownbtn);
					historyVerStr.clear();
					handler.sendEmptyMessage(11);
				}
			});
	 }

	@Override
	public int getCount() {
		// listResult must not be null, since size() is called on it directly.
		return listResult.size() > 0 ? listResult.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A recycled view without a holder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null){
			holder = new ViewHolder();	
			convertView = inflater.inflate(R.layout.software_options_item, null, false);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.name = (TextView) convertView.findViewById(R.id.softwareName);
			holder.popText = (TextView) convertView.findViewById(R.id.editText1);
			holder.updateStatus = (TextView) convertView.findViewById(R.id.updatestatus);
            convertView.setTag(holder);
			
		}else{						
			holder = (ViewHolder)convertView.getTag();		
		}
				
		if (position < getCount()){
			 
			holder.name.setText(listResult.get(position).getSoftName());
			// If either version is empty or not a decimal, both count as 0 and the row shows as
			// downloaded. The comparison is numeric, so "1.10" counts as older than "1.9".
			double oldVer = 0, newVer = 0;
			try {
				oldVer = Double.parseDouble(listResult.get(position).getOldMaxVersion());
				newVer = Double.parseDouble(listResult.get(position).getVersionNo());
			} catch (NumberFormatException e) {
			}
			   
			// The CurrentItem row takes its text from MyupdateStatus. Other rows compare versions:
			// old "1.2" and new "1.3" show not downloaded, while equal versions show downloaded.
			if(CurrentItem == position){
				if(MyupdateStatus == 0){
				   holder.updateStatus.setText(R.string.STRID_X_NODOWNLOAD);
				   holder.updateStatus.setTextColor(0xff2b2b2b);
				} else if (MyupdateStatus == 1) {
					holder.updateStatus.setText(R.string.STRID_X_DOWNLOADOK);
					holder.updateStatus.setTextColor(0xff4bd048);
				} else if (MyupdateStatus == 2) {
					// The download progress is truncated. For example, 42.7 shows as "(42%)" on a
					// new line.
					String strTip = String.format("\n(%d%%)", (int)Constant.downloadProgressVal);
					holder.updateStatus.setText(context.getString(R.string.STRID_X_DOWNLOADING) + strTip);
					holder.updateStatus.setTextColor(0xffe4393c);
				}  else if (MyupdateStatus == 3) {
					holder.updateStatus.setText(R.string.STRID_X_UPDATEING);
					holder.updateStatus.setTextColor(0xffe4393c);
				} else if (MyupdateStatus == 4) {
					holder.updateStatus.setText(R.string.STRID_M_UPDATEFAIL);
					holder.updateStatus.setTextColor(0xffe4393c);
				} 
				else {
					holder.updateStatus.setText(R.string.STRID_X_NODOWNLOAD);
					holder.updateStatus.setTextColor(0xff2b2b2b);
				}
			}else if(newVer>oldVer) {
				holder.updateStatus.setText(R.string.STRID_X_NODOWNLOAD);
				holder.updateStatus.setTextColor(0xff2b2b2b);
			}else{
				holder.updateStatus.setText(R.string.STRID_X_DOWNLOADOK);
				holder.updateStatus.setTextColor(0xff4bd048);
			} 
			holder.popText.setText(listResult.get(position).getVersionNo());
			holder.checkbox.setChecked(isSelected.get(position));		 
		//////////点击可以更改软件版本号///////////////////////////////////////
			if(listResult.get(position).getHistoryVers().size()>1){
				holder.popText.setBackgroundResource(R.drawable.popdownbtn);
			}else{
				holder.popText.setBackgroundResource(R.drawable.update3);
			}
			holder.popText.setOnClickListener(new View.OnClickListener() {								
				
				@Override
				public void onClick(View v) {
					if(listResult.get(position).getHistoryVers().size()>1){
						/* 弹框展开时切换按钮背景 */
						v.setBackgroundResource(R.drawable.popupbtn);				   
						historyVerStr.clear();
						for(int i =0;i<listResult.get(position).getHistoryVers().size();i++){
							// Versions are compared as numbers, so "1.0" and "1.00" count as the
							// current version and are left out of the popup.
							if(Double.parseDouble(listResult.get(position).getHistoryVers().get(i)) != Double.parseDouble(listResult.get(position).getVersionNo())){
								historyVerStr.add(listResult.get(position).getHistoryVers().get(i));
							}							
						}
						int iPos=upgradeListview.getLastVisiblePosition();
						popAwindow((TextView)v,position,iPos);
					}
				}
			});			
		}
		  
		return convertView;
	}

	public void onConfigurationChanged(Context context){ 	
		// Dismissing here also runs the dismiss listener, which clears historyVerStr and sends
		// message 11.
		if(null!=window && window.isShowing()){	    
			window.dismiss();
		}
    }

	public void refreshData(List<SoftUpdateDTO> list) {
		// Only the row list is replaced; isSelected keeps its old entries.
		this.listResult = list;
		notifyDataSetChanged();
		
	}
	
	/**
	 * getView assigns only checkbox, name, popText and updateStatus, so the other fields stay
	 * null.
	 */
	public class ViewHolder{
		public CheckBox checkbox;
		public TextView name;
		public TextView oldVersion;
		public TextView popText;
		public TextView newVersion;
		public TextView updateStatus;
		public Button install;
	}
	

}
