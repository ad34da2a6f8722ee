/*
 * Holds one homework task's full detail with Java getters and setters, all under a nullable
 * DataBean. The task's ids, ints and strings sit beside five nullable lists: dubbing sentences,
 * follow-read groups that each put read sentences under one picture, words paired with a chinese
 * string, wrong words beside their original form, and break entries whose wrong answers nest three
 * levels deep. Some nested row types also carry client flags beside the payload fields. Primitive
 * fields default to 0 or false and the rest to null until set.
 */
package com.dalralin.student.bean;

import com.dalralin.student.base.BaseBean;

import java.util.List;

/**
 * The whole payload hangs off data; a null data means no detail was set.
 */
public class MyHomeWorkDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Task-level fields; sharpenType and state carry the meanings noted on them, while type and
     * practiceType are bare ints here.
     */
    public static class DataBean {
        /**
         * id, objectId and contentId are three independent longs, each 0 until set; nothing in
         * this class links them.
         */
        private long id;
        private long objectId;
        private long contentId;
        private int type;
        private int practiceType;
        /**
         * 0 is audio, anything else video.
         */
        private int sharpenType;
        /**
         * 0 not submitted, 2 sent back.
         */
        private int state;
        private String name;
        /**
         * startTime, endTime and addTime are raw strings; no date parsing or ordering check
         * happens here.
         */
        private String startTime;
        private String endTime;
        private String addTime;
        private String practiceRequirements;
        /**
         * Each plain text field has an audio-prefixed twin stored beside it; nothing in this class
         * chooses between the two.
         */
        private String reason;
        private String audioReason;
        private String audioRequirements;
        private String audioStandard;
        private String standard;
        /**
         * audioUrl and indexPicUrl are independent nullable strings, separate from the video
         * address in taskResult.
         */
        private String audioUrl;
        private String indexPicUrl;
        /**
         * Address of the submitted video.
         */
        private String taskResult;
        /**
         * score, percentage, doneStudentCount and studentCount are stored as given; percentage is
         * not derived from the two counts here, so 3 done out of 4 students leaves percentage at
         * whatever value was set.
         */
        private int score;
        private int percentage;
        private int doneStudentCount;
        private int studentCount;
        /**
         * Five lists, each null until set; an absent list and an empty one are different states
         * for callers to handle.
         */
        private List<DubbingListBean> dubbingList;
        private List<FollowReadListBean> followReadList;
        private List<WordListBean> wordList;
        private List<WrongWordListBean> wrongWordList;
        private List<BreakListBean> breakList;

        /**
         * Plain accessors: each getter returns its field as stored and each setter overwrites it
         * with no check.
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getObjectId() {
            return objectId;
        }

        public void setObjectId(long objectId) {
            this.objectId = objectId;
        }

        public long getContentId() {
            return contentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPracticeType() {
            return practiceType;
        }

        public void setPracticeType(int practiceType) {
            this.practiceType = practiceType;
        }

        public int getSharpenType() {
            return sharpenType;
        }

        public void setSharpenType(int sharpenType) {
            this.sharpenType = sharpenType;
        }

        /**
         * Returns the task's int state, unlike DubbingListBean.getState, which returns a boolean
         * star flag.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getPracticeRequirements() {
            return practiceRequirements;
        }

        public void setPracticeRequirements(String practiceRequirements) {
            this.practiceRequirements = practiceRequirements;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getAudioReason() {
            return audioReason;
        }

        public void setAudioReason(String audioReason) {
            this.audioReason = audioReason;
        }

        public String getAudioRequirements() {
            return audioRequirements;
        }

        public void setAudioRequirements(String audioRequirements) {
            this.audioRequirements = audioRequirements;
        }

        public String getAudioStandard() {
            return audioStandard;
        }

        public void setAudioStandard(String audioStandard) {
            this.audioStandard = audioStandard;
        }

        public String getStandard() {
            return standard;
        }

        public void setStandard(String standard) {
            this.standard = standard;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getIndexPicUrl() {
            return indexPicUrl;
        }

        public void setIndexPicUrl(String indexPicUrl) {
            this.indexPicUrl = indexPicUrl;
        }

        public String getTaskResult() {
            return taskResult;
        }

        public void setTaskResult(String taskResult) {
            this.taskResult = taskResult;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getPercentage() {
            return percentage;
        }

        public void setPercentage(int percentage) {
            this.percentage = percentage;
        }

        public int getDoneStudentCount() {
            return doneStudentCount;
        }

        public void setDoneStudentCount(int doneStudentCount) {
            this.doneStudentCount = doneStudentCount;
        }

        public int getStudentCount() {
            return studentCount;
        }

        public void setStudentCount(int studentCount) {
            this.studentCount = studentCount;
        }

        /**
         * Returns the list reference itself, not a copy, so edits through it, such as toggling a
         * row's isPlay, persist in this bean.
         */
        public List<DubbingListBean> getDubbingList() {
            return dubbingList;
        }

        /**
         * Replaces the whole list; rows held from the old list stop being part of this bean.
         */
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
         * Returns the stored word list; it is separate from wrongWordList, so a word may appear in
         * both.
         */
        public List<WordListBean> getWordList() {
            return wordList;
        }

        public void setWordList(List<WordListBean> wordList) {
            this.wordList = wordList;
        }

        public List<WrongWordListBean> getWrongWordList() {
            return wrongWordList;
        }

        public void setWrongWordList(List<WrongWordListBean> wrongWordList) {
            this.wrongWordList = wrongWordList;
        }

        public List<BreakListBean> getBreakList() {
            return breakList;
        }

        public void setBreakList(List<BreakListBean> breakList) {
            this.breakList = breakList;
        }

        /**
         * One dubbing sentence row: id, audio URL, sentence text, int score and int audioDuration,
         * plus the two boolean flags noted below.
         */
        public static class DubbingListBean {
            private long id;
            private String audioUrl;
            private String sentence;
            private int score;
            /**
             * audioDuration is a bare int; its unit is not fixed in this class.
             */
            private int audioDuration;
            /**
             * Client-side only: the row's audio is playing.
             */
            private boolean isPlay;
            /**
             * Star shown on the row.
             */
            private boolean state;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            public void setAudioUrl(String audioUrl) {
                this.audioUrl = audioUrl;
            }

            public String getSentence() {
                return sentence;
            }

            public void setSentence(String sentence) {
                this.sentence = sentence;
            }

            public int getScore() {
                return score;
            }

            /**
             * Stores the score as given; no range is enforced, so any int, including negatives, is
             * kept.
             */
            public void setScore(int score) {
                this.score = score;
            }

            public int getAudioDuration() {
                return audioDuration;
            }

            public void setAudioDuration(int audioDuration) {
                this.audioDuration = audioDuration;
            }

            /**
             * isPlay and setPlay form the JavaBean boolean pair, so bean tools see a property
             * named play, while the field keeps isPlay.
             */
            public boolean isPlay() {
                return isPlay;
            }

            /**
             * Only changes this row's flag; nothing in this class clears isPlay on other rows, so
             * keeping one row playing at a time is left to the caller.
             */
            public void setPlay(boolean play) {
                isPlay = play;
            }

            /**
             * A boolean getter using get, not is; JavaBean introspection accepts both, so the
             * property is still state.
             */
            public boolean getState() {
                return state;
            }

            /**
             * Sets the star flag directly; nothing here ties it to score, so a row with score 0
             * can still carry state true.
             */
            public void setState(boolean state) {
                this.state = state;
            }
        }

        /**
         * One picture with the sentences read against it; readList is null until set.
         */
        public static class FollowReadListBean {
            private String picUrl;
            private List<ReadListBean> readList;

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public List<ReadListBean> getReadList() {
                return readList;
            }

            public void setReadList(List<ReadListBean> readList) {
                this.readList = readList;
            }

            /**
             * Same id, audioUrl, sentence, score and audioDuration fields as DubbingListBean,
             * without its two boolean flags.
             */
            public static class ReadListBean {
                private long id;
                private String audioUrl;
                private String sentence;
                private int score;
                private int audioDuration;

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public String getAudioUrl() {
                    return audioUrl;
                }

                public void setAudioUrl(String audioUrl) {
                    this.audioUrl = audioUrl;
                }

                public String getSentence() {
                    return sentence;
                }

                public void setSentence(String sentence) {
                    this.sentence = sentence;
                }

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public int getAudioDuration() {
                    return audioDuration;
                }

                public void setAudioDuration(int audioDuration) {
                    this.audioDuration = audioDuration;
                }
            }
        }

        /**
         * A word with its chinese string; both null until set.
         */
        public static class WordListBean {
            private String word;
            private String chinese;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getChinese() {
                return chinese;
            }

            public void setChinese(String chinese) {
                this.chinese = chinese;
            }
        }

        /**
         * Pairs word with originalWord, two separate strings the class does not compare.
         */
        public static class WrongWordListBean {
            private String word;
            private String originalWord;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getOriginalWord() {
                return originalWord;
            }

            public void setOriginalWord(String originalWord) {
                this.originalWord = originalWord;
            }
        }

        /**
         * One break entry: an int gameType, a subjectList of sort and wrong ints, and a wrongList
         * of wrong answers grouped by sort.
         */
        public static class BreakListBean {
            private int gameType;
            private List<SubjectListBean> subjectList;
            private List<WrongListBeanX> wrongList;

            public int getGameType() {
                return gameType;
            }

            public void setGameType(int gameType) {
                this.gameType = gameType;
            }

            public List<SubjectListBean> getSubjectList() {
                return subjectList;
            }

            public void setSubjectList(List<SubjectListBean> subjectList) {
                this.subjectList = subjectList;
            }

            /**
             * Returns the outer list of groups; reaching one answer takes three lookups, for
             * example getWrongList().get(0).getWrongList().get(0).
             */
            public List<WrongListBeanX> getWrongList() {
                return wrongList;
            }

            public void setWrongList(List<WrongListBeanX> wrongList) {
                this.wrongList = wrongList;
            }

            /**
             * sort and wrong are bare ints, both 0 until set; the class gives wrong no fixed
             * meaning.
             */
            public static class SubjectListBean {
                private int sort;
                private int wrong;

                public int getSort() {
                    return sort;
                }

                public void setSort(int sort) {
                    this.sort = sort;
                }

                public int getWrong() {
                    return wrong;
                }

                public void setWrong(int wrong) {
                    this.wrong = wrong;
                }
            }

            /**
             * Groups inner WrongListBean entries under one sort value; its own wrongList shares
             * the outer field's name but holds the inner type.
             */
            public static class WrongListBeanX {
                private int sort;
                /**
                 * Inner answers for this group, null until set.
                 */
                private List<WrongListBean> wrongList;

                public int getSort() {
                    return sort;
                }

                public void setSort(int sort) {
                    this.sort = sort;
                }

                public List<WrongListBean> getWrongList() {
                    return wrongList;
                }

                public void setWrongList(List<WrongListBean> wrongList) {
                    this.wrongList = wrongList;
                }

                /**
                 * Innermost level: a sort int with originalAnswer and submitAnswer strings side by
                 * side, each null until set.
                 */
                public static class WrongListBean {
                    /**
                     * sort appears at all three levels, SubjectListBean, WrongListBeanX and
                     * WrongListBean, as separate ints that this class does not tie together.
                     */
                    private int sort;
                    private String originalAnswer;
                    private String submitAnswer;

                    public int getSort() {
                        return sort;
                    }

                    public void setSort(int sort) {
                        this.sort = sort;
                    }

                    public String getOriginalAnswer() {
                        return originalAnswer;
                    }

                    /**
                     * Sets the expected answer; submitAnswer is set separately, so either may be
                     * null while the other is present.
                     */
                    public void setOriginalAnswer(String originalAnswer) {
                        this.originalAnswer = originalAnswer;
                    }

                    public String getSubmitAnswer() {
                        return submitAnswer;
                    }

                    public void setSubmitAnswer(String submitAnswer) {
                        this.submitAnswer = submitAnswer;
                    }
                }
            }
        }
    }
}
