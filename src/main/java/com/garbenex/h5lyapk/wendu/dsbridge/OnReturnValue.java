package com.garbenex.h5lyapk.wendu.dsbridge;

/**
 * 获取返回值的Handler。
 * @param <T> 返回值类型
 */
public interface OnReturnValue<T> {
    /**
     * Receives the value returned by the call, typed as T.
     */
    void onValue(T retValue);
}
