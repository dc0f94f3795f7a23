/*
 * Holds one appraisal result: IDs, integer status, level, price range, description and creation
 * time text.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 一次鉴定的评估结果
 */
public class IdentityEvaluate {
    private String id;
    private String serialId;
    private int status;
    private String level;
    /**
     * Prices are text, so compare them only after parsing: as strings "1000" sorts before "300".
     */
    private String minPrice;
    private String maxPrice;
    private String description;
    private String createTimeStr;

    public String getId() {
        return id;
    }

    public String getSerialId() {
        return serialId;
    }

    public int getStatus() {
        return status;
    }

    public String getLevel() {
        return level;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }
}
