package com.hu.andun7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks a 7z archive into outDir, reporting to the callback in its declared order. An entry
 * whose path leads out of outDir fails the run.
 */
public class Z7Extractor {
	/** Returns 0 on success, 1 on failure (after onError). */
	public static int extractFile(String inFile, String outDir, IExtractCallback callback) {
		callback.onStart();
		try {
			SevenZFile sevenZ = SevenZFile.builder().setFile(new File(inFile)).get();
			try {
				int num = 0;
				for (SevenZArchiveEntry entry : sevenZ.getEntries()) {
					num++;
				}
				callback.onGetFileNum(num);
				byte[] buf = new byte[8192];
				String root = new File(outDir).getCanonicalPath() + File.separator;
				SevenZArchiveEntry entry;
				while ((entry = sevenZ.getNextEntry()) != null) {
					File f = new File(outDir, entry.getName());
					if (!(f.getCanonicalPath() + File.separator).startsWith(root)) {
						throw new IOException("entry outside " + outDir + ": " + entry.getName());
					}
					if (entry.isDirectory()) {
						f.mkdirs();
						continue;
					}
					f.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(f);
					int n;
					while ((n = sevenZ.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
					os.close();
					callback.onProgress(entry.getName(), entry.getSize());
				}
			} finally {
				sevenZ.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(1, String.valueOf(e.getMessage()));
			return 1;
		}
		callback.onSucceed();
		return 0;
	}
}
