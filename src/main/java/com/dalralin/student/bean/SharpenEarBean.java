/*
 * Holds one page of a listing reply: the BaseBean subclass wraps a DataBean that gives the total
 * page count and the records on this page. Each record carries an id, a name, a cover picture URL
 * and a duration kept as a long.
 */
package com.dalralin.student.bean;

import com.dalralin.student.base.BaseBean;

import java.util.List;

public class SharpenEarBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Total pages in the listing; 0 when never set.
         */
        private int pages;
        /**
         * Null until set, so readers must guard against null as well as an empty list.
         */
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * All fields default to 0 or null when never set; the setters store values unchanged.
         */
        public static class RecordsBean {
            private long id;
            private String name;
            private String coverPicUrl;
            private long duration;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCoverPicUrl() {
                return coverPicUrl;
            }

            public void setCoverPicUrl(String coverPicUrl) {
                this.coverPicUrl = coverPicUrl;
            }

            public long getDuration() {
                return duration;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }
        }
    }
}
