// A small stand-in for the Chivox speech evaluation SDK (com.chivox.aiengine), written from this app's callers.
package com.chivox.aiengine;

/** Receives what an evaluation started with Engine.start produces. */
public interface EvalResultListener {
    void onEvalResult(String tokenId, EvalResult result);

    void onBinResult(String tokenId, EvalResult result);

    void onError(String tokenId, EvalResult result);

    void onOther(String tokenId, EvalResult result);

    void onVad(String tokenId, EvalResult result);

    void onSoundIntensity(String tokenId, EvalResult result);
}
