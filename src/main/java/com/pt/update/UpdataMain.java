/*
 * Builds binary update-protocol requests with UpdateMessage, sends each as a percent-hex query
 * string in an HTTP GET, and parses "RESP"-framed replies into vehicle, language, software-package
 * or user-info records. getUpdateInfoList chains three requests in order: vehicle table, language
 * table (which also fills vecLanCode and g_szLanguageList), then the software directory for the
 * chosen language. Every request passes through updateRequest (up to three attempts) or
 * updateRequest2 (one attempt), both wrapping updateRequestOnce, which fills a caller-owned
 * MSG_RESPONSE. The parsers walk the payload with a cursor m over NUL-terminated strings and
 * little-endian 2- and 4-byte integers.
 */
package com.pt.update;

import android.util.Log;

import com.pt.autool.KeyToUpgradeActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Each public request method blocks on network I/O and, after a failed attempt, on Thread.sleep,
 * so callers wait for the whole exchange. Results reach the caller through return values,
 * caller-supplied lists and the instance fields vecLanCode, g_szLanguageList, g_szSN and userInfo.
 */
public class UpdataMain {

    private final String TAG = "UpdataMain";
    /**
     * Base URL that updateRequestOnce prefixes to the request path. getUpdateInfoList passes it as
     * szServer, and the login, UI-list and user-info calls use it directly.
     */
    private String g_szServerName = "http://dll.vendor.example";
    private String g_strFileServerName="www.vendor.example";

    /**
     * Comma-delimited list that starts with a single comma. getLanguageCode appends "code," for
     * each language it parses, so codes "en" and "de" give ",en,de,". Only the constructor resets
     * it.
     */
    private String g_szLanguageList = "," ;

    /**
     * The constructor overwrites this with 2.3F. getVehicleSoftwareList formats it with three
     * decimals and getLoginStatus passes the float itself to makeLoginMsg.
     */
    private float g_dwClientVersion = 0x00010001;
    private float g_dwServerVersion = 0x00010001;; 

    /**
     * Set by getLoginStatus from an "SN:...##" token in the login reply, with both markers
     * removed.
     */
    public String g_szSN;


    /**
     * Response codes compared against MSG_RESPONSE.dwRespCode. sendUserInfo maps 21, 22, 4, 23 and
     * 13 to its own return values.
     */
    public static final int RESPONSE_MDFUSERINFO_OK 	    = 21;
    public static final int RESPONSE_MDFUSERINFO_FAILED		= 22;

    public static final int RESPONSE_DATABASE_ERROR = 4;
    public static final int RESPONSE_DEALERCODE_ERROR = 13;

    public static final int RESPONSE_SUBMITUSERINFO_OK 	    = 23;
    public static final int RESPONSE_GETUSERINFO_OK 	    = 25;


    /**
     * Size of the chunk buffer that updateRequestOnce reads the HTTP body into. It does not limit
     * the body size, because chunks accumulate in a ByteArrayOutputStream.
     */
    public static final int BLOCK_LENGTH	= 2048;


    /**
     * Only RESPONSE_GETUPDATEDIRECTORY_FAILED is checked by the directory parsers. Any other code,
     * including the EMPTY one, goes on to payload parsing.
     */
    public static final int RESPONSE_GETUPDATEDIRECTORY_OK	 	= 40;
    public static final int RESPONSE_GETUPDATEDIRECTORY_FAILED  = 41;
    public static final int RESPONSE_GETUPDATEDIRECTORY_EMPTY   = 42;




    /******
     * 响应格式：
     *   byte [0,3]    "RESP"
     *   byte [4,7]    数据长度 + 4
     *   byte [8,11]   响应码
     *   byte [12,...] 数据
     **********/

    public class MSG_RESPONSE
    {
        /**
         * Payload length, taken as the header's length field minus 4. updateRequestOnce sets it,
         * and getLoginStatus uses it as the bound of its scan.
         */
        int dwLength;
        /**
         * Response code read little-endian from header bytes 8 to 11.
         */
        int dwRespCode;
        /**
         * Payload bytes after the 12-byte header, boxed one Byte per element. updateRequestOnce
         * clears and refills this list on every attempt.
         */
        List<Byte> pData;

        public MSG_RESPONSE()  {pData = new ArrayList<Byte>();}
    };


    /**
     * Filled by getUserInfo in wire order: company, first name, last name, telephone, fax, mobile,
     * email, notify flag, country, city, province, street, post code, dealer code. sendUserInfo
     * reads it back to build the submit message.
     */
    public class USERINFO
    {
        public String szCompany;
        public String szFirstName;
        public String szLastName;
        public String szTelephone;
        public String szFax;
        public String szMobile;
        public String szEmail;
        /**
         * True only when the first byte of the flag field in the reply is 'Y'.
         */
        public boolean nNotify;
        public String szCountry;
        public String szCity;
        public String szProvince;
        public String szStreet;
        public String szPostCode;
        public String szDealerCode;

    };

    /**
     * Stays null until getUserInfo runs or a caller assigns it. sendUserInfo dereferences it, so
     * it must be set before that call.
     */
    public USERINFO userInfo=null;

    /**
     * One entry of the language table. The four strings are NUL-terminated on the wire and
     * CodePage is a 4-byte little-endian integer that follows them.
     */
    public class LANGUAGE_CODE_ITEM
    {
        public  String szLanguageCode;
        public	String szLanguageNameEn;
        public	String szLanguageNameCn;
        public	String szLanguageNameSelf;
        public	int CodePage;
    };

