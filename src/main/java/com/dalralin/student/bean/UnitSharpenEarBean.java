/*
 * Wraps a list of named groups, each holding lessons. A lesson carries an id, a name, the
 * readConfig availability flag, sign and game flags, an audio URL and an audio type, all ints or
 * strings set one by one through plain accessors.
 */
package com.dalralin.student.bean;

import com.dalralin.student.base.BaseBean;

import java.util.List;

public class UnitSharpenEarBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private List<LessonListBean> lessonList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<LessonListBean> getLessonList() {
            return lessonList;
        }

        public void setLessonList(List<LessonListBean> lessonList) {
            this.lessonList = lessonList;
        }

        /**
         * Every number field is primitive, so a lesson lacking a flag reads it as 0, which for
         * readConfig means not learnable.
         */
        public static class LessonListBean {
            private long id;
            private String name;
            /**
             * 1 means the lesson can be learned.
             */
            private int readConfig;
            /**
             * Int flag; 0 when unset.
             */
            private int isSign;
            /**
             * 0 when unset, same as isSign.
             */
            private int hasGame;
            private String audioUrl;
            /**
             * Int code kept apart from audioUrl; 0 when unset.
             */
            private int audioType;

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

            /**
             * Returns the raw int; only 1 marks a learnable lesson, so test == 1 rather than != 0.
             */
            public int getReadConfig() {
                return readConfig;
            }

            public void setReadConfig(int readConfig) {
                this.readConfig = readConfig;
            }

            public int getIsSign() {
                return isSign;
            }

            public void setIsSign(int isSign) {
                this.isSign = isSign;
            }

            public int getHasGame() {
                return hasGame;
            }

            public void setHasGame(int hasGame) {
                this.hasGame = hasGame;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            public void setAudioUrl(String audioUrl) {
                this.audioUrl = audioUrl;
            }

            public int getAudioType() {
                return audioType;
            }

            public void setAudioType(int audioType) {
                this.audioType = audioType;
            }
        }
    }
}
