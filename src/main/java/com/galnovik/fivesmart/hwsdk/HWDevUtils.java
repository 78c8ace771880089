/*
 * Holds only static int and byte constants, with no methods or state, that name the numeric codes
 * of a device SDK: alarm inputs and events, channel and record types, codecs, playback commands
 * and results, upgrade stages, client kinds, error codes and event types. Each group is a run of
 * small integers or bit flags. Several groups reuse the same numbers, so a value means something
 * only together with the group it came from.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevUtils {
    
    public static final int MAX_RING_NUM = 5;

    /**
     * The eight values run 0 to 7 with no gaps, in two blocks of four.
     */
    public static final int PSQ_2                               = 0;
    public static final int PSQ_4                               = 1;
    public static final int PSQ_8                               = 2;
    public static final int PSQ_16                              = 3;
    public static final int PSQ_1_2                             = 4;
    public static final int PSQ_1_4                             = 5;
    public static final int PSQ_1_8                             = 6;
    public static final int PSQ_1_16                            = 7;

    /**
     * BUTT takes the next value, 2, directly after the two record types 0 and 1.
     */
    public static final int HW_REC_TYPE_NORMAL		         =	0;
    public static final int HW_REC_TYPE_VISITOR		         =	1;
    public static final int HW_REC_TYPE_BUTT			         =	2;

    /**
     * Each flag is a distinct power of two from 0x0001 to 0x0400, so flags can be ORed into one
     * mask and tested with AND, for example ARM_FLAG | VOLUME gives 0x0201; a new flag must take
     * an unused bit such as 0x0800.
     */
    public static final int HW_MULTI_CONF_ARM_FLAG_RESBIT          = 0x0001;
    public static final int HW_MULTI_CONF_SEN_LEVEL_RESBIT         = 0x0002;
    public static final int HW_MULTI_CONF_ONL_ALARM_RESBIT         = 0x0004;
    public static final int HW_MULTI_CONF_AUD_RECORD_RESBIT        = 0x0008;
	public static final int HW_MULTI_CONF_DIS_NUM_RESBIT           = 0x0010;
	public static final int HW_MULTI_CONF_DIS_ATTR_RESBIT          = 0x0020;
	public static final int HW_MULTI_CONF_PWRFREQ_RESBIT           = 0x0040;
	public static final int HW_MULTI_CONF_ROTATE_RESBIT            = 0x0080;
	public static final int HW_MULTI_CONF_FLIP_RESBIT              = 0x0100;
    public static final int HW_MULTI_CONF_VOLUME_RESBIT            = 0x0200;
    public static final int HW_MULTI_CONF_PICSNAP_RESBIT           = 0x0400;

    /**
     * In declaration order each value is one less than the matching HW_ALM_INPUT_* code below:
     * CAMERA 0 beside VIDEO 1, and SYSTEM 3 beside SYSTEM 4; nothing here converts between the two
     * sets.
     */
    public static final int CHN_TYPE_CAMERA		         = 0;
    public static final int CHN_TYPE_KSENSOR		         = 1;
    public static final int CHN_TYPE_DSENSOR                 = 2;
    public static final int CHN_TYPE_SYSTEM                  = 3;

    public static final int HW_ALM_INPUT_VIDEO		         = 1;
    public static final int HW_ALM_INPUT_KSENSOR 	         = 2;
    public static final int HW_ALM_INPUT_DSENSOR		     = 3;
    public static final int HW_ALM_INPUT_SYSTEM              = 4;
    /**
     * 104 breaks the run 1 to 4 and lies in the same hundred as the video event codes 101 to 103,
     * though it equals none of them.
     */
    public static final int HW_ALM_INPUT_BEHAVIOR            = 104;

    /**
     * Event codes are banded by hundreds, and for the first four bands the hundreds digit equals
     * an input code: 101 goes with VIDEO 1, 201 with KSENSOR 2, 301 with DSENSOR 3 and 401 with
     * SYSTEM 4; bands 5xx to 7xx have no matching input code.
     */
    public static final int HW_ALM_VIDEO_MOTION_DETECT      = 101;
    public static final int HW_ALM_VIDEO_LOSS               = 102;
    public static final int HW_ALM_VIDEO_COVER              = 103;

    public static final int HW_ALM_KSENSOR_KSWITCH_ON       = 201;
    public static final int HW_ALM_KSENSOR_KSWITCH_OFF      = 202;
    public static final int HW_ALM_KSENSOR_KSWITCH_DOORBELLBTN = 203;

    public static final int HW_ALM_DSENSOR_DSWITCH_UP       = 301;
    public static final int HW_ALM_DSENSOR_DSWITCH_DOWN     = 302;

    public static final int HW_ALM_SYSTEM_EXTDEV_DISCONNECT = 401;
    public static final int HW_ALM_SYSTEM_DISK_FULL         = 402;
    public static final int HW_ALM_SYSTEM_DISK_ERROR        = 403;
    public static final int HW_ALM_SYSTEM_DISK_NOSDCARD     = 404;
    public static final int HW_ALM_SYSTEM_DISK_MOUNTFAIL    = 405;
    public static final int HW_ALM_SYSTEM_DISK_ERRORFILE    = 406;
    public static final int HW_ALM_SYSTEM_DISK_REMOVE       = 407;
    public static final int HW_ALM_SYSTEM_DISK_MULTIERROR   = 408;
    public static final int HW_ALM_SYSTEM_LOW_BATTERY       = 409;

    public static final int HW_ALM_KOUT_ACT_SWITCH_ON       = 501;
    public static final int HW_ALM_KOUT_ACT_SWITCH_OFF      = 502;

    /**
     * Each value is 600 plus its suffix, so CMD_n is 600 + n, from 601 to 610.
     */
    public static final int HW_ALM_DOUT_ACT_CMD_1           = 601;
    public static final int HW_ALM_DOUT_ACT_CMD_2           = 602;
    public static final int HW_ALM_DOUT_ACT_CMD_3           = 603;
    public static final int HW_ALM_DOUT_ACT_CMD_4           = 604;
    public static final int HW_ALM_DOUT_ACT_CMD_5           = 605;
    public static final int HW_ALM_DOUT_ACT_CMD_6           = 606;
    public static final int HW_ALM_DOUT_ACT_CMD_7           = 607;
    public static final int HW_ALM_DOUT_ACT_CMD_8           = 608;
    public static final int HW_ALM_DOUT_ACT_CMD_9           = 609;
    public static final int HW_ALM_DOUT_ACT_CMD_10          = 610;

    /**
     * Each value is 700 plus its suffix, so HOTPOINT_n is 700 + n, from 701 to 710.
     */
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_1  = 701;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_2  = 702;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_3  = 703;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_4  = 704;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_5  = 705;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_6  = 706;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_7  = 707;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_8  = 708;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_9  = 709;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_10 = 710;


    /**
     * VRL_n equals n for 1 to 10, and 0 is left to the UNKONW entry.
     */
    public static final int VRL_UNKONW                      = 0;
    public static final int VRL_1                           = 1;
    public static final int VRL_2                           = 2;
    public static final int VRL_3                           = 3;
    public static final int VRL_4                           = 4;
    public static final int VRL_5                           = 5;
    public static final int VRL_6                           = 6;
    public static final int VRL_7                           = 7;
    public static final int VRL_8                           = 8;
    public static final int VRL_9                           = 9;
    public static final int VRL_10                          = 10;

    /**
     * The flip values 4 to 7 and the rotate values 0 to 3 do not overlap, so no single int is both
     * a flip code and a rotate code.
     */
    public static final int HW_FLIP_NONE                    = 4;
    public static final int HW_FLIP_HORI                    = 5;
    public static final int HW_FLIP_VERT                    = 6;
    public static final int HW_FLIP_HOVE                    = 7;

    public static final int HW_ROTATE_NONE                  = 0;
    public static final int HW_ROTATE_180                   = 1;
    public static final int HW_ROTATE_90                    = 2;
    public static final int HW_ROTATE_270                   = 3;


    /**
     * These are bytes made from char literals, so they hold the ASCII codes 69, 87, 78 and 83 and
     * must be compared with a raw byte, not with a String.
     */
    public static final byte CD_EAST_LONGITUDE              = 'E';
    public static final byte CD_WEST_LONGITUDE              = 'W';
    public static final byte CD_NORTHERN_LATITUDE           = 'N';
    public static final byte CD_SOUTH_LATITUDE              = 'S';

    public static final int PIC_TYPE_REALTIME				= 1;
    public static final int PIC_TYPE_ALARM					= 2;
    public static final int PIC_TYPE_PRESET				= 3;


    /**
     * The four values run 0 to 3.
     */
    public static final int PNTQ_ALL							= 0;
    public static final int PNTQ_DAY							= 1;
    public static final int PNTQ_NIGHT						= 2;
    public static final int PNTQ_OFF							= 3;

    /**
     * Video codec values 0 to 3 and audio codec values 100 to 102 sit in separate ranges, so a
     * codec field can be told apart as video or audio by its range.
     */
    public static final int ET_H264	                    	= 0;
    public static final int ET_H265		                    = 1;
    public static final int ET_MPEG4	                    = 2;
    public static final int ET_JPEG			                = 3;

    public static final int ET_G711A	                    = 100;
    public static final int ET_G711U	                    = 101;
    public static final int ET_AAC		                    = 102;

    public static final int RC_STOP			= 0;
    public static final int RC_PLAY			= 1;
    public static final int RC_PAUSE			= 2;
    public static final int RC_FILE			= 3;
    public static final int RC_SPEED			= 4;
    public static final int RC_CONTINUNE		= 5;
    public static final int RC_SWITCH_CHN	= 6;
    /**
     * UNKNOW is 100, well above the commands 0 to 6, so new commands below 100 do not collide with
     * it.
     */
    public static final int RC_UNKNOW		= 100;

    /**
     * Results start at 1, so 0 is not a valid result here.
     */
    public static final int REPLAY_RES_SUCCESS			= 1;
    public static final int REPLAY_RES_TOO_MANY_CLIENTS	= 2;
    public static final int REPLAY_RES_NOMORE_FILE		= 3;

    public static final int AA_ENTER			= 1;
    public static final int AA_UP 			= 2;
    public static final int AA_DOWN			= 3;
    public static final int AA_TIME 			= 4;

    /**
     * The states run 1 to 3.
     */
    public static final int FORMAT_ING = 1;
    public static final int FORMAT_END = 2;
    public static final int FORMAT_FAIL = 3;

    public static final int 		UPDATE_GET_CMD 	 		= 1;
    public static final int		UPDATE_GET_FILEURL 				= 2;
    public static final int		UPDATE_DOWNLOAD_FILE 				= 3;
    public static final int		UPDATE_DOWNLOAD_FILE_END 		= 4;
    public static final int		UPDATE_WRITE_FLASH 				= 5;
    public static final int		UPDATE_WRITE_FLASH_END 			= 6;
    public static final int		UPDATE_REBOOT 	 				= 7;
    public static final int		UPDATE_IS_NEWEST 				= 8;
    public static final int		UPDATE_OTHER_UPDATE 	 			= 9;
    public static final int		UPDATE_FAIL 					= 10;
    /**
     * SEND_CMD is 0, declared last but smaller than the stages 1 to 10 above it, which run without
     * a gap.
     */
    public static final int	 	UPDATE_SEND_CMD               = 0;
    
    /**
     * Install modes start at 1, not 0.
     */
    public static final int HWSDK_XM_INS_MODE_SUCTIONTOP       = 1;
    public static final int HWSDK_XM_INS_MODE_DESKTOP          = 2;
    public static final int HWSDK_XM_INS_MODE_WALLLOAD         = 3;
    
    /**
     * Fisheye modes run 1 to 5.
     */
    public static final int HWSDK_XM_FISHEYE_MODE_FISHEYE      = 1;
    public static final int HWSDK_XM_FISHEYE_MODE_PTZ          = 2;
    public static final int HWSDK_XM_FISHEYE_MODE_DEG180       = 3;
    public static final int HWSDK_XM_FISHEYE_MODE_DEG360       = 4;
    public static final int HWSDK_XM_FISHEYE_MODE_FOURSEG      = 5;
    
    
    
    /**
     * Client kinds are 1 to 3, written in hex.
     */
    public static final int CLI_ANDROID							= 0x01;
    public static final int CLI_IOS_PHONE						= 0x02;
    public static final int CLI_WIN_PC							= 0x03;
    
    /**
     * 10000 is larger than every other CERROR_TYPE_* value in this class.
     */
    public static final int CERROR_TYPE_BUTT				    = 10000;

    public static final int CERROR_TYPE_CONNECT			        = 511;
    /**
     * SEND, RECV, GET_MNG_HOST and TIMEOUT are chained off CONNECT, giving 512, 513, 514 and 515;
     * moving CONNECT moves all four, and for example CONNECT 513 would make TIMEOUT 517, equal to
     * NOT_PERMISSION.
     */
    public static final int CERROR_TYPE_SEND				    = CERROR_TYPE_CONNECT + 1;
    public static final int CERROR_TYPE_RECV				    = CERROR_TYPE_SEND  + 1;
    public static final int CERROR_TYPE_PARSE_XML_RES			= 519;
    public static final int CERROR_TYPE_GET_MNG_HOST			= CERROR_TYPE_RECV  + 1;
    public static final int CERROR_TYPE_TIMEOUT			= CERROR_TYPE_GET_MNG_HOST  + 1;
    
    
    /**
     * 29 and 30 lie far below the 511 to 523 block that the other connection errors use.
     */
    public static final int 	CERROR_TYPE_GET_PARAM_FAILED		= 29;
    public static final int 	CERROR_TYPE_SET_PARAM_FAILED	    = 30;

    
    /**
     * 516 follows TIMEOUT at 515 directly, so the block 511 to 523 has each value used exactly
     * once.
     */
    public static final int		CERROR_TYPE_ISNOT_LOGIN        	= 516;

    public static final int 	CERROR_TYPE_NOT_PERMISSION    = 517;
    /**
     * Chained to NOT_PERMISSION, so it is 518 and fills the gap before PARSE_XML_RES at 519.
     */
    public static final int     CERROR_TYPE_STREAM_NOT_OPEN   = CERROR_TYPE_NOT_PERMISSION   + 1;
   
    public static final int	CERROR_TYPE_BUFFER_SIZE				= 520;
    public static final int	CERROR_TYPE_PARAM					= 521;
    public static final int	CERROR_TYPE_REPLAY_TOO_MANY_USER	= 522;
    public static final int	CERROR_TYPE_REPLAY_LAST_FILE		= 523;
    
    /**
     * 601 to 603 are the same numbers as HW_ALM_DOUT_ACT_CMD_1 to _3, so a code has to be read
     * against its own group.
     */
    public static final int	CERROR_TYPE_CB_NO_THIS_DEV		= 601;
    public static final int	CERROR_TYPE_CB_NOT_OPEN_STREAM	= 602;
    public static final int	CERROR_TYPE_CB_NOT_IN_REPLAY	    = 603;
    
    /**
     * Together with CLIENT_INDEX, MNG_IP and the two channel states, the CE_* values cover 1 to 10
     * with each used once, though they are declared out of order.
     */
    public static final int    CE_WIFI_CONNECT_PROGESS		= 2;
    public static final int    CE_WIFI_IP					= 3;
    public static final int    CE_DEV_ONLINE					= 4;
    public static final int    CE_DEV_OFFLINE				= 5;
    public static final int    CE_DEV_SVR					= 6;
    public static final int    CE_PLAYBACK_RES				= 7;
    public static final int    CE_CLIENT_INDEX				= 1;
    public static final int    CE_MNG_IP						= 10;
    
    public static final int CE_CHANNEL_STATE_LOW               = 8;
    public static final int CE_CHANNEL_STATE_HIGH              = 9;
}