    public class VEHICLE_CODE_ITEM
    {
        /**
         * Defaults to empty strings, so a record is never left with null names. getVehicleCode
         * overwrites all three fields in any case.
         */
        public VEHICLE_CODE_ITEM() { szVehicleCode = ""; szVehicleNameEn = ""; szVehicleNameCn = ""; }

        public	String  szVehicleCode;
        public	String  szVehicleNameEn;
        public String szVehicleNameCn;
    };


    /**
     * getUpdateInfoList appends every language code returned by the server. Only the constructor
     * clears it, so each further call appends the whole list again.
     */
    public List<String> 		vecLanCode=  new ArrayList<String>();





    /**
     * One downloadable package. Both directory parsers fill it from six NUL-terminated strings,
     * two 4-byte little-endian integers (software ID, file length) and a final path string.
     * ucStatus and ucStatusData start at 0.
     */
    public class VEHICLE_SOFTWARE_ITEM{
        public	String szVehicleCode;
        public	String szVersion;
        public	String szReleaseDateTime;
        public	String szLanguageCode;
        public	String szDescription;
        public	int dwSoftwareID;
        public	int dwFileLength;

        public	String szOriginFileName;
        public	String szDownloadedFilePathName;
        public	byte ucStatus;
        public	byte ucStatusData;
    };


    public UpdataMain()
    {
        // Resets the per-instance state that the request methods fill. vecLanCode and
        // g_szLanguageList are reset only here, so a fresh instance starts with an empty code list
        // and the single-comma language list.
        userInfo = null;
        userInfo = null;
        vecLanCode.clear();
        g_szSN = "";
        g_szLanguageList = ",";
        // Replaces the hex-style initializer, so requests report 2.3, which getVehicleSoftwareList
        // formats as "2.300".
        g_dwClientVersion = 2.3F;



    }



    /**
     * Returns null if any of the three requests fails, otherwise the possibly empty package list.
     * The vehicle and language tables are fetched first. The language table decides which code the
     * directory request uses, so the order matters.
     */
    public List<VEHICLE_SOFTWARE_ITEM> getUpdateInfoList(String lanCode){

        String szServer=g_szServerName;
        // Serial number read from a static field of KeyToUpgradeActivity. It must already be set
        // when this runs, because both the language and directory requests send it.
        String szSerialNumber=KeyToUpgradeActivity.hardwareSerial;

        int nRet=0;
        List<VEHICLE_CODE_ITEM>  pListVehicleCode = new ArrayList<VEHICLE_CODE_ITEM>();
        List<LANGUAGE_CODE_ITEM>  pListLanguageCode = new ArrayList<LANGUAGE_CODE_ITEM>();
        List<VEHICLE_SOFTWARE_ITEM> pListVehicleSoftware=new ArrayList<VEHICLE_SOFTWARE_ITEM>();



        //获得车系列表
        nRet = getVehicleCode(pListVehicleCode, szServer);
        // getVehicleCode returns 1 only when updateRequest reports failure. Parse errors in that
        // method propagate as exceptions instead.
        if( 1 == nRet )
        {
            return   null;
        }

        //获取语言列表
        nRet = getLanguageCode(pListLanguageCode, szServer, szSerialNumber);
        if (1 == nRet) {
            return  null;
        }


        //获得首选语言列表
        int lLangcount=0;
        String   strLanguageCode = "";
        lLangcount = pListLanguageCode.size();
        String  szFindLang=lanCode;
        // Picks lanCode if the server offers it, else the first listed code. For example, with a
        // server list of "en","de", lanCode "de" selects "de" and lanCode "fr" falls back to "en".
        // If no language is returned, the empty code is passed on.
        for(int i=0; i<lLangcount; i++){
            vecLanCode.add(pListLanguageCode.get(i).szLanguageCode);
            if( pListLanguageCode.get(i).szLanguageCode.equals(szFindLang) )
                strLanguageCode =szFindLang;
        }
        if( strLanguageCode.equals("") && lLangcount > 0 )
        {
            strLanguageCode = pListLanguageCode.get(0).szLanguageCode;
        }

        //获得车系软件列表
        nRet = getVehicleSoftwareList(pListVehicleSoftware, szServer, szSerialNumber, strLanguageCode);
        // getVehicleSoftwareList also returns 1 when the server answers
        // RESPONSE_GETUPDATEDIRECTORY_FAILED, so that reply also yields null.
        if( 1 == nRet )
        {
            return null;
        }
        else
        {
            return pListVehicleSoftware;
        }

    }




    /******
     *
     *	0	成功
     *	1	失败
     **********/
    /*****
     * 用要升级软件的 车系、语言等参数 向服务器请求 可升级的软件列表
     *
     * ***/


