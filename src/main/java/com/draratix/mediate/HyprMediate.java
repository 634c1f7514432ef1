/*
 * Mediates rewarded ads across ad network adapters. initialize posts the key, user id and custom
 * info to the server's /config path on a single background thread, then passes the answer back to
 * the main looper. There, initializeAdapters builds one adapter per named network by reflection,
 * initializes it, and sorts those that succeed by descending price. checkInventory walks that
 * sorted list one adapter at a time through asynchronous canShowAd callbacks and remembers the
 * first adapter that answers true. showAd then shows that adapter's ad once. Analytics events go
 * to /analytics on the same background executor, queued behind the config request.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HyprMediate fetches the app's mediation setup from the mediation server, initializes the ad
 * network adapters it names, and shows the ad of the highest-priced adapter that has one.
 * <p>
 * HyprMediate is a singleton, retrieved via {@link HyprMediate#getInstance()}. Its answers and ad
 * events reach the {@link HyprMediateListener} on the main thread.
 */
public class HyprMediate implements HyprMediateAdapterDelegate {

    /**
     * Receives an adapter's answer to whether it has an ad to show.
     */
    public interface CanShowAdCallback {
        /**
         * The core asserts the main thread when it receives this answer, so an adapter must
         * deliver the result there.
         */
        void OnResult(boolean canShowAd);
    }

    /**
     * The adapter API version of this core; adapters that require a newer one are skipped.
     */
    private static final int ADAPTER_API_VERSION = 1;

    /**
     * System property holding the mediation server's address.
     */
    private static final String SERVER_PROPERTY = "hyprmediate.server";

    /**
     * Used when the hyprmediate.server system property is unset. serverUrl reads the property on
     * every request, so a change takes effect with the next call.
     */
    private static final String DEFAULT_SERVER = "http://localhost:8080";

    // --------------------------------------------------------------------------------------------
    // region Static helpers
    private static HyprMediate sharedInstance;

    /**
     * @return The existing HyprMediate instance, or a new one on the first call.
     */
    public static HyprMediate getInstance() {
        // The first call creates the instance and later calls return the same one, so every caller
        // shares one listener, one adapter cache and one network thread.
        if (sharedInstance == null) {
            sharedInstance = new HyprMediate();
        }

        return sharedInstance;
    }
    // endregion -----------------------------------------------------------------------------------

    private HyprMediateListener listener;
    /**
     * Holds the activity from the latest initialize. It is used both to initialize adapters and as
     * the host activity that showAd passes to the chosen adapter.
     */
    private Activity activity;
    private String mediateAPIKey;
    private String userId;
    /**
     * These two fields are filled from each successful config answer. A failed config request
     * returns before they are touched, so they keep their earlier values.
     */
    private String virtualCurrencyName;
    private long virtualCurrencyAmount;

    /**
     * Adapters made so far, by network name; a later initialize reuses them.
     */
    private final Map<String, HyprMediateAdapter> adapters = new HashMap<String, HyprMediateAdapter>();

    /**
     * The initialized adapters, highest price first.
     */
    private final List<HyprMediateAdapterState> adapterStates = new ArrayList<HyprMediateAdapterState>();

    /**
     * The adapter that the last checkInventory found an ad on, until showAd shows it.
     */
    private HyprMediateAdapter adapterToShow;

    /**
     * Holds the Applications that already have the lifecycle helper registered. Weak keys let an
     * Application be collected without this set keeping it alive.
     */
    private final Set<Application> lifecycleApplications = Collections.newSetFromMap(new WeakHashMap<Application, Boolean>());

    /**
     * Requests to the mediation server run here, one after another, off the main thread.
     */
    private final ExecutorService network = Executors.newSingleThreadExecutor();

