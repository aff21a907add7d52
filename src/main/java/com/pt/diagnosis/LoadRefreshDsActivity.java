/*
 * Shows a live list of data-stream names and values held in the static dataStreams vector and
 * keeps requesting new values through SimpleDialog. onCreate binds the vector to DsAdapter and,
 * while isExecuteD is true, sends the first refresh request. Each UI_DATA_STREAM message on
 * mHandler redraws the list and sends the next request, so the loop runs as long as replies keep
 * arriving as messages. dataStreams must be set before launch, and the static mContext lets
 * outside code reach this instance and its handler.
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
import android.widget.ListView;
import android.widget.TextView;

import com.pt.autool.R;
import com.pt.util.Constant;
import com.pt.util.SimpleDialog;

import java.util.Vector;

/**
 * 我们自定义的activity 需要继承Activity
 */
public class LoadRefreshDsActivity extends Activity {

	public static ListView mDsList;
	private TextView textMenu;
	private static DsAdapter dsAdapter;
	/**
	 * Read only in onCreate; onPause sets it false and nothing in this class sets it back to true.
	 */
	public static boolean isExecuteD = true;
	/**
	 * Sent in each refresh request as a two-byte index; this class never changes it.
	 */
	public static int currentPosition = 0;
	/**
	 * Shared with the adapter by reference, so changing its elements and then notifying the
	 * adapter updates the screen.
	 */
	public static Vector<DataStream> dataStreams = null;
	public static LoadRefreshDsActivity mContext;

	public class DataStream {
	        public String sDataStreamName = "";
	        public String sDataStreamValue = "";
	        public String sDataStreamUnit = "";
	        public String sDataDescript = "";
	    }

	/**
	 * 功能: 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ds); // 我们定义的画面
		mContext = this;

		textMenu = (TextView) findViewById(R.id.funcmenuid);
		textMenu.setText(Constant.getMenuTopDisplay());
		mDsList = (ListView) findViewById(R.id.car_funcation_list);
		dsAdapter = new DsAdapter(dataStreams, LoadRefreshDsActivity.this);
		mDsList.setAdapter(dsAdapter);
		if (isExecuteD) {
			refreshDs();
		}
	}

	@Override
	protected void onPause() {
		isExecuteD = false;
		super.onPause();
	}

	/**
	 * 收到退出信息的处理函数
	 */
	@Override
	public void onBackPressed() {
		if (Constant.vecMenuLevel.size() > 0)
			Constant.vecMenuLevel.remove(Constant.vecMenuLevel.size() - 1);

		// Flags UIMenuActivity that the data-stream screen was left; unlike the other screens,
		// back sends no reply through SimpleDialog.
		UIMenuActivity.isDsExit = true;

		super.onBackPressed();
	}



	public class DsAdapter extends BaseAdapter {
		private Vector<DataStream> dsList;
		private Context mContext;

		public DsAdapter(Vector<DataStream> dsList, Context mContext) {
			super();
			this.dsList = dsList;
			this.mContext = mContext;
		}

		public int getCount() {
			return dsList.size();
		}

		public Object getItem(int position) {
			return dsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ds_item, null);
			TextView tDsName = (TextView) convertView
					.findViewById(R.id.dsname);
			TextView dsvalue = (TextView) convertView
					.findViewById(R.id.dsvalue);
			// An empty vector yields a blank row instead of an index error.
			if(dsList.size()==0){
				return convertView;
			}

				// Any exception here is printed, and the partly filled row is still returned.
				try {
					tDsName.setText(dsList.get(position).sDataStreamName);
					// Value and unit are joined with no space, e.g. "12" and "V" show as "12V".
					dsvalue.setText(dsList.get(position).sDataStreamValue + dsList.get(position).sDataStreamUnit);
				} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}


	}

	/* 刷新数据流页面 */
	public void refreshDs() {
		// Request layout: 0xFF, the high and low bytes of currentPosition, an unset byte left at
		// 0, and the stream count; e.g. position 2 with 10 streams gives FF 00 02 00 0A. The count
		// is cut to one byte, so 300 streams send 0x2C.
		byte[] sendData = new byte[5];
		sendData[0] = (byte) 0xFF;
		sendData[1] = (byte) ((currentPosition >> 8) & 0xFF);
		sendData[2] = (byte) ((currentPosition) & 0xFF);
		sendData[4] = (byte)dataStreams.size();
		SimpleDialog.setRetData(UIMenuActivity.UI_DATA_STREAM, sendData);
    }

	
	public Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {

			// Redraws first, then asks for the next values, so each reply triggers the following
			// request.
			case UIMenuActivity.UI_DATA_STREAM://刷新数据流
				Log.i("DataList", "Refresh=======");
				dsAdapter.notifyDataSetChanged();

				refreshDs();
				break;
				
			// Message 1 closes the screen with no transition animation.
			case 1://退出
				LoadRefreshDsActivity.this.finish();
				LoadRefreshDsActivity.this.overridePendingTransition(0, 0);
				break;
			}

			
		}
	};

}
