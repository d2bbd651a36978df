package com.torbedor.iReader.online.ui.booklist;

/**
 * One booklist as the booklist API replies describe it.
 */
public class BooklistInfo {
    public String id;
    public String name;
    public String description;
    public String cover;
    public String type;
    public String createTime;
    public String updateTime;
    public String createBy;
    public String userName;
    public String userNick;
    public int userLevel;
    /** Number of books. */
    public int count;
    public int favNum;
    public int likeNum;
    public int commentNum;
    /** Tag names joined with '、'; "" when none. */
    public String tags = "";
    /** Whether the booklist already holds the book being added. */
    public boolean isContain;
}