    public int getVehicleSoftwareList(List<VEHICLE_SOFTWARE_ITEM>  pListVehicleSoftware, String szServer, String  szSerialNumber, String  szLanguageCode)
    {
        // Returns 1 on network failure or a FAILED response code. Otherwise it returns 0, even if
        // parsing stops early, with the list holding the records read so far. The szLanguageCode
        // parameter is reused as scratch once the request is built, which is harmless because the
        // message has already been made.
        int				nRet = 1;

        UpdateMessage	Msg = new UpdateMessage();
        MSG_RESPONSE	MsgResp = new MSG_RESPONSE();

        String szClientVersion = "";
        String szPassword = "";
        String szLastUpdateTime = "";
        ArrayList<Byte>	arrayIntData = new ArrayList<Byte>();

        //获取可升级软件列表
        szClientVersion = String.format("%.3f", g_dwClientVersion);
        Msg.makeGetUpdateDirectoryMsg(szSerialNumber, szPassword, szLastUpdateTime, szClientVersion, szLanguageCode);

        if( updateRequest(szServer, Msg, MsgResp) <= 0 )
        {
            return 1;//网络请求错误
        }
        else
        {
            // The caller's list is cleared only after a successful request, so on network failure
            // it keeps its old contents.
            pListVehicleSoftware.clear();
            List<Byte>	pData;
            String	szFullFileName;
            String 	szOriginFileName;
            pData = MsgResp.pData;
            int	nVehicleCount;
            int m=0;
            // Only this code is rejected. The count read that follows is outside the try, so an
            // empty payload throws IndexOutOfBoundsException to the caller.
            if( RESPONSE_GETUPDATEDIRECTORY_FAILED == MsgResp.dwRespCode )
            {
                return nRet;
            }
            else
            {
                // 16-bit little-endian record count. Bytes 0x03,0x00 give 3 records.
                nVehicleCount = ((pData.get(m+1) & 0xff) << 8) + (((pData.get(m+0)) & 0xff) << 0);
                m += 2;

                for( int i=0; i<nVehicleCount; ++i )
                {
                    VEHICLE_SOFTWARE_ITEM	ItemSoftware = new VEHICLE_SOFTWARE_ITEM();
                    ItemSoftware.ucStatus=0;
                    ItemSoftware.ucStatusData =0;


                    try {

                        arrayIntData.clear();
                        // Collects bytes up to the NUL terminator. If a string runs past the
                        // payload end, get throws and the catch below stops parsing.
                        for(int j=m;;j++)
                        {

                            if( pData.get(j)==0 ) break;

                            arrayIntData.add(pData.get(j));
                        }

                        String szVehicleCode = new String(this.byteListtoArrays(arrayIntData));
                        // Adds 1 to skip the NUL. "V1\0" has two collected bytes, so m advances by
                        // 3.
                        m +=arrayIntData.size()+1;
                        ItemSoftware.szVehicleCode = szVehicleCode;


                        arrayIntData.clear();
                        for(int j=m;;j++)
                        {
                            if( pData.get(j)==0 ) break;

                            arrayIntData.add(pData.get(j));
                        }

                        String szVersion = new String(this.byteListtoArrays(arrayIntData));
                        m +=arrayIntData.size()+1;

                        ItemSoftware.szVersion = szVersion;

                        arrayIntData.clear();
                        for(int j=m;;j++)
                        {
                            if( pData.get(j)==0 ) break;

                            arrayIntData.add(pData.get(j));
                        }
                        String szReleaseDateTime = new String(this.byteListtoArrays(arrayIntData));
                        m +=arrayIntData.size()+1;
                        ItemSoftware.szReleaseDateTime = szReleaseDateTime;

                        arrayIntData.clear();
                        for(int j=m;;j++)
                        {
                            if( pData.get(j)==0 ) break;

                            arrayIntData.add(pData.get(j));
                        }
                        szLanguageCode = new String(this.byteListtoArrays(arrayIntData));
                        m +=arrayIntData.size()+1;
                        ItemSoftware.szLanguageCode = szLanguageCode;


                        arrayIntData.clear();
                        for(int j=m;;j++)
                        {
                            if( pData.get(j)==0 ) break;

                            arrayIntData.add(pData.get(j));
                        }
                        String szDescription = new String(this.byteListtoArrays(arrayIntData));
                        m +=arrayIntData.size()+1;
                        ItemSoftware.szDescription = szDescription;


                        arrayIntData.clear();
                        for(int j=m;;j++)
                        {
                            if( pData.get(j)==0 ) break;

                            arrayIntData.add(pData.get(j));
                        }
                        szOriginFileName = new String(this.byteListtoArrays(arrayIntData));
                        m +=arrayIntData.size()+1;
                        ItemSoftware.szOriginFileName = szOriginFileName;


                        // 32-bit little-endian integer. Bytes 0x10,0x27,0x00,0x00 give 10000.
                        // Because of the & 0xff masks, no byte is sign-extended.
                        int nSoftwareID = ((pData.get(m+3) & 0xff) << 24) + ((pData.get(m+2)& 0xff) << 16)
                                + ((pData.get(m+1)& 0xff) << 8) + (((pData.get(m+0)) & 0xff) << 0);
                        m += 4;
                        ItemSoftware.dwSoftwareID = nSoftwareID;


                        int nFileLength = ((pData.get(m+3) & 0xff) << 24) + ((pData.get(m+2)& 0xff) << 16)
                                + ((pData.get(m+1)& 0xff) << 8) + (((pData.get(m+0)) & 0xff) << 0);
                        m += 4;
                        ItemSoftware.dwFileLength = nFileLength;


                        arrayIntData.clear();
                        for(int j=m;;j++)
                        {
                            if( pData.get(j)==0 ) break;

                            arrayIntData.add(pData.get(j));
                        }
                        szFullFileName = new String(this.byteListtoArrays(arrayIntData));
                        m +=arrayIntData.size()+1;
                        ItemSoftware.szDownloadedFilePathName = szFullFileName;

                        // Records with this vehicle code are still fully parsed, which keeps m
                        // aligned for the next record, but they are not added to the result.
                        if( !ItemSoftware.szVehicleCode.equals("AAAAAAA") )
                        {

                            pListVehicleSoftware.add(ItemSoftware);
                        }

                    }
                    catch (Exception e){
                        // Ends the record loop but not the method, so the caller still gets 0
                        // together with the records parsed before the bad one.
                        e.printStackTrace();
                        break;
                    }

                }
            }
        }

        return 0;
    }


