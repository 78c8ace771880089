/*
 * Serializable holder for a camera's recording settings, keeping the raw codes beside derived
 * display fields.
 */
package caro.automation.hwCamera.beans;

import java.io.Serializable;

public class RecordConfig implements Serializable {

    /**0 代表全天录像，1代表报警录像
     * setRecordMode
     */
    public int recordMode;
    /**0 代表不记录声音，1代表记录声音
     *
     */
    public int recordSounds;
    /**String 影像记录方式 0 全天录像 1 报警录像 Unknow
     * str_recordMode
     */
    public String str_recordMode = "Unknow";
    /**String 声音记录方式 0 - 关闭 1 - 打开记录 boolean 是否有声音
     * bhaveSounds
     */
    public boolean bhaveSounds = false;

    /**
     * 本次请求是否成功（最后会和请求给出的数据一起给出）
     */
    public boolean bRequestSuccess;


    /**
     * Any nonzero mode counts as alarm recording; str_recordMode stays "Unknow" until this setter
     * runs, because assigning recordMode directly does not update it.
     */
    public void setRecordMode(int mRecordMode){
        this.recordMode = mRecordMode;
        if(recordMode == 0){
            this.str_recordMode = "All day video";
        }else{
            this.str_recordMode = "Alarm";
        }
    }

    /**
     * Any nonzero value, for example 2, sets bhaveSounds to true.
     */
    public void setRecordSounds(int mRecordSounds){
        this.recordSounds = mRecordSounds;
        if(recordSounds == 0){
            this.bhaveSounds = false;
        }else{
            this.bhaveSounds = true;
        }
    }


}
