/*
 * Copies native .so libraries from a source folder into the app's private "libs" folder, where
 * they are either loaded at once or left for later loading. findAllSoFile collects the names and
 * sortSo puts libDBC.so first. loadLibrary copies and loads each file except libDBC.so. copySoFile
 * first settles the device ABI into the shared Constant.cpuType, then copies each file from an ABI
 * subfolder when one exists. The ABI comes from matching the installed libDBC.so's MD5 against
 * per-ABI hashes in assets/config.properties, then from CPUFrameworkHelper checks, then from the
 * ro.product.cpu.abi system property; delectFile removes the copies.
 */
package com.pt.util;

import android.content.Context;

import com.evtevia.cpu.CPUFrameworkHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Properties;

public class CopyFile {
	
	
	// 遍历指定文件夹下的所有so库 
		public ArrayList<String>  findAllSoFile(String path){
			// Only plain files directly inside the folder are checked, with no recursion; a path
			// that does not exist gives an empty list.
			ArrayList<String> soFileName=new ArrayList<String>();
			File  fpath=new File(path); 
			if(fpath.exists()){		
				File[] soFile=fpath.listFiles();	
				for(int i=0;i<soFile.length;i++){
			          if(!soFile[i].isDirectory()){
			        	   String name=soFile[i].getName();	        	  
			        	    // Both tests must pass, so "libfoo.so" is kept while "foo.so" and
			        	    // "libfoo.so.1" are skipped.
			        	    if(name.startsWith("lib") && name.endsWith(".so")){
			        	    	soFileName.add(name);  
			        	    } 	          	        		
			          }
			      }
			}
			return sortSo(soFileName);
		}
		
