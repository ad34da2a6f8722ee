/*
 * Immutable value holding a union id and an open id, both set once in the constructor and read
 * only through getters.
 */
package com.dalralin.student.tools.event;

public class BindWxEvent {

    private String unionId;
    private String openId;

    public BindWxEvent(String unionId,String openId){
        this.unionId = unionId;
        this.openId = openId;
    }

    public String getUnionId(){
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }
}
