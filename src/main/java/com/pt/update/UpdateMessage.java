/*
 * Builds framed request messages for an update server: each make method fills a shared payload
 * buffer with a command code followed by fields, then getMessage wraps that payload in a header
 * and checksum. Every make method clears m_pData and m_nDataLen first, so only the most recent one
 * counts. The expected order of calls is a make method, then getMessage, then getMessageLength.
 * String fields are written as bytes ending in a 0 byte, and flags are written as 'Y' or 'N' with
 * their own terminator.
 */
package com.pt.update;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class UpdateMessage {

	/**
	 * Payload byte count kept in step with m_pData by every make method; buildMessage writes it
	 * into the header while copying m_pData itself, so the two must agree.
	 */
	private int m_nDataLen;
	/**
	 * Whole-frame limit in bytes; with 8 bytes of framing overhead, the largest payload that fits
	 * is 4088 bytes.
	 */
	public static final int MAX_MESSAGE_LENGTH = 1024*4;
	private List<Byte> m_pData;
	/**
	 * Reused output frame returned by getMessage; buildMessage clears and refills it on success.
	 */
	private List<Byte> m_pMessage;
	/**
	 * Frame size from the last getMessage call, or 0 when the payload did not fit.
	 */
	private int	m_nMessageLen;

	/*Base Command*/
	public static final int MSG_CONNECT = 0x01;
	public static final int	MSG_LOGIN = 0x02;
	public static final int	MSG_MODIFYPASSWORD=0x03;
	public static final int MSG_SENDEMAILADDRESS = 0x04;
	
	/*Main Command*/
	//Register
	public static final int MSG_SENDUSERINFO = (0x01 * 0x100 + 0x01);
	/**
	 * Main command codes keep a group in the high byte and a code in the low byte, and go on the
	 * wire low byte first: 0x01*0x100+0x02 = 0x0102 is sent as 02 01, which is what
	 * makeGetUserInfoMsg writes.
	 */
	public static final int MSG_GETUSERINFO = (0x01 * 0x100 + 0x02);
	
	//Download file
	public static final int MSG_GETSOFTWARELENGTH = (0x01 * 0x100 + 0x04);
	public static final int MSG_DOWNLOADSOFTWARE = (0x01 * 0x100 + 0x05);
	
	//Extend subcription
	public static final int MSG_DOWNLOADLICENSE = (0x01 * 0x100 + 0x08);
	public static final int MSG_EXTENDDATE = (0x01 * 0x100 + 0x09);
	
    //get updata directory	
	public static final int MSG_GETUPDATEDIRECOTRY = (0x71 * 0x100 + 0x03);
	/**
	 * The makeGetUpdateDirectoryMsg payload starts with 03 'q', which is this value's sibling
	 * 0x7103 (0x71 is 'q') sent low byte first.
	 */
	public static final int MSG_GETUPDATEDIRECOTRYEXT = (0x01 * 0x100 + 0x30);
	public static final int MSG_GETUPDATERELOADFLAG = (0x01 * 0x100 + 0x31);
	public static final int MSG_GETLANGUAGECODEWITHDATE = (0x01 * 0x100 + 0x33);
	public static final int MSG_GETVEHICLECODEWITHDATE = (0x01 * 0x100 + 0x32);
	
	/**
	 * makeUIversionMsg writes 01 'r'; 'r' is 0x72, so that prefix is this value sent low byte
	 * first.
	 */
	public static final int MSG_GETUILIST = (0x72*0x100+0x01);
	
	//Get vehicle version list with serialnumber
	public static final int MSG_GETLASTVERSIONLIST = (0x01 * 0x100 + 0x21);
	public static final int MSG_GETLASTVERSIONLISTEXT = (0x01 * 0x100 + 0x35);
	
	//Get Language code table
	public static final int MSG_GETLANGUAGECODETABLE = (0x01 * 0x100 + 0x06);

	//Get Vehicle Coded table
	public static final int MSG_GETVEHICLECODETABLE = (0x01 * 0x100 + 0x07);
	
	//Get OS information
	public static final int MSG_GETOSDATA = (0x01 * 0x100 + 0x23);

	public static final int MSG_LOGIN_NOPASSWORD = (0x01 * 0x100 + 0x22);
	
	public UpdateMessage()
	{
		m_pData = new ArrayList<Byte>(); 
		m_pMessage = new ArrayList<Byte>();
	}

	/**
	 * Payload is only the two-byte command: 0x0107 % 0x100 = 0x07, then 0x0107 / 0x100 = 0x01,
	 * giving 07 01 and a length of 2.
	 */
	public int makeGetVehicleCodeTableMsg()//low byte of the command first, then high byte
	{
		int i_temp = 0;
		m_nDataLen = 0;
		m_pData.clear();
		m_pData.add((byte)(UpdateMessage.MSG_GETVEHICLECODETABLE%0x100));
		i_temp = UpdateMessage.MSG_GETVEHICLECODETABLE/0x100;
		m_pData.add((byte)i_temp);
		m_nDataLen = m_nDataLen + 2;
		return m_nDataLen;
	}

	/**
	 * Payload is 01 'r' followed by strFlag as one byte per char (the low 8 bits), then a 0
	 * terminator, so a 3-char flag gives 2 + 4 = 6.
	 */
	public int makeUIversionMsg(String strFlag)
	{
		int i_temp;
		m_nDataLen = 0;
		m_pData.clear();
		m_pData.add(new Byte((byte)0x01));//service code
		m_pData.add(new Byte((byte)'r'));//sub service code
		m_nDataLen += 2;
		i_temp = 0;
		i_temp = strFlag.length();
		for (int i = 0; i < i_temp; i++) {
			m_pData.add(Byte.valueOf((byte) strFlag.charAt(i)));
		}
		m_pData.add((byte) 0);
		m_nDataLen += (i_temp + 1);
		
		return m_nDataLen;
	}
	
	/**
	 * Payload is 02 00 (MSG_LOGIN sent low byte first), four BCD version bytes, then language,
	 * serial and password, each one byte per char plus a 0 terminator.
	 */
	public int makeLoginMsg(float dwClientVersion, String szLangCode, String szSerialNumber, String szPassword)
	{
		int i_temp = 0;
		m_nDataLen = 0;
		m_pData.clear();
		m_pData.add(Byte.valueOf((byte)0x02));
		m_pData.add(Byte.valueOf((byte)0x00));
		m_nDataLen = m_nDataLen + 2;

		// client version as four BCD bytes, most significant first
		byte pVersion[] = new byte[4];
		// The +0.1 absorbs float error before truncation, so 1.23f becomes 12300 rather than
		// 12299.
		int uiVersion = (int)(dwClientVersion * 10000 + 0.1);
		for (int i = 0; i < 4; i++)
		{
			int uiTemp = uiVersion % 100;
			uiVersion = uiVersion / 100;
			// Each pass packs the two lowest decimal digits into one byte, filling from the end:
			// 12300 gives 00 01 23 00. Digits beyond eight are dropped.
			pVersion[3 - i] = (byte)((uiTemp / 10) << 4 | (uiTemp % 10));
		}
		for (int i = 0; i < 4; i++)
		{
			m_pData.add(Byte.valueOf(pVersion[i]));
		}
    m_nDataLen += 4;
		i_temp = 0;
		i_temp = szLangCode.length();
		for (int i = 0; i < i_temp; i++) {
			m_pData.add(Byte.valueOf((byte) szLangCode.charAt(i)));
		}
		m_pData.add((byte) 0);
		m_nDataLen += (i_temp + 1);

		i_temp = 0;
		i_temp = szSerialNumber.length();
		for (int i = 0; i < i_temp; i++) {
			m_pData.add(Byte.valueOf((byte) szSerialNumber.charAt(i)));
		}
		m_pData.add((byte) 0);
		m_nDataLen += (i_temp + 1);

		i_temp = 0;
		i_temp = szPassword.length();
		for (int i = 0; i < i_temp; i++) {
			m_pData.add(Byte.valueOf((byte) szPassword.charAt(i)));
		}
		m_pData.add((byte) 0);
		m_nDataLen += (i_temp + 1);

		return m_nDataLen;
	}

	/**
	 * Payload is 06 01 (MSG_GETLANGUAGECODETABLE sent low byte first) followed by the serial
	 * number and a 0 terminator.
	 */
	public int makeGetLanguageCodeTableMsg(String strSerialNumber)
	{
		int i_temp = 0;
		m_nDataLen = 0;
		m_pData.clear();
		m_pData.add(new Byte((byte)0x06));//service_code
		m_pData.add(new Byte((byte)0x01));//sub_service_code
		m_nDataLen += 2;
		i_temp = strSerialNumber.length();
		for (int i = 0; i < i_temp; i++) {
			m_pData.add(Byte.valueOf((byte) strSerialNumber.charAt(i)));
		}
		m_pData.add((byte) 0);
		m_nDataLen += (i_temp + 1);

		return m_nDataLen;
	}
	
	/**
	 * Five strings follow the 03 'q' prefix in a fixed order (serial, password, last update time,
	 * client version, language), each one byte per char with a 0 after it; the receiver depends on
	 * that order.
	 */
	public int makeGetUpdateDirectoryMsg(String szSerialNumber,
			String		szPassword, 
			String		szLastUpdateTime,
			String		szClientVersion,
			String      strLanguageCode)
		{
			int i_temp=0;
			m_nDataLen=0;
			m_pData.clear();
			m_pData.add(new Byte((byte)0x03));//service code
			m_pData.add(new Byte((byte)'q'));//sub service code
			m_nDataLen+=2;
			
			i_temp = 0;
			i_temp = szSerialNumber.length();
			for( int i=0;i<i_temp;i++)
			{
				m_pData.add(Byte.valueOf((byte)szSerialNumber.charAt(i)));
			}
			m_pData.add((byte)0);
			m_nDataLen +=(i_temp+1);
			
			i_temp=0;
			i_temp=szPassword.length();
			for( int i=0;i<i_temp;i++)
			{
				m_pData.add(Byte.valueOf((byte)szPassword.charAt(i)));
			}
			m_pData.add((byte)0);
			m_nDataLen +=(i_temp+1);
		
			i_temp = 0;
			i_temp = szLastUpdateTime.length();
			for( int i=0;i<i_temp;i++)
			{
				m_pData.add(Byte.valueOf((byte)szLastUpdateTime.charAt(i)));
			}
			m_pData.add((byte)0);
			m_nDataLen +=(i_temp+1);
		
			i_temp = 0;
			i_temp = szClientVersion.length();
			for( int i=0;i<i_temp;i++)
			{
				m_pData.add(Byte.valueOf((byte)szClientVersion.charAt(i)));
			}
			m_pData.add((byte)0);
			m_nDataLen +=(i_temp+1);
			
			i_temp = 0;
			i_temp = strLanguageCode.length();
			for( int i=0;i<i_temp;i++)
			{
				m_pData.add(Byte.valueOf((byte)strLanguageCode.charAt(i)));
			}
			m_pData.add((byte)0);
			m_nDataLen +=(i_temp+1);
		
			return m_nDataLen;
		}

		/**
		 * Payload is 02 01 followed by serial and password, each terminated by a 0 byte; a null
		 * argument throws before the length is returned.
		 */
		public int makeGetUserInfoMsg(String szSerialNumber,String	szPassword)
		{
			int i_temp=0;
			m_nDataLen=0;
			m_pData.clear();
			m_pData.add(new Byte((byte)0x02));
			m_pData.add(new Byte((byte)0x01));
			m_nDataLen+=2;
			
			i_temp = 0;
			i_temp = szSerialNumber.length();
			for( int i=0;i<i_temp;i++)
			{
				m_pData.add(Byte.valueOf((byte)szSerialNumber.charAt(i)));
			}
			m_pData.add((byte)0);
			m_nDataLen +=(i_temp+1);
			
			i_temp=0;
			i_temp=szPassword.length();
			for( int i=0;i<i_temp;i++)
			{
				m_pData.add(Byte.valueOf((byte)szPassword.charAt(i)));
			}
			m_pData.add((byte)0);
			m_nDataLen +=(i_temp+1);
		
			return m_nDataLen;
		}

	/**
	 * Payload is 01 01 (MSG_SENDUSERINFO) followed by the fields in parameter order, encoded as
	 * UTF-8 so the length counts bytes rather than chars. When Base64Flag is set, every text field
	 * after the password is Base64-encoded first.
	 */
	public int makeUserInfoMsg(String szSerialNumber, String szPassword,
			String szCorporation, String szFirstName, String szLastName,
			String szPhone, String szFax, boolean Base64Flag,
			String szEmailAddress, boolean bReceiveInfo, String szCountry,
			String szProvince, String szCity, String szStreet,
			String szPostCode, String szDealerCode) {
		m_nDataLen = 0;
		m_pData.clear();
		m_pData.add(Byte.valueOf((byte) 0x01));
		m_pData.add(Byte.valueOf((byte) 0x01));
		m_nDataLen += 2;

		try {
			byte[] byteArr;
			int	iLen = 0;
			
			byteArr = szSerialNumber.getBytes("UTF-8");
			iLen = byteArr.length;
			for (int i = 0; i < iLen; i++) {
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
			
			byteArr	= szPassword.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		
			String szText = "";
			if (Base64Flag) {
				// Base64.DEFAULT wraps long output and appends a newline; those
				// bytes are sent as part of the field. The raw text is taken in the platform
				// default charset before encoding.
				szText = Base64.encodeToString(szCorporation.getBytes(), Base64.DEFAULT);
			} else {
				szText = szCorporation;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		
		
			if (Base64Flag) {
				szText = Base64.encodeToString(szFirstName.getBytes(), Base64.DEFAULT);
			} else {
				szText = szFirstName;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		
			if (Base64Flag) {
				szText = Base64.encodeToString(szLastName.getBytes(), Base64.DEFAULT);
			} else {
				szText = szLastName;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		
			if (Base64Flag) {
				szText = Base64.encodeToString(szPhone.getBytes(), Base64.DEFAULT);
			} else {
				szText = szPhone;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		
			if (Base64Flag) {
				szText = Base64.encodeToString(szFax.getBytes(), Base64.DEFAULT);
			} else {
				szText = szFax;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		
			// This 'Y' or 'N' records whether the text fields are Base64-encoded; it sits between
			// fax and email, and like bReceiveInfo it adds 2 bytes.
			if (Base64Flag) {
				m_pData.add((byte) 'Y');
			} else {
				m_pData.add((byte) 'N');
			}
			m_pData.add((byte) 0);
			m_nDataLen += 2;
		
			if (Base64Flag) {
				szText = Base64.encodeToString(szEmailAddress.getBytes(), Base64.DEFAULT);
			} else {
				szText = szEmailAddress;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		
			if (bReceiveInfo) {
				m_pData.add((byte) 'Y');
			} else {
				m_pData.add((byte) 'N');
			}
			m_pData.add((byte) 0);
			m_nDataLen += 2;
		
		
			if (Base64Flag) {
				szText = Base64.encodeToString(szCountry.getBytes(), Base64.DEFAULT);
			} else {
				szText = szCountry;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte)0);
			m_nDataLen +=(iLen + 1);
		
			if (Base64Flag) {
				szText = Base64.encodeToString(szProvince.getBytes(), Base64.DEFAULT);
			} else {
				szText = szProvince;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		
			if (Base64Flag) {
				szText = Base64.encodeToString(szCity.getBytes(), Base64.DEFAULT);
			} else {
				szText = szCity;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
			
			if (Base64Flag) {
				szText = Base64.encodeToString(szStreet.getBytes(), Base64.DEFAULT);
			} else {
				szText = szStreet;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
			
			if (Base64Flag) {
				szText = Base64.encodeToString(szPostCode.getBytes(), Base64.DEFAULT);
			} else {
				szText = szPostCode;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		
			if (Base64Flag) {
				szText = Base64.encodeToString(szDealerCode.getBytes(), Base64.DEFAULT);
			} else {
				szText = szDealerCode;
			}
			byteArr	= szText.getBytes("UTF-8");
			iLen = byteArr.length;
			for(int i = 0; i < iLen; i++){
				m_pData.add(byteArr[i]);
			}
			m_pData.add((byte) 0);
			m_nDataLen += (iLen + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_nDataLen;
	}

	/**
	 * Builds the frame from whatever payload the last make method left, so a make method must run
	 * first.
	 */
	public List<Byte> getMessage()
	{
		m_nMessageLen = buildMessage(m_pMessage, MAX_MESSAGE_LENGTH);
		return m_pMessage;
	}

	/**
	 * Only valid after getMessage; before that it is 0.
	 */
	public int getMessageLength()
	{
		return m_nMessageLen;
	}

	/**
	 * The frame is EE 20, the payload length as two bytes (low first), 0xFFFF minus that length as
	 * two bytes, the payload, then a 16-bit sum of all preceding bytes (low first). Returns the
	 * frame size, or 0 when m_nDataLen plus 8 exceeds nMax.
	 */
	public int buildMessage(List<Byte>	pMsg, int	nMax)
	{
		//Judge the message length
		if ((m_nDataLen + 2 + 4 + 2) <= nMax)
		{
			// Clearing happens only inside the size check, so when the payload is too long pMsg
			// keeps its earlier contents.
			pMsg.clear();
			pMsg.add((byte)0xEE);
			pMsg.add((byte)0x20);
			// For the vehicle code table payload (length 2) these bytes are 02 00.
			pMsg.add(Byte.valueOf((byte)(m_nDataLen & 0xff)));
			pMsg.add(Byte.valueOf((byte)((m_nDataLen >> 8) & 0xff)));
			// The shift applies after the subtraction, so length 2 gives 0xFFFD, sent as FD FF;
			// the receiver can add this to the length to check for 0xFFFF.
			pMsg.add(Byte.valueOf((byte)((0xffff - m_nDataLen) & 0xff)));
			pMsg.add(Byte.valueOf((byte)((0xffff - m_nDataLen >> 8) & 0xff)));

			for (int i = 0; i<m_pData.size(); i++)
			{
				pMsg.add(m_pData.get(i));
			}

			// 16-bit checksum over header and data
			int nVerify = 0;
			// The sum covers the header and payload but not the checksum bytes. For EE 20 02 00 FD
			// FF 07 01 it is 788 = 0x0314, appended as 14 03.
			int iLen = pMsg.size();
			for(int i = 0; i < iLen ; i++)
			{
				Byte b = pMsg.get(i);
				nVerify = nVerify + ((int)b & 0xff);
			}
			// Only the low 16 bits of the sum are sent; any carry above that is discarded.
			pMsg.add(Byte.valueOf((byte)(nVerify & 0xff)));
			pMsg.add(Byte.valueOf((byte)((nVerify >> 8) & 0xff)));

			// The frame size is payload plus 8: 10 bytes for a 2-byte payload.
			return pMsg.size();
		}
		return 0;
	}

}
