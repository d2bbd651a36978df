/*
 * Drives the BooklistApi reply parsers with hand-written JSON replies and checks each field they
 * copy, the defaults they fill in and how they degrade. Each test pairs a well-formed reply with
 * variants: null or non-text input, unparsable text, a missing body or list, a failure code, and
 * list entries of the wrong shape. The tests expect the booklist parser to mark the target book as
 * added in PluginUtil only on success with an is_contain entry, so each case uses its own book id
 * to keep that shared state apart.
 */
package booklist.api;

import com.torbedor.iReader.online.ui.booklist.BooklistInfo;
import com.torbedor.iReader.plugin.PluginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The booklist reply parsers and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class BooklistApiReplyTest {
    private final BooklistApi api = new BooklistApi();

    /** Test replies are written with ' for ". */
    private static String j(String s) {
        // Swapping every single quote for a double quote lets replies be written inline without
        // escapes, so no reply text here can contain an apostrophe.
        return s.replace('\'', '"');
    }

    /** The user's booklists shown when adding a book: items, total, and the target marked as added. */
    @Test
    public void booklistsReply() {
        // The second item has only an id, so it shows the parser's defaults: empty name, zero
        // counts and is_contain false.
        PagedResult<BooklistInfo[]> r = api.parseBooklists(j("{'code':0,'msg':'ok','body':{'total':2,'book_lists':["
                + "{'id':'5','name':'A','count':3,'like':4,'fav_num':5,'comment_num':6,'description':'d','cover':'c',"
                + "'type':'1','create_time':'t1','update_time':'t2','create_by':'u','is_contain':true},{'id':'6'}]}}"), "b99");
        assertEquals(0, r.code);
        assertEquals("ok", r.msg);
        assertEquals(2, r.totalRecord);
        assertEquals(2, r.data.length);
        BooklistInfo a = r.data[0];
        assertEquals("5", a.id);
        assertEquals("A", a.name);
        assertEquals(3, a.count);
        assertEquals(4, a.likeNum);
        assertEquals(5, a.favNum);
        assertEquals(6, a.commentNum);
        assertEquals("d", a.description);
        assertEquals("c", a.cover);
        assertEquals("1", a.type);
        assertEquals("t1", a.createTime);
        assertEquals("t2", a.updateTime);
        assertEquals("u", a.createBy);
        assertTrue(a.isContain);
        // The first item's is_contain true marks b99 as added, a side effect kept outside the
        // returned result.
        assertTrue(PluginUtil.isBooklistAdded("b99"));
        assertFalse(r.data[1].isContain);
        assertEquals("", r.data[1].name);
        assertEquals(0, r.data[1].count);
    }

    /** Null gives null; bad JSON (a missing msg too) forces code 1; no body or a failure code gives no data. */
    @Test
    public void booklistsErrors() {
        // Only a null reply gives no result object; every parsable failure below still returns
        // one.
        assertNull(api.parseBooklists(null, "x"));
        // Text that is not JSON, and JSON lacking msg, are both reported as code 1 rather than
        // thrown.
        assertEquals(1, api.parseBooklists("<html>", "x").code);
        assertEquals(1, api.parseBooklists(j("{'code':0}"), "x").code);
        // Code 0 without a body keeps code 0 but leaves data null, so success alone does not mean
        // items are present.
        PagedResult<BooklistInfo[]> noBody = api.parseBooklists(j("{'code':0,'msg':''}"), "x");
        assertEquals(0, noBody.code);
        assertNull(noBody.data);
        // A nonzero code drops the items and the total even though the body holds them, and no
        // added mark is made despite is_contain true.
        PagedResult<BooklistInfo[]> failed = api.parseBooklists(j("{'code':3,'msg':'no','body':{'total':1,"
                + "'book_lists':[{'id':'1','is_contain':true}]}}"), "b98");
        assertEquals(3, failed.code);
        assertEquals("no", failed.msg);
        assertNull(failed.data);
        assertEquals(0, failed.totalRecord);
        assertFalse(PluginUtil.isBooklistAdded("b98"));
        // A total of 0 does not limit the items: the one entry is still returned, and its
        // is_contain false leaves b97 unmarked.
        PagedResult<BooklistInfo[]> none = api.parseBooklists(j("{'code':0,'msg':'','body':{'total':0,"
                + "'book_lists':[{'id':'1','is_contain':false}]}}"), "b97");
        assertEquals(1, none.data.length);
        assertFalse(PluginUtil.isBooklistAdded("b97"));
        // No list gives no items; an entry that is not an object is skipped.
        assertEquals(0, api.parseBooklists(j("{'code':0,'msg':'','body':{'total':1}}"), "x").data.length);
        // The number 3 is skipped, so the object after it becomes item 0.
        assertEquals("1", api.parseBooklists(j("{'code':0,'msg':'','body':{'total':2,'book_lists':[3,{'id':'1'}]}}"),
                "x").data[0].id);
    }

    /** Add result: id and times on success; null, a missing msg or a missing id keep what was read. */
    @Test
    public void addResult() {
        // On success the body's id becomes value and times is copied as is.
        ValueResult<Integer> ok = api.parseAddResult(j("{'code':0,'msg':'','body':{'id':12,'times':3}}"));
        assertEquals(0, ok.code);
        assertEquals(Integer.valueOf(12), ok.value);
        assertEquals(3, ok.times);
        // A null reply still yields an object: code -1, empty msg and no value.
        ValueResult<Integer> none = api.parseAddResult(null);
        assertEquals(-1, none.code);
        assertEquals("", none.msg);
        assertNull(none.value);
        // A missing msg is read as empty here, whereas parseBooklists treats it as bad JSON with
        // code 1.
        ValueResult<Integer> noMsg = api.parseAddResult(j("{'code':5}"));
        assertEquals(5, noMsg.code);
        assertEquals("", noMsg.msg);
        // Without an id, times is also left at 0 although the body carries it.
        ValueResult<Integer> noId = api.parseAddResult(j("{'code':0,'msg':'m','body':{'times':3}}"));
        assertEquals(0, noId.code);
        assertNull(noId.value);
        assertEquals(0, noId.times);
        // A failure code drops the id even when the body has one.
        assertNull(api.parseAddResult(j("{'code':2,'msg':'full','body':{'id':12,'times':3}}")).value);
    }

    /**
     * Book search: page info, Book (0) and IsbnBook (2) items, other types skipped, and the first
     * item missing a required field ends the list.
     */
    @Test
    public void bookSearchReply() {
        // Fields shared by three entries; the copies without fileName and tag show those optional
        // fields' defaults.
        String book = "'bookAuthor':'刘慈欣','bookId':7,'picUrl':'p','bookDescription':'d','displayBookName':'三体'";
        PagedResult<SearchData.BaseBook[]> r = api.parseBookSearchResult(j("{'code':0,'msg':'','body':{'book':{"
                + "'page':{'currentPage':2,'totalPage':5,'totalRecord':41,'pageSize':10},'datas':["
                + "{'data_type':0,'data_info':{" + book + ",'fileName':'f','tag':'科幻,经典'}},"
                + "{'data_type':1,'data_info':{}},"
                + "{'data_type':2,'data_info':{'author':'a','book_id':8,'picUrl':'p2','description':'d2',"
                + "'isbn':'978','publisher':'pub','score':'9.1','bookName':'n2'}},"
                + "{'data_type':0,'data_info':{" + book + "}},"
                + "{'data_type':0,'data_info':{'bookId':9}},"
                + "{'data_type':0,'data_info':{" + book + "}}]}}}"));
        assertEquals(2, r.currentPage);
        assertEquals(5, r.totalPage);
        assertEquals(41, r.totalRecord);
        assertEquals(10, r.pageSize);
        // Six entries give three items: the type 1 entry is skipped, and the entry with only
        // bookId lacks required fields, so it and the complete entry after it are dropped.
        assertEquals(3, r.data.length);
        SearchData.Book b = (SearchData.Book) r.data[0];
        assertEquals("刘慈欣", b.author);
        assertEquals(7, b.bookId);
        assertEquals("p", b.picUrl);
        assertEquals("d", b.description);
        assertEquals("三体", b.bookName);
        assertEquals("f", b.fileName);
        // The comma-separated tag string is split into the tags array.
        assertArrayEquals(new String[]{"科幻", "经典"}, b.tags);
        // IsbnBook reads book_id, author, description and bookName, keys that differ from Book's.
        SearchData.IsbnBook i = (SearchData.IsbnBook) r.data[1];
        assertEquals("a", i.author);
        assertEquals(8, i.bookId);
        assertEquals("p2", i.picUrl);
        assertEquals("d2", i.description);
        assertEquals("978", i.isbn);
        assertEquals("pub", i.publisher);
        assertEquals("9.1", i.score);
        assertEquals("n2", i.bookName);
        SearchData.Book plain = (SearchData.Book) r.data[2];
        // Without fileName and tag, fileName defaults to empty while tags stays null.
        assertEquals("", plain.fileName);
        assertNull(plain.tags);
    }

    /** Book search: non-text input gives null; no body, no book or a failure code give no data; no page gives 0s. */
    @Test
    public void bookSearchErrors() {
        // Any non-String reply, here an Integer, is treated like null and gives no result.
        assertNull(api.parseBookSearchResult(null));
        assertNull(api.parseBookSearchResult(Integer.valueOf(5)));
        PagedResult<SearchData.BaseBook[]> noBody = api.parseBookSearchResult(j("{'code':0,'msg':''}"));
        assertEquals(0, noBody.code);
        assertNull(noBody.data);
        // A body without book leaves data null, the same as no body at all.
        assertNull(api.parseBookSearchResult(j("{'code':0,'msg':'','body':{}}")).data);
        // Failure code 4 leaves data null even though an empty datas list is present.
        assertNull(api.parseBookSearchResult(j("{'code':4,'msg':'x','body':{'book':{'datas':[]}}}")).data);
        // Without page the paging fields stay 0 while the items are still read.
        PagedResult<SearchData.BaseBook[]> noPage = api.parseBookSearchResult(j("{'code':0,'msg':'','body':{"
                + "'book':{'datas':[{'data_type':2,'data_info':{'author':'a','book_id':8,'picUrl':'p',"
                + "'description':'d','isbn':'i','publisher':'p','score':'1','bookName':'n'}}]}}}"));
        assertEquals(0, noPage.totalRecord);
        assertEquals(0, noPage.currentPage);
        assertEquals(1, noPage.data.length);
        // A book object without datas gives an empty array rather than null, unlike the
        // missing-body cases above.
        assertEquals(0, api.parseBookSearchResult(j("{'code':0,'msg':'','body':{'book':{}}}")).data.length);
    }

    /** Booklist search: user fields, tags joined with '、', and a non-object entry ending the list. */
    @Test
    public void booklistSearchReply() {
        PagedResult<BooklistInfo[]> r = api.parseBooklistSearchResult(j("{'code':0,'msg':'','body':{'bkList':{"
                + "'page':{'currentPage':1,'totalPage':3,'totalRecord':25,'pageSize':10},'datas':["
                + "{'id':'1','name':'n','description':'d','comment_num':2,'create_time':'t','user_nick':'nick',"
                + "'user_name':'u','count':4,'like':5,'cover':'c','user_level':3,'type':'t1','fav_num':6,"
                + "'tags':['x','y']},{'id':'2','tags':[]},{'id':'3'},5,{'id':'4'}]}}}"));
        assertEquals(1, r.currentPage);
        assertEquals(3, r.totalPage);
        assertEquals(25, r.totalRecord);
        assertEquals(10, r.pageSize);
        // Five entries give three items: the number 5 ends the list, so the object with id 4 after
        // it is lost, unlike parseBooklists, which skips such an entry and goes on.
        assertEquals(3, r.data.length);
        BooklistInfo a = r.data[0];
        assertEquals("1", a.id);
        assertEquals("n", a.name);
        assertEquals("d", a.description);
        assertEquals(2, a.commentNum);
        assertEquals("t", a.createTime);
        assertEquals("nick", a.userNick);
        assertEquals("u", a.userName);
        assertEquals(4, a.count);
        assertEquals(5, a.likeNum);
        assertEquals("c", a.cover);
        assertEquals(3, a.userLevel);
        assertEquals("t1", a.type);
        assertEquals(6, a.favNum);
        // The tags array is joined with '、'; an empty or missing array gives an empty string, not
        // null.
        assertEquals("x、y", a.tags);
        assertEquals("", r.data[1].tags);
        assertEquals("", r.data[2].tags);
        // A plain Object is not text, so no result is returned.
        assertNull(api.parseBooklistSearchResult(new Object()));
        PagedResult<BooklistInfo[]> noBody = api.parseBooklistSearchResult(j("{'code':0,'msg':''}"));
        assertEquals(0, noBody.code);
        assertNull(noBody.data);
    }

    /** Suggestions: words with their type; non-text input, no array or a non-object entry give no value. */
    @Test
    public void suggestions() {
        // The second suggestion has no type, which defaults to 0.
        ValueResult<SearchData.Suggestion[]> r = api.parseSuggestions(j("{'code':0,'msg':'','body':{'suggestion':"
                + "[{'word':'三体','type':1},{'word':'x'}]}}"));
        assertEquals(2, r.value.length);
        assertEquals("三体", r.value[0].word);
        assertEquals(1, r.value[0].type);
        assertEquals("x", r.value[1].word);
        assertEquals(0, r.value[1].type);
        ValueResult<SearchData.Suggestion[]> none = api.parseSuggestions(null);
        assertEquals(-1, none.code);
        assertNull(none.value);
        // Without a suggestion array code stays 0 but value is null.
        ValueResult<SearchData.Suggestion[]> noArray = api.parseSuggestions(j("{'code':0,'msg':'','body':{}}"));
        assertEquals(0, noArray.code);
        assertNull(noArray.value);
        // One non-object entry voids the whole array rather than being skipped, stricter than both
        // search parsers.
        assertNull(api.parseSuggestions(j("{'code':0,'msg':'','body':{'suggestion':[{'word':'a'},'b']}}")).value);
        // A failure code drops the value even with an array present, keeping code and msg.
        ValueResult<SearchData.Suggestion[]> failed = api.parseSuggestions(j("{'code':7,'msg':'busy','body':{'suggestion':[]}}"));
        assertEquals(7, failed.code);
        assertEquals("busy", failed.msg);
        assertNull(failed.value);
    }
}
