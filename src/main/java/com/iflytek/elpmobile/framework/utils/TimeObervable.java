/*
 * A process-wide one-second ticker. Adding the first observer starts a Timer that calls setChanged
 * and notifyObservers every 1000 ms, and removing the last observer cancels it. Observers are
 * called on the Timer's own thread, not the Android main thread.
 */
package com.iflytek.elpmobile.framework.utils;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class TimeObervable extends Observable {

    private Timer mTimer;
    private TimerTask mTimerTask;

    private interface Holder {
        TimeObervable INSTANCE = new TimeObervable();
    }

    public static TimeObervable getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
        // 只有第一个观察者才开启定时器
        if (countObservers() == 1 && mTimer == null) {
            mTimer = new Timer();
            // A cancelled Timer cannot schedule again, so each start creates a new one.
            mTimerTask = new ObserverTimeTask();
            // delay 0ms，每隔1000ms执行一次 run
            mTimer.schedule(mTimerTask, 0, 1000);
        }

    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        // 如果没有UI需要用到计时器，关闭
        if (countObservers() == 0 && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }

    @Override
    public synchronized void deleteObservers() {
        // Always stops the ticker, and the next addObserver starts a fresh one.
        super.deleteObservers();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        mTimerTask = null;
    }

    static class ObserverTimeTask extends TimerTask {

        @Override
        public void run() {
            if (Holder.INSTANCE != null) {
                Holder.INSTANCE.setChanged();
                Holder.INSTANCE.notifyObservers();
            }
        }

    }
}
