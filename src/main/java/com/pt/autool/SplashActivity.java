/*
 * Runs the startup screen: it repairs stored link and log settings, applies the saved language,
 * reads from a bundled properties asset whether a data package update is enabled, and registers a
 * native crash handler. Once external-storage write access is available, it either opens
 * MainActivity after 1.5 s or runs CheckUpdatePack. That task fetches a task list, picks an
 * archive for the device CPU ABI, downloads it, extracts it, and records version and status in
 * shared preferences so the next launch can skip it. The fields updatePackVer, updateFlag,
 * updatePackName and newupdatePackVer carry state from readCPUtype through the task to its
 * extraction callbacks. A second path, CheckUIUpdate then Update, compares server UI versions with
 * the installed versionName, downloads and extracts an archive, and opens the package installer.
 */
package com.pt.autool;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.github.milera.NativeCrashHandler;
import com.hu.andun7z.AndUn7z;
import com.hu.andun7z.IExtractCallback;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.selfdefine.CustomerDialog;
import com.pt.update.UpdataMain;
import com.pt.util.Constant;
import com.pt.util.CopyFile;
import com.pt.util.MySharedPreferences;
import com.pt.util.UpdateTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SplashActivity extends Activity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * resume startup.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, but checkSDPermission only tests the write
     * permission before asking.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Spinner shown by Update while the UI archive downloads; Update's onPostExecute hides it.
     */
    private CustomProgressDialog progressDialogs;
    /**
     * Hardware serial passed to getUISoftwareList when querying the server for UI versions.
     */
    private String UI_HARDSERAIL = "0";
    /**
     * Highest-version entry picked by CheckUIUpdate; Update returns 0 without downloading while
     * this is null.
     */
    private UpdataMain.VEHICLE_SOFTWARE_ITEM uiSoftware = null;
    /**
     * File name of the installer package that Update expects to find in Constant.sdcardPath7Z
     * after extraction.
     */
    private String UPDATE_APKNAME = "DiagToolX.apk";
    private boolean bCheck = false;

    /**
     * Archive name picked from the task list for this CPU type; startMainActivity also uses it to
     * delete the downloaded archive.
     */
    private String updatePackName = "";
    /**
     * Data package version last recorded under the preference key UpdatePackVer; readCPUtype sets
     * it to "" when nothing is stored.
     */
    private String updatePackVer = "";
    /**
     * Version of the first released task in the downloaded list; the extraction callbacks persist
     * it through writeUpdateFlag.
     */
    private String newupdatePackVer = "";
    /**
     * Value of the needUpdate preference: 2 means the recorded version was installed, 1 means it
     * still needs to be applied.
     */
    private int updateFlag = 0;
    /**
     * Horizontal progress dialog created in startCheckUpdate; CheckUpdatePack.onPreExecute
     * dereferences it, so it must exist before the task runs.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Error text from the extractor, stored before the handler message so the toast can read it
     * when the message is handled.
     */
    private String Un7zErrorMsg = "";

    static {
        // Loaded in a static initializer so the native library is in place before onCreate
        // constructs NativeCrashHandler.
        System.loadLibrary("NativeCrashHandler");
    }

    /**
     * Created as a field while the activity is built on the main thread, so messages posted from
     * the extraction callback are handled there.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // -1 is sent only by CheckUpdatePack.onError and shows the extractor's error
                // message.
                case -1:
                {
                    Toast.makeText(getBaseContext(), Un7zErrorMsg,Toast.LENGTH_LONG).show();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        //1.读取设备连接模式
        int iLink = MySharedPreferences.getIntValue(this,"Link");
        // Any stored link mode other than 1 or 2 is reset to 1.
        if(iLink!=1 && iLink!=2)
            MySharedPreferences.setInt(this,"Link",1);

        //2.获取显示语言
        int ilan = MySharedPreferences.getIntValue(this,"language");
        Constant.setLanguage(this,ilan);

        //3.读取日志设置
        int iLog = MySharedPreferences.getIntValue(this,"Log");
        // Any log setting other than 0 or 1 is reset to 0.
        if(iLog!=0 && iLog!=1)
        {
            MySharedPreferences.setInt(this,"Log",0);
        }

        //4.升级数据包处理
        readCPUtype();

        //5.NDK Crash处理
        Constant.crashHandler = new NativeCrashHandler();
        // Registered in onCreate before the update check starts, so the handler is in place before
        // any background work begins.
        Constant.crashHandler.registerForNativeCrash(this);

        // Without permission, checkSDPermission only shows a dialog and returns -1; startup then
        // continues from onRequestPermissionsResult instead of here.
        if(checkSDPermission()==1)
        {
            startCheckUpdate();
        }

    }

    /**
     * Branches on Constant.isNeedUpdatePack, which readCPUtype sets earlier in onCreate, so the
     * order of those two calls matters.
     */
    public void startCheckUpdate(){
        if(!Constant.isNeedUpdatePack) {
            //不需要升级数据包，就立即播放初始页面
            Timer timer = new Timer();
            // The TimerTask runs on the Timer's own thread after 1500 ms, then starts MainActivity
            // and finishes this screen.
            timer.schedule(new TimerTask() {
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
            }, 1500);
        }
        else{
            //检查是否需要升级
            progressDialog = new ProgressDialog(SplashActivity.this);
            // The dialog is created on the line above because CheckUpdatePack.onPreExecute
            // configures and shows it.
            new CheckUpdatePack().execute();
        }
    }

    /**
     * Returns 1 when write access is already granted or the API level is below M, where runtime
     * permissions don't apply; otherwise it shows a non-cancelable prompt and returns -1. OK
     * requests both permissions, and Cancel finishes the activity.
     */
    public int checkSDPermission(){
        //检查SD读写权限
        int iback = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check Permission
            int permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
                builder.setTitle(R.string.default_title);
                builder.setMessage(getString(R.string.sdCardPermiss));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The answer arrives in onRequestPermissionsResult with
                                // REQUEST_EXTERNAL_STORAGE, which calls startCheckUpdate on a
                                // grant.
                                ActivityCompat.requestPermissions(
                                        SplashActivity.this,
                                        PERMISSIONS_STORAGE,
                                        REQUEST_EXTERNAL_STORAGE
                                );
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface,int which) {
                                SplashActivity.this.finish();
                                dialogInterface.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                iback = 1;
            }
        }
        else
        {
            iback = 1;
        }
        return  iback;
    }

    /**
     * Persists the package version with a status: 1 makes the next launch try again, 2 marks that
     * version as installed. downloadTheTasklist compares both values on a later start.
     */
    private void writeUpdateFlag(String ver,boolean isNeedUpdatePack) {
        MySharedPreferences.setString(this, "UpdatePackVer", ver);
        if (isNeedUpdatePack) {
            MySharedPreferences.setInt(this, "needUpdate", 1);
        } else {
            MySharedPreferences.setInt(this, "needUpdate", 2);
        }
    }

    /**
     * Stores the CPU ABI string from CopyFile in Constant.cpuType, then reads update.properties
     * from assets. The package update is enabled only when its needUpdate property ends with "1"
     * and the ABI is not "unknownABI". If the asset can't be opened, the IOException is caught and
     * the flag keeps its previous value.
     */
    private void readCPUtype() {
        CopyFile cf = new CopyFile();
        Constant.cpuType = cf.getCPUType(this);

        Properties properties = new Properties();
        try {
            InputStream is = getAssets().open("update.properties");
            properties.load(is);
            Constant.isNeedUpdatePack = false;
            // endsWith is used, so for example "1" enables the update and "0" leaves it off.
            if (properties.getProperty("needUpdate").endsWith("1")) {
                Constant.isNeedUpdatePack = true;

                // With an unknown ABI, none of the per-ABI archive columns in the task list can be
                // chosen, so the update is switched off.
                if (Constant.cpuType.equals("unknownABI")) {
                    Constant.isNeedUpdatePack = false;
                }

                // The stored version and status are loaded only when the update is enabled;
                // otherwise the fields keep "" and 0.
                updatePackVer = MySharedPreferences.getStringValue(SplashActivity.this, "UpdatePackVer");
                if (updatePackVer == null)
                    updatePackVer = "";

                updateFlag = MySharedPreferences.getIntValue(SplashActivity.this, "needUpdate");
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // An empty result array, as happens when the request is interrupted, is treated
                // like a denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCheckUpdate();
                } else {
                    finish();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Parses this package's versionName as a double, so "2.9" gives 2.9, which compares greater
     * than 2.15. Returns -1 when the package can't be found, and then any positive server version
     * counts as newer.
     */
    public double getVerCode(Context context) {
        double verCode = -1;
        try {
            String verName = context.getPackageManager().getPackageInfo("com.pt.autool", 0).versionName;
            verCode = Double.valueOf(verName.toString()).doubleValue();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("get ui version erroe", e.getMessage());
        }
        return verCode;
    }

    /**
     * Non-cancelable prompt, so the user must choose: OK starts the Update task and Cancel goes
     * straight to MainActivity.
     */
    private void updateUI() {
        CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
        builder.setTitle(R.string.default_title);
        builder.setMessage(getString(R.string.updateui));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        //处理UI的升级
                        new SplashActivity.Update().execute();
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Copies assets/armeabi into filesDir/armeabi/ when at least one listed asset file is missing
     * there. The whole folder is then copied again, and existing files are overwritten.
     */
    private void initAssetsFile() {
        boolean needCopy = false;
        File file = getApplicationContext().getFilesDir();
        String path = file.toString() + "/armeabi/";
        try {
            String[] fileNames = getApplicationContext().getAssets().list("armeabi");
            // 判断目标目录中有没有目标文件，如果没有则copy一份
            for (int i = 0; fileNames != null && i < fileNames.length; i++) {
                File fp = new File(path + fileNames[i]);
                if (!fp.exists()) {
                    needCopy = true;
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (needCopy) {
            copyFilesFassets(getApplicationContext(), "armeabi", path);
        }
    }

    /**
     * Recursive copy. AssetManager.list returns an empty array for a plain file, so entries with
     * no children are copied byte by byte and others become directories. For example, "armeabi"
     * listing ["a.so"] creates newPath, then recurses into "armeabi/a.so", which lists nothing and
     * is copied. Each call catches its own exceptions, so one failed entry does not stop its
     * siblings.
     */
    public static void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                file.mkdirs();// 如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath
                            + "/" + fileName);
                }
            } else {// 如果是文件
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                // Streams the file in 1 KB chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 byte[]
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();// 刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/************************************************************************************************/
// 初始化页面完成任务
    class CheckUIUpdate extends AsyncTask<String, Void, Integer> {
        /**
         * Client that fetches the server's list of UI software versions.
         */
        UpdataMain updateMain = new UpdataMain();

        /**
         * Returns 1 and stores the newest entry in uiSoftware when the highest server version
         * exceeds the installed one; otherwise returns 0. Example: versions "1.2", "1.5", "1.3"
         * with 1.4 installed give a maximum of 1.5 at index 1, so the result is 1. With 1.5
         * installed the result is 0.
         */
        protected  Integer doInBackground(String[] params) {
            //0 不升级UI  1 升级UI
            int iRet = 0;

            List<UpdataMain.VEHICLE_SOFTWARE_ITEM> softList = updateMain.getUISoftwareList(UI_HARDSERAIL);
            if (softList != null && softList.size() > 0)
            {//若是存在有升级UI的情况，UI只升一次，多个版本直接升到最高的版本
                int iTemp =0;
                double dTemp = 0;
                double localver = 0;
                double severmaxVer = 0;
                // The comparison is strict, so on equal versions the first entry is kept, and an
                // entry at 0 or below is never chosen because severmaxVer starts at 0.
                for(int i=0;i<softList.size();i++)
                {
                    dTemp = Double.parseDouble(softList.get(i).szVersion);
                    if(dTemp>severmaxVer)
                    {
                        severmaxVer = dTemp;
                        iTemp = i;
                    }
                }

                localver = getVerCode(SplashActivity.this);
                if (localver < severmaxVer)
                    iRet = 1;

                if(iRet>0)
                {
                    uiSoftware = softList.get(iTemp);
                    return  iRet;
                }
                else
                    return iRet;
            }
            else
                return iRet;
        }

        /**
         * Runs on the UI thread; result 0 opens MainActivity, and anything else asks the user
         * before updating.
         */
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            if (result==0)
            {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
            else
            {
                //弹出提示
                updateUI();
            }
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }
/************************************************************************************************/
// 升级数据库任务
    class CheckUpdatePack extends AsyncTask<String, Void, Integer> implements IExtractCallback{

        /**
         * A single Message is created per task instance, and onError sends it with what = -1.
         */
        Message messageInfo = new Message();
        @Override
        public void onStart() {
            Log.d("d", "onStart");
        }

        @Override
        public void onGetFileNum(int fileNum) {
            Log.d("d", "onGetFileNum");
        }

        @Override
        public void onProgress(String name, long size) {
        }

        /**
         * On extraction failure the archive is deleted, the dialog closed and MainActivity opened
         * after 1500 ms. The new version is recorded with status 1 so the next start tries again.
         * The toast goes through myHandler so it is shown on the handler's thread.
         */
        @Override
        public void onError(int errorCode, String message) {
            Log.d("d", "onError");

            startMainActivity(false);
            writeUpdateFlag(newupdatePackVer,true);
            Un7zErrorMsg = message;
            messageInfo.what = -1;
            myHandler.sendMessage(messageInfo);
        }

        /**
         * On success MainActivity opens at once, and the new version is recorded with status 2 so
         * a later start with the same server version returns 2 and skips the download.
         */
        @Override
        public void onSucceed() {
            startMainActivity(true);
            writeUpdateFlag(newupdatePackVer,false);
        }

        private void startMain(){
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this,MainActivity.class);
            startActivity(intent);
            SplashActivity.this.finish();
        }

        /**
         * Common exit for every update outcome: deletes the downloaded archive if present, cancels
         * the progress dialog, and opens MainActivity at once after an update or after 1500 ms
         * otherwise.
         */
        public void startMainActivity(boolean bAfterUpdated){
            File tempFile =new File(Constant.sdcardPath7Z + "/" + updatePackName);
            if(tempFile.exists())
            {
                //删除下载的压缩文件
                tempFile.delete();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            if (bAfterUpdated) {
                startMain();
            }
            else {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                    startMain();
                    }
                }, 1500);
            }
        }

        /**
         * Returns 0 on any failure (empty response, no released task, exception), 1 when a package
         * should be downloaded, and 2 when the stored version matches and is already installed.
         * Along the way it sets updatePackName and newupdatePackVer, which doInBackground and the
         * extraction callbacks then use.
         */
        private int downloadTheTasklist(){
            // Fixed location of the task list on the update server.
            String downUrl = "http://www.updates.example/ptdown/Android/tasklist.xml";

            try {
                HttpClient client = new DefaultHttpClient();// 开启一个客户端 HTTP 请求

                HttpGet get = new HttpGet(downUrl); // 创建 HTTP Get 请求

                HttpResponse response = client.execute(get);// 发送请求并且接收响应
                HttpEntity entity = response.getEntity();

                long length = entity.getContentLength();

                Log.isLoggable("DownTag", (int) length);

                InputStream is = entity.getContent();
                String path="tasklist.xml";
                File file = null;
                FileOutputStream fileOutputStream = null;
                // A reported length of 0 counts as a failed download, while an unknown length (-1)
                // is still read to the end.
                if (is != null && length!=0) {
                    file = new File(Constant.sdcardPath7Z , path);
                    fileOutputStream = new FileOutputStream(file);

                    byte[] buf = new byte[1024];
                    int ch = -1;
                    int count = 0;
                    while ((ch = is.read(buf)) > 0) {
                        count += ch;
                        fileOutputStream.write(buf, 0, ch);
                    }
                    is.close();
                    fileOutputStream.close();
                }
                else
                {
                    is.close();
                    //下载失败
                    return 0;
                }

                //解析xml文件内容
                boolean bAdd =false;
                // One task is built across several START_TAG events: a task tag creates it, and
                // the child tags that follow fill in its fields.
                UpdateTask task = null;
                ArrayList<UpdateTask> tasklist = new ArrayList<UpdateTask>();
                // 实例化一下XML解析工厂类
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                InputStream xmlInputStream = new FileInputStream(file);
                XmlPullParser xmlPullParser = factory.newPullParser(); // 得到解析对象
                xmlPullParser.setInput(xmlInputStream, "UTF-8"); // 指定解析的文件和编码格式
                int eventType = xmlPullParser.getEventType(); // 得到事件类型
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // 文档开始事件,可以进行数据初始化处理
                            break;
                        case XmlPullParser.END_DOCUMENT:
                            // 文档结束事件
                            break;
                        case XmlPullParser.START_TAG:
                            // 开始元素事件
                            if ("task".equals(xmlPullParser.getName()))
                            {
                                task = new UpdateTask();
                                // The id comes from the element's first attribute by position,
                                // whatever its name.
                                task.id = xmlPullParser.getAttributeValue(0);
                            }
                            else if ("ver".equals(xmlPullParser.getName()))
                            {
                                // nextText returns the element's text and moves the parser to that
                                // element's END_TAG.
                                task.ver = xmlPullParser.nextText();
                            }
                            else if ("type".equals(xmlPullParser.getName()))
                            {
                                task.type = xmlPullParser.nextText();
                            }
                            else if ("ReleaseStatus".equals(xmlPullParser.getName()))
                            {
                                task.ReleaseStatus = xmlPullParser.nextText();
                            }
                            else if ("arm64-v8a".equals(xmlPullParser.getName()))
                            {
                                task.arm64v8a = xmlPullParser.nextText();
                            }
                            else if ("armeabi".equals(xmlPullParser.getName()))
                            {
                                task.armeabi = xmlPullParser.nextText();
                            }
                            else if ("armeabi-v7a".equals(xmlPullParser.getName()))
                            {
                                task.armv7a = xmlPullParser.nextText();
                            }
                            else if ("x86".equals(xmlPullParser.getName()))
                            {
                                task.x86 = xmlPullParser.nextText();
                            }
                            else if ("x86_64".equals(xmlPullParser.getName()))
                            {
                                task.x8664= xmlPullParser.nextText();
                            }
                            break;
                        case XmlPullParser.END_TAG:

                            // 结束元素事件
                            if ("task".equals(xmlPullParser.getName()))
                            {
                                // Only tasks whose ReleaseStatus is "1" are kept; any other task
                                // is left for the next task tag to replace.
                                if(task.ReleaseStatus.equals("1")) {
                                    tasklist.add(task);
                                    task = null;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
                xmlInputStream.close();

                //根据cpu类型和tasklist解析的信息，最终获取需要下载的更新文件名
                if(tasklist.size()==0)//没有找到已发布的数据文件
                    return 0;
                // The archive comes from the first released task, picked by ABI. For example,
                // cpuType "armeabi-v7a" selects the armv7a field. If no ABI matches,
                // updatePackName keeps its previous value.
                if("arm64-v8a".equals(Constant.cpuType))
                    updatePackName = tasklist.get(0).arm64v8a;
                else if("armeabi".equals(Constant.cpuType))
                    updatePackName = tasklist.get(0).armeabi;
                else if("x86".equals(Constant.cpuType))
                    updatePackName = tasklist.get(0).x86;
                else if("armeabi-v7a".equals(Constant.cpuType))
                    updatePackName = tasklist.get(0).armv7a;
                else if("x86_64".equals(Constant.cpuType))
                    updatePackName = tasklist.get(0).x8664;

                newupdatePackVer = tasklist.get(0).ver;
                // Example: stored "3.1" with status 2 and server "3.1" returns 2; stored "3.1"
                // with status 1 returns 1 to retry; server "3.2" returns 1.
                if(updatePackVer.equals(newupdatePackVer))//数据包版本号一致
                {
                    if( updateFlag==2){//已经升级完成，不用再升级
                        Constant.isNeedUpdatePack = false;
                        return 2;
                    }
                }
                return 1;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Downloads and extracts only when the task list returns 1. On 2 it records the current
         * version as done, and on 0 it leaves preferences unchanged. Both of those cases then open
         * MainActivity after a delay.
         */
        protected Integer doInBackground(String[] params) {
            int itaskback = downloadTheTasklist();

            if(itaskback==1) {
                //下载
                String downUrl = "http://www.updates.example/ptdown/Android/" + updatePackName;

                try {
                    HttpClient client = new DefaultHttpClient();// 开启一个客户端 HTTP 请求

                    HttpGet get = new HttpGet(downUrl); // 创建 HTTP Get 请求

                    HttpResponse response = client.execute(get);// 发送请求并且接收响应
                    HttpEntity entity = response.getEntity();

                    long length = entity.getContentLength();

                    Log.isLoggable("DownTag", (int) length);

                    InputStream is = entity.getContent();
                    File file = null;
                    FileOutputStream fileOutputStream = null;
                    // Unlike the list download, a failure here also opens MainActivity and records
                    // the old version with status 1 before returning.
                    if (is != null && length != 0) {
                        file = new File(Constant.sdcardPath7Z , updatePackName);
                        fileOutputStream = new FileOutputStream(file);

                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        while ((ch = is.read(buf)) > 0) {
                            count += ch;
                            // Progress is a percentage of the reported length: for example, 512 KB
                            // of 2048 KB gives 25.
                            float progressVal = (float) (count * 1.0 / length * 100);
                            progressDialog.setProgress((int) progressVal);
                            fileOutputStream.write(buf, 0, ch);
                        }
                        progressDialog.setProgress(100);
                        is.close();
                        fileOutputStream.close();
                    }
                    else
                    {
                        is.close();
                        startMainActivity(false);
                        writeUpdateFlag(updatePackVer,true);
                        return 0;
                    }
                    //解压文件
                    AndUn7z.extract7z(Constant.sdcardPath7Z + "/" + updatePackName,Constant.Local_SD_Path + "/" + Constant.rootDir + "/DIAGNOSTIC/", this);
                    return 1;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    startMainActivity(false);
                    writeUpdateFlag(updatePackVer,true);
                    return 0;
                } catch (IOException e) {
                    e.printStackTrace();
                    startMainActivity(false);
                    writeUpdateFlag(updatePackVer,true);
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    startMainActivity(false);
                    writeUpdateFlag(updatePackVer,true);
                    return 0;
                }
            }
            else if(itaskback==2)
            {//不需要升级数据包，但下次继续检查
                // The version already matched and was installed, so status 2 is written again and
                // the flow falls through to open MainActivity.
                writeUpdateFlag(updatePackVer, false);
            }
            startMainActivity(false);
            return 1;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

        /**
         * Runs on the UI thread before doInBackground; the maximum is 100, so the progress values
         * are percentages.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setProgress(0);
            progressDialog.setTitle(getResources().getString(R.string.updating));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条的形式为水平进度条
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
            progressDialog.show();
        }
    }

/************************************************************************************************/
// UI 升级
    class Update extends AsyncTask<String, Void, Integer> implements IExtractCallback{

        @Override
        public void onStart() {
            Log.d("d", "onStart");
        }

        @Override
        public void onGetFileNum(int fileNum) {
            Log.d("d", "onGetFileNum");
        }

        @Override
        public void onProgress(String name, long size) {
        }

        /**
         * Errors are only logged here; Update's onPostExecute still acts on the boolean that
         * extract7z returns.
         */
        @Override
        public void onError(int errorCode, String message) {
            Log.d("d", "onError");
        }

        /**
         * Deletes the downloaded UI archive once extraction succeeds; the extracted installer
         * stays in place.
         */
        @Override
        public void onSucceed() {
            Log.d("d", "onSucceed");
            String curPackName = uiSoftware.szOriginFileName;
            File tempFile =new File(Constant.sdcardPath7Z + "/" + curPackName);
            if(tempFile.exists())
            {
                //删除下载的压缩文件
                tempFile.delete();
            }
        }

        /**
         * Returns 0 when no entry was chosen, the response has no content stream, or an HTTP or
         * I/O error occurs; otherwise it returns 1 or 0 depending on whether extract7z reports
         * success.
         */
        protected  Integer doInBackground(String[] params) {
            if(uiSoftware==null)//不需要升级
                return 0;

            String curPackName = uiSoftware.szOriginFileName;
            String downUrl = uiSoftware.szDownloadedFilePathName;
            // Keeps the stored path from index 10 onward and prepends the server base to form the
            // download address.
            downUrl = "http://www.updates.example/" +  downUrl.substring(10);
            try {
                HttpClient client = new DefaultHttpClient();// 开启一个客户端 HTTP 请求

                HttpGet get = new HttpGet(downUrl); // 创建 HTTP Get 请求

                HttpResponse response = client.execute(get);// 发送请求并且接收响应
                HttpEntity entity = response.getEntity();

                long length = entity.getContentLength();

                Log.isLoggable("DownTag", (int) length);

                InputStream is = entity.getContent();

                File file = null;
                FileOutputStream fileOutputStream = null;
                // Unlike CheckUpdatePack, a reported length of 0 is not rejected here; only a
                // missing stream fails.
                if (is != null) {
                    file = new File(Constant.sdcardPath7Z , curPackName);
                    fileOutputStream = new FileOutputStream(file);

                    byte[] buf = new byte[1024];
                    int ch = -1;
                    int count = 0;
                    while ((ch = is.read(buf)) > 0) {
                        count += ch;
                        fileOutputStream.write(buf, 0, ch);
                    }

                    is.close();

                    fileOutputStream.close();
                }
                else
                {
                    is.close();
                    return 0;
                }
                //解压文件
                return AndUn7z.extract7z(Constant.sdcardPath7Z + "/" + curPackName,Constant.sdcardPath7Z + "/", this) ? 1 : 0;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Result 1 hands the extracted package to the system installer through ACTION_VIEW with a
         * file Uri; result 0 goes to MainActivity. Either way this screen finishes.
         */
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            if (progressDialogs != null)
                progressDialogs.hideDlg();

            if (result==0)
            {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this,MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(Constant.sdcardPath7Z,UPDATE_APKNAME)),"application/vnd.android.package-archive");
                startActivity(intent);
                SplashActivity.this.finish();
            }

        }

        /**
         * Shows a non-cancelable spinner on the UI thread, which onPostExecute hides once the
         * download and extraction finish.
         */
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialogs = CustomProgressDialog.createDialog(SplashActivity.this);
            progressDialogs.setMessage(getResources().getString(R.string.updating));
            progressDialogs.setCancelable(false);// 设置是否可以通过点击Back键取消
            progressDialogs.show();
        }
    }
}
