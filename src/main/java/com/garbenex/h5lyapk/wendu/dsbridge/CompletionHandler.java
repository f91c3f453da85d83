package com.garbenex.h5lyapk.wendu.dsbridge;

/**
 * 异步调用结果回调的Handler。
 *
 * @param <T> 结果类型
 */
public interface CompletionHandler<T> {
    /**
     * 返回结果并结束
     */
    void complete(T retValue);
    /**
     * 结束
     */
    void complete();
    /**
     * 进度通知
     */
    void setProgressData(T value);
}