    /******
     *
     *	0	成功
     *	1	失败
     *
     **********/
    /*****
     * 从服务器获取语言列表
     *
     *
     * 传入参数： szServer， 服务器
     *           szSerialNumber ，硬件序列号
     *    传出参数：
     *    List<LANGUAGE_CODE_ITEM>  pListLanguageCode，  语言的列表
     * ***/

    public int getLanguageCode(List<LANGUAGE_CODE_ITEM>  pListLanguageCode, String szServer, String  szSerialNumber)
    {
        // Returns 1 on network failure, an empty payload or any record-parse error, and 0
        // otherwise. On a parse error the list and g_szLanguageList keep the entries added before
        // the failure.
        int				nRet = 0;

        UpdateMessage			Msg = new UpdateMessage();
        MSG_RESPONSE	MsgResp = new MSG_RESPONSE();
        ArrayList<Byte>	arrayIntData = new ArrayList<Byte>();

        Msg.makeGetLanguageCodeTableMsg(szSerialNumber);

        if( updateRequest(szServer, Msg, MsgResp) <= 0 )
        {
            return 1;//网络请求错误
        }
        else
        {
            // Cleared only after the request succeeds, so on network failure the caller's previous
            // list is kept.
            pListLanguageCode.clear();
            List<Byte>	pData;
            pData = MsgResp.pData;

            // Guards the count read below. Without it, an empty payload would throw outside the
            // try.
            if (pData == null || pData.size() <= 0)
            {
                return 1;
            }
            int	nLanguageCount;
            int m=0;
            nLanguageCount = ((pData.get(m+1) & 0xff) << 8) + (((pData.get(m+0)) & 0xff) << 0);
            m += 2;

            for( int i=0; i<nLanguageCount; ++i )
            {
                LANGUAGE_CODE_ITEM itemLanguage = new LANGUAGE_CODE_ITEM();

                String   szLanguageCode;
                String	szLanguageNameEn;
                String	szLanguageNameCn;
                String	szLanguageNameSelf;

                try {
                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {

                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }
                    szLanguageCode = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;
                    itemLanguage.szLanguageCode = szLanguageCode;

                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {
                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }
                    szLanguageNameEn = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;
                    itemLanguage.szLanguageNameEn = szLanguageNameEn;


                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {
                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }
                    // The cursor advances before decoding. Order does not matter here because the
                    // byte count is already known.
                    m +=arrayIntData.size()+1;
                    // This field is decoded as GBK, while the other strings use the platform
                    // default charset. UnsupportedEncodingException lands in the generic catch and
                    // makes the method return 1.
                    szLanguageNameCn = new String(this.byteListtoArrays(arrayIntData),"gbk");
                    itemLanguage.szLanguageNameCn = szLanguageNameCn;


                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {
                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }
                    szLanguageNameSelf = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;
                    itemLanguage.szLanguageNameSelf = szLanguageNameSelf;


                    int nCodePage= ((pData.get(m+3) & 0xff) << 24) + ((pData.get(m+2)& 0xff) << 16)
                            + ((pData.get(m+1)& 0xff) << 8) + (((pData.get(m+0)) & 0xff) << 0);
                    m += 4;
                    itemLanguage.CodePage = nCodePage;

                    // Appends the code and a comma after the leading comma, so the list stays
                    // comma-delimited on both sides of every code.
                    g_szLanguageList += itemLanguage.szLanguageCode;
                    g_szLanguageList += ",";
                    pListLanguageCode.add(itemLanguage);

                }
                catch (Exception e){
                    e.printStackTrace();

                    return 1;
                }
            }


        }

        return nRet;
    }


    //车系列表
    /*****
     * 从服务器获取升级软件包适用的车系表
     *
     *
     * 传入参数： szServer， 服务器
     *    传出参数：
     *    List<VEHICLE_CODE_ITEM>  pListVehicleCode，  车系的列表
     * ***/

