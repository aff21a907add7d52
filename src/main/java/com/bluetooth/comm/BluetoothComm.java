/*
 * Searches the paired Bluetooth devices for the first one whose upper-cased name contains a fixed
 * marker, opens an RFCOMM socket to it and reports the result as an int code. The adapter and
 * socket stay in fields so that closeBluetooth can close that socket and switch the adapter off.
 * ByteToString and findHex turn bytes into upper-case hex text.
 */
package com.bluetooth.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class BluetoothComm{
	BluetoothAdapter mBluetoothAdapter = null;
	BluetoothSocket socket = null;
	final UUID MyUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");  
	public BluetoothComm()
	{
	}
	/**
	 * Returns 1 on a connected socket, 0 when no paired name matches, -1 without an adapter, -2 if
	 * the socket cannot be created and -3 if connect fails.
	 */
	public int connectBluetooth()
	{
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
				// The first matching device decides the result: every branch below returns, so a
				// later matching device is never tried.
				if(strName != null && strName.toUpperCase().contains("AUTOOL"))
				{	
					//create && connect socket
					try {
                        socket = btd.createRfcommSocketToServiceRecord(MyUUID); 
                        Log.e("=bluetooth=", "connect ok!");
                    } catch (IOException e) { 
                    	return -2;//create false!
                	}
					try {
                        socket.connect(); 
                    } catch (IOException e) { 
                    	try { socket.close(); } catch (IOException e2) { }
                    	return -3;//connect false!
                	}
                	return 1;//true;
				}
			}
		}else{
			return -1;//can not get bluetooth adapter!
		}
		return 0;//can not find right device!
	}
	public void sendBluetoothData(byte data[])
	{	    
	}
	public void closeBluetooth()
	{
		try {
			if(socket != null) socket.close();
			socket = null;
		} catch (IOException e) {
			
		}  
		if(mBluetoothAdapter != null) mBluetoothAdapter.disable();
	}
	/**
	 * Writes datalen bytes as hex with no separators, e.g. {0x3A, (byte)0xF0} with datalen 2 gives
	 * "3AF0"; datalen must not exceed data.length.
	 */
	public static String ByteToString(byte[] data, int datalen)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < datalen; i++)
		{
			// Masking after promotion to int keeps each nibble in 0..15: for 0xF0 the high part is
			// 240 >> 4 = 15.
			sb.append(findHex((byte) ((data[i] & 0xf0) >> 4)));
			sb.append(findHex((byte) (data[i] & 0x0f)));
		}
		return sb.toString();
	}
	/**
	 * Maps 0..9 to '0'..'9' and 10..15 to 'A'..'F', e.g. 11 gives 11 - 10 + 'A' = 'B'.
	 */
	private static char findHex(byte b)
	{
		int t = new Byte(b).intValue();
		t = t < 0 ? t + 16 : t;

		if ((0 <= t) && (t <= 9))
		{
			return (char) (t + '0');
		}
		return (char) (t - 10 + 'A');
	}
	private byte test1[] = {(byte)0xCF,(byte)0x33,(byte)0x00,
			(byte)0x0A,(byte)0xFF,(byte)0xF5,(byte)0x01,(byte)0x06,
			(byte)0x01,(byte)0x29,(byte)0x23,(byte)0xBE,(byte)0x84,
			(byte)0xE1,(byte)0x6C,(byte)0xD6,(byte)0xAE,(byte)0x67, };
	private Handler bluetoothHandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			int x = msg.arg1;
	        String obj = (String)msg.obj;
	        switch(msg.what)
	        {
	        	default:
	        		return;
	        }
		}
	};
	
}
