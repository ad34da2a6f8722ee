/*
 * Models a paged set of comments: DataBean pairs an int pages with a list of RecordsBean, and each
 * record is one comment with its id, addTime, content, two int flags and two user summaries.
 * CommentUserBean and RepliedUserBean carry the same id, name and headPortrait fields as separate
 * types. Both flags default to 0, which by the field notes below means a record lacking them can
 * be deleted and is not the current student's own.
 */
package com.dalralin.student.bean;

import com.dalralin.student.base.BaseBean;

import java.util.List;

public class CommentBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int pages;
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        /**
         * Returns the stored list reference itself, so changes made through it show in this bean;
         * null until setRecords runs.
         */
        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private long id;
            /**
             * Kept as a raw string; nothing in this class parses or formats it.
             */
            private String addTime;
            private String content;
            /**
             * 1 opens the student's page, 0 lets the comment be deleted.
             */
            private int isDeep;
            /**
             * 1 when the comment is the current student's own.
             */
            private int isOwn;
            /**
             * commentUser and repliedUser use two distinct types, so one cannot be assigned to the
             * other without copying its three fields.
             */
            private CommentUserBean commentUser;
            private RepliedUserBean repliedUser;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getAddTime() {
                return addTime;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getIsDeep() {
                return isDeep;
            }

            public void setIsDeep(int isDeep) {
                this.isDeep = isDeep;
            }

            /**
             * Drops the get prefix yet returns the raw int, so an ownership check compares it with
             * 1 rather than using it as a boolean.
             */
            public int isOwn() {
                return isOwn;
            }

            /**
             * Because isOwn returns int, JavaBean introspection does not count it as a getter, so
             * reflective bean tools see isOwn as write-only.
             */
            public void setIsOwn(int isOwn) {
                this.isOwn = isOwn;
            }

            public CommentUserBean getCommentUser() {
                return commentUser;
            }

            public void setCommentUser(CommentUserBean commentUser) {
                this.commentUser = commentUser;
            }

            public RepliedUserBean getRepliedUser() {
                return repliedUser;
            }

            public void setRepliedUser(RepliedUserBean repliedUser) {
                this.repliedUser = repliedUser;
            }

            /**
             * Summary of the comment's writer; id is 0 and the strings null until set.
             */
            public static class CommentUserBean {
                private long id;
                private String name;
                private String headPortrait;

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

                public String getHeadPortrait() {
                    return headPortrait;
                }

                public void setHeadPortrait(String headPortrait) {
                    this.headPortrait = headPortrait;
                }
            }

            /**
             * Field for field the same as CommentUserBean, for the user named by repliedUser.
             */
            public static class RepliedUserBean {
                private long id;
                private String name;
                private String headPortrait;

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

                public String getHeadPortrait() {
                    return headPortrait;
                }

                public void setHeadPortrait(String headPortrait) {
                    this.headPortrait = headPortrait;
                }
            }
        }
    }
}
