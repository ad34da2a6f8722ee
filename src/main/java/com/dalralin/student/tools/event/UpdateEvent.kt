/*
 * Event carrying a class name string, set through a secondary constructor.
 */
package com.dalralin.student.tools.event

class UpdateEvent {
    var className: String
    constructor(className: String){
        this.className = className
    }

}
