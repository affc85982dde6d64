/*
 * The subject strings for what is being shared: a reader book or knowledge.
 */
package cn.velvinor.share;

public class ShareTypes {

    public static final String BOOK_TYPE = "readerbook";
    public static final String KNOWLEDGE_TYPE = "knowledge";
}
