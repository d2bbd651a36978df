/*
 * Checks the URLs and POST forms BooklistApi builds for the booklist and search endpoints against
 * the URL base constants and the current Account. URLs are compared with their query stripped and
 * their params read back through Uri, so param order and encoding do not affect the checks. Forms
 * are checked field by field, and the add form's sign is recomputed with SignHelper to confirm
 * what it covers.
 */
package booklist.api;

import android.net.Uri;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.SignHelper;
import com.torbedor.iReader.app.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The booklist request URLs and form builders. */
@RunWith(RobolectricTestRunner.class)
public class BooklistApiRequestTest {
    /**
     * Prefix of the booklist client endpoints; each test appends the endpoint name.
     */
    private static final String CLIENT = URL.URL_UC_BASE + "/cmnt/booklist/client/";
    private static final String PHP = URL.URL_BASE_PHP + "/zybook3/u/p/api.php";

    /**
     * Dropping the query leaves scheme, host and path for comparison.
     */
    private static String path(Uri uri) {
        return uri.buildUpon().clearQuery().build().toString();
    }

    /** Adding books to a booklist: the unsigned URL and the signed form the app POSTs. */
    @Test
    public void addBooksRequest() {
        // The logged-in name feeds usr in the URL and both user_name and usr in the form.
        Account.getInstance().login("reader a");
        Uri uri = Uri.parse(BooklistApi.getAddBooksUrl());
        assertEquals(CLIENT + "client_add_books_v1", path(uri));
        assertEquals("reader a", uri.getQueryParameter("usr"));
        // The add URL carries usr but no sign; signing is done on the form.
        assertNull(uri.getQueryParameter("sign"));

        Map<String, String> form = BooklistApi.buildAddBooksParams(7, new String[]{"12", "34"});
        assertEquals("reader a", form.get("user_name"));
        assertEquals("7", form.get("booklist_id"));
        // Each book id becomes an object with an empty desc, in the order given.
        assertEquals("[{\"id\":\"12\",\"desc\":\"\"},{\"id\":\"34\",\"desc\":\"\"}]", form.get("books"));
        assertEquals("reader a", form.get("usr"));
        // The common params come last, so the sign covers the booklist fields too.
        Map<String, String> resigned = new HashMap<>(form);
        SignHelper.addSignParam(resigned);
        assertEquals(resigned.get("sign"), form.get("sign"));
    }

    /** Creating a booklist while logged out, with no books yet; need_filter is always "True". */
    @Test
    public void createBooklistRequest() {
        // Logged out, user_name is sent as an empty string rather than left out.
        Account.getInstance().logout();
        assertEquals(CLIENT + "client_add_booklist", path(Uri.parse(BooklistApi.getAddBooklistUrl())));
        // A name with a space and a description with & are stored raw; encoding is left to the
        // form body.
        Map<String, String> form = BooklistApi.buildCreateBooklistParams(2, "夏日 书单", "desc&x", new String[0]);
        assertEquals("", form.get("user_name"));
        assertEquals("2", form.get("type"));
        assertEquals("夏日 书单", form.get("name"));
        assertEquals("desc&x", form.get("description"));
        assertEquals("True", form.get("need_filter"));
        // An empty books array is serialized as [].
        assertEquals("[]", form.get("books"));
        // The form is signed even when no user is logged in.
        assertTrue(form.containsKey("sign"));
    }

    /** The three list endpoints by apiType with the paging form; other types give only the query. */
    @Test
    public void booklistPagesByType() {
        Account.getInstance().login("u1");
        assertEquals(CLIENT + "client_get_favorite_v1", path(Uri.parse(BooklistApi.getBooklistUrl(1))));
        assertEquals(CLIENT + "client_my_list_v1", path(Uri.parse(BooklistApi.getBooklistUrl(2))));
        assertEquals(CLIENT + "client_my_showbk_list_v1", path(Uri.parse(BooklistApi.getBooklistUrl(3))));
        // Types 0 and 4 have no endpoint path, so the URL is just the query, beginning with the
        // account's usr.
        for (int other : new int[]{0, 4}) {
            String url = BooklistApi.getBooklistUrl(other);
            assertTrue(url, url.startsWith("?usr=u1&"));
        }
        // start 20 and size 10 are an offset and a count, not a page number.
        Map<String, String> form = BooklistApi.buildPageParams(20, 10);
        assertEquals("u1", form.get("user_name"));
        assertEquals("20", form.get("start"));
        assertEquals("10", form.get("size"));
    }

    /** Search URLs: the word survives URI encoding; only the book search filters authors. */
    @Test
    public void searchUrls() {
        // A space, & and = would split or cut the query if left raw; reading the word back whole
        // proves they were encoded.
        String word = "三体 a&b=c";
        Uri s = Uri.parse(BooklistApi.getSuggestionUrl(word));
        assertEquals(PHP, path(s));
        // The suggestion URL carries exactly these two params.
        assertEquals(new HashSet<>(Arrays.asList("Act", "word")), s.getQueryParameterNames());
        assertEquals("getSuggestionWithType", s.getQueryParameter("Act"));
        assertEquals(word, s.getQueryParameter("word"));

        // The arguments map to currentPage 3, pageSize 20 and suggestType 5.
        Uri b = Uri.parse(BooklistApi.getSearchBooksUrl(word, 3, 20, 5));
        assertEquals(PHP, path(b));
        assertEquals(new HashSet<>(Arrays.asList("Act", "keyWord", "type", "pageSize", "currentPage",
                "filterAuthor", "suggestType")), b.getQueryParameterNames());
        assertEquals("searchMultiple", b.getQueryParameter("Act"));
        assertEquals(word, b.getQueryParameter("keyWord"));
        assertEquals("book", b.getQueryParameter("type"));
        assertEquals("20", b.getQueryParameter("pageSize"));
        assertEquals("3", b.getQueryParameter("currentPage"));
        assertEquals("1", b.getQueryParameter("filterAuthor"));
        assertEquals("5", b.getQueryParameter("suggestType"));

        // The booklist search uses type bkList and has no filterAuthor.
        Uri l = Uri.parse(BooklistApi.getSearchBooklistsUrl(word, 2, 10, 1));
        assertEquals(new HashSet<>(Arrays.asList("Act", "keyWord", "type", "pageSize", "currentPage",
                "suggestType")), l.getQueryParameterNames());
        assertEquals("searchMultiple", l.getQueryParameter("Act"));
        assertEquals(word, l.getQueryParameter("keyWord"));
        assertEquals("bkList", l.getQueryParameter("type"));
        assertEquals("10", l.getQueryParameter("pageSize"));
        assertEquals("2", l.getQueryParameter("currentPage"));
        assertEquals("1", l.getQueryParameter("suggestType"));
    }
}
