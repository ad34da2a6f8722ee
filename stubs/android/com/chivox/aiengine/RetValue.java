// A small stand-in for the Chivox speech evaluation SDK (com.chivox.aiengine), written from this app's callers.
package com.chivox.aiengine;

/** Outcome of an engine call: errId 0 means success, otherwise error says why. */
public class RetValue {
    public int errId;
    public String error;

    RetValue(int errId, String error) {
        this.errId = errId;
        this.error = error;
    }
}
