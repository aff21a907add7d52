/*
 * Runs an active-test screen: a list of data-stream rows and up to six command buttons, all laid
 * out from the static activeParam and dataStreams, which must be filled before the activity
 * starts. onCreate builds the header columns, the buttons and the list adapter, then sends a first
 * refresh frame when status is true and rows exist. Messages posted to mHandler drive the rest on
 * the UI thread: new data redraws the rows and rebuilds the buttons, other codes open message-box,
 * input or progress dialogs, and message 1 closes the screen. Replies go back to the native side
 * either through JNILoad.displaySet, on worker threads that share one 256-byte buffer, or through
 * SimpleDialog.setRetData when the low byte of activeParam.Flag is 0xFF or 0x8F.
 */
package com.pt.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatix.jni.CToJavaParam;
import com.peldatix.jni.JNILoad;
import com.pt.autool.R;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.util.Constant;
import com.pt.util.SimpleDialog;

import java.util.Vector;

/**
 * The static fields let other classes reach and feed this screen. Each onCreate overwrites
 * mContext, so it always refers to the most recently created instance.
 */
public class ActiveTestActivity extends Activity {
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private View hv1,hv2;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	/**
	 * progressBar is the percentage dialog of UI_PROGRESS_BAR. progressDialogs is the no-button
	 * message box; it is hidden before every handler branch except 81 does its work.
	 */
	private CustomProgressDialog progressBar;
	private CustomProgressDialog  progressDialogs;
	private ListView mDsList;
	private TextView textMenu;
	/**
	 * Set in onCreate and used as the context for every dialog the handler opens.
	 */
	public static ActiveTestActivity mContext;
	/**
	 * Screen description read on every layout, click and redraw: header texts, column format,
	 * units, button count, texts and states, the Flag byte, and the fields for message boxes,
	 * input and progress. It must be non-null before onCreate runs.
	 */
	public static CToJavaParam activeParam;
	/**
	 * Gates the first refresh in onCreate. This class only ever clears it (in onPause), so it has
	 * to be set true from outside before onCreate for that first frame to be sent.
	 */
	public static boolean status = false;
	/**
	 * Set true when a row is clicked in Flag 0xFF/0x8F mode, and cleared in onCreate, on new data
	 * and on close. This class never reads it.
	 */
	public static boolean bItemPressed = false;
	private DsAdapter dsAdapter;
	/**
	 * Number of visible columns, read by DsAdapter.getView each time a row is drawn. Only 2 or 3
	 * are ever assigned, by initHead.
	 */
	private int currentCol = 2;
	/**
	 * Outgoing frame buffer, also used as the lock by every setRetData thread. It holds two length
	 * bytes, one type byte, then the payload, with every remaining byte filled with 0x01.
	 */
	private byte[] chSendData = new byte[256];
	
	/**
	 * Refresh payload reused across sends. Byte 1 holds the pressed button's index, or -1 (sent as
	 * 0xFF) for none; byte 2 is zeroed on each press; bytes 3 and 4 stay 0xFF. Its five bytes have
	 * the same shape as the frames given to SimpleDialog.setRetData, which carry a button index in
	 * byte 1 and a row index in bytes 3 and 4.
	 */
	private byte[] refreshDs = new byte[]{0,-1,0,-1,-1};
	/**
	 * Rows shown by the list. DsAdapter keeps the Vector object this field holds when onCreate
	 * runs, so changes to that object show after notifyDataSetChanged, but a later reassignment of
	 * this field does not.
	 */
	public static Vector<LoadRefreshDsActivity.DataStream> dataStreams = null;
	/**
	 * Button-set codes compared with activeParam.InfoItems in the UI_MESSAGE_BOX branch to pick
	 * which SimpleDialog box opens. A value matching none of them opens nothing and sends no
	 * reply.
	 */
	public static final int adsMB_NoButton = 0x0000; 
	public static final int adsMB_OK = 0x0001;
	public static final int adsMB_Cancel = 0x0002;
	public static final int adsMB_OKCancel = 0x0003;
	public static final int adsMB_YesNo = 0x0004;
	public static final int adsMB_YesNoCancel = 0x0005;
	public static final int adsMB_RetryCancel = 0x0006;
	public static final int adsMB_AbortRetryIgnore = 0x0007;
	public static final int adsMB_IgnoreAbort = 0x0008;
	public static final int adsMB_OK_Return = 0x0009;
	public static final int adsMB_NextCancel = 0x0016;
	public static final int adsMB_PrevNextCancel = 0x0017;
	public static final int adsMB_PrevFinish = 0x0019;
	public static final int adsMB_Print	= 0x0040;
	public static final int adsMB_Help = 0x0080;
	public static final int adsMB_OK_Print = 0x0041;
	
