/*
 * Builds string keys for per-organization book and account-book lookups by joining a fixed tag and
 * the ids with hyphens; org 1 with book type 2 gives bookid-1-2.
 */
package kd.fi.fr.cache;

/**
 * 本地线程缓存key
 */
public class ThreadCacheKey {

    private ThreadCacheKey() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Ids are turned into text as they are, so a null id still gives a key such as bookid-null-2.
     */
    public static String getBookIdKey(Object orgId, Object bookTypeId) {
        return "bookid-" + orgId + "-" + bookTypeId;
    }

    public static String getAccountBookKey(Object orgId, Object bookTypeId) {
        return "accountbook-" + orgId + "-" + bookTypeId;
    }

    public static String getDefBookIdKey(Object orgId) {
        return "bookid-default-" + orgId;
    }

    public static String getDefAccountBookIdKey(Object orgId) {
        return "accountbook-default-" + orgId;
    }

    public static String getAllBookIdKey(Object orgId) {
        return "bookid-all-" + orgId;
    }

    public static String getAllBookTypeIdKey(Object orgId) {
        return "booktypeid-all-" + orgId;
    }

}
