package app.metrics;

import app.discover.ReportManager;
import com.talbemex.dms.internal.SdkInitProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Holds the process-wide metrics state and reporting settings. While endpoint is null, no report
 * is sent.
 */
public final class MetricsManager {
    /**
     * Each Endpoint holds an id, two URLs and a Base64 client key that MetricsTask unmasks before
     * use.
     */
    public static final List endpoints = Arrays.asList(new Endpoint(1, "https://resolver.service.example/api/v2/Track", "https://signin.service.example/core/connect/token", "LG0YeghMF3IPdzlKG0ZO"), new Endpoint(2, "https://labs-resolver.service.example/api/v2/Track", "https://signin-test.service.example/core/connect/token", "EHceWhNPGDAfSBRqNF1O"), new Endpoint(3, "https://dev-resolver.service.example/api/v2/Track", "https://signin-dev.service.example/core/connect/token", "LBIjRE9AGw"), new Endpoint(4, "https://test-resolver.service.example/api/v2/Track", "https://signin-test.service.example/core/connect/token", "EHceWhNPGDAfSBRqNF1O"));
    public static MetricsManager instance;
    public final ReportManager deviceInfo;
    public String deviceToken;
    public Endpoint endpoint;
    public final AppMetrics cache;
    public volatile boolean usageEnabled;
    public final ExecutorService executor;
    public volatile boolean stateLoaded;

    public MetricsManager() {
        this.deviceInfo = new ReportManager(SdkInitProvider.instance.context, 4);
        this.executor = WorkerPool.getInstance().executor;
        AppMetrics metrics = new AppMetrics();
        // counts starts empty and non-null, so the report path can clear it before any saved state
        // is loaded.
        metrics.counts = new HashMap<>();
        metrics.deviceId = null;
        this.cache = metrics;
        this.stateLoaded = false;
        // Reports leave out usage data until this is enabled.
        this.usageEnabled = false;
        // Reports go to the production backend, the first of endpoints.
        this.endpoint = (Endpoint) endpoints.get(0);
    }

    public static MetricsManager getInstance() {
        if (instance == null) {
            instance = new MetricsManager();
        }

        return instance;
    }
}
