/*
 * Drives a screen that lists vehicle software packages from an update server, compares each with
 * the highest version installed on local storage, and lets the user pick packages to download and
 * unpack. On launch or refresh the inner LoadSoftware task syncs the user details from Config.ini
 * to the server, fetches the package list for the chosen language, and builds one SoftUpdateDTO
 * row per distinct vehicle code. A download manager thread reports progress to the downloadhandle
 * handler. For each downloaded archive that handler starts a un7ZipThread, which extracts it,
 * deletes it, updates the license and reports back. The fields isSelected, resultList and softList
 * are shared by the list adapter, the click listeners and both handlers.
 */
package com.pt.autool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.peldatix.jni.License;
import com.hu.andun7z.AndUn7z;
import com.hu.andun7z.IExtractCallback;
import com.pt.adapter.KeyToUpgradeAdapter;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.selfdefine.CustomerDialog;
import com.pt.selfdefine.MyApplication;
import com.pt.update.DownloadTaskManagerThread;
import com.pt.update.SoftUpdateDTO;
import com.pt.update.UpdataMain;
import com.pt.util.Common;
import com.pt.util.Constant;
import com.pt.util.SimpleDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class KeyToUpgradeActivity extends Activity {

    private ListView upgradeListview;// 数据展示
    private KeyToUpgradeAdapter adapter;
    private Context context;

    private CheckBox checkBoxsSelectAll;
    private LinearLayout layoutSelectall;
    /**
     * Checkbox state per list position; LoadSoftware resets one entry per row to false, and the
     * item click listener and the select-all row overwrite entries. The update button reads it for
     * every row.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * Rows shown in the list, one per distinct vehicle code, in the order the codes first appear
     * in softList; both the refresh button and the language spinner clear it before reloading.
     */
    private List<SoftUpdateDTO> resultList = new ArrayList<SoftUpdateDTO>();
    /**
     * Full server package list, one entry per vehicle version; it is replaced in doInBackground
     * and is also handed to the adapter and the download manager.
     */
    private List<UpdataMain.VEHICLE_SOFTWARE_ITEM> softList = new ArrayList<UpdataMain.VEHICLE_SOFTWARE_ITEM>();
    /**
     * Becomes true once the user confirms the exit dialog, so the next back press leaves instead
     * of asking again.
     */
    private boolean bExit = false;
    /**
     * Language code used for the server query and for the <code>.txt marker file looked up in
     * getMaxVersion; it starts as the app language and changes when a spinner item is picked.
     */
    private String updateLanguage = "";
    private List<String> data_list;
    private List<String> data_list_code;
    private ArrayAdapter<String> arr_adapter;

    /**
     * Contact details loaded from Config.ini by readFileSdcard; they stay empty when the file is
     * missing or has no matching keys.
     */
    private String strFirstName = "";
    private String strLastName = "";
    private String strTel = "";
    private String strEmail = "";
    private String strCountry = "";
    /**
     * Dealer code is never read from Config.ini, so the server value is always compared with and
     * replaced by this fixed default.
     */
    private String strDealCode = "000000";

    /**
     * True only between onResume and onPause; every SimpleDialog call receives it.
     */
    private boolean bActivityIsRunning = false;
    /**
     * Hardware serial sent with every server request in doInBackground and written to the log when
     * bLog is set.
     */
    public static String hardwareSerial = "";

    private LinearLayout layoutUpdate;

    private LinearLayout layoutRefresh;
    private Spinner spinner;

    private CustomProgressDialog progressDialogs;

    /**
     * Turns on the error-level log of the user details fetched from and sent to the server.
     */
    public static boolean bLog = false;

    /**
     * Runs on the main thread and turns message codes into UI actions; LoadSoftware posts 1001,
     * 1003 and 1004 here, while the same numbers have other meanings in downloadhandle.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 10 and 11 only refresh the adapter, codes 1001 to 1004 open a plain OK dialog with a
            // matching error text, and codes 0 and 1 hide the loading dialog before showing a
            // toast.
            switch (msg.what) {
                case 10:
                    adapter.notifyDataSetChanged();
                    break;
                case 11:
                    adapter.onConfigurationChanged(context);
                    break;
                case 1001:
                    SimpleDialog.okDialog(bActivityIsRunning, context, getResources().getString(R.string.default_title), getResources().getString(R.string.get_data_fail));
                    break;
                case 1002:
                    SimpleDialog.okDialog(bActivityIsRunning, context, getResources().getString(R.string.default_title), getResources().getString(R.string.network));
                    break;
                case 1003:
                    SimpleDialog.okDialog(bActivityIsRunning, context, getResources().getString(R.string.default_title), getResources().getString(R.string.getuserinfoerror));
                    break;
                case 1004:
                    SimpleDialog.okDialog(bActivityIsRunning, context, getResources().getString(R.string.default_title), getResources().getString(R.string.submituserinfoerror));
                    break;
                case 0:
                    if (progressDialogs != null) {
                        progressDialogs.hideDlg();
                    }
                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (progressDialogs != null) {
                        progressDialogs.hideDlg();
                    }
                    Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Set before any dialog can be requested from this screen, and cleared in onPause.
        bActivityIsRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        bActivityIsRunning = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.key_to_upgrade);
        bExit = false;
        // 初始化
        this.context = KeyToUpgradeActivity.this;
        // Read before init() because init() may start LoadSoftware at once, and that task sends
        // this language to the server.
        this.updateLanguage = Constant.getLanguage(context);
        MyApplication.getInstance().addActivity(this);
        init();
    }

    /**
     * Loads the package list off the main thread: onPreExecute shows a blocking progress dialog,
     * doInBackground talks to the server and collects the distinct vehicle codes, and
     * onPostExecute builds the spinner and list rows.
     */
    class LoadSoftware extends AsyncTask<String, Integer, Integer> {
        /**
         * Per-task flag that swallows the first onItemSelected call, which Android fires when the
         * adapter is attached. Without it, setting the adapter would start a new load, which would
         * set an adapter again, without end.
         */
        boolean first = true;
        /**
         * Distinct vehicle codes from softList, in the order they first appear; onPostExecute
         * builds exactly one row per entry.
         */
        Vector<String> vCode = new Vector<String>();
        UpdataMain updateMain = new UpdataMain();

        @Override
        protected void onPostExecute(Integer result) {

            // Hides the loading dialog before any error dialog is shown, so the two never stack.
            super.onPostExecute(result);
            if (progressDialogs != null)
                progressDialogs.hideDlg();
            // Local installs are laid out as vehicles/<area>/<vehicle code>/V<version>/ under the
            // DIAGNOSTIC folder; un7ZipPath is set here so later extraction unpacks into the same
            // tree.
            String localPath = Constant.Local_SD_Path + "/" + Constant.rootDir + "/DIAGNOSTIC/"
                    + "vehicles/";
            Constant.un7ZipPath = Constant.Local_SD_Path + "/"
                    + Constant.rootDir + "/DIAGNOSTIC/";
            // Puts the current language first in the spinner, so position 0, which Android selects
            // by default, matches the language just loaded.
            data_list_code = sortLanSpinner(updateLanguage,
                    updateMain.vecLanCode);

            if (data_list_code != null && data_list_code.size() > 0) {
                data_list = new ArrayList<String>();

                for (int i = 0; i < data_list_code.size(); i++) {
                    data_list.add(Constant.getLanguageStr(data_list_code.get(i)));

                }

                arr_adapter = new ArrayAdapter<String>(KeyToUpgradeActivity.this,
                        android.R.layout.simple_spinner_item, data_list);
                arr_adapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arr_adapter);
                // Picking a different language stores its code, empties the list and starts a
                // fresh LoadSoftware. That task creates its own listener, whose first flag again
                // skips the initial callback.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        if (first) {
                            first = false;
                        } else {
                            updateLanguage = data_list_code.get(position);
                            resultList.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();
                            new LoadSoftware().execute();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            // doInBackground returns 1 when the server list has entries and 0 when it is null or
            // empty; a 0 falls to the last branch and shows the "get data failed" dialog.
            if (result > 0) {

                for (int i = 0; i < vCode.size(); i++) {

                    // Marks every new row as unselected, so a stale checkbox state from an earlier
                    // list never carries over to a different vehicle at the same position.
                    isSelected.put(i, false);

                    String softName = vCode.get(i);// 车型名称
                    String areaName = "";
                    ArrayList<String> listVers = new ArrayList<String>();

                    // 获取服务器上车型的最大版本号
                    double severmaxVer = 0.0;
                    // Scans all server entries for this vehicle code, collects each version string
                    // for the history list, and keeps the numeric maximum. For example, versions
                    // "1.0", "1.2" and "1.1" give a maximum of 1.2.
                    for (int k = 0; k < softList.size(); k++) {
                        if ((softList.get(k).szVehicleCode).equals(softName)) {
                            listVers.add(softList.get(k).szVersion);
                            double dTemp = Double.parseDouble(softList.get(k).szVersion);
                            if (dTemp > severmaxVer)
                                severmaxVer = dTemp;

                            // 软件区域
                            String softPackName = softList.get(k).szOriginFileName;
                            // The origin file name holds the area in its second
                            // underscore-separated field; for example "p_ASIA_XYZ_V1.2" gives
                            // ASIA. If entries disagree, the last matching entry wins.
                            String softL[] = softPackName.split("_");
                            // OBDII and AUSTRALIA packages are stored under the shared "Other"
                            // folder, the same mapping that endUpdate uses when it builds the
                            // license path.
                            areaName = softL[1];
                            if (areaName.equalsIgnoreCase("OBDII") || areaName.equalsIgnoreCase("AUSTRALIA"))
                                areaName = "Other";
                        }
                    }
                    // 获取本地上车型的最大版本号
                    double localmaxVer = getMaxVersion(localPath + areaName + "/" + softName + "/");
                    int downStatus = 0; // 下载状态
                    // Status 1 when the local copy is at least as new as the server's, otherwise
                    // 0. For example, local 2.0 against server 2.1 gives 0, and local 2.1 against
                    // server 2.1 gives 1.
                    if (localmaxVer >= (severmaxVer)) {
                        downStatus = 1;

                    }
                    String strServerMax, strLocalMax;
                    // Only the vehicle code "AAAAAAA" shows two decimals; a version of 3.5 appears
                    // as "3.50" for it and as "3.5" for every other code.
                    if (softName.equals("AAAAAAA")) {
                        strServerMax = String.format(Locale.ENGLISH, "%.2f", severmaxVer);
                        strLocalMax = String.format(Locale.ENGLISH, "%.2f", localmaxVer);
                    } else {
                        strServerMax = String.format(Locale.ENGLISH, "%.1f", severmaxVer);
                        strLocalMax = String.format(Locale.ENGLISH, "%.1f", localmaxVer);
                    }
                    SoftUpdateDTO softDto = new SoftUpdateDTO();
                    softDto.setOldMaxVersion(strLocalMax);
                    softDto.setSoftName(softName);
                    softDto.setUpdateSatus(downStatus);
                    softDto.setVersionNo(strServerMax);
                    softDto.setHistoryVers(listVers);
                    resultList.add(softDto);

                }
                // A new adapter is built on every load and shares isSelected, resultList and
                // softList with this activity, so changes made here are seen by the adapter
                // through notifyDataSetChanged.
                adapter = new KeyToUpgradeAdapter(resultList, context, isSelected, mHandler, upgradeListview, softList);
                upgradeListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else if (result == -1) {
                mHandler.obtainMessage(1003).sendToTarget();           //获取联网用户信息失败
            } else if (result == -2) {
                mHandler.obtainMessage(1004).sendToTarget();           //提交联网用户信息失败
            } else {
                mHandler.obtainMessage(1001).sendToTarget();           //获取软件信息列表失败
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Asks the server for the login status of this hardware serial and saves the returned
            // serial number, followed by a newline, to Ver.ini under the root folder.
            updateMain.getLoginStatus(hardwareSerial);
            String serial = updateMain.g_szSN;
            StringBuffer sb = new StringBuffer();
            sb.append(serial + "\n");
            SaveTxt(Constant.Local_SD_Path + "/" + Constant.rootDir + "/Ver.ini", sb.toString());

            String configPath = Constant.Local_SD_Path + "/" + Constant.rootDir + "/Config.ini";
            // Fills the str* contact fields from Config.ini before the comparison below, which
            // relies on them.
            readFileSdcard(configPath);

            updateMain.getUserInfo(hardwareSerial);

            if (bLog) {
                Log.e("MCU ID", hardwareSerial);
                Log.e("===GetDataFromServer===", updateMain.userInfo.szFirstName + " " + updateMain.userInfo.szLastName + " " + updateMain.userInfo.szTelephone + " " + updateMain.userInfo.szFax + " " + updateMain.userInfo.szMobile
                        + " " + updateMain.userInfo.szEmail + " " + updateMain.userInfo.szCompany + " " + updateMain.userInfo.nNotify + " " + updateMain.userInfo.szCountry + " " + updateMain.userInfo.szCity
                        + " " + updateMain.userInfo.szProvince + " " + updateMain.userInfo.szStreet + " " + updateMain.userInfo.szPostCode + " " + updateMain.userInfo.szDealerCode);
            }

            // If the server lacks any of the six fields or any of them differs from the local
            // value, the server profile is rebuilt from local data and sent. When all six match,
            // nothing is sent.
            if (updateMain.userInfo.szFirstName == null || updateMain.userInfo.szLastName == null || updateMain.userInfo.szTelephone == null || updateMain.userInfo.szEmail == null || updateMain.userInfo.szCountry == null || updateMain.userInfo.szDealerCode == null ||
                    !(updateMain.userInfo.szFirstName).equals(strFirstName) || !(updateMain.userInfo.szLastName).equals(strLastName) || !(updateMain.userInfo.szTelephone).equals(strTel) || !(updateMain.userInfo.szEmail).equals(strEmail)
                    || !(updateMain.userInfo.szCountry).equals(strCountry) || !(updateMain.userInfo.szDealerCode).equals(strDealCode)) {

                updateMain.userInfo.szFirstName = strFirstName;
                updateMain.userInfo.szLastName = strLastName;
                updateMain.userInfo.szTelephone = strTel;
                updateMain.userInfo.szEmail = strEmail;
                updateMain.userInfo.szCountry = strCountry;
                updateMain.userInfo.szDealerCode = strDealCode;

                // The fields that the local config does not supply are blanked rather than kept,
                // so the profile that is sent carries only the six local values.
                updateMain.userInfo.szCompany = "";
                updateMain.userInfo.szFax = "";
                updateMain.userInfo.szMobile = "";
                updateMain.userInfo.nNotify = false;
                updateMain.userInfo.szCity = "";
                updateMain.userInfo.szProvince = "";
                updateMain.userInfo.szStreet = "";
                updateMain.userInfo.szPostCode = "";

                updateMain.sendUserInfo(hardwareSerial);
            }

            if (bLog) {
                Log.e("===SendDataToServer===", updateMain.userInfo.szFirstName + " " + updateMain.userInfo.szLastName + " " + updateMain.userInfo.szTelephone + " " + updateMain.userInfo.szFax + " " + updateMain.userInfo.szMobile
                        + " " + updateMain.userInfo.szEmail + " " + updateMain.userInfo.szCompany + " " + updateMain.userInfo.nNotify + " " + updateMain.userInfo.szCountry + " " + updateMain.userInfo.szCity
                        + " " + updateMain.userInfo.szProvince + " " + updateMain.userInfo.szStreet + " " + updateMain.userInfo.szPostCode + " " + updateMain.userInfo.szDealerCode);
            }

            // Replaces the shared softList from the worker thread; onPostExecute reads it only
            // after this method returns.
            softList = updateMain.getUpdateInfoList(updateLanguage);
            if (softList != null && softList.size() > 0) {
                // 收集不重复的车型代码
                int i, k;
                // Cleared first so a reused task object cannot add duplicate codes. The inner loop
                // leaves i equal to vCode.size() only when no match was found, so codes [A, B, A]
                // yield [A, B].
                vCode.clear();
                for (k = 0; k < softList.size(); k++) {
                    for (i = 0; i < vCode.size(); i++) {
                        if (vCode.get(i).equals(softList.get(k).szVehicleCode))
                            break;
                    }
                    if (i == vCode.size()) // 说明没有找到
                    {
                        vCode.add(softList.get(k).szVehicleCode);
                    }
                }
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogs = CustomProgressDialog.createDialog(context);
            progressDialogs.setMessage(getResources().getString(R.string.loadingdata));
            progressDialogs.setCancelable(false);
            progressDialogs.show();

        }
    }

    /**
     * Binds the list, the update, refresh and select-all rows and the spinner, then loads data
     * only when a network is reported available; otherwise it shows a toast and the list stays
     * empty until a refresh.
     */
    private void init() {
        upgradeListview = (ListView) findViewById(R.id.upgradeListview);
        // 点击条目切换选中状态
        upgradeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row view's tag is the adapter's ViewHolder, which gives direct access to the
                // checkbox drawn for this position.
                KeyToUpgradeAdapter.ViewHolder holder = (KeyToUpgradeAdapter.ViewHolder) view
                        .getTag();
                String versionNo = resultList.get(position).getVersionNo();
                if (versionNo == "") {
                } else {
                    // 先拿到咱的CheckBox，然后改变下他的选中状态
                    holder.checkbox.toggle();
                    // 将CheckBox的选中状况记录下来
                    isSelected.put(position, holder.checkbox.isChecked());
                }
            }

        });

        // 单击下载选中的项
        layoutUpdate = (LinearLayout) findViewById(R.id.lyupdate);
        layoutUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start a second download manager. Each
                // early exit below turns it back on, and a successful run turns it back on only
                // when message 1005 arrives.
                layoutUpdate.setClickable(false);

                ArrayList<Integer> lstSelectedItem = new ArrayList<Integer>();
                ArrayList<SoftUpdateDTO> lstSoft = new ArrayList<SoftUpdateDTO>();

                // Walks every list position and keeps the indexes marked true in isSelected.
                for (int i = 0; i < upgradeListview.getCount(); i++) {
                    if (isSelected.get(i))
                        lstSelectedItem.add(i);
                }

                // Creates the vehicle and download folders if they do not exist before any file is
                // written into them.
                if (lstSelectedItem.size() > 0) {
                    File dir = new File(Constant.vehicleDir);// 全车型文件夹
                    File dir1 = new File(Constant.downloadPath);

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (!dir1.exists()) {
                        dir1.mkdirs();
                    }

                    // 把选中的项加入到下载列表中
                    for (int j = 0; j < lstSelectedItem.size(); j++) {
                        // Download entries are taken from the adapter in list order, and
                        // lstSelectedItem keeps their list positions so progress messages can
                        // point at the right rows.
                        lstSoft.add((SoftUpdateDTO) adapter.getItem(lstSelectedItem.get(j)));
                    }

                    // Network availability is checked again here because it may have dropped since
                    // the list was loaded.
                    if (Common.isNetworkAvailable(context)) {
                        DownloadTaskManagerThread downloadTaskManager = new DownloadTaskManagerThread(lstSoft, lstSelectedItem, downloadhandle, softList);
                        new Thread(downloadTaskManager).start();
                    } else {
                        layoutUpdate.setClickable(true);
                        SimpleDialog.okDialog(bActivityIsRunning, context, getResources().getString(R.string.default_title), getResources().getString(R.string.network));
                    }
                } else {
                    layoutUpdate.setClickable(true);
                    SimpleDialog.okDialog(bActivityIsRunning, context, getResources().getString(R.string.default_title), getResources().getString(R.string.STRID_X_SELECT));
                }
            }

        });

        // 刷新界面
        layoutRefresh = (LinearLayout) findViewById(R.id.lyrefresh);

        layoutRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取软件信息
                resultList.clear();
                // The list is cleared and redrawn before the task starts, so the old rows vanish
                // while the progress dialog is showing.
                if (adapter != null) adapter.notifyDataSetChanged();
                new LoadSoftware().execute();
            }

        });

        spinner = (Spinner) findViewById(R.id.spinner);

        checkBoxsSelectAll = (CheckBox) findViewById(R.id.software_selectall);
        layoutSelectall = (LinearLayout) findViewById(R.id.selectall);

        layoutSelectall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 先拿到咱的CheckBox，然后改变下他的选中状态
                checkBoxsSelectAll.toggle();
                // The checkbox is toggled even when there are no rows, but nothing is recorded in
                // that case.
                if (resultList == null) {
                    return;
                }
                if (resultList != null && resultList.size() <= 0)
                    return;
                // 获得CheckBox里面的状态值
                Boolean presssed = checkBoxsSelectAll.isChecked();
                // Unchecking clears every row. Checking selects only the rows whose server version
                // string is not empty, and the loop is bounded by the list count, which must match
                // the size of resultList.
                if (!presssed) {
                    if (upgradeListview.getCount() > 0) {
                        for (int i = 0; i < upgradeListview.getCount(); i++) {
                            isSelected.put(i, false);
                        }
                    }
                } else {
                    // 全选时只勾选有版本号的车型
                    if (upgradeListview.getCount() > 0) {
                        for (int i = 0; i < upgradeListview.getCount(); i++) {
                            String version = resultList.get(i).getVersionNo();
                            if ("".equalsIgnoreCase(version)) {
                                isSelected.put(i, false);
                            } else {
                                isSelected.put(i, true);
                            }
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The first load starts from init(), so the spinner and list are filled by the first
        // LoadSoftware run.
        if (Common.isNetworkAvailable(context)) {
            new LoadSoftware().execute();
        } else {
            Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // 未确认退出时先弹出确认对话框
        if (bExit) {
            // Reached on the second pass after the user confirms: the loading dialog, if any, is
            // hidden before the activity finishes.
            if (progressDialogs != null) {
                progressDialogs.hideDlg();
            }
            super.onBackPressed();
        } else {
            // The first back press only asks for confirmation. OK sets bExit and calls
            // onBackPressed again, which then takes the exit branch, while Cancel leaves the
            // screen open.
            CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
            builder.setTitle(R.string.default_title);
            builder.setMessage(getString(R.string.exitupdate));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bExit = true;
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });

            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bExit = false;
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }

    // 获取车型对应的软件的最大版本号
    private double getMaxVersion(String dirPath) {
        // Result stays 0.0 when the folder cannot be listed or holds no matching version folder,
        // and a 0.0 local version makes any server version greater than 0.0 count as newer.
        double dCurrentMax = 0.0;
        double dTemp = 0.0;

        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                // Only entries whose name starts with V, in either case, are treated as version
                // folders.
                if (f.getName().substring(0, 1).equalsIgnoreCase("V")) {           //确认最高版本号

                    File[] fsub = new File(dirPath + f.getName() + "/").listFiles();
                    if (fsub != null && fsub.length > 0) {
                        for (int j = 0; j < fsub.length; j++) {
                            // A version folder counts only if it contains a plain file named after
                            // the current language code plus ".txt". For example, V2.0 without
                            // en.txt is ignored when the language is en.
                            if (!fsub[j].isDirectory() && fsub[j].getName().equalsIgnoreCase(updateLanguage + ".txt")) {

                                // The number is the text after the first "V": folder "V2.0" gives
                                // 2.0, and the largest such value across folders is kept.
                                dTemp = Double.parseDouble(f.getName().split("V")[1]);
                                if (dCurrentMax < dTemp) {
                                    dCurrentMax = dTemp;
                                }
                            }
                        }
                    }

                }
            }
            return dCurrentMax;
        } else {
            return dCurrentMax;
        }
    }

    /**
     * Writes the content as UTF-8, replacing any existing file; errors are logged and swallowed so
     * the caller carries on.
     */
    public void SaveTxt(String filePath, String content) {
        try {
            File file = new File(filePath);
            // An existing file is kept untouched when the new content is empty, so an empty serial
            // never wipes a saved one.
            if (file.exists()) {
                if (content.equals(""))
                    return;
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(filePath, false);

            OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
            writer.write(content);
            writer.flush();
            writer.close();
            fos.close();
        } catch (Exception e) {
            Log.e("m", "file write error");
            e.printStackTrace();
        }
    }


    /**
     * Receives download-manager progress on the main thread; arg1 is the list position and obj is
     * a string whose meaning depends on the code. It drives the adapter's CurrentItem and
     * MyupdateStatus fields, which pick the row and the state the adapter draws.
     */
    private Handler downloadhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For 1004 the obj string is the path of the downloaded archive, while for 1006 it is
            // the new version number.
            int index = msg.arg1;
            String version = (String) msg.obj;

            switch (msg.what) {
                case 1003: {                           //downloading
                    adapter.CurrentItem = index;
                    adapter.MyupdateStatus = 2;
                    adapter.notifyDataSetChanged();
                }
                break;
                // The download of this item is done: the row is marked as status 3 and extraction
                // starts on its own thread with the archive path.
                case 1004: {                                //onprogress
                    adapter.CurrentItem = index;
                    adapter.MyupdateStatus = 3;
                    adapter.notifyDataSetChanged();
                    new un7ZipThread(index, version).start();
                }
                break;
                case 1005: {                                  //allDone
                    // Every queued item has finished, so the row marker is moved to 0xffff with
                    // status 255, the completion dialog is shown, and the update button works
                    // again.
                    adapter.MyupdateStatus = 255;
                    adapter.CurrentItem = 0xffff;
                    adapter.notifyDataSetChanged();
                    SimpleDialog.downloadokDialog(bActivityIsRunning, context, getResources().getString(R.string.default_title), getResources().getString(R.string.STRID_B_MODIFYPWD));
                    layoutUpdate.setClickable(true);
                }
                break;
                // Sent by un7ZipThread after a successful extract and license update; the row's
                // local version shows the new version.
                case 1006: {                                //chunkDone
                    adapter.CurrentItem = index;
                    adapter.MyupdateStatus = 1;
                    // Guards against a position past the end of the list, which can happen if the
                    // list was reloaded while a download ran.
                    if (index < adapter.getCount())
                        ((SoftUpdateDTO) adapter.getItem(index)).setOldMaxVersion(version);
                    adapter.notifyDataSetChanged();
                    // The shared static bNext flag on the download manager is raised only once an
                    // item has finished, whether it succeeded or failed.
                    DownloadTaskManagerThread.bNext = true;
                }
                break;
                case 1007: {                                //onfailed
                    adapter.CurrentItem = index;
                    adapter.MyupdateStatus = 4;
                    adapter.notifyDataSetChanged();
                    DownloadTaskManagerThread.bNext = true;
                }
                break;
            }
        }
    };

    /**
     * Extracts one downloaded 7z archive into un7ZipPath and reports the outcome to
     * downloadhandle; index is the list position and unPath is the archive path.
     */
    class un7ZipThread extends Thread implements IExtractCallback {
        int index = 0;
        String unPath = "";

        public un7ZipThread(int i, String path) {
            index = i;
            unPath = path;
        }

        public void onStart() {
            Log.d("d", "onStart");
        }

        public void onGetFileNum(int fileNum) {
            Log.d("d", "onGetFileNum");

        }

        public void onProgress(String name, long size) {
        }

        /**
         * Any extraction error marks the row as failed (1007) with an empty version, and the
         * archive file is left in place.
         */
        public void onError(int errorCode, String message) {   //onfailed
            Log.d("d", "onError");
            String version = "";
            downloadhandle.obtainMessage(1007, index, 0, version).sendToTarget();
        }

        public void onSucceed() {
            Log.d("d", "onSucceed");
            endUpdate();
        }

        /**
         * Deletes the archive, then parses its file name to build the license path and the version
         * that is reported.
         */
        public void endUpdate() {
            File f = new File(unPath);
            f.delete();   //delete the downloaded zip file

            // Only the last path segment is used, split on underscores. For example,
            // "p_ASIA_XYZ_V1.10_k" gives area ASIA in field 1, vehicle XYZ in field 2, version
            // folder V1.10 in field 3 and k in field 4, so the reported version is "1.10".
            String[] sZip = unPath.split("/");
            int len = sZip.length - 1;
            sZip = sZip[len].split("_");

            String version = sZip[3].split("V")[1];
            String area = sZip[1];
            if (area.equalsIgnoreCase("OBDII") || area.equalsIgnoreCase("AUSTRALIA"))
                area = "Other";
            // Points at the extracted version folder, vehicles/<area>/<vehicle>/V<version>, using
            // the same OBDII/AUSTRALIA to Other mapping as the row builder.
            String licensePath = Constant.un7ZipPath + "vehicles/" + area + "/" + sZip[2] + "/" + sZip[3];

            // The License.Update return value is only logged; the row is reported as done (1006)
            // whatever it returns.
            int iRet = License.Update(licensePath, sZip[2], sZip[4], sZip[3]);
            Log.e("license return ==", iRet + "");

            //chunkDownload finished
            downloadhandle.obtainMessage(1006, index, 0, version).sendToTarget();

        }

        /**
         * AndUn7z.extract7z calls back into this object, so onError or onSucceed run on this
         * worker thread and post to the handler rather than touching views.
         */
        public void run() {
            AndUn7z.extract7z(unPath, Constant.un7ZipPath, this);
        }
    }


    /**
     * Returns a new list with currLan first when allLan contains it ignoring case, followed by the
     * others in order. For example, "en" with [fr, EN, de] gives [en, fr, de], keeping the
     * caller's spelling of the current code.
     */
    public List<String> sortLanSpinner(String currLan, List<String> allLan) {

        boolean flag = false;
        List<String> list = new ArrayList<String>();
        // A null or empty input yields an empty list, and onPostExecute then leaves the spinner
        // unset.
        if (allLan == null || allLan.size() <= 0)
            return list;

        for (int i = 0; i < allLan.size(); i++) {
            if (allLan.get(i).equalsIgnoreCase(currLan)) {
                flag = true;
                break;
            }
        }

        if (flag) {

            list.add(currLan);
            for (int j = 0; j < allLan.size(); j++) {
                if (!allLan.get(j).equalsIgnoreCase(currLan)) {
                    list.add(allLan.get(j));
                }
            }
        } else {

            // When the current language is missing from the list, the list is copied unchanged, so
            // spinner position 0 is a different language from the one just loaded.
            for (int k = 0; k < allLan.size(); k++) {
                list.add(allLan.get(k));
            }

        }
        return list;
    }


    /**
     * Reads the whole file as UTF-8 and fills the contact fields from key=value lines; any read
     * error is printed and leaves the fields as they were.
     */
    public void readFileSdcard(String fileName) {
        try {
            FileInputStream fin = new FileInputStream(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            String res = new String(buffer, "UTF-8");
            fin.close();

            String[] data = res.split("\n");

            // The first line is skipped, so a file with only one line sets nothing.
            if (data == null || data.length <= 1)
                return;

            // Keys are matched ignoring case, unknown keys are ignored, and a later line with the
            // same key overwrites an earlier one.
            for (int i = 1; i < data.length; i++) {
                // The limit -1 keeps trailing empty fields, so "Tel=" gives an empty value at
                // index 1 rather than a one-element array.
                String[] tempdata = data[i].split("=", -1);
                if (tempdata[0].equalsIgnoreCase("FirstName")) {
                    strFirstName = tempdata[1];
                } else if (tempdata[0].equalsIgnoreCase("LastName")) {
                    strLastName = tempdata[1];
                } else if (tempdata[0].equalsIgnoreCase("Tel")) {
                    strTel = tempdata[1];
                } else if (tempdata[0].equalsIgnoreCase("Email")) {
                    strEmail = tempdata[1];
                } else if (tempdata[0].equalsIgnoreCase("Country")) {
                    strCountry = tempdata[1];
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
