/*
 * Holds the numeric command codes the SDK defines for device web commands, grouped by loose topic
 * rather than by value. Every code is a public static final int between 0x6001 and 0x6111. Because
 * such fields are compile-time constants, other classes embed the number itself, so a changed
 * value reaches them only when they are recompiled.
 */
package com.zendenia;

/**
 * SDK自定义命令
 */

public final class Commands {

    /**
     * Private so the class cannot be instantiated; it is used only through its static fields.
     */
    private Commands() {}

    ///////////////////////////////////
    // WEB命令
    ///////////////////////////////////

    /** 获取状态信息 */
    public static final int BA_CGI_GET_STATUS = 0x6001;
    /** 获取参数值 */
    public static final int BA_CGI_GET_PARAMS = 0x6002;
    /** 获取录像机视频编码 */
    public static final int BA_CGI_GET_ENCODER_PARAMS = 0x6003;
    /** 获取工厂默认参数值 */
    public static final int BA_CGI_GET_FACTORY = 0x6009;
    /**
     * Values in this section are not in numeric order: 0x600a sits before 0x6005 to 0x6008, so a
     * new code has to be checked against the whole class for clashes, not just its neighbours.
     */
    public static final int BA_CGI_SET_IR = 0x600a;
    /** 设置UPNP服务 */
    public static final int BA_CGI_SET_UPNP = 0x600b;
    /**设置联动设备**/
    public static final int BA_CGI_SET_ALARM = 0x600c;
    public static final int BA_CGI_GET_MISC = 0x6005;
    public static final int BA_CGI_GET_RECORD = 0x6006;
    public static final int BA_CGI_GET_RECORD_FILE = 0x6007;
    public static final int BA_CGI_GET_WIFI_SCAN = 0x6008;
    public static final int BA_CGI_SET_USER = 0x600e;
    public static final int BA_CGI_SET_WIFI = 0x6011;
    public static final int BA_CGI_SET_MAIL = 0x6010;
    public static final int BA_CGI_SET_ALIAS = 0x600f;
    public static final int BA_CGI_GET_FTPTEST = 0x6018;

    public static final int BA_CGI_SET_FTP = 0x602c;
    /**
     * These two codes sit far above the surrounding 0x600x to 0x602x values; 0x60e6 is also the
     * value of BA_CGI_SET_WEB_TELNET_PARAM further down.
     */
    public static final int BA_CGI_PHOTO_LIST = 0x60e5;
    public static final int BA_CGI_PHOTO_CONTENT = 0x60e6;
    ///开始FTP测试
    public static final int BA_CGI_SET_FTPTEST = 0x6022;
    public static final int BA_CGI_GET_MAILTEST = 0x601c;
    public static final int BA_CGI_SET_MAILTEST = 0x601d;
    public static final int BA_CGI_DEL_FILE = 0x601e;
    public static final int BA_CGI_IELOGIN = 0x601f;

    ///XML 云台控制
    public static final int BA_CGI_CAM_CONTROL = 0x6012;

    public static final int BA_CGI_SET_DATE = 0x6013;
    public static final int BA_CGI_SET_SNAPSHOT = 0x6015;
    public static final int BA_CGI_SET_DDNS = 0x6016;
    public static final int BA_CGI_SET_MISC = 0x6017;
    public static final int BA_CGI_SET_FACTORY = 0x6025;
    public static final int BA_CGI_SET_DEFAULT = 0x601a;
    public static final int BA_CGI_SET_MOTO = 0x601b;

    ///设置域名
    public static final int BA_CGI_SET_DNS = 0x6023;

    ///启动网络试验 设置有线无线网络
    public static final int BA_CGI_SET_NETWORK = 0x6021;

    ///格式化sd卡
    public static final int BA_CGI_FORMAT_SD = 0x6028;
    ///录像计划
    public static final int BA_CGI_SET_RECORDSCH = 0x6029;
    public static final int BA_CGI_SET_WIFISCAN = 0x602a;

    /**
     * Written with an uppercase hex digit; 0x602B is the same value as 0x602b, one above
     * BA_CGI_SET_WIFISCAN.
     */
    public static final int BA_CGI_RESTORE = 0x602B;

    //// RTSP

