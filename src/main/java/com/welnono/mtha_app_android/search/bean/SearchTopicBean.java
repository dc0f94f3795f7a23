/*
 * Models one group of topic search results as Gson fills it, with a group title, a more flag and
 * the topics in topicArray. Each topic is a SearchTopic row with its own title, image, text and
 * type.
 */
package com.welnono.mtha_app_android.search.bean;

import java.util.List;

public class SearchTopicBean {

    private String status;
    private String request_id;
    private ResultBean result;
    public int tType;
    public String title;
    public boolean isMore;
    /**
     * TopicFragment reads the size of this list for every group, so it must not be null.
     */
    public List<SearchTopic> topicArray;
    private String tracer;

    public static class  SearchTopic  {
        public String typeName;  //类型
        public String id; //id
        public String topic_title; //标题
        public String thumbnail_url; //图片
        public String content; //详情
        public long add_time; //创建时间
        public String abstract_content; //介绍
        public String index_name;
        public String section_id;
        public int t_type;
        public String titleDesc;
        public String comment_num;
    }

    public static class ResultBean {

        private int num;
        private double searchtime;
        private int total;
        private int viewtotal;

    }
}
