package booklist.api;

/**
 * 包含一般返回值的服务器返回结果的数据封装
 */
public class ValueResult<T> extends BaseResponse {

    /** 数据 */
    public T value;

    /** 次数 */
    public int times;
}
