package app.metrics;

import java.util.ArrayList;
import java.util.Locale;

import state.EnumOrdinals;

public final class ReadPerfMonitor {


    /**
     * Indexed by stepIndex. The float is the target perf rate, and the two ints are the lowest and
     * highest currentScale allowed for that step.
     */
    public static final RateStep[] rateSteps = {
            new RateStep(1.2f, 0, 0),
            new RateStep(0.8f,1, 4),
            new RateStep(0.75f, 2, 6),

            new RateStep(0.40f, 3, 8),

            new RateStep(0.0f, 0, 0),
            new RateStep(1.0f,2,2)
    };

    public final ScanResults sink;
    public final int readMetricId;
    public final int droppedSchedulerMetricId;
    public final int droppedPerfMetricId;
    public final int perfRateMetricId;
    public final int perfTargetMetricId;
    public final int skipRateMetricId;
    public final String name;
    public final int mode;
    public final ReaderScheduler scheduler;
    public boolean enabled;
    public int currentScale;
    public final int scheduleType;
    public final int stepIndex;
    public final SlidingWindow sampleLog = new SlidingWindow(0);
    public int frameIndex;
    public int lastCheckIndex;

    public ReadPerfMonitor(String name, int mode, boolean enabled, int scheduleType, ScanResults sink) {
        // Six EnumOrdinals entries line up with the six rateSteps rows, since stepIndex
        // indexes rateSteps directly.
        if (EnumOrdinals.values(6).length != 6) {
            throw new AssertionError("Mismatched array");
        }
        this.name = name;
        this.mode = mode;
        this.enabled = enabled;
        this.scheduleType = scheduleType;
        this.stepIndex = EnumOrdinals.ordinal(scheduleType);
        // Every monitor starts at the least skipping its step allows, and summarize moves it up
        // from there.
        this.currentScale = rateSteps[stepIndex].minScale;
        this.sink = sink;
        // Metric entries are registered once here, and only the returned ids are used later with
        // setValue.
        this.readMetricId = sink.addEntry(name + " Read");
        this.droppedSchedulerMetricId = sink.addEntry(name + " Dropped - scheduler");
        this.droppedPerfMetricId = sink.addEntry(name + " Dropped - perf");
        this.perfRateMetricId = sink.addEntry(name + " Perf Rate");
        this.perfTargetMetricId = sink.addEntry(name + " Perf Target");
        this.skipRateMetricId = sink.addEntry(name + " Skip Rate");
        this.scheduler = ReaderScheduler.getInstance();




    }

    /**
     * On entry endTime holds the moment the read began. Afterwards startTime is the completion
     * time and endTime the elapsed ms, e.g. began 1000 and now 1040 gives 40.
     */
    public final long recordSample(TimedEntry sample) {
        //record the ending state for the sample
        sample.startTime = System.currentTimeMillis();
        sample.endTime = sample.startTime - sample.endTime;
        //adds the sample to the window
        SlidingWindow log = sampleLog;
        synchronized (log.lock) {
            log.items.add(sample);
        }
        // notify the scheduler that there is a sample that can be calculated
        if (scheduler.monitorCount != 0) {
            // Wakes the scheduler worker, but only while monitors are registered.
            scheduler.workerThread.interrupt();
        }
        return sample.endTime;
    }

