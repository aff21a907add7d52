/*
 * Collects a first name, last name, phone, email and country, prefilled from Config.ini under the
 * app's SD-card root. On submit, any blank field shows an error dialog. Otherwise a Register task
 * shows a progress dialog and rewrites Config.ini in the [UserInfo] key=value form that
 * readFileSdcard parses. Off the UI thread, that task then calls License.Init on the root
 * directory and reports the result. A zero result is success, and the activity closes when its
 * dialog is dismissed; any other value is shown as an error code and the form stays open.
 */
package com.pt.autool;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldatix.jni.License;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.selfdefine.CustomerDialog;
import com.pt.selfdefine.MyApplication;
import com.pt.util.Constant;
import com.pt.util.SimpleDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class RegistActivity extends Activity
{
    private EditText editFirstName, editLastName, editTel, editEmail, editCountry;
	private Button registerBtn;
	private String strFirstName = "", strLastName = "", strTel = "", strEmail = "", strCountry = "", configPath;
	/**
	 * True only between onResume and onPause; it is handed to SimpleDialog.okDialog along with the
	 * empty-field error.
	 */
	private boolean bActivityIsRunning = false;
	private CustomProgressDialog progressDialogs;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		bActivityIsRunning = true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		bActivityIsRunning = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
	    configPath = Constant.Local_SD_Path + "/" + Constant.rootDir + "/Config.ini";
	    // Saved values are loaded before init so the fields start prefilled; if the file is
	    // missing or unreadable, the fields stay empty.
	    readFileSdcard(configPath);
		MyApplication.getInstance().addActivity(this);
		init();
	}
	
	private void init()
	{
		editFirstName = (EditText) findViewById(R.id.reg_firstname);
		editFirstName.setText(strFirstName);
		// Each field starts unfocusable in touch mode so none takes focus when the screen opens;
		// the listener re-enables focus and returns false, so the same touch still reaches the
		// field and focuses it.
		editFirstName.setFocusableInTouchMode(false);
		editFirstName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editFirstName.setFocusableInTouchMode(true);
				return false;
			}
		});
		
		editLastName = (EditText) findViewById(R.id.reg_lastname);
		editLastName.setText(strLastName);
		editLastName.setFocusableInTouchMode(false);
		editLastName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editLastName.setFocusableInTouchMode(true);
				return false;
			}
		});
		
		editTel = (EditText) findViewById(R.id.reg_tel);
		editTel.setText(strTel);
		editTel.setFocusableInTouchMode(false);
		editTel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editTel.setFocusableInTouchMode(true);
				return false;
			}
		});

		editEmail = (EditText) findViewById(R.id.reg_email);
		editEmail.setText(strEmail);
		editEmail.setFocusableInTouchMode(false);
		editEmail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editEmail.setFocusableInTouchMode(true);
				return false;
			}
		});
		
		editCountry = (EditText) findViewById(R.id.reg_country);
		editCountry.setText(strCountry);
		editCountry.setFocusableInTouchMode(false);
		editCountry.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editCountry.setFocusableInTouchMode(true);
				return false;
			}
		});
		
		registerBtn = (Button) findViewById(R.id.btnRegister);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				strFirstName = editFirstName.getText().toString();
				strLastName = editLastName.getText().toString();
				strTel = editTel.getText().toString();
				strEmail = editEmail.getText().toString();
				strCountry = editCountry.getText().toString();
				
				// Every field is required, but only exact empty strings are rejected, so
				// whitespace-only text passes.
				if (strFirstName.equals("") || strLastName.equals("") || strTel.equals("") || strEmail.equals("") || strCountry.equals(""))
				{
		            SimpleDialog.okDialog(bActivityIsRunning, RegistActivity.this, getResources().getText(R.string.default_title).toString(),
		            		getResources().getText(R.string.registererror).toString());
				}
				else
				{
					// A new task runs on each click; the fields it reads were copied from the
					// inputs just above.
					new Register().execute();
				}
			}
		});
	}
	
	public void readFileSdcard(String filePath){
		try {
		 	FileInputStream inputStream = new FileInputStream(filePath);  
		 	byte[] data = new byte[inputStream.available()];
		 	inputStream.read(data);
		 	String sdString = new String(data, "UTF-8"); 
			inputStream.close();
			String[] newdata = null;
			newdata = sdString.split("\n");
			if (newdata != null && newdata.length > 1)
			{
				// Starts at 1 to skip the first line, which the writer fills with the [UserInfo]
				// header; keys match case-insensitively and unknown keys are ignored.
				for (int i = 1 ; i < newdata.length; i++) {
					// Limit -1 keeps an empty value, so 'Tel=' yields an empty phone; a value
					// containing '=' is cut there, e.g. 'Email=a=b' gives 'a'.
					String tempdata[] = newdata[i].split("=", -1);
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
			}
		} catch (Exception e) {  
		 	e.printStackTrace();    
		}
	}
	
    /**
     * Replaces Config.ini with the given text in UTF-8; both branches write the same way, the
     * first after deleting the old file, and failures are only logged.
     */
    public void SaveTxt(String Contexts){
		try {
			File file = new File(configPath);
			if (file.exists())
			{
				file.delete();
				FileOutputStream fout = new FileOutputStream(configPath, false);
				// 数据是使用UTF-8编码的  //获取 转换流
				OutputStreamWriter osw = new OutputStreamWriter(fout, "UTF-8");
				// 转换流 写数据
				osw.write(Contexts);
				osw.flush();
				osw.close();
				fout.close();
			}
			else
			{
				
				FileOutputStream fout = new FileOutputStream(configPath, false);   
				// 数据是使用UTF-8编码的  //获取 转换流
				OutputStreamWriter osw = new OutputStreamWriter(fout, "UTF-8");
				// 转换流 写数据
				osw.write(Contexts);
				osw.flush();
				osw.close();
				fout.close();
			}
		} catch (Exception e) {
			Log.e("m", "file write error");
			e.printStackTrace();
		}
	}
    
    /**
     * Shows a non-cancelable message whose OK button dismisses it and, when bSuccess is true, also
     * finishes the activity.
     */
    private void submitMsg(String strContent, final boolean bSuccess) {
    	CustomerDialog.Builder builder = new CustomerDialog.Builder(RegistActivity.this);
    	builder.setTitle(R.string.default_title);
    	builder.setMessage(strContent);
    	builder.setCancelable(false);
    	builder.setPositiveButton(R.string.ok,
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					if (bSuccess)
    					{
    						RegistActivity.this.finish(); 
    					}
    				}
    			});
    	builder.create().show();
    }
    
    
    class Register extends AsyncTask<String, Integer, Integer>
	{

		@Override
		protected Integer doInBackground(String... params) {
			// Builds the file in the exact layout readFileSdcard expects: the header line first,
			// then one key=value line per field.
			StringBuffer sb = new StringBuffer();
			sb.append("[UserInfo]\n");
			sb.append("FirstName=" + strFirstName+"\n");
			sb.append("LastName=" + strLastName+"\n");
			sb.append("Tel=" + strTel+"\n");
			sb.append("Email=" + strEmail+"\n");
			sb.append("Country=" + strCountry+"\n");
			SaveTxt(sb.toString());
			// Runs after the file is written; its int result goes to onPostExecute, where 0 means
			// success.
			int mret = License.Init(Constant.Local_SD_Path + "/" + Constant.rootDir);
			return mret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog created in onPreExecute is hidden before any result dialog appears.
			if (RegistActivity.this.progressDialogs != null)
			{
				RegistActivity.this.progressDialogs.hideDlg();
			}
			if (result != 0)
			{
				String strTemp;
				// For example, result -3 becomes the errorcode text followed by '-3', shown after
				// the failure text; passing false keeps the form open for another try.
				strTemp = String.format("%d", result);
				strTemp = getResources().getText(R.string.errorcode) + strTemp;
				submitMsg(getString(R.string.vdmlink)+"\n"+getString(R.string.registerfail)+strTemp, false);
			}
			else
			{
				submitMsg(getString(R.string.registersuccess), true);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	        // Runs on the UI thread before doInBackground and is non-cancelable, so the user waits
	        // for the result.
	        progressDialogs = CustomProgressDialog.createDialog(RegistActivity.this);
	        progressDialogs.setMessage(getResources().getText(R.string.submitinfo).toString());
	        progressDialogs.setCancelable(false);
	        progressDialogs.show();
		}
		
	}

}
