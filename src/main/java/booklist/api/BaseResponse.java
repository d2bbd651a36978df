/*
 * Common status code and message for parsed server replies; code starts at -1.
 */
package booklist.api;

/**
 * 服务器返回结果基类
 */
public class BaseResponse {

    public int code;
    public String msg;

    public BaseResponse() {
        code = -1;
        msg = "";
    }
}
