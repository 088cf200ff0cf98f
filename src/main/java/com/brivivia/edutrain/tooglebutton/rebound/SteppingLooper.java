package com.brivivia.edutrain.tooglebutton.rebound;

import com.facebook.rebound.SpringLooper;

public class SteppingLooper extends SpringLooper {

    private boolean mStarted;
    private long mLastTime;

    @Override
    public void start() {
        mStarted = true;
        // Restarting resets simulated time to zero.
        mLastTime = 0;
    }

    /**
     * Moves simulated time forward by timeDelta, not wall-clock time. Returns false if not started
     * or no system is attached; otherwise returns whether the system is idle.
     */
    public boolean step(long timeDelta) {
        if (mSpringSystem == null || !mStarted) {
            return false;
        }
        // Advance the system in a single step.
        long time = mLastTime + timeDelta;
        mSpringSystem.loop(time);
        mLastTime = time;
        // Inform the caller if the system is in an idle state.
        return mSpringSystem.getIsIdle();
    }

    @Override
    public void stop() {
        mStarted = false;
    }
}
