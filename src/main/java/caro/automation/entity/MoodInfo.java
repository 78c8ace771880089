/*
 * Stores one mood (scene) and the groups it may replay: arrays of light and custom command
 * parameters, two air-conditioner parameter sets, an audio set and a floor-heater set, each with
 * an int flag field of matching name. It also has flat fields for one light command, one
 * air-conditioner command with a set temperature per mode and a combined mode-and-speed value,
 * generic first to third parameters, a delay after sending, and the mood's id, room, name and
 * icon. Everything is read and written through plain accessors with no checks, so keeping a flag
 * consistent with its group is up to the caller.
 */
package caro.automation.entity;

/**
 * 情景模式
 */
public class MoodInfo {


    /**
     * ID and MoodID are separate fields, and neither setter changes the other.
     */
    private int ID;

    /**
     * Returns the stored array reference, not a copy, so changes the caller makes to its elements
     * show up in this mood.
     */
    public command_parameters [] getLight_Params() {
        return light_Params;
    }

    public void setLight_Params(command_parameters [] light_Params) {
        this.light_Params = light_Params;
    }

    /**
     * Same sharing rule as light_Params: the caller and this mood hold the same array.
     */
    public command_parameters [] getDiy_Params() {
        return diy_Params;
    }

    public void setDiy_Params(command_parameters [] diy_Params) {
        this.diy_Params = diy_Params;
    }

    /**
     * Returns the stored object itself, so edits made through it change this mood's first
     * air-conditioner set.
     */
    public commandOfAcParams getAc1Params() {
        return ac1Params;
    }

    public void setAc1Params(commandOfAcParams ac1Params) {
        this.ac1Params = ac1Params;
    }

    public commandOfAcParams getAc2Params() {
        return ac2Params;
    }

    public void setAc2Params(commandOfAcParams ac2Params) {
        this.ac2Params = ac2Params;
    }

    public commandOfAudioParams getAudioParams() {
        return audioParams;
    }

    public void setAudioParams(commandOfAudioParams audioParams) {
        this.audioParams = audioParams;
    }

    /**
     * The getter and setter use the name floorHeaer as it stands; renaming them changes every
     * caller.
     */
    public commandOfFloorHeaterParams getFloorHeaerParams() {
        return floorHeaerParams;
    }

    public void setFloorHeaerParams(commandOfFloorHeaterParams floorHeaerParams) {
        this.floorHeaerParams = floorHeaerParams;
    }

    private command_parameters [] light_Params;/*灯光一个界面的所有 灯 对应的 控制参数 也就是 commandparams[]，但新增加 设备子网 通道 和 是否选择*/

    private command_parameters[] diy_Params;/*自定义控制 场景模式模拟 DIY模式*/
    private commandOfAcParams ac1Params;/*子网空调1相关参数*/
    /**
     * Second air-conditioner set, stored apart from ac1Params and paired by name with
     * ac2IsChecked.
     */
    private commandOfAcParams ac2Params;
    private commandOfAudioParams audioParams;
    private commandOfFloorHeaterParams floorHeaerParams;



    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * The flags are ints, not booleans. This class gives no meaning to any particular value.
     */
    public int getDiyIsChecked() {
        return diyIsChecked;
    }

    public void setDiyIsChecked(int diyIsChecked) {
        this.diyIsChecked = diyIsChecked;
    }

    public int getFloorHeaterIsChecked() {
        return floorHeaterIsChecked;
    }

    public void setFloorHeaterIsChecked(int floorHeaterIsChecked) {
        this.floorHeaterIsChecked = floorHeaterIsChecked;
    }

    /*灯光控制*/
    private int SequenceNOofLight;/*序号，在同属性产品中的序号。*/
    private int SubnetIDofLight;/*子网ID*/
    private int DeviceIDofLight;/*设备ID*/
    /**
     * Stored as given; nothing here checks it against the command types noted elsewhere.
     */
    private int CommandTypeID;/*命令类型ID*/
    private int ACONOff;/*开关机，01开机，00关机*/
    private int CoolSettingsTMP;/*设定温度-制冷*/
    private int HeatSettingsTMP;/*设定温度-制热*/
    private int AutoSettingsTMP;/*设定温度-自动*/
    private int DrySettingsTMP;/*设定温度-除湿*/
    /**
     * Holds both parts in one int exactly as given; this class neither splits nor validates it.
     */
    private int ModeAndSpeed;/*模式与风速。模式：00=自动、01=制冷、03=吹风、04=制热、05=除湿，风速;00=自动、01=1档、02=2档、03=3档V3增加。*/
    private int SubnetIDofAc;
    private int DeviceIDofAc;
    /**
     * SequenceNO is separate from SequenceNOofLight; each has its own accessor.
     */
    private int SequenceNO;
    /**
     * The three generic parameters are plain ints with no range checks here.
     */
    private int FirstParameter;
    private int SecondParameter;
    private int ThirdParameter;

    /**
     * Stored as given; this class never waits or sends anything itself.
     */
    private int DelayMillisecondAfterSend;
    /**
     * setMoodID stores any int, so the 255 limit noted here is not enforced by this class.
     */
    private int MoodID;/*情景模式标识符，最大255个*/

    public int getSequenceNOofLight() {
        return SequenceNOofLight;
    }

    public void setSequenceNOofLight(int sequenceNOofLight) {
        SequenceNOofLight = sequenceNOofLight;
    }

    public int getSubnetIDofLight() {
        return SubnetIDofLight;
    }

