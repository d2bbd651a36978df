package booklist.api;

/**
 * 包含分页信息的服务器返回结果的数据封装
 */
public class PagedResult<T> extends BaseResponse {

    /** 数据 */
    public T data;

    /** 页码 */
    public int currentPage;

    /** 总页数 */
    public int totalPage;

    /** 总记录数 */
    public int totalRecord;

    /** 分页大小 */
    public int pageSize;

}
