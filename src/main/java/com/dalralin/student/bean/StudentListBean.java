/*
 * Wraps a list of students, each with an id, a name, a head portrait URL and an integer login
 * flag. The flag has two getter and setter pairs, getIsLogin/setIsLogin and getLogin/setLogin,
 * which read and write the same field, so either name sets it.
 */
package com.dalralin.student.bean;

import com.dalralin.student.base.BaseBean;

import java.util.List;

public class StudentListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private long id;
        private String name;
        private String headPortrait;
        /**
         * 1 marks the student currently logged in.
         */
        private int isLogin;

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

        public int getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(int isLogin) {
            this.isLogin = isLogin;
        }

        /**
         * Same flag as isLogin, under the name the switch screens write it by.
         */
        public int getLogin() {
            return isLogin;
        }

        /**
         * Writes the same field as setIsLogin, so whichever of the two runs last wins: setting 1
         * here and then 0 through setIsLogin leaves 0.
         */
        public void setLogin(int login) {
            isLogin = login;
        }
    }
}
