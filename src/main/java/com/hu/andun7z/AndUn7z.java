package com.hu.andun7z;

/**
 * Android下解压7z压缩包
 *
 */
public class AndUn7z {

    /**
     * 解压7z压缩包到输出路径
     * @param inFile  7z压缩包路径
     * @param outDir  输出路径
     * @param listener  解压进度监听
     * @return 解压成功返回true
     */
    public static boolean extract7z(String inFile, String outDir, IExtractCallback listener) {

        int ret = Z7Extractor.extractFile(inFile, outDir, listener);
        
        // Only a native return code of 0 counts as success; anything else returns false.
        return (ret == 0);
    }
}
