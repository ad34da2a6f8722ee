/*
 * Wraps one DataBean holding two separate lists: dubbing entries and follow-read entries. Both
 * entry types share id, name and cover picture URL; only dubbing entries add a duration. Either
 * list is null until set, so a reply lacking one leaves it null rather than empty.
 */
package com.dalralin.student.bean;

import com.dalralin.student.base.BaseBean;

import java.util.List;

public class StudyBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set; nothing here turns a missing list into an empty one.
         */
        private List<DubbingListBean> dubbingList;
        private List<FollowReadListBean> followReadList;

        public List<DubbingListBean> getDubbingList() {
            return dubbingList;
        }

        public void setDubbingList(List<DubbingListBean> dubbingList) {
            this.dubbingList = dubbingList;
        }

        public List<FollowReadListBean> getFollowReadList() {
            return followReadList;
        }

        public void setFollowReadList(List<FollowReadListBean> followReadList) {
            this.followReadList = followReadList;
        }

        /**
         * Same fields as SharpenEarBean.DataBean.RecordsBean (id, name, cover URL and long
         * duration) but a distinct type, so one cannot be passed where the other is expected.
         */
        public static class DubbingListBean {
            private long id;
            private String name;
            private String coverPicUrl;
            /**
             * A long, defaulting to 0 when unset.
             */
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

        /**
         * Like DubbingListBean minus duration; the two types are unrelated, so code that handles
         * both needs separate paths.
         */
        public static class FollowReadListBean {
            private long id;
            private String name;
            private String coverPicUrl;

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
        }
    }
}
