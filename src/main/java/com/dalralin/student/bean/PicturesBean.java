/*
 * Wraps a reply whose data is a list of ResultBean entries, each carrying only a URL string; data
 * and url stay null until set.
 */
package com.dalralin.student.bean;

import com.dalralin.student.base.BaseBean;

import java.util.List;

public class PicturesBean extends BaseBean {
    private List<ResultBean> data;

    public List<ResultBean> getData() {
        return data;
    }

    public void setData(List<ResultBean> data) {
        this.data = data;
    }

    public static class ResultBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
