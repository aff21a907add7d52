/*
 * Shows a fixed list of names, values and optional units taken from the launching Intent's
 * "funcstr" array. onCreate picks a column count from the array length, groups the strings into
 * DataDisplay rows, and gives them to IDAdapter, which fills three text views per row. Back sends
 * a one-byte reply under UI_VEHICLE_INFORMATION; only if SimpleDialog does not return -1 does it
 * pop the menu level and leave.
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
 */
public class LoadUnrefreshDsActivity extends Activity {

    private ListView mIdsList;
    private TextView textMenu;
    private IDAdapter idAdapter;
    /**
     * Strings per row; stays 2 unless the length check below selects 3.
     */
    int iCol = 2;

    /**
     * One row of name, value and unit; the unit is empty for two-column input.
     */
    class DataDisplay
    {
        String strName;
        String strValue;
        String strUnit;
    }

    /**
     * 功能: 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vinfo); // 我们定义的画面

        Vector<DataDisplay> vecDatadis = new Vector<DataDisplay>();
        //从上个页面传过来的Intent实
        Intent intent = getIntent();
        String[] vInfos = intent.getStringArrayExtra("funcstr");

        // Even lengths are checked first, so 6 strings become three name/value pairs, not two
        // triples. 9 strings become three triples. An odd length not divisible by 3, such as 7,
        // keeps 2 columns.
        if (vInfos.length % 2 == 0) {
            iCol = 2;
        }
        else if (vInfos.length % 3 ==0 ) {
            iCol = 3;
        }

        // Integer division drops any trailing strings that do not fill a whole row; e.g. 7 strings
        // give three pairs and the last one is ignored.
        for (int i = 0; i < vInfos.length / iCol; i++) {
            DataDisplay disp = new DataDisplay();
            if (iCol == 2) {
            	disp.strName = vInfos[i * 2 + 0];
            	disp.strValue = vInfos[i * 2 + 1];
            	// Two-column rows get an empty unit, so the third text view is blank rather than
            	// set to null.
            	disp.strUnit = "";
            }
            else if (iCol ==3) {
            	disp.strName = vInfos[i * 3 + 0];
            	disp.strValue = vInfos[i * 3 + 1];
            	disp.strUnit = vInfos[i * 3 + 2];
            }
            vecDatadis.add(disp);
        }

        mIdsList = (ListView) findViewById(R.id.car_funcation_list);
        textMenu = (TextView) findViewById(R.id.funcmenuid);
        textMenu.setText(Constant.getMenuTopDisplay());

        idAdapter = new IDAdapter(vecDatadis, LoadUnrefreshDsActivity.this);
        mIdsList.setAdapter(idAdapter);
    }

    /**
     * 收到退出信息的处理函数
     */
    @Override
    public void onBackPressed() {
        int iRet = -1;
        // 将想要返回的信息写入byte数组

        byte[] sendData = new byte[1];

        // Back always reports the fixed value 1.
        sendData[0] = 1;
        iRet = SimpleDialog.setRetDataReturn(UIMenuActivity.UI_VEHICLE_INFORMATION, sendData);
        if (iRet != -1) {
            // Pops a menu level only once the back is accepted.
            if (Constant.vecMenuLevel.size() > 0)
                Constant.vecMenuLevel.remove(Constant.vecMenuLevel.size() - 1);

            super.onBackPressed();

        }

    }


    public class IDAdapter extends BaseAdapter {
        private Vector<DataDisplay> dsList;
        private Context mContext;

        public IDAdapter(Vector<DataDisplay> dsList, Context mContext) {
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
            // Each call inflates a new row and ignores convertView.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.vinfo_item, null);
            TextView dsname = (TextView) convertView
                    .findViewById(R.id.vname);
            TextView dsvalue = (TextView) convertView
                    .findViewById(R.id.vvalue);
            TextView dsnote = (TextView) convertView
                    .findViewById(R.id.vnote);

            dsname.setText(dsList.get(position).strName);
            dsvalue.setText(dsList.get(position).strValue);
            // The unit is shown in the third text view, vnote.
            dsnote.setText(dsList.get(position).strUnit);
            return convertView;
        }

    }
}
