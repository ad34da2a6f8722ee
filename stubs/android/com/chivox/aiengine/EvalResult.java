// A small stand-in for the Chivox speech evaluation SDK (com.chivox.aiengine), written from this app's callers.
package com.chivox.aiengine;

/** One message from the engine; text() is its JSON. */
public class EvalResult {
    private final String text;

    EvalResult(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }
}
