/*
 * Keeps one serial link to the first paired Bluetooth device whose upper-cased name contains a
 * fixed marker, and feeds what it receives into native code. The socket, the reader thread
 * mConnectedThread and the bConnected flag are static and shared. OnWriteData connects on demand
 * through CancelBluetooth and OnRequestConnect, then writes. The reader thread loops on blocking
 * reads and passes each chunk to BlueToothComm.onCharacteristicRead until a read fails or
 * bConnected is cleared.
 */
package com.peldatix.jni;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class BlueToothSink {
	public static final String TAG = "=BlueToothSink=";
	public static BluetoothAdapter mBluetoothAdapter = null;
	public static BluetoothSocket socket = null;
	public final static UUID MyUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static ConnectedThread mConnectedThread;
	/**
	 * Set before the reader thread starts and cleared by CancelBluetooth, or by the reader when the
	 * link drops. The read loop checks it only between reads.
	 */
	public static boolean bConnected = false;
    /**
     * Guards every Log call in this class except the one printed after the read loop ends.
     */
    private static boolean bLog = false;//是否打印日志
	
	public byte test1[] = {(byte)0xCF,(byte)0x33,(byte)0x00,
			(byte)0x0A,(byte)0xFF,(byte)0xF5,(byte)0x01,(byte)0x06,
			(byte)0x01,(byte)0x29,(byte)0x23,(byte)0xBE,(byte)0x84,
			(byte)0xE1,(byte)0x6C,(byte)0xD6,(byte)0xAE,(byte)0x67, };
	
	public BlueToothSink()
	{
		
	}
	
	public static void OnWriteData(BlueToothParam dataInfo)
	{
		if( bLog )
			Log.e(TAG,"===OnWriteData===");
		
		// No reader thread means no usable link: leftovers are closed first, then a fresh
		// connection is tried; if that fails mConnectedThread stays null and the data is dropped.
		if(mConnectedThread==null)
		{
			CancelBluetooth();
			OnRequestConnect();
		}
		if(mConnectedThread!=null )
		{
			// Writes the whole DataBuf array; iDataLen and iType are not consulted here.
			mConnectedThread.write(dataInfo.DataBuf);
		}
		
	}
	
	public static void OnRequestDisConnect(){
		
	}
	
	/**
	 * Formats each of the first iLen bytes as two hex digits plus a space, e.g. {0x0A, (byte)0xFF}
	 * with iLen 2 gives "0A FF ".
	 */
	public static String byteArraytoString(int iLen,byte[] bData)
	{
		String strRet = "";
		for(int i=0;i<iLen;i++){
			strRet += String.format("%02X", bData[i])+" " ;
		}
		return strRet;
	}
	
	public class ConnectedThread extends Thread {
    	private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        public ConnectedThread(BluetoothSocket socket) {
            if( bLog )
            	Log.e("BlueToothSink", "create ConnectedThread");
            InputStream tmpIn = null;
            OutputStream tmpOut =null;
            try {
            	if(socket!=null)
            	{
	            	tmpIn = socket.getInputStream();
	        		tmpOut = socket.getOutputStream();
            	}
            	// Assigned only after both getters succeed, so a failure in either leaves both
            	// streams null and run returns at once.
            	mmInStream = tmpIn;
            	mmOutStream = tmpOut;
            } catch (Exception e) {
                if( bLog )
                	Log.e("BlueToothSink", "temp sockets not created", e);
            }
        }
        public void run() {
            if(mmInStream==null)
            	return;
            if( bLog )
                Log.e("BlueToothSink", "BEGIN mConnectedThread");
            // One buffer is reused for every read and passed whole to native code; only its first
            // bytes entries are new, and the next read overwrites them.
            byte[] buffer = new byte[1024];
            int bytes;
            while (true&&bConnected) {
                try {
                	   bytes = mmInStream.read(buffer);
                       if( bLog ) 
                       	Log.e("=BlueToothSink=Receive=", byteArraytoString(bytes,buffer));
                       BlueToothComm.onCharacteristicRead(0, bytes, buffer);
                } catch (IOException e) {
                    if( bLog )
                    	Log.e("BlueToothSink","mConnectedThread Read Error:" + e.getMessage());
                    // Any read failure ends the thread, including the socket being closed by
                    // CancelBluetooth. A link that dropped while connected is marked down, so the
                    // next write connects again.
                    if (bConnected && mConnectedThread == this) {
                        // The identity check keeps a thread that OnRequestConnect has replaced
                        // from clearing the newer connection's state when its closed stream makes
                        // read fail.
                        mConnectedThread = null;
                        bConnected = false;
                    }
                    return;
                }
            }
            Log.e("=BlueToothSink=", "Bluetooth has Stoped,Can not Read!");
            
        }
        /**
         * A failed write is only logged; it does not clear bConnected or mConnectedThread, so
         * later writes reuse this thread.
         */
        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                if( bLog ) 
                	Log.e("=BlueToothSink=Send==", byteArraytoString(buffer.length,buffer));
            } catch (IOException e) {
                if( bLog )
                	Log.e("BluetoothChatService", "Exception during write", e);
            }
        }
        public void cancel() {
            try {
            	if(mmSocket!=null)
            	{
                   mmSocket.close();
                   mmSocket = null;
            	}
            	if(mmInStream != null )
				{
					mmInStream.close();
					mmInStream = null;
				}
				if(mmOutStream != null)
				{
					mmOutStream.close();
					mmOutStream = null;
				}
            } catch (IOException e) {
                if( bLog )
                	Log.e("BlueToothSink", "close() of connect socket failed", e);
            }
        }
       
    }
	
	/**
	 * Returns 1 when already connected or on success, 0 when no paired name matches, -1 without an
	 * adapter, -2 if the socket cannot be created and -3 if connect fails.
	 */
	public static int OnRequestConnect(){
		if(bConnected) return 1;//已经连接
		if( bLog )
			Log.e(TAG,"===OnRequestConnect===");
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter != null){
        	/* 如果系统没有开启蓝牙 */  
            if (!mBluetoothAdapter.isEnabled()) {  
                /* 请求开启蓝牙 */  
                mBluetoothAdapter.enable(); 
            }
            Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
            for (Iterator<BluetoothDevice> iter = bondedDevices.iterator(); iter.hasNext();) {
            	BluetoothDevice btd = iter.next();
				String strAddr = btd.getAddress();
				String strName = btd.getName();
				if(strName != null && strName.toUpperCase().contains("AUTOOL"))
				{
					try {
                        socket = btd.createRfcommSocketToServiceRecord(MyUUID);  
                    } catch (IOException e) {
                    	if( bLog )
                    		Log.e(TAG, "create() failed");  
                        return -2; 
                    }
					try {  
						socket.connect();  
                    } catch (IOException e) {
                    	if( bLog )
                    		Log.e(TAG, "socket connet fail:" + e.getMessage());
                    	try { socket.close(); } catch (IOException e2) { }
                    	return -3;
                    } 
					//启动线程，等待数据传入
					if(mConnectedThread!=null ){
						if( bLog )
							Log.e(TAG, "===OnRequestConnect <mConnectedThread != null>===");
			        	// Cancelling closes the old thread's streams so its blocked read ends; it
			        	// is dropped before the new one is stored.
			        	mConnectedThread.cancel();
			        	mConnectedThread = null;
			        }
					// Set before start, otherwise the new thread's read loop would see false and
					// exit at once.
					bConnected = true;
					// ConnectedThread is an inner class, so a new BlueToothSink is created only to
					// serve as its enclosing instance.
					mConnectedThread = new BlueToothSink().new ConnectedThread(socket);
					mConnectedThread.start();
					if( bLog )
						Log.e(TAG, "===OnRequestConnect OK===");
					return 1;
				}
			}
		}else{
			if( bLog )
				Log.e(TAG, "can not get bluetooth adapter");
			return -1;//can not get bluetooth adapter!
		}
		return 0;//can not find right device!
	}
	
	public static void CancelBluetooth()
	{
		// Cleared first so the reader leaves its loop, and its error path leaves the shared fields
		// alone when closing the socket makes its read fail.
		bConnected = false;
		try{
            if(socket!=null)
            {
            	socket.close();
            	socket = null;
            }
            if(mConnectedThread!=null )
            {
            	mConnectedThread.cancel();
            	mConnectedThread = null;
            }
        }catch(IOException ex){
        	if( bLog )
        		Log.e(TAG, "close fail");
        }
	}
	 
	/**
	 * Drops the reader thread but leaves bConnected and socket as they are; the next OnWriteData
	 * then sees no thread and reconnects through CancelBluetooth.
	 */
	public void start(){
        if(mConnectedThread!=null ){
        	mConnectedThread.cancel();
        	mConnectedThread = null;
        }
    }

}
