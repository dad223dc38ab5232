package device.control;

/**
 * 回调接口
 *
 * @param <T>
 */
public interface ResultCallback<T> {

    /**
     * 成功回调
     */
    void onSuccess(T t);

    /**
     * 错误回调
     */
    void onError(int errorCode);

    /**
     * 进度回调
     */
    void onProgress(int percent);

}
