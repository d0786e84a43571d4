/*
 * Parameters for a book comment: book id, star count and text.
 */
package cn.org.renreto.lib.entity;

public class BookCommentParam {
    public String booksId;
    public int star;
    public String content;

}
