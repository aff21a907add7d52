/*
 * Shows the strings in the static cParam's InfoList as a selectable list, reports the chosen row
 * back through SimpleDialog, and then closes. The caller must assign cParam before this screen
 * starts, because onCreate reads it directly. Picking a row sends its index as two bytes under id
 * 0. Pressing back sends an empty array under the same id and leaves only if SimpleDialog does not
 * return -1.
 */
package com.pt.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatix.jni.CToJavaParam;
import com.pt.adapter.SerialNamberListAdapter;
import com.pt.autool.R;
import com.pt.selfdefine.MyApplication;
import com.pt.util.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我们自定义的activity 需要继承Activity
 */
public class ActiveTestMenuActivity extends Activity {

    /**
     * Must be assigned before launch; onCreate dereferences it and its InfoList with no null
     * check.
     */
    public static CToJavaParam cParam;
    private ListView listView;
    private SerialNamberListAdapter adapter;
    private TextView textV;

    private Context context;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 功能: 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serial_number1);
        MyApplication.getInstance().addActivity(this);
        context = this;
        textV = (TextView) findViewById(R.id.serialnumber);
        listView = (ListView) findViewById(R.id.listview);
        List<String> infoList = new ArrayList<String>();
        // Copies the array element by element, so row order matches InfoList order.
        for (int j = 0; j < cParam.InfoList.length; j++)
            infoList.add(cParam.InfoList[j]);

        textV.setText(R.string.menunoteinfo);

        adapter = new SerialNamberListAdapter(infoList, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                int curPageFirst = listView.getFirstVisiblePosition();

                // 将想要返回的信息写入byte数组
                byte[] sendData = { (byte) ((position >> 8) & 0xFF), (byte) (position & 0xFF) };

                SimpleDialog.setRetData(0, sendData);
                ActiveTestMenuActivity.this.finish();
            }
        });
    }

    /**
     * 收到退出信息的处理函数
     */
    @Override
    public void onBackPressed() {
        int curPageFirst = listView.getFirstVisiblePosition();

        // 将想要返回的信息写入byte数组
        byte[] sendData = new byte[0];

        // Back uses the same id 0 as a selection but with an empty payload; a return of -1 keeps
        // the screen open.
        int iRet = SimpleDialog.setRetDataReturn(0,
                sendData);

        if (iRet != -1)
            super.onBackPressed();

    }
}
