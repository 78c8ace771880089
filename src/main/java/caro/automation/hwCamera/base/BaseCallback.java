package caro.automation.hwCamera.base;

/**
 * Success carries a T1 result; failure carries a BaseResponseInfo wrapping T2.
 */
public interface BaseCallback<T1, T2>{
        /**
         * 回调成功方法
         * @param response
         */
        void onSuccess(T1 response);
        /**
         * 回调错误方法
         * @param response
         */
        void onFail(BaseResponseInfo<T2> response);
    }
