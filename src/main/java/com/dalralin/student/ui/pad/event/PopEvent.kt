/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.dalralin.student.ui.pad.event

class PopEvent {
}
