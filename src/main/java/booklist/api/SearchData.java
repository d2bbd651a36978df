package booklist.api;

/**
 * The items of a search reply (see BooklistApi): books of either kind and suggestion words.
 */
public class SearchData {

    /** What every kind of searched book has. */
    public static class BaseBook {
        public String author;
        public int bookId;
        public String picUrl;
        public String description;
        public String bookName;
    }

    /** A book of the store (data_type 0). */
    public static class Book extends BaseBook {
        public String fileName;
        /** Null when the reply has no tag. */
        public String[] tags;
    }

    /** A printed book known by its ISBN (data_type 2). */
    public static class IsbnBook extends BaseBook {
        public String isbn;
        public String publisher;
        public String score;
    }

    /** A suggested search word and its type. */
    public static class Suggestion {
        public String word;
        public int type;
    }
}
