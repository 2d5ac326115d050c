/*
 * A Guice module that maps replay interfaces to implementations and binds named constants that
 * implementations inject. When Guice builds the injector it calls configure once. Storage and
 * data-usage monitors are created eagerly and shared. Exactly one PerfLogger implementation is
 * chosen, from the constructor flag and the AppConfig logging level.
 */
package com.mitetia.mobileReplay;

import android.util.Log;

import com.mitetia.mobileReplay.config.AppConfig;
import com.mitetia.mobileReplay.jobQueue.JobQueue;
import com.mitetia.mobileReplay.jobQueue.ServiceJobQueue;
import com.mitetia.mobileReplay.monitor.MobileDataUsageMonitor;
import com.mitetia.mobileReplay.monitor.MobileDataUsageMonitorImpl;
import com.mitetia.mobileReplay.monitor.SessionStorage;
import com.mitetia.mobileReplay.monitor.StorageCapacity;
import com.mitetia.mobileReplay.monitor.StorageCapacityManager;
import com.mitetia.mobileReplay.monitor.UsageTrackerImpl;
import com.mitetia.mobileReplay.network.ReplayRepositoryImpl;
import com.mitetia.mobileReplay.network.ReplaySubmitter;
import com.mitetia.mobileReplay.perfLog.DatabasePerfLogger;
import com.mitetia.mobileReplay.perfLog.LogcatPerfLogger;
import com.mitetia.mobileReplay.perfLog.NullPerfLogger;
import com.mitetia.mobileReplay.perfLog.PerfLogRepository;
import com.mitetia.mobileReplay.perfLog.PerfLogger;
import com.mitetia.mobileReplay.perfLog.PerfLoggerImpl;
import com.mitetia.mobileReplay.perfLog.PerfTracker;
import com.mitetia.mobileReplay.state.Uploader;
import com.mitetia.mobileReplay.state.UploaderImpl;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

/**
 * Configures all the dependencies needed by Replay Module.
 *
 * @suppress
 */
public class ReplayModule extends AbstractModule {

    /**
     * Read only in configure, so it must be set before the injector is built. Changing it
     * afterwards does not alter bindings already made.
     */
    private boolean perfLoggingEnabled;

    /**
     * Creates a ReplayModule.
     *
     * @param perfLoggingEnabled - false disables in app performance data capture
     */
    public ReplayModule(boolean perfLoggingEnabled) {
        this.perfLoggingEnabled = perfLoggingEnabled;
    }

    @Override
    protected void configure() {

        // These bindings have no scope here, so Guice creates a new instance for each injection
        // unless the implementation class declares its own scope.
        bind(JobQueue.class).to(ServiceJobQueue.class);
        bind(SessionStorage.class).to(UsageTrackerImpl.class);
        bind(Uploader.class).to(UploaderImpl.class);
        bind(ReplaySubmitter.class).to(ReplayRepositoryImpl.class);

        // Consumers must inject this with @Named using exactly the same key string. A mismatch
        // fails when the injector is built.
        bindConstant().annotatedWith(Names.named("downSampleRatio")).to(0.5f);
        // Reading these fields initializes StorageCapacity, which calls AppConfig.instance(), so
        // AppConfig must be ready before configure runs.
        bindConstant().annotatedWith(Names.named("STORAGE_LIMIT_ABSOLUTE")).to(StorageCapacity.STORAGE_LIMIT_ABSOLUTE);
        bindConstant().annotatedWith(Names.named("MIN_FREE_SPACE_PERCENTAGE")).to(StorageCapacity.MIN_FREE_SPACE_PERCENTAGE);
        bindConstant().annotatedWith(Names.named("DATA_USAGE_CAP")).to(MobileDataUsageMonitor.DATA_USAGE_CAP);

        // The template holds one %s placeholder that the consumer fills in.
        bindConstant().annotatedWith(Names.named("BLACKLIST_URL_TEMPLATE"))
                .to("https://replaycontroller.example/inapp/%s");

        bind(PerfLogRepository.class).to(PerfLoggerImpl.class);

        // Eager singletons are built while the injector is created rather than on first use. Every
        // class that injects them shares the same instance.
        bind(StorageCapacity.class).to(StorageCapacityManager.class).asEagerSingleton();
        bind(MobileDataUsageMonitor.class).to(MobileDataUsageMonitorImpl.class).asEagerSingleton();

        bind(ReplaySubmitter.class).to(ReplayRepositoryImpl.class);

        // An untargeted binding lets Guice build PerfTracker directly from its own injectable
        // constructor.
        bind(PerfTracker.class);

        // Database logging wins whenever the flag is set, whatever the logging level. With the
        // flag false and level 2 the Logcat logger is bound, and with the flag false and level 0
        // the null logger is bound.
        if (perfLoggingEnabled) {
            Log.d("REPLAY_CAPTURE", "Perf logging to SQL enabled");
            bind(PerfLogger.class).to(DatabasePerfLogger.class);
        } else if (AppConfig.instance().getLoggingLevel() >= 1) {
            Log.d("REPLAY_CAPTURE", "Perf logging to LogCat enabled");
            bind(PerfLogger.class).to(LogcatPerfLogger.class);
        } else {
            bind(PerfLogger.class).to(NullPerfLogger.class);
        }
    }

}