    public static final int BA_CGI_SET_RTSP = 0x602d;

    public static final int BA_CGI_ALARM_NOTIFY = 0x6040;
    public static final int BA_CGI_SET_ALARMLOGCLR = 0x6034;
    public static final int BA_CGI_GET_ALARMLOG = 0x6033;

    public static final int BA_CGI_DECODER_CONTROL = 0x6019;

    public static final int BA_CGI_SET_SYSWIFI = 0x6036;
    public static final int BA_CGI_GET_SYSWIFI = 0x6035;

    ///白光灯（白线）
    public static final int BA_CGI_GET_LED = 0x60e9;
    /**
     * Equal to BA_CGI_PHOTO_CONTENT (0x60e6), so the two cannot both be case labels in one switch
     * statement, and a received 0x60e6 alone does not tell them apart.
     */
    public static final int BA_CGI_SET_WEB_TELNET_PARAM = 0x60e6;
    public static final int BA_CGI_GET_WEB_TELNET_PARAM = 0x60e7;

    /**设置定时开关警戒**/
    public static final int BA_CGI_SET_ALARM_TIME = 0x60eb;
    /**获取定时开关警戒**/
    public static final int BA_CGI_GET_ALARM_TIME = 0x60ec;
    /**设置白线灯命令**/
    public static final int BA_CGI_SET_LED = 0x60ea;
    /**获取所有语音信息**/
    public static final int BA_CGI_GET_VOICE_LANGUAGE = 0x60C7;
    /**设置语音信息**/
    public static final int BA_CGI_SET_VOICE_LANGUAGE = 0x60C6;

    ///设置Onvif_IP地址命令
    public static final int BA_CGI_SET_IPC_ONVIF_PARAM = 0x60AC;
    public static final int BA_CGI_SET_XG_PARAM = 0x60e4;
    public static final int BA_CGI_GET_IPC_RTSP_PARAM = 0x60AA;
    public static final int BA_CGI_SET_IVY = 0x610c;
    public static final int BA_CGI_SET_ADC_LIMIT = 0x60a8;
    public static final int BA_CGI_GET_CHECKUSER = 0x60a0;
    public static final int BA_CGI_GET_ADC_LIMIT = 0x60a9;
    public static final int BA_CGI_GET_IPC_ONVIF_PARAM = 0x60AB;

    public static final int BA_CGI_SET_IPC_ALARM_PARAMS = 0x60BD;


    public static final int BA_CGI_GET_IVY = 0x610D;
    /**IOS手机开关告警推送**/
    public static final int BA_CGI_SET_IOS_PUSH_STOP = 0x60B9;
    public static final int BA_CGI_SET_RTMP = 0x610A;

    public static final int BA_CGI_GET_RTMP = 0x610B;
    public static final int BA_CGI_GET_IPC_RUN_TIME = 0x6106;
    public static final int BA_CGI_IESET_IOS_PUSH = 0x60B4;
    /**重启**/
    public static final int BA_CGI_REBOOT = 0x6027;

    /**
     * Get and set pairs do not follow one pattern: GET_USER_CONFIG 0x610F is one above
     * SET_USER_CONFIG 0x610E, while GET_RECORD_TIME 0x6107 is one below SET_RECORD_TIME 0x6108.
     */
    public static final int BA_CGI_SET_USER_CONFIG = 0x610E;
    public static final int BA_CGI_GET_RECORD_TIME = 0x6107;
    public static final int BA_CGI_SET_RECORD_TIME = 0x6108;
    public static final int BA_CGI_GET_USER_CONFIG = 0x610F;
    public static final int BA_CGI_GET_PB_DAY = 0x6110;
    public static final int BA_CGI_GET_PB_MONTH = 0x6111;
    public static final int BA_CGI_IPC_ALARM443_CTRL = 0x60BE;
    public static final int BA_CGI_P2P_UPGRADE_CONFIRM = 0x60C4;
    public static final int BA_CGI_GET_IPC_ALARM443 = 0x60BF;
    /**
     * The last field but not the largest value; the largest code in the class is
     * BA_CGI_GET_PB_MONTH at 0x6111.
     */
    public static final int BA_CGI_GET_STEP_MOTOR = 0x60C9;
}
