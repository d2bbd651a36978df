/*
 * Static helpers that turn share data from web pages, JSON payloads, digest cards and dialog
 * bundles into MessageReq objects and pass some of them to the Share singleton, plus fixed strings
 * used as type, position and channel values. Remote share pictures map to a cache file named after
 * the hashCode of their URL, so shareBookCommentPic and getSubscribeShareData use the same path
 * for the same URL. getSubscribeShareData keeps cachedSharePath as state across calls and starts a
 * download when the picture is not cached yet. String fields are read with optString and empty
 * defaults, so missing string keys become empty strings.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.net.NetListener;
import com.torbedor.net.NetRequest;

import java.util.Random;

import org.json.JSONObject;

public final class ShareUtil
{
    /**
     * Path of the share image found in the cache. Each getSubscribeShareData call clears it first,
     * so a picture from an earlier call is never shared again.
     */
    static String cachedSharePath = "";
    /**
     * Keys of the JSON a web page sends; getSubscribeShareData reads title, summary, url, picUrl,
     * type and pos from it.
     */
    public static final String WEB_ID = "id";
    public static final String WEB_URL = "url";
    public static final String WEB_TITLE = "title";
    public static final String WEB_PICURL = "picUrl";
    public static final String WEB_SUMMARY = "summary";
    public static final String WEB_TYPE = "type";
    public static final String WEB_POS = "pos";
    public static final String WEB_ISEDIT = "isEdit";
    public static final String WEB_ATTRACT = "attract";
    public static final String WEB_SPEAKER = "Speaker";
    public static final String WEB_SHARE_TYPE = "shareType";
    /**
     * Keys used in request bodies and nested JSON; POST_BODY_ATTRACT ("attr") names the extra
     * object that getSubscribeShareData appends to its request and that parseCommentShare reads
     * inside "attract".
     */
    public static final String POST_BODY_POS = "pos";
    public static final String POST_BODY_ATTRACT = "attr";
    public static final String POST_BODY_MSGTYPE = "type";
    public static final String POST_BODY_ID = "id";
    public static final String POST_BODY_WAY = "way";
    public static final String POST_BODY_SIGN = "sign";
    public static final String POST_BODY_OPENUID = "open_uid";
    public static final String POST_BODY_USERNAME = "user_name";
    public static final String POST_BODY_TIMESTAMP = "timestamp";
    public static final String SHARE_TYPE_ICONURL = "iconUrl";
    public static final String SHARE_TYPE_NAME = "name";
    public static final String SHARE_TYPE_SORT = "sort";
    public static final String SHARE_TYPE_TYPE = "type";
    /**
     * These channel names differ in places from the strings getShareType returns (qq_zone against
     * qzone, sina against weibo), so the two sets can't be swapped.
     */
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_QQZONE = "qq_zone";
    public static final String TYPE_SINA = "sina";
    public static final String TYPE_WX = "weixin";
    public static final String TYPE_WXP = "weixin_friend";

    public final static String getDefaultCoverStore()
    {
        return "http://img.share.example/i/l/jpg/200266/0000000.jpg";
    }

    public final static String getDefaultShareURL()
    {
        return URL.URL_PAGE_INDEX;
    }

    /**
     * Each call decodes the bundled notification cover and writes it to the same cache file,
     * overwriting the last copy. The result is "" when BitmapUtil.isRecycled rejects the bitmap or
     * any step throws, so callers must check for an empty path.
     */
    public final static String getDefaultCoverPath()
    {
        String path = "";
        try
        {
            Bitmap cover = BitmapFactory.decodeResource(APP.getResources(), R.drawable.notification_cover);
            if (!BitmapUtil.isRecycled(cover))
            {
                path = PATH.getCacheDir() + "share_DefaultBitmap";
                BitmapUtil.saveBitmap(cover, path);
            }
        }
        catch (Exception e)
        {
            path = "";
        }
        return path;
    }

    public static final String defaultWebSpeaker()
    {
        return "NONE";
    }

    /**
     * The match against "NONE" ignores case, so "none" counts; null or empty input never matches.
     */
    public static final boolean isDefaultWebSpeaker(String speaker)
    {
        return !StringUtil.isEmpty(speaker)
                && defaultWebSpeaker().equalsIgnoreCase(speaker);
    }

    public static final String getDefault()
    {
        String[] texts = APP.getResources().getStringArray(R.array.sinaShareSentence);
        // nextInt(49) gives 0..48, and integer division by 10 maps that to 0..4, so the array
        // needs at least five entries. For example, 37/10 = 3. Index 4 gets 9 of the 49 values
        // (40..48) while the others get 10 each.
        int randint = new Random().nextInt(49) / 10;
        return texts[randint];
    }

    public static void fetchShareBookInfo(String query,
                                          NetListener requestListener)
    {
        NetRequest request = new NetRequest();
        request.prepare();
        request.setListener(requestListener);
        String url = URL.URL_SHARE_BOOK_INFO;
        // The query is put after "?" as given, before URL.appendURLParam runs on the whole URL, so
        // it must already be encoded; the response goes to requestListener.
        url = url + "?" + query;
        url = URL.appendURLParam(url);
        request.request(url);
    }

    /**
     * Maps a share channel index to its name: 0 weixin, 1 friend, 2 qq, 3 qzone, 4 weibo, 5 more;
     * any other index gives "".
     */
    public static final String getShareType(int type)
    {
        String result = "";
        switch (type)
        {
            case 0:
                result = "weixin";
                break;
            case 1:
                result = "friend";
                break;
            case 2:
                result = "qq";
                break;
            case 3:
                result = "qzone";
                break;
            case 4:
                result = "weibo";
                break;
            case 5:
                result = "more";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * A null item gives "". mType 27 maps to getTypeAlbum ("daka"), 26 to getTypeVoice
     * ("yousheng"), and every other value to "book".
     */
    public static String getBookType(BookItem item)
    {
        String type = "";
        if (item == null)
            return type;
        if (item.mType == 27)
            type = getTypeAlbum();
        else if (item.mType == 26)
            type = getTypeVoice();
        else
            type = getTypeBook();
        return type;
    }

    /**
     * Fixed type strings passed to request constructors, as shareBookCommentPic does with
     * getTypeNote.
     */
    public static String getTypeBook()
    {
        return "book";
    }

    public static String getTypeAlbum()
    {
        return "daka";
    }

    public static String getTypeVoice()
    {
        return "yousheng";
    }

    public static String getTypeNote()
    {
        return "note";
    }

    public static String getTypeExp()
    {
        return "readexp";
    }

    public static String getTypeImage()
    {
        return "image";
    }

    /**
     * Fixed position strings passed to request constructors, as shareBookCommentPic does with
     * getPosReading.
     */
    public static String getPosShelf()
    {
        return "bookshelf";
    }

    public static String getPosExp()
    {
        return "exp";
    }

    public static String getPosReadinglast()
    {
        return "readinglast";
    }

    public static String getPosReading()
    {
        return "reading";
    }

    public static String getPosReadingMenu()
    {
        return "readingmenu";
    }

    public static String getPosCloudnote()
    {
        return "cloudnote";
    }

    public static String getPosBookViewMenu()
    {
        return "bookviewmenu";
    }

    public static String getPosBookViewDrawMenu()
    {
        return "drawmenu";
    }

    public static String getPosCartoonMenu()
    {
        return "cartoon";
    }

    /**
     * Only the "url" field is used. The task is posted to the current handler, and with no current
     * handler nothing happens.
     */
    public static void parserNewShare(String type, JSONObject jsonObject)
    {
        String shareUrl = jsonObject.optString("url", "");
        if (APP.getCurrHandler() != null)
        {
            APP.getCurrHandler().post(new NewShareUrlTask(shareUrl));
        }
    }

    public static void parseCommentShare(JSONObject book)
    {
        String bookName = book.optString("book_name", "");
        String bookId = book.optString("book_id", "");
        String author = book.optString("author", "");
        String bookPicUrl = book.optString("book_pic_url", "");
        String bookurl = book.optString("book_url", "");
        String shortdesc = book.optString("short_desc", "");
        String longdesc = book.optString("long_desc", "");
        String content = book.optString("content", "");
        String lan = book.optString("recommend_lan", "");
        int vote_num = book.optInt("vote_num", 0);
        // The title falls back from content to long_desc to the default recommend text; for
        // example, content "" and long_desc "Great" gives "Great".
        String title = content;
        if (TextUtils.isEmpty(title))
        {
            title = longdesc;
            if (TextUtils.isEmpty(title))
            {
                title = APP.getString(R.string.share_recommend_default);
            }
        }
        // Both "attract" and its nested "attr" object must be present, since both are dereferenced
        // without a null check.
        JSONObject attractObj = book.optJSONObject(WEB_ATTRACT);
        String type = attractObj.optString(POST_BODY_MSGTYPE, "");
        String pos = attractObj.optString(POST_BODY_POS, "");
        JSONObject jobj = attractObj.optJSONObject(POST_BODY_ATTRACT);
        String jsAction = jobj.optString("action", "");
        String iconPath = PATH.getCacheDir() + bookPicUrl.hashCode();
        // The chosen title goes on as the summary, together with the book name, id, author, URLs
        // and vote count (0 when absent).
        shareBookCommentPic(bookName, bookId, title, author, bookurl,
                bookPicUrl, vote_num);
    }

    public static void shareBookCommentPic(String bookName, String bookID, String summary,
                                           String author, String bookUrl, String bookPicUrl, int voteNum)
    {
        // Without a current activity, nothing is shared.
        Activity act = APP.getCurrActivity();
        if (act == null)
            return;
        // Uses the same cache naming as getSubscribeShareData (cache dir plus URL hashCode), so
        // this points at the file a download for this URL would use.
        String iconPath = PATH.getCacheDir() + bookPicUrl.hashCode();
        String desc = summary;
        if (TextUtils.isEmpty(desc))
        {
            desc = APP.getResources().getString(R.string.share_recommend_default);
        }
        MessageReqNote req = new MessageReqNote("书评分享", "", desc, getPosReading(), getTypeNote(), "");
        // Sent as a comment share with the edit dialog shown (isHideEdit false), through the NOTE
        // channel with a new ShareStatus.
        req.mShareType = ShareConfig.ShareType.SHARE_TYPE_COMMENT;
        req.isHideEdit = false;
        req.mBookName = bookName;
        req.mBookId = bookID;
        req.mAuthor = author;
        req.mBookUrl = bookUrl;
        req.mImageURL = bookPicUrl;
        req.mIconPath = iconPath;
        req.mVoteNum = voteNum;
        Share.getInstance().onShare(act, ShareEnum.NOTE, req, new ShareStatus());
    }

    /**
     * Handles the older bridge payloads, whose fields sit under "Data". A blank type, a null js or
     * a missing Data returns without sharing.
     */
    public static final void parserOldShare(String type, JSONObject js)
    {
        if (StringUtil.isEmpty(type) || js == null)
        {
            return;
        }
        JSONObject obj = js.optJSONObject("Data");
        if (obj == null)
        {
            return;
        }
        try
        {
            MessageReqLink req = null;
            // sharetype "1" becomes sub_type "sign", "2" becomes "dashi", and anything else an
            // empty sub_type, carried as extra JSON on the link request.
            if (type.equalsIgnoreCase("weiboshare"))// 书城公告分享
            {
                String content = obj.optString("content", "");
                String contentRef = obj.optString("contenturl", "");
                String shareType = obj.optString("sharetype", "");
                String subType = "";
                if (shareType.equals("1"))
                {
                    subType = "sign";
                }
                else if (shareType.equals("2"))
                {
                    subType = "dashi";
                }

                req = new MessageReqLink("书城分享", content, content, "bookshop", "activity", contentRef, "");
                JSONObject customObject = new JSONObject();
                customObject.put("sub_type", subType);
                req.add(customObject.toString());
            }
            else if (type.equalsIgnoreCase("weixinshare"))
            {
                // bid must be numeric: Integer.valueOf throws NumberFormatException for "" or
                // text, the catch below swallows it, and no share happens.
                int shareID = Integer.valueOf(obj.optString("bid", ""));
                String bookName = obj.optString("bookName", "");
                String bookAuthor = obj.optString("bookAuthor", "");
                String bookPicURL = obj.optString("bookPicUrl", "");
                String bookUrl = obj.optString("bookUrl", "");
                req = new MessageReqBook(bookName, bookName, bookName, "bookshop", "book", bookUrl, bookPicURL, "");
                ((MessageReqBook) req).mBookName = bookName;
                ((MessageReqBook) req).mAuthor = bookAuthor;
                JSONObject customObject = new JSONObject();
                customObject.put("id", shareID);
                customObject.put("version", "3.3_ed");
                req.add(customObject.toString());
            }
            // Shares through the current activity under ShareEnum.NONE with OldShareStatus;
            // exceptions from building or sharing are dropped.
            Activity act = APP.getCurrActivity();
            Share.getInstance().onShare(act, ShareEnum.NONE, req, new OldShareStatus());
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Builds a link request from web JSON and needs a local copy of its picture. A cached file
     * becomes mImageURL, while an uncached picture starts a download to that path without waiting
     * for it. Null webJson gives null.
     */
    public static MessageReq getSubscribeShareData(JSONObject webJson)
    {
        MessageReqLink req = null;
        if (webJson != null)
        {
            String title = webJson.optString(ShareUtil.WEB_TITLE);
            String summary = webJson.optString(ShareUtil.WEB_SUMMARY, "");
            String url = webJson.optString(ShareUtil.WEB_URL, "");
            String picUrl = webJson.optString(ShareUtil.WEB_PICURL, "");
            String type = webJson.optString(ShareUtil.WEB_TYPE, "");
            String pos = webJson.optString(ShareUtil.WEB_POS, "");
            JSONObject json = webJson.optJSONObject(ShareUtil.POST_BODY_ATTRACT);
            cachedSharePath = "";
            if (!StringUtil.isEmpty(picUrl))
            {
                // Naming the file by the URL's hashCode makes equal URLs reuse one cache file.
                String path = PATH.getCacheDir() + picUrl.hashCode();
                if (FILE.isExist(path))
                {
                    cachedSharePath = path;
                }
                else
                {
                    // The download runs through its callback; for the rest of this call,
                    // cachedSharePath keeps the value cleared above.
                    NetRequest request = new NetRequest();
                    request.setListener(new ShareImageDownloadCallback(path));
                    request.download(picUrl, path);
                }
            }
            req = new MessageReqLink(title, summary, summary, pos, type,
                    url, picUrl);
            // A missing url, or no file at cachedSharePath, both show a toast and return null, so
            // the caller gets no request.
            if (StringUtil.isEmpty(url))
            {
                PluginRely.showToast("分享数据错误");
                return null;
            }
            else if (FILE.isExist(cachedSharePath))
            {
                req.mImageURL = cachedSharePath;
            }
            else
            {
                PluginRely.showToast("分享数据错误");
                return null;
            }
            // The attr object, when present, travels as extra JSON on the request.
            if (json != null)
                req.add(json.toString());
        }
        return req;
    }

    /**
     * mCardTitle, mCardRecLag, mPic and mShareUrl become an image request; null data gives null.
     */
    public static MessageReq getDigestShareData(DigestData data, View snapView)
    {
        if (data != null)
        {
            return new MessageReqImage(data.mCardTitle, data.mCardRecLag, "", "", "", data.mPic, data.mShareUrl);
        }
        return null;
    }

    /**
     * Rebuilds a note request from the ShareBookDialog bundle keys; a null bundle gives null.
     */
    public static MessageReqNote getReqFromBundle(View snapView, Bundle bundle)
    {
        MessageReqNote req = null;
        if (bundle != null)
        {
            req = new MessageReqNote();
            req.mTitle = bundle.getString(ShareBookDialog.TITLE_KEY);
            req.mBookName = bundle.getString(ShareBookDialog.BOOK_NAME_KEY);
            req.mBookId = bundle.getString(ShareBookDialog.BOOK_ID_KEY);
            req.mChapterId = bundle.getString(ShareBookDialog.CHAPTER_ID_KEY);
            req.mSummary = bundle.getString(ShareBookDialog.IDEA_KEY);
            req.mContent = bundle.getString(ShareBookDialog.DIGEST_KEY);
            req.mAuthor = bundle.getString(ShareBookDialog.AUTHOR_KEY);
            req.mBookUrl = bundle.getString(ShareBookDialog.BOOK_URL_KEY);
            req.mIconPath = bundle.getString(ShareBookDialog.IMAGE_PATH_KEY);
            req.mVoteNum = bundle.getInt(ShareBookDialog.VOTE_NUM_KEY);
            req.mNoteType = bundle.getInt(ShareBookDialog.IDEA_TYPE_KEY);
            // The raw idea is kept before mSummary is overwritten. Content becomes the idea when
            // there is one, or else the digest; for example, idea "" and digest "quote" gives
            // content "quote".
            String idea = req.mSummary;
            req.mSummary = ZyEditorHelper.fromHtmlOnlyHandleEmot(idea);
            req.mContent = ZyEditorHelper.fromHtmlOnlyHandleEmot(StringUtil.isEmpty(idea) ? req.mContent : idea);
            if (snapView != null)
            {
                // Captures snapView into a PNG named after this request's hashCode, and that local
                // path becomes the share image.
                String path = PATH.getCacheDir() + "screen_" + req.hashCode() + ".png";
                BitmapUtil.saveBitmap(BitmapUtil.captureView(snapView), path);
                req.mImageURL = path;
            }
            // With no book URL, one is built from the share base. For book id "42" and user "u" it
            // is base + /share/42?shareUsr=u&isCode=1&logCa=share_show&p2=<Device.p2>; an empty or
            // "0" id leaves only the base.
            if (TextUtils.isEmpty(req.mBookUrl))
            {
                StringBuilder sb = new StringBuilder(
                        URL.URL_SHARE_BASE);
                if (!TextUtils.isEmpty(req.mBookId) && !req.mBookId.equals("0"))
                {
                    sb.append("/share/").append(req.mBookId).append("?shareUsr=").append(Account.getInstance().getUserName()).append("&isCode=1");
                    sb.append("&logCa=").append("share_show").append("&p2=").append(Device.p2);
                }
                req.mBookUrl = sb.toString();
            }
        }
        return req;
    }

}
