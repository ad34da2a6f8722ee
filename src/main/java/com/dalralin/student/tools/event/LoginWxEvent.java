/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package com.dalralin.student.tools.event;

public class LoginWxEvent {

    public LoginWxEvent(){

    }
}
