/*
 * Callback contract that AndUn7z.extract7z passes on to Z7Extractor for extraction progress and
 * results.
 */
package com.hu.andun7z;

public interface IExtractCallback {
    public void onStart();
    public void onGetFileNum(int fileNum);
    public void onProgress(String name, long size);
    public void onError(int errorCode, String message);
    public void onSucceed();
}