    public void setSubnetIDofLight(int subnetIDofLight) {
        SubnetIDofLight = subnetIDofLight;
    }

    public int getDeviceIDofLight() {
        return DeviceIDofLight;
    }

    public void setDeviceIDofLight(int deviceIDofLight) {
        DeviceIDofLight = deviceIDofLight;
    }

    public int getCommandTypeID() {
        return CommandTypeID;
    }

    public void setCommandTypeID(int commandTypeID) {
        CommandTypeID = commandTypeID;
    }


    public int getACONOff() {
        return ACONOff;
    }

    public void setACONOff(int ACONOff) {
        this.ACONOff = ACONOff;
    }

    public int getCoolSettingsTMP() {
        return CoolSettingsTMP;
    }

    public void setCoolSettingsTMP(int coolSettingsTMP) {
        CoolSettingsTMP = coolSettingsTMP;
    }

    public int getHeatSettingsTMP() {
        return HeatSettingsTMP;
    }

    public void setHeatSettingsTMP(int heatSettingsTMP) {
        HeatSettingsTMP = heatSettingsTMP;
    }

    public int getAutoSettingsTMP() {
        return AutoSettingsTMP;
    }

    public void setAutoSettingsTMP(int autoSettingsTMP) {
        AutoSettingsTMP = autoSettingsTMP;
    }

    public int getDrySettingsTMP() {
        return DrySettingsTMP;
    }

    public void setDrySettingsTMP(int drySettingsTMP) {
        DrySettingsTMP = drySettingsTMP;
    }

    public int getModeAndSpeed() {
        return ModeAndSpeed;
    }

    public void setModeAndSpeed(int modeAndSpeed) {
        ModeAndSpeed = modeAndSpeed;
    }

    public int getSubnetIDofAc() {
        return SubnetIDofAc;
    }

    public void setSubnetIDofAc(int subnetIDofAc) {
        SubnetIDofAc = subnetIDofAc;
    }

    public int getDeviceIDofAc() {
        return DeviceIDofAc;
    }

    public void setDeviceIDofAc(int deviceIDofAc) {
        DeviceIDofAc = deviceIDofAc;
    }

    public int getSequenceNO() {
        return SequenceNO;
    }

    public void setSequenceNO(int sequenceNO) {
        SequenceNO = sequenceNO;
    }

    public int getFirstParameter() {
        return FirstParameter;
    }

    public void setFirstParameter(int firstParameter) {
        FirstParameter = firstParameter;
    }

    public int getSecondParameter() {
        return SecondParameter;
    }

    public void setSecondParameter(int secondParameter) {
        SecondParameter = secondParameter;
    }

    public int getThirdParameter() {
        return ThirdParameter;
    }

    public void setThirdParameter(int thirdParameter) {
        ThirdParameter = thirdParameter;
    }

    public int getDelayMillisecondAfterSend() {
        return DelayMillisecondAfterSend;
    }

    public void setDelayMillisecondAfterSend(int delayMillisecondAfterSend) {
        DelayMillisecondAfterSend = delayMillisecondAfterSend;
    }

    public int getMoodID() {
        return MoodID;
    }

    public void setMoodID(int moodID) {
        MoodID = moodID;
    }

    public int getRoomID() {
        return RoomID;
    }

    public void setRoomID(int roomID) {
        RoomID = roomID;
    }

    /**
     * Room, name and icon fields start as 0 or null until their setters run.
     */
    private int RoomID;/*房间号*/
    private String MoodName;/*情景模式名称*/
    private int MoodIconID;/*情景模式图片ID*/

    public String getMoodName() {
        return MoodName;
    }

    public void setMoodName(String moodName) {
        MoodName = moodName;
    }

    public int getMoodIconID() {
        return MoodIconID;
    }

    public void setMoodIconID(int moodIconID) {
        MoodIconID = moodIconID;
    }

    /**
     * Flag for the light group, stored apart from light_Params; setting one never changes the
     * other.
     */
    private int lightIsChecked;

    public int getLightIsChecked() {
        return lightIsChecked;
    }

    public void setLightIsChecked(int lightIsChecked) {
        this.lightIsChecked = lightIsChecked;
    }

    public int getAc1IsChecked() {
        return ac1IsChecked;
    }

    public void setAc1IsChecked(int ac1IsChecked) {
        this.ac1IsChecked = ac1IsChecked;
    }

    public int getAc2IsChecked() {
        return ac2IsChecked;
    }

    public void setAc2IsChecked(int ac2IsChecked) {
        this.ac2IsChecked = ac2IsChecked;
    }

    public int getAudioIsChecked() {
        return audioIsChecked;
    }

    public void setAudioIsChecked(int audioIsChecked) {
        this.audioIsChecked = audioIsChecked;
    }

    private int ac1IsChecked;

    private int ac2IsChecked;

    private int audioIsChecked;

    private int diyIsChecked;
    private int floorHeaterIsChecked;
    /**
     * curtainIsChecked is only an int flag; this class holds no curtain parameter set beside it.
     */
    private int curtainIsChecked;

    public int getCurtainIsChecked() {
        return curtainIsChecked;
    }

    public void setCurtainIsChecked(int curtainIsChecked) {
        this.curtainIsChecked = curtainIsChecked;
    }

    public String getMoodIconName() {
        return MoodIconName;
    }

    public void setMoodIconName(String moodIconName) {
        MoodIconName = moodIconName;
    }

    /**
     * MoodIconName and MoodIconID are independent, and setting one does not update the other.
     */
    private String MoodIconName;/*情景模式图标名称*/


}
