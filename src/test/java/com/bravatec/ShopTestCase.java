package com.bravatec;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.bravatec.checkout.view.CheckoutActivity;
import com.bravatec.checkout.view.NewCheckoutActivity;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.catalog.GarageSyncManager;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.stub.server.ShopServer;
import com.google.android.gms.wallet.PaymentsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test under Robolectric against the stand-in shop server, started once on a free loopback port
 * and pointed at by shop.api.url; the server's store starts from its seed data for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.api.url", server.url());
        }
    }

    /** Starts the server's store from its seed data, and installs the manifest's providers as Android does. */
    @Before
    public void resetServer() throws Exception {
        server.reset();
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /**
     * The app keeps singletons (preferences, garage database and sync, the file provider's paths, the
     * checkout screens' state lists, the Google Pay stand-in's answers) that a new process would not have:
     * the next test starts without them.
     * Background tasks run one after another across tests, so the ones a test leaves are finished first.
     */
    @After
    public void forgetSingletons() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(60, TimeUnit.SECONDS);
        forget(AppPreferences.class, "instance");
        forget(VehicleDatabaseHelper.class, "instance");
        forget(GarageSyncManager.class, "instance");
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        CheckoutActivity.states = null;
        CheckoutActivity.stateNames = null;
        NewCheckoutActivity.stateCodes = null;
        NewCheckoutActivity.stateNames = null;
        PaymentsClient.setReadyToPay(false);
        PaymentsClient.setPaymentData(null);
    }

    private static void forget(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper until the server has been quiet for a while and nothing is left to run
     * (a call just enqueued has that while to reach the server).
     */
    protected static void settle() {
        long start = System.currentTimeMillis();
        long end = start + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() - start >= 200 && server.idle(200) && shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            sleep(20);
        }
    }

    /**
     * Plays the browser on a PayPal link (the WebView loads no page here): requests the page, then its Approve
     * link, and gives back where that redirects.
     */
    protected static String approvePayPal(String link) throws IOException {
        String page = new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8);
        HttpURLConnection approve = (HttpURLConnection) new URL(
                page.replaceAll("(?s).*href=\"([^\"]*)\">Approve.*", "$1")).openConnection();
        approve.setInstanceFollowRedirects(false);
        return approve.getHeaderField("Location");
    }

    /** Runs the steps while the server fails the given call with an HTTP error, then gives the call its handler back. */
    protected static void withServerError(String key, Steps steps) throws Exception {
        ShopServer.Handler handler = server.on(key, r -> {
            throw new IllegalStateException("server down");
        });
        try {
            steps.run();
        } finally {
            server.on(key, handler);
        }
    }

    /** A listener that keeps the request code of each service error it is told of. */
    protected static ApiCallback serviceErrors(Collection<Integer> codes) {
        return new ApiCallback() {
            @Override
            public void onServiceError(RequestState state) {
                codes.add(state.getCode());
            }

            @Override
            public void onConnectionError(RequestState state) {
            }
        };
    }

    protected interface Steps {
        void run() throws Exception;
    }

    /** Runs the main looper until the condition holds (fails after ten seconds). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
