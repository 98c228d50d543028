/*
 * Relays each result sent to this receiver to the listener set last, delivering it through the
 * Handler given to the constructor.
 */
package com.lannodor.infieldv5.Service.backgroundService;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the results that BackGroundService sends on to its listener.
 */
public class CallbackResultReceiver extends ResultReceiver {

    public interface ResultListener {
        void onResult(int resultCode, Bundle resultData);
    }

    private ResultListener listener;

    public CallbackResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that arrives before setListener is dropped, not kept.
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
}
