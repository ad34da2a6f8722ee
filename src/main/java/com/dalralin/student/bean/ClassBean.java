/*
 * Holds a nullable list of classes, each a long id, a name and a selection flag that starts false,
 * Java's default, until setSelect marks the chosen item.
 */
package com.dalralin.student.bean;

import com.dalralin.student.base.BaseBean;

import java.util.List;

public class ClassBean extends BaseBean {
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
        /**
         * Client-side only: marks the class picked in the class list.
         */
        private boolean isSelect;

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
         * isSelect and setSelect follow the JavaBean boolean pattern, so bean tools see a property
         * named select, not isSelect.
         */
        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
