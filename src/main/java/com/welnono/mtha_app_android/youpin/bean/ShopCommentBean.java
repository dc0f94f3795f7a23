/*
 * Holds one page of product comments, parsed from a reply with Gson by the comment fragment. It
 * carries a total count, a good-comment value that is shown as text, and the list of comments;
 * each comment holds its own list of replies.
 */
package com.welnono.mtha_app_android.youpin.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCommentBean {

    public String productGoodComment;
    public int productCommentsize;
    public List<ProductCommentListBean> productCommentList;

    /**
     * Serializable because the comment fragment puts a whole comment into an Intent extra. The
     * nested reply type is Serializable too, so the reply list travels with the comment.
     */
    public static class ProductCommentListBean implements Serializable {
        private static final long serialVersionUID = -7347333119878026981L;

        public String commentContent;
        public String commentImage;
        public int commentRecord;
        public String commentTime;
        public String memberAcconut;
        public String memberHeadurl;
        public String memberNickname;
        public String productSku;
        public List<ProductCommnetReplyVosBean> productCommnetReplyVos;

    }

    public static class ProductCommnetReplyVosBean implements Serializable {

        public String memberId;
        public String memberNickname;
        public String replyContent;
    }
}
