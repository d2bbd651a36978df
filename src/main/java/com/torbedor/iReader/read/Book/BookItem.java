package com.torbedor.iReader.read.Book;

/** A book on the shelf. */
public class BookItem {
    /** 27 album, 26 voice, anything else a book. */
    public int mType;
}
