package com.peldatix.jni;

/**
 * Filled by native code and passed to sendDatatoUI. Which fields hold data depends on InfoType.
 */
public class CToJavaParam {
	public int InfoType;//区分信息类型
	public int InfoItems;//当收到UI_MENU时，字符串列表中包含的字符串项的个数
	public String InfoList[];//当收到UI_MENU时，字符串列表内容
	
  //for UI_VEHICLE_INFORMATION
	  public short HeaderNum;
	  public String[] HeaderTextList;
	  public byte[]   HeaderScale;//每列相对于其他列的比例，若Scale[0]=2,Scale[1]=1,则第0列的宽度为第1列的2倍
	  /**
	   * DSNum counts the entries of DSName, DSValue and DSUnit, which line up by index.
	   */
	  public short DSNum; //数据流的个数
	  public String[] DSName; //数据流名称
	  public String[] DSValue; //数据流的值
	  public String[] DSUnit; //数据流单位
  
  //for UI_MESSAGE_BOX
	  public String Title; //对话框标题文字
	  public String Msg; //对话框提示信息
	  public byte Flag; //对话框样式
	  /**
	   * buttonNum counts the entries of buttonStatus and buttonTextList.
	   */
	  public short buttonNum; //对话框中按钮个数
	  public byte[]   buttonStatus;//弹出框中显示按钮与按钮返回对应的值
	  public String[] buttonTextList; //弹出框中按钮文字显示
  
  //for UI_INPUT
	  public String inputTitle;//输入框标题文字
	  public String inputDefaultString;//输入框输入的默认字符串
	  public String inputMinString;//输入最小字符串
	  public String inputMaxString;//输入最大字符串
	  public String inputPrompt;//输入项出错时提示的错误信息
	  public String inputFormat;//输入框格式
  
  //for UI_SHORT_TEST
	  public short shortTestItemNum;//诊断信息个数
	  public String shortTestTitle;//当前诊断标题
	  public String[] shortTestContain;//诊断内容List
	  public String[] shortTestValue;//诊断内容所对应的值List
	  public byte shortTestFlag;
  
  //for UI_PROGRESS_BAR
	  public byte ProgressPos;//进度条进度
	  public String ProgressTitle;//进度条标题
	  public String ProgressPrompt;//进度条提示信息
	  
  //for DT_CUSTOMIZE_WND
	  public short CustomizeWndItemNum;//有效信息数
	  public String[] CustomizeWndItemContain;//诊断内容List
	  
	  public byte BDFFormat;
}