    /******
     *
     *	0	成功
     *	1	网络请求错误
     *
     **********/
    public int getVehicleCode( List<VEHICLE_CODE_ITEM>  pListVehicleCode, String szServer)
    {
        // Returns 1 only on network failure and 0 otherwise. There is no empty-payload check or
        // try around the parsing, so a short or truncated payload throws IndexOutOfBoundsException
        // to the caller. Each record has three NUL-terminated strings: code, English name and
        // Chinese name.
        UpdateMessage			Msg = new UpdateMessage();
        MSG_RESPONSE	MsgResp = new MSG_RESPONSE();


        Msg.makeGetVehicleCodeTableMsg();

        if( updateRequest(szServer, Msg, MsgResp) <= 0 )
        {
            return 1;//网络请求错误
        }
        else
        {
            pListVehicleCode.clear();
            List<Byte>	pData;
            pData = MsgResp.pData;
            int	nVehicleCount;
            int m=0;
            nVehicleCount = ((pData.get(m+1) & 0xff) << 8) + (((pData.get(m+0)) & 0xff) << 0);
            m += 2;

            ArrayList<Byte>	arrayIntData = new ArrayList<Byte>();
            for( int i=0; i<nVehicleCount; ++i )
            {

                String   szVehicleCode;
                String	szVehicleNameEn;
                String	szVehicleNameCn;
                VEHICLE_CODE_ITEM itemVehicle = new VEHICLE_CODE_ITEM();

                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;
                    arrayIntData.add(pData.get(j));
                }

                szVehicleCode = new String(this.byteListtoArrays(arrayIntData));
                m+=arrayIntData.size()+1;
                itemVehicle.szVehicleCode = szVehicleCode;


                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;
                    arrayIntData.add(pData.get(j));
                }
                szVehicleNameEn = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;
                itemVehicle.szVehicleNameEn = szVehicleNameEn;


                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;
                    arrayIntData.add(pData.get(j));
                }
                // The default-charset decode is kept as the fallback if GBK is unavailable,
                // because the catch below leaves it unchanged.
                szVehicleNameCn = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;
                try {
                    szVehicleNameCn = new String(this.byteListtoArrays(arrayIntData),"gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                itemVehicle.szVehicleNameCn = szVehicleNameCn;


                pListVehicleCode.add(itemVehicle);


            }

        }

