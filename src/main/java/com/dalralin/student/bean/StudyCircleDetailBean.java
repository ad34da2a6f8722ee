/*
 * Holds the detail of one circle post: a DataBean with its id, a media type, a single media URL,
 * text, time, like and comment counts, a like flag, the names of students who liked it and a list
 * of child lessons. Each child lesson pairs a picture URL with a page-turn time. The type is a
 * boxed Integer so that a missing value stays null instead of becoming 0, which matters because 0
 * selects video.
 */
package com.dalralin.student.bean;

import com.dalralin.student.base.BaseBean;

import java.util.List;

public class StudyCircleDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long id;
        /**
         * null or not 0: pictures with audio; 0: video.
         */
        private Integer type;
        private String mediaUrl;
        private String content;
        private String addTime;
        private int likeCount;
        private int commentCount;
        /**
         * Unlike type, a plain int: an absent flag reads as 0.
         */
        private int isLike;
        /**
         * Plain name strings; null when never set.
         */
        private List<String> likeStudentList;
        private List<ChildLessonListBean> childLessonList;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * May return null; unboxing it straight into an int would throw, so compare with null
         * first, as in type == null || type != 0 for pictures with audio.
         */
        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public List<String> getLikeStudentList() {
            return likeStudentList;
        }

        public void setLikeStudentList(List<String> likeStudentList) {
            this.likeStudentList = likeStudentList;
        }

        public List<ChildLessonListBean> getChildLessonList() {
            return childLessonList;
        }

        public void setChildLessonList(List<ChildLessonListBean> childLessonList) {
            this.childLessonList = childLessonList;
        }

        /**
         * Same shape as SubmitFollowReadingBean.DataBean.ChildLessonListBean but a separate class;
         * both fields are null until set.
         */
        public static class ChildLessonListBean {
            private String picUrl;
            private String turnPageTime;

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getTurnPageTime() {
                return turnPageTime;
            }

            public void setTurnPageTime(String turnPageTime) {
                this.turnPageTime = turnPageTime;
            }
        }
    }
}
