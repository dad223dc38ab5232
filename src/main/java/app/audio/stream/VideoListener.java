package app.audio.stream;

import android.graphics.Bitmap;

/**
 * Callbacks for video open and close results, network speed text and the first decoded frame.
 */
public interface VideoListener {

    /**
     *视频界面注册
     *打开视频失败
     * @param err_code the err_code
     */
    void openVideoFail(int err_code);

    /**
     * 视频界面注册
     *打开视频成功
     */
    void openVideoSucc();

    /**
     * 视频界面注册
     * 关闭视频成功
     */
    void closeVideoSucc();

    /**
     *视频界面注册
     * 关闭视频失败
     *
     * @param err_code the err_code
     */
    void closeVideoFail(int err_code);

    /**
     *视频界面注册
     *网络流量刷新数据
     *
     * @param speed the speed
     */
    void netFlowSpeedRefresh(String speed);

    /**
     * 视频界面注册
     * 展示第一帧图片
     *
     * @param bmp the bmp
     */
    void firstFrameDone(Bitmap bmp);
}
