/*
 * Event carrying an output audio path in a mutable property.
 */
package com.dalralin.student.tools.event

class TransformEvent(var outAudio: String) {

}
