/*
 * Event carrying an audio file path in a mutable property.
 */
package com.dalralin.student.tools.event

class SplicingEvent(var audioPath: String) {

}