    /**
     * Builds a CSV-style report from the samples in the last timeWindow ms, publishes metrics
     * unless mode is 1, then moves currentScale one step and trims old samples.
     */
    public final ReadSummary summarize(long timeWindow) {

        ReadSummary summary = new ReadSummary();
        StringBuilder dataList = new StringBuilder();
        int currentIndex = 0;

        synchronized (sampleLog.lock) {
            long currentTime = System.currentTimeMillis();
            long oldestSample = currentTime - timeWindow;
            // The window never starts before the oldest timestamp the log reports, so spanMs
            // covers only time actually sampled.
            oldestSample = Math.max(oldestSample, sampleLog.oldestTimestamp());

            for (TimedEntry sample : (ArrayList<TimedEntry>) sampleLog.items) {

                // skip samples older than the window
                if (sample.startTime < oldestSample) {
                    continue;
                }

                long startTime = -1;

                // Case 3 is a timed read and case 1 adds only to otherMs. Cases 4 and 5 are drops
                // written as 0. Only cases 3, 4 and 5 count toward currentIndex.
                switch (ResultCodeMap.codeMap[EnumOrdinals.ordinal(sample.kind)]) {
                    case 3:
                        startTime = sample.endTime;

                        currentIndex++;
                        summary.readCount++;
                        summary.readMs += startTime;
                        break;
                    case 1:
                        summary.otherMs += sample.endTime;
                        startTime = -1;
                        break;
                    case 4:
                        currentIndex++;
                        summary.schedulerDrops++;
                        startTime = 0;
                        break;
                    case 5:
                        currentIndex++;
                        summary.perfDrops++;
                        startTime = 0;
                        break;
                }
                // -1 marks samples kept out of the list, meaning case 1 and any unmatched kind.
                if (startTime != -1) {
                    if (dataList.length() != 0) dataList.append(", ");
                    dataList.append(startTime);
                    dataList.append(", ");
                    dataList.append(sample.windowMs);
                }

                // always record windowMs
                summary.totalWindowMs += sample.windowMs;
            }


            // pad the list to a fixed number of entries
            while (currentIndex < 30 ) {
                dataList.append(",,");
                currentIndex++;
            }

            summary.spanMs = currentTime - oldestSample;
            dataList.append(", ");
            dataList.append(summary.readMs);
            dataList.append(", ");
            dataList.append(summary.otherMs);
            dataList.append(", ");
            dataList.append(summary.totalWindowMs);
            dataList.append(", ");
            dataList.append(summary.spanMs);
            summary.report = dataList.toString();
        }

        int iStepIndex = stepIndex;
        RateStep currentStep = rateSteps[iStepIndex];
        int scaleLimitFaster = currentStep.maxScale;
        int scaleFloor = currentStep.minScale;
        float avgTimeTarget = currentStep.targetRate;

        if (mode != 1) {
            // The perf rate and scale are appended only when at least one read was seen.
            if (summary.readCount != 0){
                summary.report = String.format(Locale.US, "%s, %.2f, %d", summary.report,
                        summary.perfRate(), currentScale);
            }
            sink.setValue(readMetricId, summary.readCount);
            sink.setValue(droppedSchedulerMetricId, summary.schedulerDrops);
            sink.setValue(droppedPerfMetricId, summary.perfDrops);
            sink.setValue(perfRateMetricId, summary.perfRate());
            sink.setValue(perfTargetMetricId, avgTimeTarget);
            int iCurrentScaleScale = currentScale;

            sink.setValue(skipRateMetricId, iCurrentScaleScale);
        }

        // The scale moves at most one step per call and stays within the step's bounds. For step
        // 1, a rate above 0.8 raises the scale toward 4, otherwise it lowers it toward 1.
        if (summary.perfRate() > avgTimeTarget) {
            int currentScaleScale = currentScale;
            if (currentScaleScale < scaleLimitFaster) {
                currentScale = currentScaleScale + 1;
            }
        } else {
            int currentScaleScale = currentScale;
            if (currentScaleScale > scaleFloor) {
                currentScale = currentScaleScale - 1;
            }
        }

        // drop samples that have fallen out of the window
        SlidingWindow log = sampleLog;
        // Uses a fresh clock reading, so the cutoff can be slightly later than the window used for
        // the report.
        long cutoff = System.currentTimeMillis() - timeWindow;
        synchronized (log.lock) {
            boolean done = false;
            // Removes from the head until the first sample inside the window, which is put back.
            // Entries after it are kept unchecked.
            while (!done && log.items.size() != 0) {
                TimedEntry sample = (TimedEntry) log.items.remove(0);
                if (sample.startTime >= cutoff) {
                    log.items.add(0, sample);
                    done = true;
                }
            }
        }
        return summary;
    }
}