	//加载so库 
	public void loadLibrary(Context ctx,String sopath,ArrayList<String> arraysoFileName){		
		// libDBC.so is neither copied nor loaded here. Any other file overwrites a same-named copy
		// in the private "libs" folder before it is loaded from there. An exception stops the
		// loop, so libraries later in the list stay unloaded.
		FileInputStream inStream;
		try {
			for(int i=0;i<arraysoFileName.size();i++){
				if(!arraysoFileName.get(i).equals("libDBC.so")){
					inStream = new FileInputStream(sopath+"/"+arraysoFileName.get(i));
					File libsDir = ctx.getDir("libs", Context.MODE_PRIVATE);
					String soFilePath = libsDir.getAbsolutePath() + "/" + arraysoFileName.get(i);
					FileOutputStream outStream = new FileOutputStream(soFilePath); 
					copyFile(inStream, outStream);
					inStream.close();
					outStream.close();
					System.load(soFilePath);
				} 
			}	      
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		  
	
	/**
	 * The whole file is read into one buffer and hashed, giving 32 lowercase hex characters; if
	 * the file can't be opened the result is "".
	 */
	public String getMD5One(String filePath){ 
		  String[] strHex={"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
		 	StringBuffer buffer=new StringBuffer();
		    try{  
		        MessageDigest md = MessageDigest.getInstance("MD5");  
		        FileInputStream fis = new FileInputStream(filePath);  
		        byte [] buff = new byte[fis.available()]; 
		        fis.read(buff);
		        fis.close();
		        byte[] datas = md.digest(buff);  
		        for(int i=0;i<datas.length;i++){
		        	int temp=datas[i];
		        	// Java bytes are signed, so adding 256 maps -85 (0xAB) to 171, which splits
		        	// into m=10 and n=11 and gives "ab".
		        	if(temp<0)
		        		temp+=256;
		        	int m=temp/16;
		        	int n=temp%16;
		        	buffer.append(strHex[m]+strHex[n]);
		        }
		    }catch(NoSuchAlgorithmException e){  
		        e.printStackTrace();  
		    }catch(IOException e){  
		        e.printStackTrace();  
		    }  
		    return buffer.toString();  
		}
	
	/**
	 * The asset file is reopened on every call. A missing key gives null, and an unreadable asset
	 * gives "".
	 */
	private String getMD5(Context ctx,String key){		
		String MD5="";
		Properties properties=new Properties();
		try {
			InputStream inputStream=ctx.getAssets().open("config.properties");
			properties.load(inputStream);		
			inputStream.close();
			MD5=properties.getProperty(key);			
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return MD5;	
	}
	
	// 反射
	public String getSystemProperty(String propName,String dfv) {  
	    // The hidden android.os.SystemProperties.get is reached by reflection; dfv is returned if
	    // the class, the method or the call fails.
	    String value = dfv;  
	    try {  
	        @SuppressWarnings("rawtypes")  
	        Class clz;  
	        clz = Class.forName("android.os.SystemProperties");  
	        @SuppressWarnings({ "rawtypes", "unchecked" })  
	        Method get = clz.getMethod("get", String.class, String.class);  
	        value = (String) (get.invoke(clz, propName , value));  
	    } 
	    catch (Exception e) {
	        // 出错时返回默认值
	    }  
	    return value;  
	}
	
	//获取ABI类型
	public String getCPUType(Context ctx){			
		// Each stage runs only while the result is still "unknownABI", so the hash match wins over
		// the CPU checks, which win over the system property.
		String cpuType="unknownABI";		
		String nativedir=ctx.getApplicationInfo().nativeLibraryDir;		
		if(nativedir!=null){			
			String libDBCpath=nativedir+"/libDBC.so";
			File DBCFile=new File(libDBCpath);									
			if(DBCFile.exists()){				
				// The hash is upper-cased to compare with the stored values, and a stored value
				// counts only if it has 32 characters. The order arm64-v8a, armeabi-v7a, armeabi,
				// x86_64, x86 decides ties.
				String libDBCMD5=getMD5One(libDBCpath);
				libDBCMD5=libDBCMD5.toUpperCase();				
				String MD5arm64=getMD5(ctx,"arm64-v8a");
				String MD5arm=getMD5(ctx,"armeabi");
				String MD5armv7=getMD5(ctx,"armeabi-v7a");				
				String MD5x86=getMD5(ctx,"x86");
				String MD5x8664=getMD5(ctx,"x86_64");					
				if(MD5arm64!=null && MD5arm64.length()==32 && libDBCMD5.equals(MD5arm64)){					
						cpuType="arm64-v8a";			    	 
			     }else if(MD5armv7!=null && MD5armv7.length()==32 && libDBCMD5.equals(MD5armv7)){ 					
						cpuType="armeabi-v7a";									
				 }else if(MD5arm!=null && MD5arm.length()==32 && libDBCMD5.equals(MD5arm)){	 															
						cpuType="armeabi";
				 }else if( MD5x8664!=null && MD5x8664.length()==32 && libDBCMD5.equals(MD5x8664)){
						cpuType="x86_64";
				 }else if(MD5x86!=null && MD5x86.length()==32 && libDBCMD5.equals(MD5x86)){ 
						cpuType="x86";
				 }				        
			 }		
		}
		if(cpuType.equals("unknownABI")){			
			if(CPUFrameworkHelper.isArm64Cpu()){
				   cpuType="arm64-v8a";					
			}else if(CPUFrameworkHelper.isArm7Compatible()){
				   cpuType="armeabi-v7a";				
			} else if(CPUFrameworkHelper.isArmCpu()){
				cpuType="armeabi";			
			} else if(CPUFrameworkHelper.isX86_64Cpu()){
				cpuType="x86_64";			
			} else if(CPUFrameworkHelper.isX86Cpu()){
				cpuType="x86";		
			}  	             	          
		}		
		if(cpuType.equals("unknownABI")){
			String cpuvalue=getSystemProperty("ro.product.cpu.abi",null);
			// The property is accepted only when it names one of the five ABIs handled above; any
			// other value leaves "unknownABI".
			if(cpuvalue!=null && (cpuvalue.equals("arm64-v8a") || cpuvalue.equals("armeabi-v7a") || cpuvalue.equals("armeabi") 
					|| cpuvalue.equals("x86_64") || cpuvalue.equals("x86"))){
				cpuType=cpuvalue;
			}
		}		
		return cpuType;
	}
		
	
	/**
	 * Constant.cpuType acts as a cache and is recomputed only while it still holds "unknownABI".
	 * If no ABI is found, nothing is copied and "" is returned.
	 */
	public String copySoFile(Context ctx,String sopath,ArrayList<String> arraysoFileName ){
		String fileName="";
	 	try{	 		
 		  if(Constant.cpuType.equals("unknownABI")){
 			 Constant.cpuType=getCPUType(ctx);
 		  }
 		if(!Constant.cpuType.equals("unknownABI")){   //找不到不加载
 	   		FileInputStream inStream;
			FileOutputStream outStream;	
			File libsDir = ctx.getDir("libs", Context.MODE_PRIVATE);
			//*******读取所有文件 ****//
			for(int i=0;i<arraysoFileName.size();i++){
					// A copy at sopath/<abi>/name is preferred; otherwise sopath/name is used, and
					// opening it throws if it is absent too.
					File soFile=new File(sopath+"/"+Constant.cpuType+"/"+arraysoFileName.get(i));				
					if(soFile.exists()){							
						inStream = new FileInputStream(sopath+"/"+Constant.cpuType+"/"+arraysoFileName.get(i));							
					}else{
						inStream = new FileInputStream(sopath+"/"+arraysoFileName.get(i));
					}
					String soFilePath = libsDir.getAbsolutePath() + "/" + arraysoFileName.get(i);
					outStream = new FileOutputStream(soFilePath); 
					copyFile(inStream, outStream);		  
					inStream.close();
					outStream.close();
					// The result is the last copied name that is not libDisplay.so or libDBC.so;
					// an exception resets it to "".
					if(!arraysoFileName.get(i).equals("libDisplay.so") && !arraysoFileName.get(i).equals("libDBC.so")){
						fileName=arraysoFileName.get(i);					
					}			
				}		
 		}						
		} catch (Exception e) {
			fileName="";
			e.printStackTrace();
		}	
		return fileName;
	}
	
	
	//拷贝文件,即复制一个流的数据到另一个流中 inStream--源文件的输入流; outStream--目的文件的输出流
		public void copyFile(InputStream inStream,FileOutputStream outStream) throws IOException{
			// Data is copied in 1444-byte chunks until read returns -1, then flushed. Neither
			// stream is closed here, so callers must close both.
			int bytesum = 0;       
	        int byteread = 0; 
	        int BUFFER_SIZE = 1444;
	        byte []buffer = new byte[BUFFER_SIZE];    
	        while ((byteread = inStream.read(buffer)) != -1 ) {   
	                bytesum += byteread; //字节数 文件大小 			          
	                outStream.write(buffer, 0, byteread);        
	        }  
	    outStream.flush(); 
		}	
		
		//删除文件
		public void delectFile(Context ctx,ArrayList<String> arraysoFileName){
			// A null or empty list does nothing; names with no copy in "libs" are skipped.
			if(arraysoFileName!=null && arraysoFileName.size()>0){
				File libsDir = ctx.getDir("libs", Context.MODE_PRIVATE);		 			
				for(int i=0;i<arraysoFileName.size();i++){
					String soFilePath = libsDir.getAbsolutePath() + "/" + arraysoFileName.get(i);				
					File localFile=new File(soFilePath);									
				    if(localFile.exists()) 
				    	localFile.delete();
				}				
			}
		}	
		//libDBC.so排第一个加载 
		public ArrayList<String> sortSo(ArrayList<String> soFile){
			// libDBC.so is added once at the front, even if it is listed more than once; other
			// names keep their order and duplicates. For example, [liba.so, libDBC.so, libb.so]
			// becomes [libDBC.so, liba.so, libb.so].
			ArrayList<String> arraySo=new ArrayList<String>();
			if(soFile!=null && soFile.size()>0){
				for(int i=0;i<soFile.size();i++){				
					if(soFile.get(i).equals("libDBC.so")){
						arraySo.add("libDBC.so");
						break;
					}
				}
				for(int i=0;i<soFile.size();i++){				
					if(!soFile.get(i).equals("libDBC.so")){
						arraySo.add(soFile.get(i));				
					}
				}
			}
			return arraySo;
		}	
}
