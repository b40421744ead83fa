/*
 * Nested read-only beans for one page of messages: the page holds the records with totalPage and
 * currentPage, and each record carries subject, content, a timestamp and a read flag. Getters hand
 * back the stored values unchanged, so a missing records list comes back null rather than empty.
 */
package com.lantaria.es.common.bean;

import java.util.List;

/**
 * 消息列表的一页
 */
public class MessageBean {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {

        private List<RecordsBean> records;
        private int totalPage;
        private int currentPage;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public static class RecordsBean {

            private String subject;
            private String content;
            private long updateTs;//毫秒
            /**
             * Compare with "0".equals, since this is a String.
             */
            private String readFlag;//"0" 未读

            public String getSubject() {
                return subject;
            }

            public String getContent() {
                return content;
            }

            public long getUpdateTs() {
                return updateTs;
            }

            public String getReadFlag() {
                return readFlag;
            }
        }
    }
}
