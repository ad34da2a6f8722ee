/*
 * Field-less event whose type alone is the signal to subscribers.
 */
package com.dalralin.student.tools.event

class JoinSuccessEvent{

}
