/*
 * Takes a CToJavaParam and stores it in the static UIMenuActivity.mDiaginfo. It then logs its
 * type, item count and list, and broadcasts an Intent whose action string names the screen type,
 * so that receivers can read the stored object. Type codes without a case, such as UI_LOADSTRING,
 * UI_VW_DATA_STREAM or UI_PICTURE, all broadcast "UI_NOT_SUPPORT". The ads* constants list button
 * result codes and dialog style codes.
 */
package com.peldatix.jni;

import android.content.Intent;
import android.util.Log;

import com.pt.diagnosis.UIMenuActivity;

public class CToJava {
	
	public final static int UI_DIAGNOSE_RUN_SUCCESS = 0xFF;
	
    public final static int UI_LOADSTRING = 0xFD;//取语言文件字符串
    public final static int UI_SYSTEM_EXIT = 0xFE;//退出系统消息
    public final static int UI_MENU = 0;
    public final static int UI_TROUBLE_CODE = 10;
    public final static int UI_DATA_STREAM = 20;
    public final static int UI_VW_DATA_STREAM = 21; //VW车系动态数据
    public final static int UI_ACTIVE_TEST = 30;
    public final static int UI_MUTI_SELECT = 40;
    public final static int UI_VEHICLE_INFORMATION = 50;
    public final static int UI_MESSAGE_BOX = 0x3C;//60 ;
    public final static int UI_SYS_MESSAGE_BOX = 0x3D;//61;
    /**
     * An alias, so both names carry 0x3D; neither has its own case in sendDatatoUI.
     */
    public final static int UI_MESSAGE_BOX_NOBUTTON = UI_SYS_MESSAGE_BOX;
    public final static int UI_MESSAGE_BOX_OK = 0x3E;//62; 
    public final static int UI_MESSAGE_BOX_OKCANCLE = 0x3F;//63; 
    public final static int UI_INPUT = 0x46;//70; 
    public final static int UI_PROGRESS_BAR = 0x50;//80; 
    public final static int UI_PICTURE = 0x5A;//90;
    public final static int UI_SHORT_TEST = 0x64;//100;
    public final static int UI_SPECIAL_TEST = 0x6E;//110;
    public final static int UI_ST = 0x78;
    public final static int UI_ECUID = 0x82;
    public final static int DT_CUSTOMIZE_WND = 0x77;//119;
    
	 /**
	  * Each call runs fully on the caller's thread: store, three log lines, one broadcast.
	  */
	 public static void sendDatatoUI(CToJavaParam diaginfo)
	  {
		 // Stored before the broadcast so that a receiver handling the Intent finds this object;
		 // each later call overwrites it.
		 UIMenuActivity.mDiaginfo = diaginfo;
		 Log.e("ReceiveFromSo==",""+diaginfo.InfoType);
		 Log.e("ReceiveFromSo==",""+diaginfo.InfoItems);
		 Log.e("ReceiveFromSo==", stringArrarytoString(diaginfo.InfoList));
		 
		 switch(diaginfo.InfoType){
		 case UI_MENU:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_MENU"));//发送广播
			 break;
		 case UI_TROUBLE_CODE:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_TROUBLE_CODE"));//发送广播
			 break;
		 case UI_DATA_STREAM:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_DATA_STREAM"));//发送广播
			 break;
		 case UI_ACTIVE_TEST:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_ACTIVE_TEST"));//发送广播
			 break;
		 case UI_MUTI_SELECT:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_MUTI_SELECT"));//发送广播
			 break;
		 case UI_VEHICLE_INFORMATION:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_VEHICLE_INFORMATION"));//发送广播
			 break;
		 case UI_MESSAGE_BOX:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_MESSAGE_BOX"));//发送广播
			 break;
		 case UI_INPUT:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_INPUT"));//发送广播
			 break;
		 case UI_PROGRESS_BAR:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_PROGRESS_BAR"));//发送广播
			 break;
		 case UI_SHORT_TEST:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_SHORT_TEST"));//发送广播
			 break;
		 case UI_SYSTEM_EXIT:
    		 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_SYSTEM_EXIT"));//发送广播
			 break;
		 case DT_CUSTOMIZE_WND:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("DT_CUSTOMIZE_WND"));//发送广播
			 break;
 		// Reached by 0xFF, 0xFD, 21, 0x3D, 0x3E, 0x3F, 0x5A, 0x6E, 0x78, 0x82 and any other value
 		// without a case above.
 		default:
			 UIMenuActivity.mContext.sendBroadcast(new Intent("UI_NOT_SUPPORT"));//发送广播
			 break;
		 }
		 
	  }
	  
	  //******下面定义所有可能返回的对话框消息********//
	  //对话框按钮
	  public final static int adsIDNOCLICK = 0;//没有按动按钮。 such as:onClicked
    
	  public final static int adsIDOK=1;			// OK button pressed
	  public final static int adsIDCANCEL=2;		// Cancel button pressed
	  public final static int adsIDYES=3;			// Yes button pressed
	  public final static int adsIDNO=4;			// No button pressed
	  public final static int adsIDRETRY=5;		// Retry button pressed
	  public final static int adsIDIGNORE=6;		// Ignore button pressed
	  public final static int adsIDABORT=7;		// Abort button pressed
	  /**
	   * STOP is 29, outside the 0..13 run of the other button results, so code matching these
	   * cannot assume a contiguous range.
	   */
	  public final static int adsIDSTOP=29;             //STOP
	  
	  public final static int adsIDNEXT=9;                 //Next button pressed
	  public final static int adsIDPREV=8;                 //Prev button pressed
	  public final static int adsIDFINISH=10;              //Finish button pressed
	  public final static int adsIDBACK=11;			   //Back button pressed;
	  public final static int adsIDCHANNEL=12;             //Channel button pressed;
	  public final static int adsIDSHORTTESTENTER=13;             //short test Enter button pressed;
      
	  //对话框风格
	  public final static int adsMB_NoButton   = 0;
	  public final static int adsMB_OK   = 1;
	  public final static int adsMB_OKCancel   = 3;
	  public final static int adsMB_YesNo   = 4;
	  public final static int adsMB_YesNoCancel   = 5;
	  public final static int adsMB_RetryCancel   = 6;
	  public final static int adsMB_AbortRetryIgnore   = 7;
	  public final static int adsMB_IgnoreAbort   = 8;
	  public final static int adsMB_OK_Return = 9;
	  public final static int adsMB_PrevNextCancel = 23;
	  public final static int adsMB_PrevFinish     = 25;
	  public final static int adsMB_NextCancel     = 22;
	  /**
	   * Help 128 and Print 64 are single bits above every other style value here, which top out at
	   * 25.
	   */
	  public final static int adsMB_Help = 128;
	  public final static int adsMB_Print = 64;
	  public final static int adsMB_Cancel = 2;
	  
	  /**
	   * Appends each element followed by a comma, so {"A","B"} gives "A,B," and a null element
	   * appears as "null"; a null or empty array gives "".
	   */
	  public static String stringArrarytoString(String[] data){
		  String result="";
		  if(data==null || data.length<=0){
			  return result;
		  }
		  for(int i=0;i<data.length;i++){
			  result += data[i]+",";
		  }
		  return result;
	  }
}
