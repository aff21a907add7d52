/*
 * Logs extraction events at debug level under the tag "d". Progress events are ignored, and error
 * codes and messages are not included in the log.
 */
package com.hu.andun7z;

import android.util.Log;

public class Un7zipCallBack implements IExtractCallback {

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

    @Override
    public void onError(int errorCode, String message) {
        Log.d("d", "onError");
    }

    @Override
    public void onSucceed() {
        Log.d("d", "onSucceed");
    }
    
}
