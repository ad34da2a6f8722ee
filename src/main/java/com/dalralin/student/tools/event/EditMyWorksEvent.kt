/*
 * Event object carrying an integer state, stored in a nullable property.
 */
package com.dalralin.student.tools.event

class EditMyWorksEvent(state: Int) {
    var state: Int? = state
}
