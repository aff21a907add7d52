/*
 * Displays trouble codes passed in the launching Intent's "funcstr" array as rows of code,
 * description and status. onCreate reads the array in groups of three into DTCInfo objects, drops
 * groups whose code is empty, and hands the vector to the inner DtcAdapter. Back sends a one-byte
 * reply to SimpleDialog under UI_TROUBLE_CODE; only if that call does not return -1 does it pop
 * the menu level and leave.
 */
package com.pt.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 *
 */
public class LoadDtcShowActivity extends Activity {

    private ListView mDtcsList;
    private TextView textMenu;
    private DtcAdapter dtcAdapter;

    /**
     * One displayed row, filled from three consecutive strings of the Intent array.
     */
    public class DTCInfo {
        public String sDTCode;
        public String sDTContent;
        public String sDTCStatusCode;
        public String sDTCSubCode;
    }


    /**
     * 功能: 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtc); // 我们定义的画面

        Vector<DTCInfo> vecDtcInfos = new Vector<DTCInfo>();

        //从上个页面传过来的Intent实
        Intent intent = getIntent();

        // The "funcstr" extra must be present; a missing extra gives null and the loop below
        // throws.
        String[] funcs = intent.getStringArrayExtra("funcstr");
        // Integer division drops leftovers: 7 strings give two rows from indexes 0 to 5, and the
        // seventh is ignored.
        for (int i = 0; i < funcs.length / 3; i++) {
            DTCInfo dtcInfo = new DTCInfo();
            dtcInfo.sDTCode = funcs[i * 3 + 0];
            dtcInfo.sDTContent = funcs[i * 3 + 1];
            dtcInfo.sDTCStatusCode = funcs[i * 3 + 2];
            // Groups with an empty code are skipped, so list positions need not match group
            // indexes.
            if (!dtcInfo.sDTCode.equals("")) {
                vecDtcInfos.add(dtcInfo);
            }
        }

        mDtcsList = (ListView) findViewById(R.id.car_funcation_list);
        textMenu = (TextView) findViewById(R.id.funcmenuid);
        textMenu.setText(Constant.getMenuTopDisplay());

        dtcAdapter = new DtcAdapter(vecDtcInfos, LoadDtcShowActivity.this);
        mDtcsList.setAdapter(dtcAdapter);
    }

    /**
     * 收到退出信息的处理函数
     */
    @Override
    public void onBackPressed() {
        // 将想要返回的信息写入byte数组
        byte[] sendData = new byte[1];
        // Back always reports the fixed value 1.
        sendData[0] = 1;

        int iRet = SimpleDialog.setRetDataReturn(UIMenuActivity.UI_TROUBLE_CODE, sendData);

        if (iRet != -1) {

            // Pops a menu level only once the back is accepted.
            if (Constant.vecMenuLevel.size() > 0)
                Constant.vecMenuLevel.remove(Constant.vecMenuLevel.size() - 1);

            super.onBackPressed();
        }

    }


    class DtcAdapter extends BaseAdapter {
        private Vector<DTCInfo> dtcList;
        private Context mContext;

        public DtcAdapter(Vector<DTCInfo> dtcList, Context mContext) {
            super();
            this.dtcList = dtcList;
            this.mContext = mContext;
        }

        public int getCount() {
            return dtcList.size();
        }

        public Object getItem(int position) {
            return dtcList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so no row state carries over
            // between positions.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.dtc_item, null);
            TextView dtcode = (TextView) convertView
                    .findViewById(R.id.dtcode);
            TextView dtcontent = (TextView) convertView
                    .findViewById(R.id.dtcontent);
            TextView dtcstatus = (TextView) convertView
                    .findViewById(R.id.dtcstatus);
            dtcode.setText(dtcList.get(position).sDTCode);
            dtcontent.setText(dtcList.get(position).sDTContent);
            dtcstatus.setText(dtcList.get(position).sDTCStatusCode);
            return convertView;
        }

    }
}
