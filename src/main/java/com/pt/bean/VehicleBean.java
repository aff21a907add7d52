/*
 * Builds a fixed table of vehicle makes, pairing a localized display name from the string
 * resources with a constant code string in each row. All text is resolved once in the constructor
 * from the given Context, so the table reflects the language in force at that moment, and nothing
 * updates it afterwards. Row order follows the resource numbering: vehicle_1 sits at index 0 and
 * vehicle_114 at index 113.
 */
package com.pt.bean;

import android.content.Context;

import com.pt.autool.R;

/**
 * Has no behaviour beyond its constructor; callers read the public vehicleName table directly.
 */
public class VehicleBean {
	/**
	 * Kept after construction but used only while the table is built.
	 */
	private Context mContext;
	/**
	 * Each row is {displayName, code}. Column 0 comes from a string resource and changes with the
	 * language, while column 1 is a literal that is the same in every locale. The field is null
	 * until the constructor assigns it. Because the field is public and the arrays are mutable,
	 * any holder of the bean can replace or edit rows.
	 */
	public String[][] vehicleName= null;
	/**
	 * Resolves all 114 display names eagerly, so picking up a changed language needs a new
	 * instance.
	 */
	public VehicleBean(Context context) {
		super();
		// Stored before the table is built, because every row below reads its name through
		// mContext.
		this.mContext = context;
		// Resources.getText returns a CharSequence, and the cast to String holds only while each
		// vehicle_N resource is plain text. A styled resource comes back as a different
		// CharSequence type and the cast would throw ClassCastException; the settings bean avoids
		// this by calling toString() instead. A row's index is its resource number minus one, so
		// vehicle_93 is row 92. Some codes appear both bare and with a C_ prefix, each in its own
		// row with its own resource, so the two forms are distinct entries. To add a make, append
		// a row with the next resource number so the existing indexes stay put.
		vehicleName = new String[][] {{(String) mContext.getResources().getText(R.string.vehicle_1),"OBDII"},//OBDII 
				{(String) mContext.getResources().getText(R.string.vehicle_2),"FORD"},//VEHICLE_FORD        
				{(String) mContext.getResources().getText(R.string.vehicle_3),"GM"},//VEHICLE_GM          
				{(String) mContext.getResources().getText(R.string.vehicle_4),"CHRYSLER"},//VEHICLE_CHRYSLER    
				{(String) mContext.getResources().getText(R.string.vehicle_5),"JEEP"},//VEHICLE_JEEP        
				{(String) mContext.getResources().getText(R.string.vehicle_6),"HOLDEN"},//VEHICLE_HOLDEN      
				{(String) mContext.getResources().getText(R.string.vehicle_7),"SCION"},//VEHICLE_SCION       
				{(String) mContext.getResources().getText(R.string.vehicle_8),"KIA"},//VEHICLE_KIA        
				{(String) mContext.getResources().getText(R.string.vehicle_9),"HYUNDAI"},//VEHICLE_HYUNDAI     
				{(String) mContext.getResources().getText(R.string.vehicle_10),"DYK"},//VEHICLE_DYK         
				{(String) mContext.getResources().getText(R.string.vehicle_11),"MAZDA"},//VEHICLE_MAZDA       
				{(String) mContext.getResources().getText(R.string.vehicle_12),"ACURA"},//VEHICLE_ACURA       
				{(String) mContext.getResources().getText(R.string.vehicle_13),"TOYOTA"},//VEHICLE_TOYOTA      
				{(String) mContext.getResources().getText(R.string.vehicle_14),"LEXUS"},//VEHICLE_LEXUS       
				{(String) mContext.getResources().getText(R.string.vehicle_15),"HONDA"},//VEHICLE_HONDA       
				{(String) mContext.getResources().getText(R.string.vehicle_16),"SUBARU"},//VEHICLE_SUBARU
				{(String) mContext.getResources().getText(R.string.vehicle_17),"SUZUKI"},//VEHICLE_SUZUKI      
				{(String) mContext.getResources().getText(R.string.vehicle_18),"MITSUBISHI"},//VEHICLE_MITSUBISHI  
				{(String) mContext.getResources().getText(R.string.vehicle_19),"NISSAN"},//VEHICLE_NISSAN
				{(String) mContext.getResources().getText(R.string.vehicle_20),"ISUZU"},//VEHICLE_ISUZU
				{(String) mContext.getResources().getText(R.string.vehicle_21),"PROTON"},//VEHICLE_PROTON      
				{(String) mContext.getResources().getText(R.string.vehicle_22),"INFINITI"},//VEHICLE_INFINITI    
				{(String) mContext.getResources().getText(R.string.vehicle_23),"DAEWOO"},//VEHICLE_DAEWOO      
				{(String) mContext.getResources().getText(R.string.vehicle_24),"DAIHATSU"},//VEHICLE_DAIHATSU    
				{(String) mContext.getResources().getText(R.string.vehicle_25),"SSANGYONG"},//VEHICLE_SSANGYONG   
				{(String) mContext.getResources().getText(R.string.vehicle_26),"BJEV"},//VEHICLE_BJEV        
				{(String) mContext.getResources().getText(R.string.vehicle_27),"ROEWE"},//VEHICLE_ROEWE       
				{(String) mContext.getResources().getText(R.string.vehicle_28),"C_BJXD"},//VEHICLE_C_BJXD      
				{(String) mContext.getResources().getText(R.string.vehicle_29),"C_CHANGANFORD"},//VEHICLE_C_CHANGANFORD
				{(String) mContext.getResources().getText(R.string.vehicle_30),"C_CHANGHE"},//VEHICLE_C_CHANGHE   
				{(String) mContext.getResources().getText(R.string.vehicle_31),"C_DFCITROEN"},//VEHICLE_C_DFCITROEN 
				{(String) mContext.getResources().getText(R.string.vehicle_32),"C_DFFS"},//VEHICLE_C_DFFS      
				{(String) mContext.getResources().getText(R.string.vehicle_33),"C_DFFX"},//VEHICLE_C_DFFX      
				{(String) mContext.getResources().getText(R.string.vehicle_34),"C_DFHONDA"},//VEHICLE_C_DFHONDA   
				{(String) mContext.getResources().getText(R.string.vehicle_35),"C_DFNISSAN"},//VEHICLE_C_DFNISSAN  
				{(String) mContext.getResources().getText(R.string.vehicle_36),"C_DFPEUGEOT"},//VEHICLE_C_DFPEUGEOT 
				{(String) mContext.getResources().getText(R.string.vehicle_37),"C_GQTOYOTA"},//VEHICLE_C_GQTOYOTA  
				{(String) mContext.getResources().getText(R.string.vehicle_38),"C_GZHONDA"},//VEHICLE_C_GZHONDA   
				{(String) mContext.getResources().getText(R.string.vehicle_39),"C_HCBMW"},//VEHICLE_C_HCBMW     
				{(String) mContext.getResources().getText(R.string.vehicle_40),"C_JAC"},//VEHICLE_C_JAC       
				{(String) mContext.getResources().getText(R.string.vehicle_41),"C_JIACHUAN"},//VEHICLE_C_JIACHUAN  
				{(String) mContext.getResources().getText(R.string.vehicle_42),"C_KARRY"},//VEHICLE_C_KARRY     
				{(String) mContext.getResources().getText(R.string.vehicle_43),"C_LIEBAOZY"},//VEHICLE_C_LIEBAOZY  
				{(String) mContext.getResources().getText(R.string.vehicle_44),"C_MG"},//VEHICLE_C_MG        
				{(String) mContext.getResources().getText(R.string.vehicle_45),"C_MYHR"},//VEHICLE_C_MYHR      
				{(String) mContext.getResources().getText(R.string.vehicle_46),"C_NAZHIJIE"},//VEHICLE_C_NAZHIJIE  
				{(String) mContext.getResources().getText(R.string.vehicle_47),"C_RELY"},//VEHICLE_C_RELY      
				{(String) mContext.getResources().getText(R.string.vehicle_48),"C_RIICH"},//VEHICLE_C_RIICH     
				{(String) mContext.getResources().getText(R.string.vehicle_49),"C_ROEWE"},//VEHICLE_C_ROEWE     
				{(String) mContext.getResources().getText(R.string.vehicle_50),"C_ROVER"},//VEHICLE_C_ROVER
				
				{(String) mContext.getResources().getText(R.string.vehicle_51),"SHGM"},//VEHICLE_SHGM        
				{(String) mContext.getResources().getText(R.string.vehicle_52),"SHVW"},//VEHICLE_SHVW     
				
				{(String) mContext.getResources().getText(R.string.vehicle_53),"C_YEMA"},//VEHICLE_C_YEMA      
				{(String) mContext.getResources().getText(R.string.vehicle_54),"C_YINXIANG"},//VEHICLE_C_YINXIANG  
				{(String) mContext.getResources().getText(R.string.vehicle_55),"C_YQJC"},//VEHICLE_C_YQJC      
				{(String) mContext.getResources().getText(R.string.vehicle_56),"C_YQMAZDA"},//VEHICLE_C_YQMAZDA   
				{(String) mContext.getResources().getText(R.string.vehicle_57),"C_YQTOYOTA"},//VEHICLE_C_YQTOYOTA  
				{(String) mContext.getResources().getText(R.string.vehicle_58),"C_YQVW"},//VEHICLE_C_YQVW 
				{(String) mContext.getResources().getText(R.string.vehicle_59),"C_YUEDA"},//VEHICLE_C_YUEDA          
				{(String) mContext.getResources().getText(R.string.vehicle_60),"ZOTYE"},//VEHICLE_ZOTYE
				{(String) mContext.getResources().getText(R.string.vehicle_61),"WULING"},//VEHICLE_WULING      
				{(String) mContext.getResources().getText(R.string.vehicle_62),"YONGYUAN"},//VEHICLE_YONGYUAN
				{(String) mContext.getResources().getText(R.string.vehicle_63),"YOUNGLOTUS"},//VEHICLE_YOUNGLOTUS   
				{(String) mContext.getResources().getText(R.string.vehicle_64),"ZHONGHUA"},//VEHICLE_ZHONGHUA 
				{(String) mContext.getResources().getText(R.string.vehicle_65),"ZHONGSHUN"},//VEHICLE_ZHONGSHUN   
				{(String) mContext.getResources().getText(R.string.vehicle_66),"ZHONGXING"},//VEHICLE_ZHONGXING         
				
				{(String) mContext.getResources().getText(R.string.vehicle_67),"BYD"},//VEHICLE_BYD         
				{(String) mContext.getResources().getText(R.string.vehicle_68),"CHANGAN"},//VEHICLE_CHANGAN
				{(String) mContext.getResources().getText(R.string.vehicle_69),"CHERY"},//VEHICLE_CHERY       
				{(String) mContext.getResources().getText(R.string.vehicle_70),"DONGNAN"},//VEHICLE_DONGNAN
				{(String) mContext.getResources().getText(R.string.vehicle_71),"GEELY"},//VEHICLE_GEELY       
				{(String) mContext.getResources().getText(R.string.vehicle_72),"HAIMA"},//VEHICLE_HAIMA
				{(String) mContext.getResources().getText(R.string.vehicle_73),"HAIMA_ZHENGZHOU"},//VEHICLE_HAIMA_ZHENGZHOU
				{(String) mContext.getResources().getText(R.string.vehicle_74),"GQHONDA"},//VEHICLE_GQHONDA     
				{(String) mContext.getResources().getText(R.string.vehicle_75),"GWM"},//VEHICLE_GWM         
				{(String) mContext.getResources().getText(R.string.vehicle_76),"HUIZHONG"},//VEHICLE_HUIZHONG    
				{(String) mContext.getResources().getText(R.string.vehicle_77),"LIFAN"},//VEHICLE_LIFAN
				{(String) mContext.getResources().getText(R.string.vehicle_78),"ZZNISSAN"},//VEHICLE_ZZNISSAN    
				
				{(String) mContext.getResources().getText(R.string.vehicle_79),"JAC"},//VEHICLE_JAC
				
				{(String) mContext.getResources().getText(R.string.vehicle_80),"DFHONDA"},//VEHICLE_DFHONDA
				{(String) mContext.getResources().getText(R.string.vehicle_81),"DFPV"},//VEHICLE_DFPV
				{(String) mContext.getResources().getText(R.string.vehicle_82),"NAVECO"},//VEHICLE_NAVECO
				{(String) mContext.getResources().getText(R.string.vehicle_83),"BRILLIANCE"},//VEHICLE_BRILLIANCE
				{(String) mContext.getResources().getText(R.string.vehicle_84),"TJFAW"},//VEHICLE_TJFAW
				{(String) mContext.getResources().getText(R.string.vehicle_85),"RENAULT"},//VEHICLE_RENAULT     
				{(String) mContext.getResources().getText(R.string.vehicle_86),"JAGUAR"},//VEHICLE_JAGUAR
				{(String) mContext.getResources().getText(R.string.vehicle_87),"LANDROVER"},//VEHICLE_LANDROVER
				{(String) mContext.getResources().getText(R.string.vehicle_88),"SAAB"},//VEHICLE_SAAB        
				{(String) mContext.getResources().getText(R.string.vehicle_89),"OPEL"},//VEHICLE_OPEL              
				{(String) mContext.getResources().getText(R.string.vehicle_90),"BENZ"},//VEHICLE_BENZ
				{(String) mContext.getResources().getText(R.string.vehicle_91),"BMW"},//VEHICLE_BMW         
				{(String) mContext.getResources().getText(R.string.vehicle_92),"AUDI"},//VEHICLE_AUDI
				{(String) mContext.getResources().getText(R.string.vehicle_93),"VW"},//VEHICLE_VW          
				{(String) mContext.getResources().getText(R.string.vehicle_94),"VOLVO"},//VEHICLE_VOLVO
				{(String) mContext.getResources().getText(R.string.vehicle_95),"VAUXHALL"},//VEHICLE_VAUXHALL    
				{(String) mContext.getResources().getText(R.string.vehicle_96),"MINI"},//VEHICLE_MINI        
				{(String) mContext.getResources().getText(R.string.vehicle_97),"SKODA"},//VEHICLE_SKODA
				{(String) mContext.getResources().getText(R.string.vehicle_98),"SMART"},//VEHICLE_SMART
				{(String) mContext.getResources().getText(R.string.vehicle_99),"FIAT"},//VEHICLE_FIAT        
				{(String) mContext.getResources().getText(R.string.vehicle_100),"CITROEN"},//VEHICLE_CITROEN
				{(String) mContext.getResources().getText(R.string.vehicle_101),"PEUGEOT"},//VEHICLE_PEUGEOT 
				{(String) mContext.getResources().getText(R.string.vehicle_102),"PORSCHE"},//VEHICLE_PORSCHE     
				{(String) mContext.getResources().getText(R.string.vehicle_103),"SEAT"},//VEHICLE_SEAT       
				{(String) mContext.getResources().getText(R.string.vehicle_104),"ALFA"},//VEHICLE_ALFA        
				{(String) mContext.getResources().getText(R.string.vehicle_105),"LANCIA"},//VEHICLE_LANCIA      
				{(String) mContext.getResources().getText(R.string.vehicle_106),"BENTLEY"},//VEHICLE_BENTLEY     
				{(String) mContext.getResources().getText(R.string.vehicle_107),"BUGATTI"},//VEHICLE_BUGATTI     
				{(String) mContext.getResources().getText(R.string.vehicle_108),"DACIA"},//VEHICLE_DACIA       
				{(String) mContext.getResources().getText(R.string.vehicle_109),"FERRARI"},//VEHICLE_FERRARI     
				{(String) mContext.getResources().getText(R.string.vehicle_110),"LAMBORGHINI"},//VEHICLE_LAMBORGHINI 
				{(String) mContext.getResources().getText(R.string.vehicle_111),"MASERATI"},//VEHICLE_MASERATI    
				{(String) mContext.getResources().getText(R.string.vehicle_112),"MAYBACH"},//VEHICLE_MAYBACH     
				{(String) mContext.getResources().getText(R.string.vehicle_113),"ROLLS_ROYCE"},//VEHICLE_ROLLS_ROYCE 
				{(String) mContext.getResources().getText(R.string.vehicle_114),"PERODUA"},//VEHICLE_PERODUA     
		};
	}

}
