/*
 * Defines the integer result codes of the SDK, with 0 for success and a negative value for each
 * failure. The failures cover initialisation, connection and sockets, login, buffers, audio, video
 * and playback state, the JNI bridge, license files and file transfer. Values run from -1 to -44
 * with -34 unused, and -99 stands for any error not otherwise defined.
 */
package com.zendenia;

/**
 * Codes are plain int constants rather than an enum, so results are compared with them directly.
 * The file-transfer failures share the ERR_TRANSMIT_FILE_ prefix and occupy -35 to -44;
 * ERR_OPEN_FILE_FAILED (-33) and ERR_TRANSMIT_FILE_OPEN_FILE_ERROR (-40) are separate codes.
 */
public final class ErrorCode {

	/**
	 * Private so the class is never instantiated; only its static constants are used.
	 */
	private ErrorCode() {}
	
	/** 操作成功 */
	public static final int ERR_SUCCESSFUL = 0;
	/** 未初始化 */
	public static final int ERR_NOT_INITIALIZED = -1;
	/** 已经初始化过了 */
	public static final int ERR_ALREADY_INITIALIZED = -2;
	/** 超时 */
	public static final int ERR_TIMEOUT = -3;
	/** 无效id */
	public static final int ERR_INVALID_ID = -4;
	/** 无效参数 */
	public static final int ERR_INVALID_PARAMETERS = -5;
	/** 设备离线 */
	public static final int ERR_DEVICE_OFFLINE = -6;
    /** ID过期 */
	public static final int ERR_ID_OUT_OF_DATE = -7;
	/** 最大用户数量达到了 */
	public static final int ERR_MAX_SESSION = -8;
	/** 创建线程失败 */
	public static final int ERR_CREATE_THREAD_FAILED = -9;
	/** 申请内存失败 */
	public static final int ERR_APPLY_RESOURCE_FAIL = -10;
	/** 初始化套接字失败 */
	public static final int ERR_INIT_SOCKET_FAIL = -11;
	/** 尚未实现的接口 */
	public static final int ERR_NOT_IMPLEMENTED = -12;
	/** 创建用户对象失败 */
	public static final int ERR_CREATE_DEVICE_FAIL = -13;
	/** 不支持的授权文件 */
	public static final int ERR_UNSUPPORTED_LICENSE = -14;
	/** 连接失败 */
	public static final int ERR_CONNECT_FAILED = -15;
	/** 连接被用户中断 */
	public static final int ERR_USER_ABORT = -16;
	/** 绑定失败 */
	public static final int ERR_SOCKET_BIND_FAILED = -17;
	/** 发送失败 */
	public static final int ERR_WRITE_FAILED = -18;
	/** 读取失败 */
	public static final int ERR_READ_FAILED = -19;
	/** 尚未登录 */
	public static final int ERR_NOT_LOGIN = -20;
	/** 获取会话密钥失败 */
	public static final int ERR_GET_SECRET_KEY_FAILED = -21;
	/** 缓冲区超限 */
	public static final int ERR_OUT_OF_BUFFER = -22;
	/** 校验用户失败 */
	public static final int ERR_CHECK_USER_FAILED = -23;
	/** 收到错误的数据 */
	public static final int ERR_DATA_INCORRECT = -24;
	/** 获取套接字缓存失败 */
	public static final int ERR_GET_SOCKET_BUFFER_FAILED = -25;
	/** 音频没有被打开 */
	public static final int ERR_AUDIO_NOT_OPENED = -26;
	/** 视频没有被打开 */
	public static final int ERR_VIDEO_NOT_OPENED = -27;
	/** 尚未打开录像回放 */
	public static final int ERR_PLAYBACK_NOT_OPENED = -28;
	/** JNI引用失败 */
	public static final int ERR_JNI_REFERENCE_OBJECT = -29;
	/** JNI获取对象类失败 */
	public static final int ERR_JNI_GET_OBJECT_CLASS = -30;
	/** JNI获取方法失败 */
	public static final int ERR_JNI_GET_METHOD = -31;
	/** 无效授权文件 */
	public static final int ERR_INVALID_LIC_FILE = -32;
	/** 打开文件失败 */
	public static final int ERR_OPEN_FILE_FAILED = -33;
	/** 文件传输结果错误 */
	public static final int ERR_TRANSMIT_FILE_INVALID_RESULT = -35;
	/** 文件传输正在进行 */
	public static final int ERR_TRANSMIT_FILE_IN_PROGRESS = -36;
    /** client 和 device版本不匹配 */
	public static final int ERR_TRANSMIT_FILE_VER_MISMATCH = -37;
	/** 文件传输被取消了*/
	public static final int ERR_TRANSMIT_FILE_TRANSFER_CANCEL = -38;
	/** 文件传输失败*/
	public static final int ERR_TRANSMIT_FILE_TRANSFER_ERROR = -39;
	/** 打开文件失败*/
	public static final int ERR_TRANSMIT_FILE_OPEN_FILE_ERROR = -40;
	/** md5校验失败*/
	public static final int ERR_TRANSMIT_FILE_MD5_CHECK_ERROR = -41;
	/** 文件传输结果确认错误*/
	public static final int ERR_TRANSMIT_FILE_CONFIRM_ERROR = -42;
	/** 传输的数据错误*/
	public static final int ERR_TRANSMIT_FILE_DATA_ERROR = -43;
	/** 文件传输参数错误*/
	public static final int ERR_TRANSMIT_FILE_PARAM_ERROR = -44;
			
	/** 未定义的错误 */
	public static final int ERR_UNKOWN = -99;
}
