/*
 * Builds request URLs and parameter maps for booklist and search calls, and turns the JSON replies
 * into PagedResult or ValueResult objects. The static builders give the search and suggestion URLs
 * on the PHP endpoint, or a booklist endpoint URL plus a map whose fields carry the current
 * account's user name. The instance parse methods keep no state between calls. Each one reads the
 * top-level code and msg first and reads the body only when code is 0. They differ in what they
 * return on bad input: a null result, a default result, or partial data.
 */
package booklist.api;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountParams;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.booklist.BooklistInfo;
import com.torbedor.iReader.plugin.PluginUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书单API工具类，处理与服务器的交互以及结果数据的解析
 */
public class BooklistApi {

    /**
     * Each parse method reads these two keys first; a code of 0 is the only value that makes it
     * read the body.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";

    private static final String KEY_BODY = "body";

    private static final String KEY_BOOK = "book";
    private static final String KEY_BK_LIST = "bkList";

    private static final String KEY_ORDER = "order";

    /**
     * These keys are looked up inside the page object of a search reply and copied into the
     * PagedResult fields of the same meaning; a missing key leaves 0.
     */
    private static final String KEY_PAGE = "page";
    private static final String KEY_CURRENT_PAGE = "currentPage";
    private static final String KEY_TOTAL_PAGE = "totalPage";
    private static final String KEY_TOTAL_RECORD = "totalRecord";
    private static final String KEY_PAGE_SIZE = "pageSize";

    /**
     * The datas array holds one object per entry; in book search, data_type picks the parser and
     * data_info holds that entry's fields.
     */
    private static final String KEY_DATAS = "datas";

    private static final String KEY_DATA_INFO = "data_info";
    private static final String KEY_DATA_TYPE = "data_type";


    /**
     * Every booklist endpoint below, including the three paths chosen in getBooklistUrl, is built
     * on this base.
     */
    public static final String BOOKLIST_BASE_URL = URL.URL_UC_BASE + "/cmnt/booklist/client";

    //创建书单和加书的url
    public static final String ADD_BOOKLIST_URL = BOOKLIST_BASE_URL + "/client_add_booklist";
    public static final String ADD_BOOKS_URL = BOOKLIST_BASE_URL + "/client_add_books_v1";

    /**
     * The suggestion URL and both search URLs are built from this endpoint; the Act query value
     * selects the operation.
     */
    public static final String PHP_API_URL = URL.URL_BASE_PHP + "/zybook3/u/p/api.php";

    public static final int VIEW_LIST = 0;
    public static final int VIEW_GRID = 1;

    /**
     * 返回搜索建议词API
     *
     * @param text 要搜索的关键字
     * @return 搜索建议词API URL
     */
    public static String getSuggestionUrl(String text) {
        // Uri.encode percent-escapes reserved characters, so a keyword such as a&b is sent as
        // a%26b and cannot split the query.
        return PHP_API_URL + "?Act=getSuggestionWithType&word=" + Uri.encode(text);
    }

    /**
     * 返回图书搜索API
     *
     * @param keyword     搜索关键词
     * @param currentPage 搜索结果页码
     * @param pageSize    分页大小
     * @param suggestType 搜索建议词类型
     * @return 图书搜索API URL
     */
    public static String getSearchBooksUrl(String keyword, int currentPage, int pageSize, int suggestType) {

        // For keyword x, page 2, size 20 and suggestType 0 the result is
        // PHP_API_URL?Act=searchMultiple&keyWord=x&type=book&pageSize=20&currentPage=2&filterAuthor=1&suggestType=0;
        // parseBookSearchResult reads the matching reply under body.book.
        StringBuilder sb = new StringBuilder();

        sb.append(PHP_API_URL).append("?Act=searchMultiple")
                .append("&keyWord=").append(Uri.encode(keyword))
                .append("&type=").append("book")
                .append("&pageSize=").append(pageSize)
                .append("&currentPage=").append(currentPage)
                .append("&filterAuthor=").append("1")
                .append("&suggestType=").append(suggestType);

        return sb.toString();
    }

