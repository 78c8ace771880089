/*
 * Holds one light's record fields (identifiers, subnet and device numbers, channel, target level,
 * dimmable and type flags, update flag, status) together with the Views that show that light, plus
 * a separate current-level value. Every member is a plain getter or setter with no checks, so
 * callers fill the object field by field and read it back. Nothing links the View fields to the
 * data fields, so keeping them in step is up to the caller.
 */
package caro.automation.lightMethod;

import android.view.View;

/**
 * Description 灯光界面参数，包括界面上相关View
 */
public class LightParamsFromDB {
	/**
	 * Int fields start at 0 and View and String fields at null, so a getter called before its
	 * setter returns those defaults.
	 */
	private int ParamsID = 0;// DB LID column
	private View LightImg = null;//近来左边图片
	private View LightRemark_View = null;//灯光名称View
	private View LightPrecent_view = null;//进来百分比View
	private View LEDBtn_View = null;//灯光button  on/off  , 近来只用作状态显示View
	private View Switch_View= null;//switch开关View
	private View SeekBar_View= null;//seek bar开关View
	private int SequenceNo = 0;//序号
	private int Ligth_ID=0; // DB Column:Ligth_ID;
	private String Ligth_remark; // DB Column:Ligth_remark;
	private int SubID=0; // DB Column:SubID;
	private int DevID=0; // DB Column:DevID;
	private int Chs_NO=0; // DB Column:Chs_NO;
	/**
	 * Target_level and curLightValue are separate fields; setting one never changes the other.
	 */
	private int Target_level  = 0;// DB Column:Target_level;
	private int Bln_CanDIM=0; // DB Column:Bln_CanDIM;
	private int Ligth_TypeID=0; // DB Column:Ligth_TypeID;
	private int Has_updated=0; // DB Column:Has_updated;
	private String LightStatus; // DB Column:LightStatus;

	private int curLightValue = 0;// 灯光OPEN状态百分比值

	public int getParamsID() {
		return ParamsID;
	}

	public void setParamsID(int paramsID) {
		ParamsID = paramsID;
	}

	public View getLightImg() {
		return LightImg;
	}

	public void setLightImg(View lightImg) {
		LightImg = lightImg;
	}

	public View getLightRemark_View() {
		return LightRemark_View;
	}

	public void setLightRemark_View(View lightRemark_View) {
		LightRemark_View = lightRemark_View;
	}

	public View getLightPrecent_view() {
		return LightPrecent_view;
	}

	public void setLightPrecent_view(View lightPrecent_view) {
		LightPrecent_view = lightPrecent_view;
	}

	public View getLEDBtn_View() {
		return LEDBtn_View;
	}

	public void setLEDBtn_View(View lEDBtn_View) {
		LEDBtn_View = lEDBtn_View;
	}	
	
	public View getSwitch_View() {
		return Switch_View;
	}

	public void setSwitch_View(View switch_View) {
		Switch_View = switch_View;
	}	

	public View getSeekBar_View() {
		return SeekBar_View;
	}

	public void setSeekBar_View(View seekBar_View) {
		SeekBar_View = seekBar_View;
	}

	public int getSequenceNo() {
		return SequenceNo;
	}

	public void setSequenceNo(int sequenceNo) {
		SequenceNo = sequenceNo;
	}

	/**
	 * Accessors keep the Int or Str prefix while the fields keep their own spelling, e.g.
	 * getIntLight_ID reads Ligth_ID.
	 */
	public int getIntLight_ID() {
		return Ligth_ID;
	}
	public void setIntLight_ID(int intLight_ID) {
		this.Ligth_ID = intLight_ID;
	}
	
	public String getStrLight_remark() {
		return Ligth_remark;
	}
	public void setStrLight_remark(String strLight_remark) {
		this.Ligth_remark = strLight_remark;
	}
	
	public int getIntSubID() {
		return SubID;
	}
	public void setIntSubID(int intSubID) {
		this.SubID = intSubID;
	}
	public int getIntDevID() {
		return DevID;
	}
	public void setIntDevID(int intDevID) {
		this.DevID = intDevID;
	}
	public int getIntChs_NO() {
		return Chs_NO;
	}

	public void setIntChs_NO(int intChs_NO) {
		Chs_NO = intChs_NO;
	}

	public int getIntTarget_level() {
		return Target_level;
	}

	public void setIntTarget_level(int intTarget_level) {
		Target_level = intTarget_level;
	}

	public int getIntBln_CanDIM() {
		return Bln_CanDIM;
	}

	public void setIntBln_CanDIM(int intBln_CanDIM) {
		Bln_CanDIM = intBln_CanDIM;
	}

	public int getIntLigth_TypeID() {
		return Ligth_TypeID;
	}

	public void setIntLigth_TypeID(int intLigth_TypeID) {
		Ligth_TypeID = intLigth_TypeID;
	}

	public int getIntHas_updated() {
		return Has_updated;
	}

	public void setIntHas_updated(int intHas_updated) {
		Has_updated = intHas_updated;
	}

	public String getLightStatus() {
		return LightStatus;
	}

	/**
	 * The setter is spelled setLigthStatus while its getter is getLightStatus; both use the same
	 * LightStatus field.
	 */
	public void setLigthStatus(String ligthStatus) {
		LightStatus = ligthStatus;
	}	
	
	/**
	 *description:参数表DB，保存灯光当前值        
	 *<p> parameters:</p>
	 *@param Target_level
	 */
	public void setcurLigthValue(int Target_level)
	{
		// The parameter named Target_level hides the field of that name, so only curLightValue is
		// written here and the Target_level field keeps its value.
		curLightValue =Target_level;
	}		
	
	/**
	 *description:获得保存到参数表灯光最新当前值,近来页面百分比         
	 *<p> parameters:</p>
	 *@return
	 */
	public int getcurLightValue()
	{
		return curLightValue ;
	}	
}