    public void setListener(HyprMediateListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the app's mediation config from the mediation server and initializes the adapters
     * that it names.
     */
    public void initialize(final Activity activity, String mediateAPIKey, String userId, String customInfo, HyprMediateListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.mediateAPIKey = mediateAPIKey;
        this.userId = userId;

        Application application = activity.getApplication();
        // add returns false for an Application seen before, so a repeated initialize does not
        // register a second helper and double every pause and resume.
        if (lifecycleApplications.add(application)) {
            application.registerActivityLifecycleCallbacks(ActivityLifecycleHelper.getInstance());
        }

        final JsonObject request = new JsonObject();
        request.addProperty("apiKey", mediateAPIKey);
        request.addProperty("userId", userId);
        request.addProperty("customInfo", customInfo);
        final String url = serverUrl("/config");
        // The blocking HTTP call runs on the network thread. Its answer, possibly null, is posted
        // back to the main looper because initializeAdapters changes adapter state and asserts the
        // main thread.
        network.execute(new Runnable() {
            @Override
            public void run() {
                final String config = post(url, request);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initializeAdapters(config);
                    }
                });
            }
        });
    }

    /**
     * Asks the adapters in price order whether they have an ad, and tells the listener whether one
     * does.
     */
    public void checkInventory() {
        // The work is posted even when the caller is already on the main thread, so the listener
        // always hears the answer after checkInventory has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AssertUtils.getInstance().assertMainThread();
                sendAnalytics(HyprMediateAnalyticsEvent.HYPRMediateAnalyticsEventMediateAvailabilityRequested, null);
                // Cleared before asking, so if this check answers false, showAd cannot pick up an
                // adapter left over from an earlier check.
                adapterToShow = null;
                // A copy is walked so that a config answer arriving during the asynchronous chain,
                // which clears and refills adapterStates, cannot shift the indexes still being
                // asked.
                askAdapter(new ArrayList<HyprMediateAdapterState>(adapterStates), 0);
            }
        });
    }

    /**
     * Shows the ad that the last checkInventory found.
     */
    public void showAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AssertUtils.getInstance().assertMainThread();
                final HyprMediateAdapter adapter = adapterToShow;
                if (adapter == null) {
                    listener.hyprMediateErrorOccurred(new HyprMediateError(HyprMediateError.ErrorType.AD_ERROR, "showAd failed", "No ad is available to show. Call checkInventory first and wait for it to answer true."));
                    return;
                }
                // Cleared before showing, so a second showAd without a new checkInventory reports
                // the no-ad error instead of showing the same adapter again.
                adapterToShow = null;
                sendAnalytics(HyprMediateAnalyticsEvent.HYPRMediateAnalyticsEventAdDisplayed, adapter);
                adapter.showAd(activity);
            }
        });
    }

    /**
     * @return The initialized HyprMarketplace adapter, or null if there is none.
     */
    public HyprMarketplace_HyprAdapter getHyprMarketplaceAdapter() {
        // Unlike checkInventory and showAd this runs synchronously, so it must be called on the
        // main thread. It sees only adapters from a config answer that has already been processed.
        AssertUtils.getInstance().assertMainThread();
        for (HyprMediateAdapterState state : adapterStates) {
            if (state.getAdapter() instanceof HyprMarketplace_HyprAdapter) {
                return (HyprMarketplace_HyprAdapter) state.getAdapter();
            }
        }

        return null;
    }

    void onPause(Activity activity) {
        // Goes in price order over the initialized adapters. Before the first config answer is
        // processed the list is empty and nothing is forwarded.
        for (HyprMediateAdapterState state : adapterStates) {
            state.getAdapter().onPause(activity);
        }
    }

    void onResume(Activity activity) {
        for (HyprMediateAdapterState state : adapterStates) {
            state.getAdapter().onResume(activity);
        }
    }

    // --------------------------------------------------------------------------------------------
    // region Private helpers

    /**
     * Initializes the adapters that the config answer names; a failed request leaves none.
     */
    private void initializeAdapters(String configAnswer) {
        AssertUtils.getInstance().assertMainThread();
        // Clearing first means a repeated initialize replaces the list instead of appending to it.
        // A failed request (null answer) leaves no adapters, so checkInventory then answers false.
        adapterStates.clear();
        adapterToShow = null;
        if (configAnswer == null) {
            return;
        }

        JsonObject config = JsonParser.parseString(configAnswer).getAsJsonObject();
        // The answer must hold virtualCurrencyName, virtualCurrencyAmount and an adapters array.
        // get returns null for a missing key, and the conversion then throws on the main thread.
        virtualCurrencyName = config.get("virtualCurrencyName").getAsString();
        virtualCurrencyAmount = config.get("virtualCurrencyAmount").getAsLong();

        for (JsonElement element : config.getAsJsonArray("adapters")) {
            JsonObject entry = element.getAsJsonObject();
            String name = entry.get("name").getAsString();
            // Adapters are cached by network name across initialize calls. Each network's object
            // is built once, and a later config only calls init on it again with the new settings.
            HyprMediateAdapter adapter = adapters.get(name);
            if (adapter == null) {
                try {
                    // The class is found from the name: "AdColony" loads
                    // com.draratix.mediate.AdColony_HyprAdapter through its public no-argument
                    // constructor. Any failure, such as an unknown name or a missing constructor,
                    // logs the error and skips that entry.
                    adapter = (HyprMediateAdapter) Class.forName("com.draratix.mediate." + name + "_HyprAdapter").getConstructor().newInstance();
                } catch (Exception e) {
                    HyprMediateLog.e("HyprMediate has no adapter for " + name, e);
                    continue;
                }
                adapters.put(name, adapter);
            }
            // Compares against ADAPTER_API_VERSION, which is 1. An adapter that needs version 2 is
            // skipped but stays cached, so the same check runs again on every initialize.
            if (adapter.requiredAdapterAPIVersion() > ADAPTER_API_VERSION) {
                HyprMediateLog.e("HyprMediate skips " + name + ": it requires adapter API version " + adapter.requiredAdapterAPIVersion() + ", above " + ADAPTER_API_VERSION);
                continue;
            }

            JsonObject adapterConfig = entry.getAsJsonObject("config");
            // init may return null after reporting the problem through the delegate. Such an entry
            // stays out of adapterStates but remains in the cache.
            HyprMediateAdapter initialized = adapter.init(activity, adapterConfig, userId, this);
            if (initialized == null) {
                continue;
            }
            HyprMediateAdapterState state = new HyprMediateAdapterState();
            state.setAdapter(initialized);
            // price is read only after init has succeeded, and each entry must carry a numeric
            // price.
            state.setPrice(entry.get("price").getAsDouble());
            state.setConfig(adapterConfig);
            state.setTimestamp(System.currentTimeMillis());
            adapterStates.add(state);
            HyprMediateLog.d("HyprMediate initialized " + name + " adapter version " + initialized.version() + " with SDK version " + initialized.adProviderSdkVersion());
        }

        // Sorts by descending price: prices 0.5, 2.0 and 1.0 end up in the order 2.0, 1.0, 0.5.
        // Collections.sort is stable, so equal prices keep their config order.
        Collections.sort(adapterStates, new Comparator<HyprMediateAdapterState>() {
            @Override
            public int compare(HyprMediateAdapterState first, HyprMediateAdapterState second) {
                // The arguments are reversed to make the order descending.
                return Double.compare(second.getPrice(), first.getPrice());
            }
        });
    }

    /**
     * Asks the adapter at index, and the next ones only once it has answered false.
     */
    private void askAdapter(final List<HyprMediateAdapterState> states, final int index) {
        // Reached after the last adapter, or at once with no adapters. No adapter has an ad, so
        // the listener hears false once for the whole check.
        if (index >= states.size()) {
            listener.hyprMediateCanShowAd(false);
            return;
        }

        final HyprMediateAdapter adapter = states.get(index).getAdapter();
        sendAnalytics(HyprMediateAnalyticsEvent.HYPRMediateAnalyticsEventAvailabilityRequested, adapter);
        // The next adapter is asked only from inside this callback, so at most one request is
        // outstanding and the first true wins. Example: adapters priced 2.0 and 1.0; if 2.0
        // answers false and 1.0 answers true, the 1.0 adapter is shown.
        adapter.canShowAd(new CanShowAdCallback() {
            @Override
            public void OnResult(boolean canShowAd) {
                AssertUtils.getInstance().assertMainThread();
                if (!canShowAd) {
                    askAdapter(states, index + 1);
                    return;
                }
                sendAnalytics(HyprMediateAnalyticsEvent.HYPRMediateAnalyticsEventAvailabilityResponseTrue, adapter);
                sendAnalytics(HyprMediateAnalyticsEvent.HYPRMediateAnalyticsEventMediateAvailabilityResponseTrue, null);
                // Remembered for showAd. Once an adapter answers true, the adapters after it are
                // not asked.
                adapterToShow = adapter;
                listener.hyprMediateCanShowAd(true);
            }
        });
    }

    /**
     * Fire-and-forget: the POST answer is ignored and failures are only logged by post. The
     * adapter is named by its class's simple name, such as AdColony_HyprAdapter.
     */
    private void sendAnalytics(HyprMediateAnalyticsEvent event, HyprMediateAdapter adapter) {
        final JsonObject body = new JsonObject();
        body.addProperty("apiKey", mediateAPIKey);
        body.addProperty("userId", userId);
        body.addProperty("event", event.getEventName());
        if (adapter != null) {
            body.addProperty("adapter", adapter.getClass().getSimpleName());
        }
        final String url = serverUrl("/analytics");
        // Uses the same single-thread executor as the config request, so events reach the server
        // in the order they were sent.
        network.execute(new Runnable() {
            @Override
            public void run() {
                post(url, body);
            }
        });
    }

    private static String serverUrl(String path) {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + path;
    }

    /**
     * POSTs the body to the mediation server.
     *
     * @return The answer of a 200 response; null, after logging why, for any other outcome.
     */
    private static String post(String url, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                out.close();

                int status = connection.getResponseCode();
                // A 204 response counts as success and yields an empty answer rather than null.
                if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                    return "";
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    HyprMediateLog.e("HyprMediate request to " + url + " failed with status " + status);
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 at the end of the stream, copying only the bytes
                // actually filled in each 4096-byte chunk.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, read);
                }
                in.close();
                return answer.toString("UTF-8");
            } finally {
                // Runs on every path through the inner block, including the early returns and any
                // exception.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any exception, from a malformed URL to a refused connection, becomes a logged null,
            // so callers of post never see a throw.
            HyprMediateLog.e("HyprMediate request to " + url + " failed", e);
            return null;
        }
    }
    // endregion -----------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // region HyprMediateAdapterDelegate conformance

    @Override
    public void mediateAdapterFailedToInitializeWithError(HyprMediateAdapter adapter, String error) {
        // Only logged: the listener is not told. initializeAdapters leaves the adapter out when
        // its init returns null.
        HyprMediateLog.e(error);
    }

    @Override
    public void mediateStartedDisplaying(HyprMediateAdapter adapter) {
        sendAnalytics(HyprMediateAnalyticsEvent.HYPRMediateAnalyticsEventAdStarted, adapter);
        listener.hyprMediateStartedDisplaying();
    }

    @Override
    public void mediateAdapterFinishedDisplaying(HyprMediateAdapter adapter) {
        sendAnalytics(HyprMediateAnalyticsEvent.HYPRMediateAnalyticsEventAdFinished, adapter);
        listener.hyprMediateFinishedDisplaying();
    }

    @Override
    public void mediateAdapterRewardReceived(HyprMediateAdapter adapter) {
        sendAnalytics(HyprMediateAnalyticsEvent.HYPRMediateAnalyticsEventRewardDelivered, adapter);
        // The reward carries the currency name and amount from the latest successful config
        // answer, not a value supplied by the adapter.
        listener.hyprMediateRewardDelivered(new HyprMediateReward(virtualCurrencyName, virtualCurrencyAmount));
    }

    @Override
    public void mediateAdapterErrorOccurred(HyprMediateAdapter adapter, HyprMediateError error) {
        sendAnalytics(HyprMediateAnalyticsEvent.HYPRMediateAnalyticsEventError, adapter);
        listener.hyprMediateErrorOccurred(error);
    }

    @Override
    public void mediateAdapterFailedToDisplay(HyprMediateAdapter adapter, HyprMediateError error) {
        // A display failure is reported like any other adapter error: one Error analytics event
        // and hyprMediateErrorOccurred.
        mediateAdapterErrorOccurred(adapter, error);
    }
    // endregion -----------------------------------------------------------------------------------
}