    /**
     * 返回书单搜索API
     *
     * @param keyword     搜索关键词
     * @param currentPage 搜索结果页码
     * @param pageSize    分页大小
     * @param suggestType 搜索建议词类型
     * @return 书单搜索API URL
     */
    public static String getSearchBooklistsUrl(String keyword, int currentPage, int pageSize, int suggestType) {
        // Differs from the book search only in type=bkList and in having no filterAuthor;
        // parseBooklistSearchResult reads the reply under body.bkList.
        StringBuilder sb = new StringBuilder();

        sb.append(PHP_API_URL).append("?Act=searchMultiple")
                .append("&keyWord=").append(Uri.encode(keyword))
                .append("&type=").append("bkList")
                .append("&pageSize=").append(pageSize)
                .append("&currentPage=").append(currentPage)
                .append("&suggestType=").append(suggestType);

        return   sb.toString();
    }

    public static String getAddBooksUrl() {
        return URL.appendURLParamNoSign(ADD_BOOKS_URL);
    }

    /**
     * For targetId 7 and ids {a, b} the map holds booklist_id 7 and books
     * [{"id":"a","desc":""},{"id":"b","desc":""}]; an empty array gives books []. A null array
     * throws NullPointerException in the loop.
     */
    public static Map<String,String> buildAddBooksParams(int targetId ,String[] bookIds)
    {
        Map<String, String> params = new ArrayMap();

        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", "" + targetId);

        JSONArray jsonArray = new JSONArray();
        for (String id : bookIds) {
            JSONObject bookObj = new JSONObject();
            // If a put fails, the object is still appended below, so the array keeps one entry per
            // id.
            try {
                bookObj.put("id", id);
                bookObj.put("desc", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(bookObj);
        }

        params.put("books", jsonArray.toString());
        // This call comes after every field has been put, so it receives the complete map.
        AccountParams.append(params);
        return params;
    }

    /**
     * An apiType other than 1, 2 or 3 leaves url as the empty string, and that empty string is
     * still passed to appendURLParamNoSign.
     */
    public static String getBooklistUrl(int apiType) {
        String url = "";

        if (1 == apiType) {
            // 我喜欢的
            url = BOOKLIST_BASE_URL + "/client_get_favorite_v1";
        } else if (2 == apiType) {
            // 我创建的
            url = BOOKLIST_BASE_URL + "/client_my_list_v1";
        }
        else if(3==apiType)
        {
            url = BOOKLIST_BASE_URL + "/client_my_showbk_list_v1";
        }

        url = URL.appendURLParamNoSign(url);

        return url;
    }

    /**
     * 分页请求的参数
     */
    public static Map<String  ,String> buildPageParams(int start ,int size)
    {
        // Numbers are turned into decimal strings; start 20 and size 10 become "20" and "10".
        Map<String, String> params = new ArrayMap();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("start", "" + start); // 开始位置
        params.put("size", "" + size);

        AccountParams.append(params);
        return params;
    }

    public static String getAddBooklistUrl()
    {
        return URL.appendURLParamNoSign(ADD_BOOKLIST_URL);
    }

    /**
     * 获取创建书单的参数
     */
    public static Map<String ,String> buildCreateBooklistParams(int type ,String bookName ,String bookDesc ,String[] bookIds)
    {
        // name and description are stored as given, type as a decimal string, and need_filter
        // always holds the string True. The books field has the same JSON shape as in
        // buildAddBooksParams.
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("type", "" + type);
        params.put("name", bookName);
        params.put("description", bookDesc);
        params.put("need_filter","True");

        JSONArray jsonArray = new JSONArray();
        for (String id : bookIds) {
            JSONObject bookObj = new JSONObject();
            try {
                bookObj.put("id", id);
                bookObj.put("desc", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(bookObj);
        }

        params.put("books", jsonArray.toString());
        AccountParams.append(params);
        return  params;
    }

    /**
     * 解析服务器返回的添加结果
     *
     * @param responseText 服务器返回的数据
     * @return 有效数据
     */
    public ValueResult<Integer> parseAddResult(String responseText) {
        // The result is made before the null check, so a null reply still returns an object with
        // code -1 and an empty msg.
        ValueResult<Integer> result = new ValueResult<>();
        if (responseText != null) {
            try {
                JSONObject json = new JSONObject(responseText);
                // A missing code or msg throws into the catch; fields that were already set keep
                // their values, so a reply with code but no msg keeps msg as the empty string.
                result.code = json.getInt(KEY_CODE);
                result.msg = json.getString(KEY_MSG);

                if (0 == result.code) {
                    // 成功
                    JSONObject body = json.getJSONObject(KEY_BODY);
                    // id is read before times, so if times is missing, value keeps the id while
                    // times stays 0.
                    result.value = body.getInt("id");  // 书单id
                    result.times = body.getInt("times");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 解析服务器返回的多个书单数据
     * @param responseText      服务器返回的数据
     * @param targetBooklistId  书单id
     * @return 包含书单信息的分页结果
     */
    public PagedResult<BooklistInfo[]> parseBooklists(String responseText, String targetBooklistId) {

        // A null reply gives a null result here, unlike parseAddResult, so callers must check for
        // null.
        PagedResult<BooklistInfo[]> result = null;

        if (responseText == null) {
            // 空
        } else {
            // 非空
            result = new PagedResult<BooklistInfo[]>();
            try {
                JSONObject json = new JSONObject(responseText);
                result.code = json.getInt(KEY_CODE);
                result.msg = json.getString(KEY_MSG);

                if (0 == result.code) {
                    // 成功
                    JSONObject body = json.optJSONObject(KEY_BODY);
                    if (body != null) {
                        // Only totalRecord is filled from total; currentPage, totalPage and
                        // pageSize stay 0 for this reply shape.
                        result.totalRecord = body.getInt("total");

                        // 列表
                        result.data = parseBooklistArray(body, targetBooklistId);
                    }
                }

            } catch (JSONException e) {
                // Any parse failure forces code to 1 even after a 0 was read, so a reply with code
                // 0 but no total still counts as failed.
                result.code = 1;
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Every field uses an opt getter, so a missing value becomes 0, an empty string or false
     * instead of dropping the entry.
     */
    private BooklistInfo[] parseBooklistArray(JSONObject json, String targetBooklistId) {
        List<BooklistInfo> booklists = new LinkedList<BooklistInfo>();

        JSONArray array = json.optJSONArray("book_lists");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject booklistObj = array.optJSONObject(i);
            if (booklistObj == null) {
                continue;
            }

            BooklistInfo item = new BooklistInfo();

            item.count = booklistObj.optInt("count");
            item.updateTime = booklistObj.optString("update_time");
            item.description = booklistObj.optString("description");
            item.createBy = booklistObj.optString("create_by");
            item.favNum = booklistObj.optInt("fav_num");
            item.name = booklistObj.optString("name");
            item.id = booklistObj.optString("id");
            item.likeNum = booklistObj.optInt("like");
            item.commentNum = booklistObj.optInt("comment_num");
            item.cover = booklistObj.optString("cover");
            item.type = booklistObj.optString("type");
            item.createTime = booklistObj.optString("create_time");
            // For each entry whose is_contain is true, setBooklistAdded is called with the
            // caller's targetBooklistId, not with the entry's own id, so several matches mean
            // several calls with the same id.
            item.isContain = booklistObj.optBoolean("is_contain", false);
            if(item.isContain)
            {
                PluginUtil.setBooklistAdded(targetBooklistId);
            }


            booklists.add(item);
        }

        // The returned array is never null; no list or no items give an empty array, and entries
        // that are not objects are skipped.
        return booklists.toArray(new BooklistInfo[0]);
    }

    /**
     * 解析服务器返回的图书搜索结果
     *
     * @param responseText 服务器返回的数据
     * @return 包含图书信息的分页结果
     */
    public PagedResult<SearchData.BaseBook[]> parseBookSearchResult(Object responseText) {
        // A null or non-String argument returns null; a JSON error returns the result with
        // whatever fields were read before the error.
        PagedResult<SearchData.BaseBook[]> result = null;
        if (responseText != null && responseText instanceof String) {
            JSONObject json = null;
            result = new PagedResult<SearchData.BaseBook[]>();
            try {
                json = new JSONObject((String) responseText);

                result.code = json.getInt(KEY_CODE);
                result.msg = json.getString(KEY_MSG);

                if (0 == result.code) {
                    // A missing body throws into the catch and leaves data null while code stays
                    // 0, so callers must check data as well as code.
                    JSONObject body = json.getJSONObject(KEY_BODY);
                    JSONObject book = body.optJSONObject(KEY_BOOK);
                    // If the reply has no book object, data stays null and the page fields stay 0.
                    if (null != book) {
                        // 分页信息
                        JSONObject page = book.optJSONObject(KEY_PAGE);
                        if (null != page) {
                            result.currentPage = page.optInt(KEY_CURRENT_PAGE);
                            result.totalPage = page.optInt(KEY_TOTAL_PAGE);
                            result.totalRecord = page.optInt(KEY_TOTAL_RECORD);
                            result.pageSize = page.optInt(KEY_PAGE_SIZE);
                        }

                        // 图书列表
                        result.data = parseBookDatas(book);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析服务器返回的书单搜索结果
     *
     * @param responseText 服务器返回的数据
     * @return 包含书单信息的分页结果
     */
    public PagedResult<BooklistInfo[]> parseBooklistSearchResult(Object responseText) {
        PagedResult<BooklistInfo[]> result = null;

        if (responseText != null && responseText instanceof String) {
            JSONObject json = null;
            result = new PagedResult<BooklistInfo[]>();
            try {
                json = new JSONObject((String) responseText);

                result.code = json.getInt(KEY_CODE);
                result.msg = json.getString(KEY_MSG);

                if (0 == result.code) {
                    JSONObject body = json.getJSONObject(KEY_BODY);
                    JSONObject list = body.optJSONObject(KEY_BK_LIST);
                    if (null != list) {
                        // 分页信息
                        JSONObject page = list.optJSONObject(KEY_PAGE);
                        if (null != page) {
                            result.currentPage = page.optInt(KEY_CURRENT_PAGE);
                            result.totalPage = page.optInt(KEY_TOTAL_PAGE);
                            result.totalRecord = page.optInt(KEY_TOTAL_RECORD);
                            result.pageSize = page.optInt(KEY_PAGE_SIZE);
                        }

                        // 列表
                        result.data = parseBooklistDatas(list);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Any JSONException ends the loop but keeps the entries parsed so far. It can come from a
     * missing datas array, a non-object entry or a required field that parseBookInfo or
     * parseIsbnBookInfo cannot find. With three entries where the second lacks bookAuthor, only
     * the first is returned.
     */
    private SearchData.BaseBook[] parseBookDatas(JSONObject book) {
        List<SearchData.BaseBook> datas = new LinkedList<SearchData.BaseBook>();  // 这里用BaseBook[]基类是为了兼容不同的图书信息
        try {
            JSONArray array = book.getJSONArray(KEY_DATAS);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                int type = obj.getInt(KEY_DATA_TYPE);
                JSONObject info = obj.getJSONObject(KEY_DATA_INFO);

                SearchData.BaseBook bookInfo = null;
                // Type 0 is a regular book and type 2 an ISBN book; every other type is skipped
                // without stopping the loop.
                switch (type) {
                    case 0:
                        bookInfo = parseBookInfo(info);
                        break;
                    case 2:
                        bookInfo = parseIsbnBookInfo(info);
                        break;
                    default:
                        break;
                }

                if (bookInfo != null) {
                    datas.add(bookInfo);
                }
            }

        } catch (JSONException e) {
        }
        return datas.toArray(new SearchData.BaseBook[0]);
    }

    /**
     * Entry fields use opt getters, so only a missing datas array or a non-object entry ends
     * parsing early. Entries already read are still returned.
     */
    private BooklistInfo[] parseBooklistDatas(JSONObject booklist) {
        List<BooklistInfo> datas = new LinkedList<BooklistInfo>();
        try {
            JSONArray array = booklist.getJSONArray(KEY_DATAS);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                BooklistInfo info = new BooklistInfo();

                info.description = obj.optString("description");
                info.commentNum = obj.optInt("comment_num");
                info.createTime = obj.optString("create_time");
                info.userNick = obj.optString("user_nick");
                info.userName = obj.optString("user_name");
                info.id = obj.optString("id");
                info.name = obj.optString("name");
                info.count = obj.optInt("count");
                info.likeNum = obj.optInt("like");
                info.cover = obj.optString("cover");
                info.userLevel = obj.optInt("user_level");
                info.type = obj.optString("type");
                info.favNum = obj.optInt("fav_num");

                // 标签
                JSONArray tags = obj.optJSONArray("tags");
                // Each tag and a separator are appended to info.tags; tags a and b append a、b、,
                // and the substring then drops the last character. An empty array changes nothing.
                if (tags != null) {
                    for (int j = 0; j < tags.length(); ++j) {
                        info.tags += tags.optString(j) + "、";
                    }

                    if (tags.length() > 0) { // 去除最后的'、'
                        info.tags = info.tags.substring(0, info.tags.length() - 1);
                    }
                }

                datas.add(info);
            }

        } catch (JSONException e) {
            // do nothing;
        }

        return datas.toArray(new BooklistInfo[0]);
    }

    /**
     * Fields read with getString or getInt are required, and a missing one throws out to
     * parseBookDatas; fileName and tag may be absent.
     */
    private SearchData.Book parseBookInfo(JSONObject book) throws JSONException {
        SearchData.Book info = new SearchData.Book();

        info.author = book.getString("bookAuthor");
        info.bookId = book.getInt("bookId");
        info.picUrl = book.getString("picUrl");
        info.description = book.getString("bookDescription");
        info.fileName = book.optString("fileName");

        info.bookName = book.getString("displayBookName");

        // 标签
        String tag = book.optString("tag");
        // A tag of a,b gives tags {a, b}; an empty or absent tag leaves tags unset.
        if (!TextUtils.isEmpty(tag)) {
            info.tags = tag.split(",");
        }

        return info;
    }

    /**
     * Every field here is required, and score is read as a string.
     */
    private SearchData.IsbnBook parseIsbnBookInfo(JSONObject book) throws JSONException {
        SearchData.IsbnBook info = new SearchData.IsbnBook();

        info.author = book.getString("author");
        info.bookId = book.getInt("book_id");
        info.picUrl = book.getString("picUrl");
        info.description = book.getString("description");
        info.isbn = book.getString("isbn");
        info.publisher = book.getString("publisher");
        info.score = book.getString("score");
        info.bookName = book.getString("bookName");

        return info;
    }

    /**
     * 解析服务器返回的搜索建议词数据
     *
     * @param responseText 服务器返回的数据
     * @return 搜索建议词信息
     */
    public ValueResult<SearchData.Suggestion[]> parseSuggestions(Object responseText) {
        // The result is always returned; a non-String argument, null included, leaves code -1, msg
        // empty and value null.
        ValueResult<SearchData.Suggestion[]> result = new ValueResult<SearchData.Suggestion[]>();
        JSONObject json = null;
        if (responseText instanceof String) {
            try {
                json = new JSONObject((String) responseText);

                result.code = json.getInt(KEY_CODE);
                result.msg = json.getString(KEY_MSG);

                if (0 == result.code) {
                    JSONObject body = json.getJSONObject(KEY_BODY);
                    result.value = parseSuggestionArray(body);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private SearchData.Suggestion[] parseSuggestionArray(JSONObject body) throws JSONException {
        // A missing suggestion array or a non-object entry throws out to parseSuggestions, which
        // then leaves value null even when code is 0.
        JSONArray array = body.getJSONArray("suggestion");
        int count = array.length();
        List<SearchData.Suggestion> suggestions = new LinkedList<SearchData.Suggestion>();
        for (int i = 0; i < count; ++i) {
            JSONObject obj = array.getJSONObject(i);
            if (obj != null) {
                SearchData.Suggestion suggestion = new SearchData.Suggestion();

                // 值
                suggestion.word = obj.optString("word");
                // 类型
                suggestion.type = obj.optInt("type");

                suggestions.add(suggestion);
            }
        }

        return suggestions.toArray(new SearchData.Suggestion[0]);
    }

}
