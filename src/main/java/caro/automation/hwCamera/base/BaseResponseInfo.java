/*
 * Plain holder: setCode and setInfo store values as given, and info stays null until set.
 */
package caro.automation.hwCamera.base;

/**
 * Failure result of an SDK call: the SDK's code and a detail of type T (a text or a string id).
 */
public class BaseResponseInfo<T> {
    private int code;
    private T info;

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public T getInfo() {
        return info;
    }
}
