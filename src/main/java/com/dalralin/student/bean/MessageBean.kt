/*
 * Wraps a single integer payload in data, zero until assigned.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MessageBean : BaseBean() {
    var data = 0

}