	public static final int adsIDNOCLICK = 0x00;
	public static final int adsIDOK = 1;
	public static final int adsIDCANCEL = 2;
	public static final int adsIDYES = 3;
	public static final int adsIDNO = 4;
	public static final int adsIDRETRY = 5;
	public static final int adsIDIGNORE = 6;
	public static final int adsIDABORT = 7;
	public static final int adsIDPREV = 8;
	public static final int adsIDNEXT = 9;
	public static final int adsIDFINISH = 10;
	public static final int adsIDBACK = 11;
	public static final int adsIDCHANNEL = 12;
	public static final int adsIDSHORTTESTENTER = 13;
	public static final int adsIDSTOP = 29;
	/**
	 * initHead runs before the adapter is attached, so currentCol is chosen before any row is
	 * drawn. bItemPressed is cleared so a value left in the static flag by an earlier screen does
	 * not carry over.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activetest);
		mContext = this;
		textMenu=(TextView)findViewById(R.id.funcmenuid);
		textMenu.setText(Constant.getMenuTopDisplay());
		bItemPressed = false;
		initHead();
		initButtons();
		// dataStreams and activeParam are static and must already be set, non-null, before this
		// activity starts. The adapter is attached even to an empty list, so the rows that a later
		// message 20 brings show. With an empty list no first refresh is sent.
		mDsList = (ListView) findViewById(R.id.car_funcation_list);
		dsAdapter = new DsAdapter(dataStreams, this);
		mDsList.setAdapter(dsAdapter);
		if(dataStreams.size() > 0){
			if(status){
				refreshDs();
			}
		}
	}
	/**
	 * Picks two or three columns from activeParam.BDFFormat and fills the header cells. Header
	 * texts are set only when HeaderTextList has at least as many entries as columns; otherwise
	 * the layout's own texts stay.
	 */
	public void initHead(){
		tv1 = (TextView)findViewById(R.id.tv1);
		tv2 = (TextView)findViewById(R.id.tv2);
		tv3 = (TextView)findViewById(R.id.tv3);
		hv1 = findViewById(R.id.hv1);
		hv2 = findViewById(R.id.hv2);
		switch (activeParam.BDFFormat) {
		
		case 0: //name/value
			currentCol = 2;
			// GONE removes the unit header and its divider from the layout instead of leaving a
			// blank gap.
			tv3.setVisibility(View.GONE);
			hv2.setVisibility(View.GONE);
			if((activeParam.HeaderTextList!= null) && (activeParam.HeaderTextList.length>=2)){
				tv1.setText(activeParam.HeaderTextList[0]);
				tv2.setText(activeParam.HeaderTextList[1]);
			}
			break;
		case 1: //name/value/unit
			currentCol = 3;
			if((activeParam.HeaderTextList!= null) && (activeParam.HeaderTextList.length>=3)){
				tv1.setText(activeParam.HeaderTextList[0]);
				tv2.setText(activeParam.HeaderTextList[1]);
				tv3.setText(activeParam.HeaderTextList[2]);
			}
			break;
		
		default: //name/value{/unit}, unit column only when some unit is set
			boolean bUnit = false;
			// Example: DSUnit {"", "V"} gives three columns because one entry is non-empty, while
			// {"", ""} or an empty or null array gives two.
			if(activeParam.DSUnit != null && activeParam.DSUnit.length > 0){
				for(int i=0; i<activeParam.DSUnit.length; i++){
					if(!activeParam.DSUnit[i].equals("")){
						bUnit = true;
						break;
					}
				}
				
			}
			if(bUnit){
				currentCol = 3;
				if((activeParam.HeaderTextList!= null) && (activeParam.HeaderTextList.length>=3)){
					tv1.setText(activeParam.HeaderTextList[0]);
					tv2.setText(activeParam.HeaderTextList[1]);
					tv3.setText(activeParam.HeaderTextList[2]);
				}
			}else{
				currentCol = 2;
				tv3.setVisibility(View.GONE);
				hv2.setVisibility(View.GONE);
				if((activeParam.HeaderTextList!= null) && (activeParam.HeaderTextList.length>=2)){
					tv1.setText(activeParam.HeaderTextList[0]);
					tv2.setText(activeParam.HeaderTextList[1]);
				}
			}
			break;
		}
		
	}
	/**
	 * Shows, labels and wires the six layout buttons for activeParam.buttonNum. It runs again on
	 * each data update, replacing every listener. Entry i of buttonTextList and of buttonStatus
	 * goes to the i-th visible button, and that button sends i as its index. Labels and listeners
	 * are set only when buttonTextList is long enough, and states only when buttonStatus is.
	 */
	public void initButtons(){
		 btn1 = (Button) findViewById(R.id.btn1);
	     btn2 = (Button) findViewById(R.id.btn2);
	     btn3 = (Button) findViewById(R.id.btn3);
	     btn4 = (Button) findViewById(R.id.btn4);
	     btn5 = (Button) findViewById(R.id.btn5);
	     btn6 = (Button) findViewById(R.id.btn6);
	     // Slots used per count: 1 uses btn5; 2 uses btn4 and btn5; 3 uses btn4 to btn6; 4 uses
	     // btn1, btn2, btn4 and btn5; 5 uses btn1 to btn5. Every other count, including 0, shows
	     // all six.
	     switch(activeParam.buttonNum){
		     case 1:
		    	 // INVISIBLE keeps each unused button's space, so btn5 keeps its place in the row.
		    	 btn1.setVisibility(View.INVISIBLE);
		    	 btn2.setVisibility(View.INVISIBLE);
		    	 btn3.setVisibility(View.INVISIBLE);
		    	 btn4.setVisibility(View.INVISIBLE);
		    	 btn5.setVisibility(View.VISIBLE);
		    	 btn6.setVisibility(View.INVISIBLE);
		    	 if((activeParam.buttonTextList!= null) && (activeParam.buttonTextList.length>=1)){
		    		 btn5.setText(activeParam.buttonTextList[0]);
		    		 // Every click handler below follows one pattern: disable the pressed button,
		    		 // then either send {0, index, 0, 0xFF, 0xFF} through SimpleDialog in Flag
		    		 // 0xFF/0x8F mode, or write the index into refreshDs and send that. The button
		    		 // is re-enabled only when a later initButtons call reads a status entry other
		    		 // than 0x02 for it.
		    		 btn5.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btn5.setEnabled(false);
								btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
								// Masking keeps just the low byte of Flag, so a negative byte such
								// as -1 still matches 0xFF.
								if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F){
									SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x00, 0x00,(byte)0xFF,(byte)0xFF });
								}else{
									// Example for this single button: refreshDs becomes {0, 0, 0,
									// -1, -1}, and setRetData sends 00 06, the UI_ACTIVE_TEST type
									// byte, then 00 00 00 FF FF.
									refreshDs[1]=0x00;
									refreshDs[2]=0x00;
									refreshDs();
								}
							}
						});
		    	 }
		    	 // Status 0x02 disables the button and gives it the buttonenableshape background.
		    	 // Any other value enables it with buttonshape.
		    	 if((activeParam.buttonStatus!= null) && (activeParam.buttonStatus.length>=1)){
		    		 if(activeParam.buttonStatus[0]==(byte)0x02) {
		    			 btn5.setEnabled(false);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn5.setEnabled(true);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    	 }
		    	 break;
		     case 2:
		    	 btn1.setVisibility(View.INVISIBLE);
		    	 btn2.setVisibility(View.INVISIBLE);
		    	 btn3.setVisibility(View.INVISIBLE);
		    	 btn4.setVisibility(View.VISIBLE);
		    	 btn5.setVisibility(View.VISIBLE);
		    	 // btn6 is GONE rather than INVISIBLE here, so it takes no space in the layout.
		    	 btn6.setVisibility(View.GONE);
		    	 if((activeParam.buttonTextList!= null) && (activeParam.buttonTextList.length>=2)){
		    			 btn4.setText(activeParam.buttonTextList[0]);
		    			 btn5.setText(activeParam.buttonTextList[1]);
		    			 btn4.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									btn4.setEnabled(false);
									btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
									if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F){
										SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x00, 0x00,(byte)0xFF,(byte)0xFF });
									}
									else{
										refreshDs[1]=0x00;
										refreshDs[2]=0x00;
										refreshDs();
									}
								}
							});
		    			 // Second visible button, so it reports index 1.
		    			 btn5.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									btn5.setEnabled(false);
									btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
									if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
										SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x01, 0x00,(byte)0xFF,(byte)0xFF });
									else{
										refreshDs[1]=0x01;
										refreshDs[2]=0x00;
										refreshDs();
									}
								}
							});
		    		}
		    	 // Both status entries must be present before either button's state is set.
		    	 if((activeParam.buttonStatus!= null) && (activeParam.buttonStatus.length>=2)){
		    		 if(activeParam.buttonStatus[0]==(byte)0x02) {
		    			 btn4.setEnabled(false);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn4.setEnabled(true);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[1]==(byte)0x02) {
		    			 btn5.setEnabled(false);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn5.setEnabled(true);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    	 }
		    	 break;
		     case 3:
		    	 btn1.setVisibility(View.INVISIBLE);
		    	 btn2.setVisibility(View.INVISIBLE);
		    	 btn3.setVisibility(View.INVISIBLE);
		    	 btn4.setVisibility(View.VISIBLE);
		    	 btn5.setVisibility(View.VISIBLE);
		    	 btn6.setVisibility(View.VISIBLE);
		    	 if((activeParam.buttonTextList!= null) && (activeParam.buttonTextList.length>=3)){
		    		 	btn4.setText(activeParam.buttonTextList[0]);
		    			btn5.setText(activeParam.buttonTextList[1]);
		    			btn6.setText(activeParam.buttonTextList[2]);
		    			 btn4.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									btn4.setEnabled(false);
									btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
									if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F){
										SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x00, 0x00,(byte)0xFF,(byte)0xFF });
									}
									else{
										refreshDs[1]=0x00;
										refreshDs[2]=0x00;
										refreshDs();
									}
								}
							});
		    			 btn5.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									btn5.setEnabled(false);
									btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
									if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
										SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x01, 0x00,(byte)0xFF,(byte)0xFF });
									else{
										refreshDs[1]=0x01;
										refreshDs[2]=0x00;
										refreshDs();
									}
								}
							});
		    			 btn6.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									btn6.setEnabled(false);
									btn6.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
									if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
										SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x02, 0x00,(byte)0xFF,(byte)0xFF });
									else{
										refreshDs[1]=0x02;
										refreshDs[2]=0x00;
										refreshDs();
									}
								}
							});
		    		}
		    	 if((activeParam.buttonStatus!= null) && (activeParam.buttonStatus.length>=3)){
		    		 if(activeParam.buttonStatus[0]==(byte)0x02) {
		    			 btn4.setEnabled(false);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn4.setEnabled(true);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[1]==(byte)0x02) {
		    			 btn5.setEnabled(false);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else  {
		    			 btn5.setEnabled(true);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[2]==(byte)0x02) { 
		    			 btn6.setEnabled(false);
		    			 btn6.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn6.setEnabled(true);
		    			 btn6.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    	 }
		    	 break;
		     // With four buttons, btn3 and btn6 are skipped, so text entries 2 and 3 land on btn4
		     // and btn5, which send indices 2 and 3.
		     case 4:
		    	 btn1.setVisibility(View.VISIBLE);
		    	 btn2.setVisibility(View.VISIBLE);
		    	 btn3.setVisibility(View.GONE);
		    	 btn4.setVisibility(View.VISIBLE);
		    	 btn5.setVisibility(View.VISIBLE);
		    	 btn6.setVisibility(View.GONE);
		    	 if((activeParam.buttonTextList!= null) && (activeParam.buttonTextList.length>=4)){
		    		 	btn1.setText(activeParam.buttonTextList[0]);
		    			btn2.setText(activeParam.buttonTextList[1]);
		    			btn4.setText(activeParam.buttonTextList[2]);
		    			btn5.setText(activeParam.buttonTextList[3]);
		    			btn1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btn1.setEnabled(false);
								btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
								if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
									SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x00, 0x00,(byte)0xFF,(byte)0xFF });
								else{
									refreshDs[1]=0x00;
									refreshDs[2]=0x00;
									refreshDs();
								}
							}
						});
		    			btn2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btn2.setEnabled(false);
								btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
								if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
									SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x01, 0x00,(byte)0xFF,(byte)0xFF });
								else{
									refreshDs[1]=0x01;
									refreshDs[2]=0x00;
									refreshDs();
								}
							}
						});
		    			 btn4.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									btn4.setEnabled(false);
									btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
									if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
										SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x02, 0x00,(byte)0xFF,(byte)0xFF });
									else{
										refreshDs[1]=0x02;
										refreshDs[2]=0x00;
										refreshDs();
									}
								}
							});
		    			 btn5.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btn5.setEnabled(false);
								btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
								if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
									SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x03, 0x00,(byte)0xFF,(byte)0xFF });
								else{
									refreshDs[1]=0x03;
									refreshDs[2]=0x00;
									refreshDs();
								}
							}
						});
		    		}
		    	 if((activeParam.buttonStatus!= null) && (activeParam.buttonStatus.length>=4)){
		    		 if(activeParam.buttonStatus[0]==(byte)0x02) {
		    			 btn1.setEnabled(false);
		    			 btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn1.setEnabled(true);
		    			 btn1.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[1]==(byte)0x02) {
		    			 btn2.setEnabled(false);
		    			 btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn2.setEnabled(true);
		    			 btn2.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[2]==(byte)0x02) {
		    			 btn4.setEnabled(false);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn4.setEnabled(true);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[3]==(byte)0x02) {
		    			 btn5.setEnabled(false);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn5.setEnabled(true);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    	 }
			     break;
		     // Five buttons fill btn1 to btn5 in order, with indices 0 to 4. btn6 stays INVISIBLE.
		     case 5:
		    	 btn1.setVisibility(View.VISIBLE);
		    	 btn2.setVisibility(View.VISIBLE);
		    	 btn3.setVisibility(View.VISIBLE);
		    	 btn4.setVisibility(View.VISIBLE);
		    	 btn5.setVisibility(View.VISIBLE);
		    	 btn6.setVisibility(View.INVISIBLE);
		    	 if((activeParam.buttonTextList!= null) && (activeParam.buttonTextList.length>=5)){
		    			btn1.setText(activeParam.buttonTextList[0]);
		    			btn2.setText(activeParam.buttonTextList[1]);
		    			btn3.setText(activeParam.buttonTextList[2]);
		    			btn4.setText(activeParam.buttonTextList[3]);
		    			btn5.setText(activeParam.buttonTextList[4]);
		    			btn1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btn1.setEnabled(false);
								btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
								if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
									SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x00, 0x00,(byte)0xFF,(byte)0xFF });
								else{
									refreshDs[1]=0x00;
									refreshDs[2]=0x00;
									refreshDs();
								}
							}
						});
		    			btn2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btn2.setEnabled(false);
								btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
								if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
									SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x01, 0x00,(byte)0xFF,(byte)0xFF });
								else{
									refreshDs[1]=0x01;
									refreshDs[2]=0x00;
									refreshDs();
								}
							}
						});
		    			
		    			 btn3.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									btn3.setEnabled(false);
									btn3.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
									if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
										SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x02, 0x00,(byte)0xFF,(byte)0xFF });
									else{
										refreshDs[1]=0x02;
										refreshDs[2]=0x00;
										refreshDs();
									}
								}
							});
			    			 btn4.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										btn4.setEnabled(false);
										btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
										if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
											SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x03, 0x00,(byte)0xFF,(byte)0xFF });
										else{
											refreshDs[1]=0x03;
											refreshDs[2]=0x00;
											refreshDs();
										}
									}
								});
				    			 btn5.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											btn5.setEnabled(false);
											btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
											if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
												SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x04, 0x00,(byte)0xFF,(byte)0xFF });
											else{
												refreshDs[1]=0x04;
												refreshDs[2]=0x00;
												refreshDs();
											}
										}
									});
		    		}
		    	 if((activeParam.buttonStatus!= null) && (activeParam.buttonStatus.length>=5)){
		    		 if(activeParam.buttonStatus[0]==(byte)0x02) {
		    			 btn1.setEnabled(false);
		    			 btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn1.setEnabled(true);
		    			 btn1.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[1]==(byte)0x02) {
		    			 btn2.setEnabled(false);
		    			 btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn2.setEnabled(true);
		    			 btn2.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[2]==(byte)0x02) {
		    			 btn3.setEnabled(false);
		    			 btn3.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn3.setEnabled(true);
		    			 btn3.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[3]==(byte)0x02) {
		    			 btn4.setEnabled(false);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn4.setEnabled(true);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[4]==(byte)0x02) {
		    			 btn5.setEnabled(false);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn5.setEnabled(true);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    	 }
		    	 break;
		     // Any buttonNum outside 1 to 5 lands here and needs six texts and six states before
		     // labels, listeners and states are applied.
		     default:
		    	 btn1.setVisibility(View.VISIBLE);
		    	 btn2.setVisibility(View.VISIBLE);
		    	 btn3.setVisibility(View.VISIBLE);
		    	 btn4.setVisibility(View.VISIBLE);
		    	 btn5.setVisibility(View.VISIBLE);
		    	 btn6.setVisibility(View.VISIBLE);
		    	 if((activeParam.buttonTextList!= null) && (activeParam.buttonTextList.length>=6)){
		    			btn1.setText(activeParam.buttonTextList[0]);
		    			btn2.setText(activeParam.buttonTextList[1]);
		    			btn3.setText(activeParam.buttonTextList[2]);
		    			btn4.setText(activeParam.buttonTextList[3]);
		    			btn5.setText(activeParam.buttonTextList[4]);
		    			btn6.setText(activeParam.buttonTextList[5]);
		    			btn1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btn1.setEnabled(false);
								btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
								if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
									SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x00, 0x00,(byte)0xFF,(byte)0xFF });
								else{
									refreshDs[1]=0x00;
									refreshDs[2]=0x00;
									refreshDs();
								}
							}
						});
		    			btn2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btn2.setEnabled(false);
								btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
								if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
									SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x01, 0x00,(byte)0xFF,(byte)0xFF });
								else{
									refreshDs[1]=0x01;
									refreshDs[2]=0x00;
									refreshDs();
								}
							}
						});
		    			
		    			 btn3.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									btn3.setEnabled(false);
									btn3.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
									if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
										SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x02, 0x00,(byte)0xFF,(byte)0xFF });
									else{
										refreshDs[1]=0x02;
										refreshDs[2]=0x00;
										refreshDs();
									}
								}
							});
			    			 btn4.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										btn4.setEnabled(false);
										btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
										if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
											SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x03, 0x00,(byte)0xFF,(byte)0xFF });
										else{
											refreshDs[1]=0x03;
											refreshDs[2]=0x00;
											refreshDs();
										}
									}
								});
				    			 btn5.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											btn5.setEnabled(false);
											btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
											if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
												SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x04, 0x00,(byte)0xFF,(byte)0xFF });
											else{
												refreshDs[1]=0x04;
												refreshDs[2]=0x00;
												refreshDs();
											}
										}
									});
				    			 // btn6 sends index 5, the last of the six.
				    			 btn6.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											btn6.setEnabled(false);
											btn6.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
											if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F)
												SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[] { 0x00, 0x05, 0x00,(byte)0xFF,(byte)0xFF });
											else{
												refreshDs[1]=0x05;
												refreshDs[2]=0x00;
												refreshDs();
											}
										}
									});
		    		}
		    	 if((activeParam.buttonStatus!= null) && (activeParam.buttonStatus.length>=6)){
		    		 if(activeParam.buttonStatus[0]==(byte)0x02) {
		    			 btn1.setEnabled(false);
		    			 btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn1.setEnabled(true);
		    			 btn1.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[1]==(byte)0x02) {
		    			 btn2.setEnabled(false);
		    			 btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn2.setEnabled(true);
		    			 btn2.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[2]==(byte)0x02) {
		    			 btn3.setEnabled(false);
		    			 btn3.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn3.setEnabled(true);
		    			 btn3.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[3]==(byte)0x02) {
		    			 btn4.setEnabled(false);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn4.setEnabled(true);
		    			 btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[4]==(byte)0x02) {
		    			 btn5.setEnabled(false);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn5.setEnabled(true);
		    			 btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    		 if(activeParam.buttonStatus[5]==(byte)0x02) {
		    			 btn6.setEnabled(false);
		    			 btn6.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
		    			}
		    		 else {
		    			 btn6.setEnabled(true);
		    			 btn6.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		    			}
		    	 }
				 break;
		 }
	}
	 /**
	  * After this, the first-refresh check in a later onCreate fails unless status is set true
	  * again before it runs.
	  */
	 @Override
	 protected void onPause() {
		 status = false;
		 super.onPause();
	 }
	 
	/**
	 * Back is answered with a toast and super is not called, so the screen closes only when the
	 * handler receives message 1.
	 */
	@Override
	public void onBackPressed() {
		Toast.makeText(this, R.string.invalidoperation, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Created as a field while the activity is built on the UI thread, so it binds to the main
	 * looper and every branch below runs on that thread. Overriding dispatchMessage means these
	 * branches run for every message, after super.dispatchMessage has run any callback the message
	 * carries.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			// New rows arrived: hide the no-button box, redraw the list, and rebuild the buttons
			// from the updated activeParam so pressed buttons can be re-enabled. Then ask for the
			// next refresh, which keeps the refresh cycle going while the Flag mode allows it.
			case UIMenuActivity.UI_DATA_STREAM: {
				if(progressDialogs != null)
					progressDialogs.hideDlg();
				dsAdapter.notifyDataSetChanged();
				bItemPressed = false;
				initButtons();
				refreshDs();
			} 
			break;
			// Closes the screen: clears UIMenuActivity.isExecuteActive and finishes with no
			// transition animation.
			case 1: {
				if(progressDialogs != null)
					progressDialogs.hideDlg();
				bItemPressed = false;
				UIMenuActivity.isExecuteActive = false;
				ActiveTestActivity.this.finish();
				overridePendingTransition(0, 0);
			} 
			break;
			// InfoType becomes the id of the reply each dialog sends. InfoList must have at least
			// one entry, since every branch reads entry 0.
			case UIMenuActivity.UI_MESSAGE_BOX: {
				int mSetInfoID = activeParam.InfoType;
				int mInfoItems = activeParam.InfoItems;
				if(progressDialogs != null)
					progressDialogs.hideDlg();
				// With no buttons there is nothing to wait for. A non-cancelable box shows the
				// text, a {0x00} reply is sent at once, and the box stays until the next message
				// hides it.
				if(mInfoItems==adsMB_NoButton){
					progressDialogs = CustomProgressDialog.createDialog(mContext);
					progressDialogs.setMessage(activeParam.InfoList[0]);
		    		progressDialogs.setCancelable(false);
		    		progressDialogs.show();
					setRetData(mSetInfoID,new byte[]{0x00});
				}else if(mInfoItems==adsMB_OK){
					SimpleDialog.msgOk(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_Cancel){
					SimpleDialog.msgCancel(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_OKCancel){
					SimpleDialog.msgOkCancel(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_YesNo){
					SimpleDialog.msgYesNo(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_YesNoCancel){
					SimpleDialog.msgYesNoCancel(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_RetryCancel){
					SimpleDialog.msgRetryCancel(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_AbortRetryIgnore){
					SimpleDialog.msgAbortRetryIgnore(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_IgnoreAbort){
					SimpleDialog.msgIgnoreAbort(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_OK_Return){
					SimpleDialog.msgOkReturn(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_NextCancel){
					SimpleDialog.msgNextCancel(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_PrevNextCancel){
					SimpleDialog.msgPrevNextCancel(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_PrevFinish){
					SimpleDialog.msgPrevFinish(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_Print){
					SimpleDialog.msgPrint(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_Help){
					SimpleDialog.msgHelp(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}else if(mInfoItems==adsMB_OK_Print){
					SimpleDialog.msgOkPrint(mContext, getResources().getText(R.string.default_title).toString(),activeParam.InfoList[0], mSetInfoID);
				}
			}
			break;
			// Opens the input dialog with the title, prompt, default, format and min/max strings
			// from activeParam. Its reply id is UI_INPUT.
			case UIMenuActivity.UI_INPUT:
				if(progressDialogs != null)
					progressDialogs.hideDlg();
				SimpleDialog.msgInput(mContext,  activeParam.inputTitle,
						 activeParam.inputPrompt, 
						 activeParam.inputDefaultString, 
						 activeParam.inputFormat, 
						 activeParam.inputMinString, 
						 activeParam.inputMaxString, UIMenuActivity.UI_INPUT);
				break;
			case UIMenuActivity.UI_PROGRESS_BAR: {
				if(progressDialogs != null)
					progressDialogs.hideDlg();
				int mSetInfoID = UIMenuActivity.UI_PROGRESS_BAR;
				// The first progress message opens the dialog and sets
				// UIMenuActivity.isProcessBar; later ones only change its text. For example,
				// prompt "Reading" at position 40 shows "Reading 40%".
				if(!UIMenuActivity.isProcessBar){
					UIMenuActivity.isProcessBar = true;
					progressBar = CustomProgressDialog.createDialog(mContext);
					progressBar.setMessage(activeParam.ProgressPrompt + " " + activeParam.ProgressPos + "%");
					progressBar.setCancelable(false);
					progressBar.show();
				}else{
					progressBar.setMessage(activeParam.ProgressPrompt + " " + activeParam.ProgressPos + "%");
				}
				// Every progress message is acknowledged with {0x00, 0xFF}, whether it opened the
				// dialog or only updated it.
				setRetData(mSetInfoID,new byte[]{0x00,(byte)0xFF});
			}
			break;
			// Hides the percentage dialog when one has been created.
			case 81:
				if(progressBar != null)
					progressBar.hideDlg();
				break;
			}
		}
	};
	/**
	 * Sends refreshDs only outside Flag 0xFF/0x8F mode. In that mode, button and row presses go
	 * through SimpleDialog instead, and onCreate and new data send no refresh frame.
	 */
	public void refreshDs(){
		if(!(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F))
			setRetData(UIMenuActivity.UI_ACTIVE_TEST, refreshDs);
	}
	/**
	 * Sends one reply to the native side on a new thread, so the UI thread never waits on the JNI
	 * call. chRetData is read only when the thread runs. When refreshDs is passed, its contents at
	 * that moment are what get sent, not its contents at call time. chSendData is a single buffer
	 * shared by every call, so each thread fills and sends it while holding it.
	 */
	public void setRetData(final int sendType, final byte[] chRetData){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (chSendData) {
				try {
					initReturnData();
					// The length counts the type byte plus the payload: a 5-byte payload gives 6,
					// written big-endian as 00 06. The 256-byte buffer fits payloads of up to 253
					// bytes.
					int retDataLen = chRetData.length + 1;
					 chSendData[0] = (byte) ((retDataLen >> 8) & 0xFF);
					 chSendData[1] = (byte) (retDataLen & 0xFF);
					 chSendData[2] = (byte)sendType;
					 // Bytes after the payload keep the 0x01 fill from initReturnData, and the
					 // whole 256-byte array is passed on.
					 for(int i = 0;i < chRetData.length;i++)
					 chSendData[i+3] = chRetData[i];
					// Logs all 256 bytes of the frame as hex.
					Log.e("SendtoSo==",byteArrarytoString(chSendData));
					// Called while the lock is held, so no other thread can refill the buffer
					// during the call.
					JNILoad.displaySet("Java_com_peldatix_jni_JniShow_Set", chSendData); 
					// After a refresh frame is sent, byte 1 goes back to -1 unless a button press
					// wrote a new index into it since the frame was filled.
					if(chRetData == refreshDs && refreshDs[1] == chSendData[4])
						refreshDs[1]=-1;  //after sent,reset,or not refresh Ds.
				} catch (Exception e) {
					// Any exception, including one from the JNI call, is only printed; the caller
					// is not told.
					e.printStackTrace();
				}
				}
			}
		}).start();
	}
	/**
	 * Fills the whole shared buffer with 0x01. It is called under the chSendData lock, so it
	 * cannot overwrite a frame that another thread is still sending.
	 */
	public void initReturnData(){
		for(int i=0;i < chSendData.length;i++){
			chSendData[i] = 0x01;
		}
	}
	 /**
	  * Hex dump with a space after each byte, e.g. {0x0A, (byte)0xFF} gives "0A FF ". A null or
	  * empty array gives "".
	  */
	 public static String byteArrarytoString(byte[] bArray) {
		 String strRet="";
			if(bArray==null||bArray.length<=0)return strRet;
			 for (int i = 0; i < bArray.length; i++) {
				 // Masking turns each byte into 0 to 255, so it always prints as exactly two
				 // digits.
				 strRet+=(String.format("%02X", bArray[i]&0xFf)+" ");
				    }
			 return strRet;
	 }
	 
	/**
	 * Reads currentCol and activeParam.Flag from the outer activity at draw time, so a change to
	 * either shows on the next redraw.
	 */
	public class DsAdapter extends BaseAdapter {

	/**
	 * The Vector passed in by onCreate, kept by reference, so updates to it appear after
	 * notifyDataSetChanged.
	 */
	private Vector<LoadRefreshDsActivity.DataStream> dsList;

	private Context mContext;

	@Override
	public int getCount() {
		return dsList.size();
	}

	public DsAdapter(Vector<LoadRefreshDsActivity.DataStream> infos,
			Context context) {
		dsList = infos;
		mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return dsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so nothing from a recycled row
	 * carries over.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activetest_item, null);

		TextView dsName = (TextView) view.findViewById(R.id.name);
		TextView dsvalue = (TextView) view.findViewById(R.id.value);
		TextView dsunit = (TextView) view.findViewById(R.id.unit);
		view.findViewById(R.id.av1);
		View av2 = view.findViewById(R.id.av2);
		
		if(currentCol == 2){
			dsunit.setVisibility(View.GONE);
			av2.setVisibility(View.GONE);
			if (dsList.size() != 0) {
				dsName.setText(dsList.get(position).sDataStreamName);
				dsvalue.setText(dsList.get(position).sDataStreamValue);
				// Rows are clickable only in Flag 0xFF/0x8F mode. A click sends {0, 0xFF, 0, high,
				// low} with the row position split big-endian, so position 300 gives 0x01, 0x2C.
				if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F){
					view.setOnClickListener(new View.OnClickListener() {
				        public void onClick(View v) {
				        	bItemPressed = true;
				        	int dsIndex = position;
					    	 SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[]{
					    		0x00,
					    		(byte)0xFF,
					    		0x00,
							    (byte)((dsIndex>>8)&0xFF),
								(byte)(dsIndex&0xFF)
					    	 });
				        }
				      });
				}
			}
		}else if(currentCol == 3)
		{
			// Three-column row: the same as above, plus the unit text and its divider made
			// visible.
			dsunit.setVisibility(View.VISIBLE);
			av2.setVisibility(View.VISIBLE);
			if (dsList.size() != 0) {
				dsName.setText(dsList.get(position).sDataStreamName);
				dsvalue.setText(dsList.get(position).sDataStreamValue);
				dsunit.setText(dsList.get(position).sDataStreamUnit);
				if(((activeParam.Flag)&0xFF)==0xFF||((activeParam.Flag)&0xFF)== 0x8F){
					view.setOnClickListener(new View.OnClickListener() {
				        public void onClick(View v) {
				        	bItemPressed = true;
				        	int dsIndex = position;
					    	 SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST, new byte[]{
					    		0x00,
					    		(byte)0xFF,
					    		0x00,
							    (byte)((dsIndex>>8)&0xFF),
								(byte)(dsIndex&0xFF)
					    	 });
				        }
				      });
				}
			}
		}
		return view;
	}
}
}
