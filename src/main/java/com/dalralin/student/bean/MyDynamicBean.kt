/*
 * Groups MyDynamicInnerBean record entries under one time value, both given at construction.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MyDynamicBean(var time: String?, var list: List<MyDynamicInnerBean.DataBean.RecordsBean>) : BaseBean()
