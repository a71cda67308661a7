package common;

import logging.TrackerLog;

import tracker.TrackerEvent;
import tracker.TrackerEventDetail;
import tracker.TrackerEventEnv;

/**
 * One task of the event queue, run on its single encoder thread. Code 4 builds the kind 1 event
 * from the detail and the environment taken when it was queued, and writes its text.
 */
public final class QueuedTask implements Runnable {
    public final TrackerEvent           queue;
    public final TrackerEventDetail     detail;
    public final TrackerEventEnv        env;
    public final int                    code;

    public QueuedTask(TrackerEvent queue, TrackerEventDetail detail, TrackerEventEnv env, int code) {
        this.queue  = queue;
        this.detail = detail;
        this.env    = env;
        this.code   = code;
    }

    @Override
    public void run() {
        if (code == 4) {
            TrackerLog.debug("%s ,encode() %s", queue.env, new TrackerEvent(detail, env));
        }
    }
}
