/*
 * Thread factory that names every thread it creates TrackerEncoder-biz.
 */
package tracker;

import java.util.concurrent.ThreadFactory;

public final class TrackerThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "TrackerEncoder-biz");
    }
}
