/*
 * Stand-in for the back end's gears module.
 */
package com.e1c.chassis.gears.time;

import java.time.temporal.ChronoUnit;

/**
 * Measures the time from its start in one unit.
 */
public final class StopWatch {
    private final ChronoUnit unit;
    private final long startNanos = System.nanoTime();

    private StopWatch(final ChronoUnit unit) {
        this.unit = unit;
    }

    public static StopWatch newStartedInstance(final ChronoUnit unit) {
        return new StopWatch(unit);
    }

    /**
     * Returns the time since the start, in whole units.
     */
    public long stop() {
        return (System.nanoTime() - startNanos) / unit.getDuration().toNanos();
    }
}
