package com.pt.update;

import android.os.Handler;

import com.pt.util.Constant;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Downloads the selected rows one after another. Per row: 1003 (downloading, repeated as the
 * progress grows), then 1004 with the archive path or 1007 on failure; the next row starts once
 * the handler sets bNext. 1005 after the last row. arg1 is always the row index.
 */
public class DownloadTaskManagerThread implements Runnable {
	public static volatile boolean bNext = true;
	private List<SoftUpdateDTO> lstSoft;
	private List<Integer> lstRow;
	private Handler handler;
	private List<UpdataMain.VEHICLE_SOFTWARE_ITEM> softList;

	public DownloadTaskManagerThread(List<SoftUpdateDTO> lstSoft, List<Integer> lstRow, Handler handler,
			List<UpdataMain.VEHICLE_SOFTWARE_ITEM> softList) {
		this.lstSoft = lstSoft;
		this.lstRow = lstRow;
		this.handler = handler;
		this.softList = softList;
	}

	public void run() {
		for (int i = 0; i < lstSoft.size(); i++) {
			SoftUpdateDTO dto = lstSoft.get(i);
			int row = lstRow.get(i);
			Constant.downloadProgressVal = 0;
			handler.obtainMessage(1003, row, 0, dto.getVersionNo()).sendToTarget();
			bNext = false;
			String path = download(find(dto), row, dto.getVersionNo());
			if (path != null) {
				handler.obtainMessage(1004, row, 0, path).sendToTarget();
			} else {
				handler.obtainMessage(1007, row, 0, "").sendToTarget();
			}
			while (!bNext) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		handler.obtainMessage(1005).sendToTarget();
	}

	/** The server item of the row's vehicle and version, or null. */
	private UpdataMain.VEHICLE_SOFTWARE_ITEM find(SoftUpdateDTO dto) {
		for (UpdataMain.VEHICLE_SOFTWARE_ITEM item : softList) {
			if (item.szVehicleCode.equals(dto.getSoftName())
					&& Double.parseDouble(item.szVersion) == Double.parseDouble(dto.getVersionNo())) {
				return item;
			}
		}
		return null;
	}

	/** Returns the path of the downloaded archive, or null on failure. */
	private String download(UpdataMain.VEHICLE_SOFTWARE_ITEM item, int row, String version) {
		if (item == null) {
			return null;
		}
		try {
			HttpResponse response = new DefaultHttpClient().execute(
					new HttpGet("http://www.updates.example/" + item.szDownloadedFilePathName.substring(10)));
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			File file = new File(Constant.downloadPath, item.szOriginFileName);
			InputStream is = entity.getContent();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long count = 0;
			int ch, shown = 0;
			while ((ch = is.read(buf)) > 0) {
				fos.write(buf, 0, ch);
				count += ch;
				if (length > 0) {
					Constant.downloadProgressVal = count * 100.0f / length;
					if ((int) Constant.downloadProgressVal != shown) {
						shown = (int) Constant.downloadProgressVal;
						handler.obtainMessage(1003, row, 0, version).sendToTarget();
					}
				}
			}
			fos.close();
			is.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