        return 0;
    }



    /**
     * Returns 0xffff on network failure, otherwise the server's response code. As a side effect it
     * stores the serial from the first payload token of the form "SN:...##" in g_szSN. For
     * example, "SN:12345##" gives "12345".
     */
    public int getLoginStatus(String szSerialNumber)
    {
        int				nRet;

        UpdateMessage	Msg = new UpdateMessage();
        MSG_RESPONSE	MsgResp = new MSG_RESPONSE();

        int			i;
        List<Byte>	pData;
        String   szTmp;
        ArrayList<Byte>	vecByte = new ArrayList<Byte>();

        int	dwRespCode;

        // updateRequestOnce resets these fields again before each attempt.
        MsgResp.dwLength = 0;
        MsgResp.dwRespCode = 0;
        MsgResp.pData.clear();

        nRet = 0xffff;

        Msg.makeLoginMsg(g_dwClientVersion, "", szSerialNumber, "");

        if( updateRequest(g_szServerName, Msg, MsgResp) <= 0 )
        {
            nRet = 0xffff; //网络请求错误
        }
        else
        {
            dwRespCode = MsgResp.dwRespCode;
            nRet = dwRespCode;
            pData = MsgResp.pData;
            // Walks NUL-terminated tokens until dwLength. A final token without a NUL makes get
            // throw, and the exception is not caught here.
            for( i=0; i<MsgResp.dwLength; )
            {
                vecByte.clear();
                for(int j=i;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    vecByte.add(pData.get(j));
                }
                szTmp = new String(this.byteListtoArrays(vecByte));
                i +=vecByte.size()+1;

                // The token must start with "SN:" and contain "##" somewhere after its first
                // character. Both replace calls remove every occurrence of the marker, not only
                // the first one.
                if( szTmp.startsWith("SN:") && szTmp.indexOf("##") > 0 )
                {
                    szTmp = szTmp.replace("SN:",""); //可以将string中的所有replaceA变为B。
                    szTmp = szTmp.replace("##","");
                    g_szSN = szTmp;
                    break;
                }

            }

        }

        return nRet;
    }

    //获取UI版本信息列表
    public  List<VEHICLE_SOFTWARE_ITEM> getUISoftwareList(String strFlag)
    {

        // Uses the same record layout as getVehicleSoftwareList but sends one attempt via
        // updateRequest2 and applies no vehicle-code filter. Returns null on network failure or a
        // FAILED code. On a parse exception it returns the records completed before it.
        List<VEHICLE_SOFTWARE_ITEM>	pListVehicleSoftware=new ArrayList<VEHICLE_SOFTWARE_ITEM>();

        UpdateMessage	Msg = new UpdateMessage();
        MSG_RESPONSE	MsgResp = new MSG_RESPONSE();
        ArrayList<Byte>	arrayIntData=new ArrayList<Byte> ();
        Msg.makeUIversionMsg(strFlag);
        if( updateRequest2(g_szServerName, Msg, MsgResp) <= 0 )
        {
            pListVehicleSoftware=null;
            return   null;//网络请求错误
        }
        else
        {


            pListVehicleSoftware.clear();
            List<Byte>	pData;
            String	szFullFileName;
            String 	szOriginFileName;

            pData = MsgResp.pData;

            int	nVehicleCount;
            if( RESPONSE_GETUPDATEDIRECTORY_FAILED == MsgResp.dwRespCode )
            {
                pListVehicleSoftware=null;
                return   null;
            }
            // The count is read outside the try, so an empty payload throws to the caller instead
            // of returning a partial list.
            int m=0;

            nVehicleCount = ((pData.get(m+1) & 0xff) << 8) + (((pData.get(m+0)) & 0xff) << 0);
            m += 2;

            for( int i=0; i<nVehicleCount; ++i )
            {
                try
                {
                    VEHICLE_SOFTWARE_ITEM	ItemSoftware = new VEHICLE_SOFTWARE_ITEM();
                    String szVehicleCode=null;
                    String szVersion=null;
                    String szDescription=null;
                    String szReleaseDateTime=null;
                    String szLanguageCode=null;
                    int nFileLength=0;

                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {

                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }
                    szVehicleCode = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;


                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {
                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }

                    szVersion = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;


                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {
                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }

                    szReleaseDateTime = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;


                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {
                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }
                    szLanguageCode = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;

                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {
                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }
                    szDescription = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;

                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {
                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }
                    szOriginFileName = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;

                    // dwSoftwareID is set at once, but the item is added only after every field
                    // has been parsed, so a failure partway through adds nothing.
                    int nSoftwareID = ((pData.get(m+3) & 0xff) << 24) + ((pData.get(m+2)& 0xff) << 16)
                            + ((pData.get(m+1)& 0xff) << 8) + (((pData.get(m+0)) & 0xff) << 0);
                    m += 4;
                    ItemSoftware.dwSoftwareID = nSoftwareID;


                    nFileLength = ((pData.get(m+3) & 0xff) << 24) + ((pData.get(m+2)& 0xff) << 16)
                            + ((pData.get(m+1)& 0xff) << 8) + (((pData.get(m+0)) & 0xff) << 0);
                    m += 4;


                    arrayIntData.clear();
                    for(int j=m;;j++)
                    {
                        if( pData.get(j)==0 ) break;

                        arrayIntData.add(pData.get(j));
                    }
                    szFullFileName = new String(this.byteListtoArrays(arrayIntData));
                    m +=arrayIntData.size()+1;

                    ItemSoftware.szVehicleCode = szVehicleCode;
                    ItemSoftware.szVersion = szVersion;
                    ItemSoftware.szReleaseDateTime = szReleaseDateTime;
                    ItemSoftware.szLanguageCode = szLanguageCode;
                    ItemSoftware.szDescription = szDescription;
                    ItemSoftware.szOriginFileName = szOriginFileName;
                    ItemSoftware.dwFileLength = nFileLength;
                    ItemSoftware.szDownloadedFilePathName = szFullFileName;
                    ItemSoftware.ucStatus = 0;
                    ItemSoftware.ucStatusData = 0;
                    pListVehicleSoftware.add(ItemSoftware);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    return pListVehicleSoftware;
                }
            }
        }

        return pListVehicleSoftware;
    }




    /**
     * Sends the fields of userInfo and maps the reply. A network failure returns 0. Codes 21, 23
     * and 13 are returned as is, 22 returns -1, 4 returns -2, and any other code returns 1.
     */
    public int sendUserInfo(String szSerialNumber)
    {
        int				nRet = 1;

        UpdateMessage	Msg = new UpdateMessage();
        MSG_RESPONSE	MsgResp = new MSG_RESPONSE();

        int				dwRespCode;
        String   szPassword = "";


        Msg.makeUserInfoMsg(szSerialNumber, szPassword,
                userInfo.szCompany,
                userInfo.szFirstName,
                userInfo.szLastName,
                userInfo.szTelephone,
                userInfo.szFax,
                true,
                userInfo.szEmail,
                userInfo.nNotify,
                userInfo.szCountry,
                userInfo.szProvince,
                userInfo.szCity,
                userInfo.szStreet,
                userInfo.szPostCode,
                userInfo.szDealerCode);

        // Sets 0 before the request so that a network failure falls through with 0, the same value
        // the failure branch assigns.
        nRet = 0;
        if( updateRequest(g_szServerName, Msg, MsgResp) <= 0 )
        {
            nRet = 0; //网络请求错误
        }
        else
        {

            dwRespCode = MsgResp.dwRespCode;
            switch( dwRespCode )
            {
                case RESPONSE_MDFUSERINFO_OK:
                    nRet = RESPONSE_MDFUSERINFO_OK;
                    break;
                case RESPONSE_MDFUSERINFO_FAILED:
                    nRet = -1;
                    break;
                case RESPONSE_DATABASE_ERROR:
                    nRet = -2;
                    break;
                case RESPONSE_SUBMITUSERINFO_OK:
                    nRet = RESPONSE_SUBMITUSERINFO_OK;
                    break;
                case RESPONSE_DEALERCODE_ERROR:
                    nRet = RESPONSE_DEALERCODE_ERROR;
                    break;
                default:
                    nRet = 1;
                    break;
            }
        }

        return nRet;
    }


    /**
     * Replaces userInfo with a new, empty USERINFO before the request. After a failure, userInfo
     * therefore holds null fields rather than the previous data. Returns 1 only when the reply
     * code is RESPONSE_GETUSERINFO_OK, and 0 otherwise.
     */
    public int getUserInfo(String szSerialNumber)
    {

        int				nRet = 1;

        UpdateMessage	Msg = new UpdateMessage();
        MSG_RESPONSE	MsgResp = new MSG_RESPONSE();
        ArrayList<Byte>	arrayIntData = new ArrayList<Byte>();

        userInfo = new USERINFO();
        String   szPassword = "";


        Msg.makeGetUserInfoMsg(szSerialNumber, szPassword);
        nRet = 0;
        if( updateRequest(g_szServerName, Msg, MsgResp) <= 0 )
        {

            nRet = 0; //网络请求错误
        }
        else
        {
            if( RESPONSE_GETUSERINFO_OK == MsgResp.dwRespCode )
            {
                nRet = 1;
                // Fourteen fields are read in USERINFO order without a try block, so a truncated
                // payload throws IndexOutOfBoundsException to the caller.
                List<Byte> pData = MsgResp.pData;

                int m=0;
                arrayIntData.clear();
                for(int j=m;;j++)
                {

                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }

                userInfo.szCompany = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;


                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;
                    arrayIntData.add(pData.get(j));
                }


                userInfo.szFirstName = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;


                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }
                userInfo.szLastName = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;

                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }

                userInfo.szTelephone = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;


                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }
                userInfo.szFax = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;

                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }
                userInfo.szMobile = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;

                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }
                userInfo.szEmail = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;

                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }

                // Only the first byte of the flag field is inspected, so "Y" and "Yes" both count
                // as true, and an empty field counts as false.
                if( arrayIntData.size() > 0 && ((arrayIntData.get(0)) & 0xff) =='Y' )
                    userInfo.nNotify = true;
                else
                    userInfo.nNotify = false;
                // Advances a fixed 2 bytes rather than the scanned length plus 1. The flag must
                // therefore be one character followed by its NUL. An empty flag would move the
                // cursor one byte into the country field.
                m+=2;

                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }
                userInfo.szCountry = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;


                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }

                userInfo.szCity = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;

                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }
                userInfo.szProvince = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;

                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }

                userInfo.szStreet = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;


                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }

                userInfo.szPostCode = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;


                arrayIntData.clear();
                for(int j=m;;j++)
                {
                    if( pData.get(j)==0 ) break;

                    arrayIntData.add(pData.get(j));
                }

                userInfo.szDealerCode = new String(this.byteListtoArrays(arrayIntData));
                m +=arrayIntData.size()+1;

            }

        }

        return nRet;
    }




    /**
     * Single-attempt version of updateRequest. On a -1 or 0 result it still sleeps 2000 ms and
     * then returns 0. A result of 1 is returned as 1 without delay.
     */
    public int updateRequest2(String szServer, UpdateMessage Msg, MSG_RESPONSE MsgResp)
    {
        int nTryCount = 0;
        int nAllowCount = 1;
        int nRet;
        while (nTryCount++ < nAllowCount)
        {
            nRet = updateRequestOnce(szServer, Msg, MsgResp);
            if( nRet == -1 || nRet == 0 )
            {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                if( nRet == -2 )
                {
                    nRet = 0;
                }
                else
                {
                    nRet = 1;
                }
                return nRet;
            }
        }

        return 0;
    }
    /******
     * 向某个URL 发送 UpdateMessage 指定的 正文内容
     *
     *
     *    0				请求失败（网络原因）
     *    1				请求成功，获得有效数据
     *
     **********/
    public int updateRequest(String szServer, UpdateMessage Msg, MSG_RESPONSE MsgResp)
    {
        // Makes up to three attempts with a 2000 ms pause after each failed one. Each attempt can
        // also spend up to 3 s connecting and 3 s waiting on a read. Returns 1 at the first
        // attempt that yields 1, and 0 otherwise.
        int nTryCount = 0;
        int nAllowCount = 3;
        int nRet;

        while (nTryCount++ < nAllowCount)
        {
            nRet = updateRequestOnce(szServer, Msg, MsgResp);

            if( nRet == -1 || nRet == 0 )
            {
                try {
                    // An interrupt during the pause is only printed, and the loop goes on to the
                    // next attempt.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // Maps any result other than -1 and 0 onto the 0/1 contract: -2 becomes 0 and
                // everything else becomes 1.
                if( nRet == -2 )
                {
                    nRet = 0;
                }
                else
                {
                    nRet = 1;
                }
                return nRet;
            }
        }

        return 0;
    }

    /**
     * Returns 1 for a RESP frame whose payload length is within range, 0 for a body without the
     * RESP marker, and -1 for a body shorter than 5 bytes, an out-of-range length, or protocol,
     * I/O or index errors. MsgResp is reset first, so results from earlier attempts never carry
     * over.
     */
    public int updateRequestOnce(String szServer, UpdateMessage Msg, MSG_RESPONSE MsgResp) {
        int nRet = 0;
        byte[] data = new byte[BLOCK_LENGTH];

        MsgResp.pData.clear();
        MsgResp.dwLength = 0;
        MsgResp.dwRespCode = 0;

        // Creates a fresh client per attempt. The finally block shuts down its connection manager,
        // so no connections outlive the call.
        HttpClient client = new DefaultHttpClient();
        try {
            String downUrl = szServer + "/dll/Update.dll?Update?Request=" + getHttpRequest(Msg);
            HttpGet getRequest = new HttpGet(downUrl);
            // Both the read timeout and the connect timeout are 3000 ms. Timeouts surface as
            // IOException, which is mapped to -1 and therefore retried by updateRequest.
            client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 3000);
            client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3000);

            HttpResponse response = client.execute(getRequest);
            HttpEntity entity = response.getEntity();
            // getContentLength is -1 when the server sends no length. The value is only logged and
            // does not bound the read loop.
            long length = entity.getContentLength();
            Log.e("DownTag", (int) length + "");

            InputStream inStream = entity.getContent();

            ByteArrayOutputStream bops = new ByteArrayOutputStream();
            if (inStream == null) {
                throw new RuntimeException("isStream is null");
            }
           

            // Reads until end of stream, so the whole body is buffered in memory before any
            // parsing.
            while (true) {
                int len2 = inStream.read(data);
                if(len2 == -1) {
                    break;
                }
            
                bops.write(data, 0, len2);                
            }
            
            data = bops.toByteArray();
            String 			szTmp = new String(data);
            List<Byte>		vecData = new ArrayList<Byte>();
            // Fewer than 5 bytes cannot hold the "HTTP/" check below, so the attempt fails with -1
            // after closing both streams.
            if( data == null ||  data.length < 5 ) // 数据为空或不足5字节
            {
                inStream.close();
                bops.close();
                return -1;
            }

            // Handles bodies that begin with a raw HTTP status line and headers. The five-byte
            // prefix is compared case-insensitively.
            szTmp = new String(new byte[] {data[0], data[1], data[2], data[3], data[4]});
            int		i;
            int 	nTmpSize = data.length;
            int		nStart = 0;
            // 跳过 HTTP 头，取空行之后的正文
            if( szTmp.equalsIgnoreCase("HTTP/") )
            {
                for( i=0; i<nTmpSize-4; ++i )
                {
                    // Looks for the CR LF CR LF separator. With a 20-byte header block the
                    // separator starts at 16, and the body is copied from index 20. If no
                    // separator is found, nStart stays 0 and copying starts at index 4.
                    if( data[i]==13  &&  data[i+1]==10  &&  data[i+2]==13  &&  data[i+3]==10 )
                    {
                        nStart = i;
                        break;
                    }
                }

                vecData.clear();
                for( i=nStart+4; i<nTmpSize; ++i )
                {
                    vecData.add(data[i]);
                }

                nTmpSize = nTmpSize - nStart - 4;
            }

            // Uses the whole body when there was no HTTP prefix, or when header stripping left
            // nothing.
            if( vecData.size() <= 0 )
            {
                vecData.clear();
                for( i=0; i<data.length; ++i )
                {
                    vecData.add(data[i]);
                }
            }

            // The first four bytes must be "RESP", compared case-insensitively. If fewer than four
            // bytes remain after stripping, get throws and the attempt returns -1.
            szTmp = new String( new byte[] {(vecData.get(0)).byteValue(), (vecData.get(1)).byteValue(), (vecData.get(2)).byteValue(), (vecData.get(3)).byteValue()});
            if( szTmp.equalsIgnoreCase("RESP") ) //响应数据
            {
                // The length field counts the payload plus 4, so 4 is subtracted. Field bytes
                // 0x0A,0x00,0x00,0x00 mean 10, giving a 6-byte payload at offsets 12 to 17.
                nTmpSize = ( ((vecData.get(7)) & 0xff) << 24)
                        + (((vecData.get(6)) & 0xff) << 16)
                        + (((vecData.get(5)) & 0xff) << 8)
                        + (((vecData.get(4)) & 0xff) << 0)
                        - 4;
                MsgResp.dwLength = nTmpSize;

                MsgResp.dwRespCode = ( ((vecData.get(11)) & 0xff) << 24)
                        + (((vecData.get(10)) & 0xff) << 16)
                        + (((vecData.get(9)) & 0xff) << 8)
                        + (((vecData.get(8)) & 0xff) << 0);

                MsgResp.pData.clear();
                // Copies the declared number of payload bytes. If the body is shorter than
                // declared, get throws and the attempt returns -1.
                for( i=0; i<nTmpSize; ++i )
                {
                    MsgResp.pData.add(vecData.get(i+12));
                }

                // A payload of zero bytes or less, or one at or above this upper bound, gives -1
                // even though the code was read. For example, a length field of 4 gives 0 payload
                // bytes and counts as a failed attempt.
                if( nTmpSize > 0 && nTmpSize < 83886080 )
                {
                    nRet = 1;
                }
                else
                {
                    nRet = -1;
                }

            }
            else
            {
                // A body without the RESP marker gives 0, which both wrappers treat like -1: they
                // pause and, in updateRequest, retry.
                nRet = 0; // 无用数据
            }
             
            inStream.close();
            bops.close();
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            nRet = -1;
        }
        catch (IOException e) {
            e.printStackTrace();
            nRet = -1;
        }
        catch (IndexOutOfBoundsException e) { // a reply under 12 bytes, or shorter than its declared length
            e.printStackTrace();
            nRet = -1;
        }
        finally {
            client.getConnectionManager().shutdown();
        }

        return nRet;
    }

    public String getHttpRequest(UpdateMessage msg)
    {
        // Encodes every message byte as "%" plus two lowercase hex digits. A zero byte becomes
        // "%FF%FF%FF%FF" instead. For example, bytes {0x41, 0x00} encode to "%41%FF%FF%FF%FF".
        String szRet = "";

        String szItem;

        List<Byte>	pMsg = msg.getMessage();
        // The loop is bounded by getMessageLength, not by the list size, so that length must not
        // exceed the number of bytes in getMessage.
        int 		nLen = msg.getMessageLength();

        for( int i=0; i<nLen; ++i )
        {
            if( pMsg.get(i) == 0 )
            {
                szItem = "%FF%FF%FF%FF";
            }
            else
            {
                szItem = String.format("%%%02x", (pMsg.get(i) & 0xff));
            }
            szRet += szItem;
        }
        return szRet;
    }


    /**
     * Unboxes the collected bytes for the String constructors. An empty list gives an empty array,
     * which decodes to an empty string, so empty fields parse without error.
     */
    public byte[] byteListtoArrays(ArrayList<Byte> vecList)
    {
        byte[] _Array = new byte[vecList.size()];
        for(int i=0; i<vecList.size(); i++)
        {
            _Array[i] = vecList.get(i).byteValue();
        }
        return  _Array;
    }


}
