// A stand-in for the camera SDK's worker thread (com.hichip.base.HiThread): subclasses loop in run() while
// isRunning holds; stopThread() ends the loop and waits for it.
package com.hichip.base;

public class HiThread extends Thread {
    protected boolean isRunning = false;

    public void startThread() {
        isRunning = true;
        start();
    }

    public void stopThread() {
        isRunning = false;
        if (Thread.currentThread() != this) {
            interrupt();
            try {
                join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Sleeps ms milliseconds; an interruption (stopThread) ends the sleep early. */
    public void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            isRunning = false;
        }
    }
}
