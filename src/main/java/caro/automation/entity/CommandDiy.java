/*
 * Carries one custom command as raw fields: a byte subnet and device address, an int command type
 * and three int parameters.
 */
package caro.automation.entity;

/**
 * 自定义
 */
public class CommandDiy {
    public byte SubnetID;/// 子网ID,00为本网络ID。

    public byte DeviceID;///设备ID，00为所有设备ID，FF为场景。

    public int CommandTypeID;///命令类型：11=传统命令，13=场景设备

    public int FirstParameter;//灯光命令：第一参数范围=0~255，

    public int SecondParameter;//灯光命令：第二参数，使能=FF，禁止=00、TempleteID
    public int ThirdParameter;//灯光命令：第三参数，全局变量。
}
