/*
 * Wraps a product-detail reply. getResult returns a Result holding the product, its standards, two
 * picture lists and an attention flag, all read-only.
 */
package com.welnono.mtha_app_android.bean.member;

import java.util.List;

/**
 * 商品详情接口的返回：商品、规格、图片和是否已关注
 */
public class MemberObj {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Product product;
        private List<ProductStandard> productStandards;
        private List<ProPic> proPics;
        /**
         * A second list of the same ProPic type. The two lists are independent and either may be
         * null.
         */
        private List<ProPic> proPicsNew;
        /**
         * Primitive int, so it reads 0 when absent.
         */
        private int attentionFlag;// 关注的标志

        public Product getProduct() {
            return product;
        }

        public List<ProductStandard> getProductStandards() {
            return productStandards;
        }

        public List<ProPic> getProPics() {
            return proPics;
        }

        public List<ProPic> getProPicsNew() {
            return proPicsNew;
        }

        public int getAttentionFlag() {
            return attentionFlag;
        }
    }
}
