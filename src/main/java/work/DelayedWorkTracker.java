/*
 * Holds work until its next run time, then passes it to WorkScheduler. The runnables map keeps at
 * most one pending runnable per work id, so scheduling the same id again cancels the earlier
 * delayed call first. cancel removes and cancels the pending runnable for an id.
 */
package work;

import futures.Logger;
import futures.Scheduler;

import java.util.HashMap;
import java.util.Map;

import model.WorkSpec;

public class DelayedWorkTracker {
    static final String TAG = Logger.createTag("DelayedWorkTracker");
    final WorkScheduler processor;
    private final Scheduler scheduler;
    /**
     * Maps a work id to the runnable last scheduled for it. An entry remains after its runnable
     * has run, until the same id is scheduled or cancelled again.
     */
    private final Map<String, Runnable> runnables;

    public DelayedWorkTracker(WorkScheduler processor, Scheduler scheduler) {
        this.processor = processor;
        this.scheduler = scheduler;
        runnables = new HashMap<>();
    }

    public void schedule(final WorkSpec workSpec) {
        // Removes any earlier pending run for this id, so only the newest schedule fires.
        Runnable runnable = runnables.remove(workSpec.id);
        if (runnable != null) {
            scheduler.cancel(runnable);
        }
        Runnable runnable2 = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Logger.get().debug(DelayedWorkTracker.TAG, String.format("Scheduling work %s", workSpec.id));
                DelayedWorkTracker.this.processor.schedule(workSpec);
            }
        };
        runnables.put(workSpec.id, runnable2);
        long currentTimeMillis = System.currentTimeMillis();
        // Delay until the next run: a next run time of now + 5000 ms gives a delay of 5000.
        long delay = workSpec.calculateNextRunTime() - currentTimeMillis;
        scheduler.scheduleWithDelay(delay, runnable2);
    }

    /**
     * Does nothing when no runnable is recorded for the id.
     */
    public void cancel(String str) {
        Runnable remove = runnables.remove(str);
        if (remove != null) {
            scheduler.cancel(remove);
        }
    }
}
