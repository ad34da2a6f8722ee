/*
 * Groups homework records under one time string; the constructor requires both values, and both
 * stay mutable.
 */
package com.dalralin.student.bean

class HomeWorkType(
    var time: String,
    var work: List<MyHomeWorkBean.DataBean.RecordsBean>
)
