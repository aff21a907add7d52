/*
 * Lets the user tick up to 20 entries from the static mulSelect array and returns the tick state
 * through SimpleDialog under UI_MUTI_SELECT. mulSelect must be filled before launch, and initData
 * wraps each string in a MulSelectBean for DsMulSelectAdapter, which holds the checked state.
 * getSendData builds the reply as one result code followed by the adapter's selection bytes. The
 * btnDelete button sends that reply with adsIDOK and closes; back sends it with adsIDBACK,
 * switches UIMenuActivity.currentType and pops a menu level. btnSelectAll and btnDeleteAll only
 * change the adapter's check map.
 */
package com.pt.diagnosis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pt.adapter.DsMulSelectAdapter;
import com.pt.autool.R;
import com.pt.bean.MulSelectBean;
import com.pt.util.Constant;
import com.pt.util.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

public class DsMulSelectActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Row labels; must be non-null when onCreate runs or initData throws.
     */
    public static String mulSelect[] = null;

    /**
     * Result codes written into the first byte of the reply; this class itself uses only adsIDOK
     * and adsIDBACK.
     */
    public static final int adsIDNOCLICK = 0;        // 无点击动作
    public static final int adsIDOK = 1;                // 点击OK按钮
    public static final int adsIDCANCEL = 2;    // 点击CANCEL按钮
    public static final int adsIDYES = 3;                    // 点击YES按钮
    public static final int adsIDNO = 4;                    // 点击NO按钮
    public static final int adsIDRETRY = 5;            // 点击RETRY按钮
    public static final int adsIDIGNORE = 6;        // 点击IGNORE按钮
    public static final int adsIDABORT = 7;            // 点击ABORT按钮
    public static final int adsIDPREV = 8;             // 点击PREV按钮
    public static final int adsIDNEXT = 9;            // 点击NEXT按钮
    public static final int adsIDFINISH = 10;        //结束
    public static final int adsIDBACK = 11;             // 点击BACK按钮
    public static final int adsIDCHANNEL = 12;        //选择通道
    public static final int adsIDSHORTTESTENTER = 13;    //短测
    public static final int adsIDSTOP = 29;            // 点击STOP按钮

    private Button btnSelectAll = null;
    private Button btnDeleteAll = null;
    private Button btnDelete = null;
    private TextView textView = null;

    private ListView lvListView = null;
    private DsMulSelectAdapter adpAdapter = null;// 自定义的Adapter

    /**
     * Cap on ticked rows, enforced both by btnSelectAll and by single-row clicks.
     */
    private int selectMaxNum = 20;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.muldselect);

        // initView must run first so lvListView exists when initData sets the adapter on it.
        initView();
        initData();

    }

    private void initView() {
        textView = (TextView) findViewById(R.id.funcmenuid);
        textView.setText(Constant.getMenuTopDisplay());

        btnDeleteAll = (Button) findViewById(R.id.btndeleteAll);
        btnDeleteAll.setOnClickListener(this);

        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);

        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        btnSelectAll.setOnClickListener(this);

        lvListView = (ListView) findViewById(R.id.lvListView);
        lvListView.setOnItemClickListener(this);
    }

    private void initData() {
        List<MulSelectBean> beanList = new ArrayList<MulSelectBean>();
        MulSelectBean bean = null;

        for (int i = 0; i < mulSelect.length; i++) {
            bean = new MulSelectBean(mulSelect[i]);
            beanList.add(bean);
        }

        adpAdapter = new DsMulSelectAdapter(this, beanList);
        lvListView.setAdapter(adpAdapter);
    }

    public byte[] getSendData() {
        byte[] sendData = null;
        // Reply layout is one code byte, then one byte per entry of getResultSelect; e.g. three
        // entries give four bytes: code, b0, b1, b2.
        byte[] bSelectDs = adpAdapter.getResultSelect();

        sendData = new byte[1 + bSelectDs.length];

        sendData[0] = adsIDOK;
        for (int i = 0; i < bSelectDs.length; i++) {
            sendData[i + 1] = bSelectDs[i];
        }
        return sendData;
    }

    public void onClick(View v) {

        int itotalNum;
        int idsNum;
        int istartPos;
        if (v == btnDelete) {
            byte[] send = getSendData();
            send[0] = adsIDOK;
            SimpleDialog.setRetData(UIMenuActivity.UI_MUTI_SELECT, send);
            finish();
        }

        if (v == btnDeleteAll) {
            // configCheckMap(false) unticks every row, and notifyDataSetChanged redraws the
            // checkboxes.
            adpAdapter.configCheckMap(false);
            adpAdapter.notifyDataSetChanged();
        }

        if (v == btnSelectAll) {
            int iselectNum = adpAdapter.getSelectedItem();
            // When the cap is already reached, only a toast is shown.
            if (iselectNum < selectMaxNum) {
                istartPos = lvListView.getFirstVisiblePosition();
                // Ticks as many rows as there are free slots under the cap, starting at the first
                // visible row; e.g. with 5 ticked, first visible row 10 and 40 rows, rows 10 to 24
                // are set. Rows in that range that were already ticked still use up a slot.
                idsNum = selectMaxNum - adpAdapter.getSelectedItem();
                itotalNum = adpAdapter.getDsNum();

                for (int i = istartPos; i < idsNum + istartPos; i++) {
                    // Stops at the end of the list so indexes never reach itotalNum.
                    if (i < itotalNum)
                        adpAdapter.configCheckMap(i, true);
                }

                adpAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.dsselect20, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View itemLayout, int position, long id) {

        // Only rows whose tag is the adapter's ViewHolder respond to clicks.
        if (itemLayout.getTag() instanceof DsMulSelectAdapter.ViewHolder) {
            DsMulSelectAdapter.ViewHolder viewHolder = (DsMulSelectAdapter.ViewHolder) itemLayout
                    .getTag();

            // At the cap, a new tick is refused, but unticking an already ticked row is still
            // allowed.
            if (adpAdapter.getSelectedItem() >= selectMaxNum
                    && !adpAdapter.getStatusSelect(position)) {
                Toast.makeText(this, R.string.dsselect20, Toast.LENGTH_SHORT).show();
            } else {
                //当前Item的选中状态反转
                viewHolder.cbCheck.toggle();
                adpAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * 收到退出信息的处理函数
     */
    @Override
    public void onBackPressed() {
        // Switches the menu back to data-stream mode before the reply is sent.
        UIMenuActivity.currentType = UIMenuActivity.UI_DATA_STREAM;

        // 将想要返回的信息写入byte数组
        byte[] sendData = getSendData();

        // Same payload as confirm but with adsIDBACK in the code byte, so the receiver gets the
        // current ticks either way.
        sendData[0] = adsIDBACK;

        int iRet = SimpleDialog.setRetDataReturn(
                UIMenuActivity.UI_MUTI_SELECT, sendData);

        if (iRet != -1) {
            // The menu level is popped only after SimpleDialog accepts the back, keeping
            // Constant.vecMenuLevel in step with the screens.
            if (Constant.vecMenuLevel.size() > 0)
                Constant.vecMenuLevel.remove(Constant.vecMenuLevel.size() - 1);

            super.onBackPressed();
        }

    }

}
