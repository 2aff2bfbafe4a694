package star.film.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import server.ConfigServer;
import star.film.screen.util.RxHttpManager;

/** What several tests need: waiting for work of other threads, and reading the screen. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, while real time passes for other
     * threads (network, ffmpeg), until done says so; fails after the given seconds.
     */
    public static void waitUntil(int seconds, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("gave up waiting after " + seconds + " s");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the action on the main thread, then waits for the unnamed threads ("Thread-N") that it
     * started to end; what one of them threw, or null.
     */
    public static Throwable thrownByThreadsOf(Runnable action) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            action.run();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(20_000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return thrown[0];
    }

    /**
     * Starts the config/policy server stand-in on a free loopback port, answering from the given
     * file, and points the app at it; call it in @BeforeClass, before App.onCreate reads the setting.
     */
    public static ConfigServer startConfigServer(Path answers) throws IOException {
        ConfigServer server = ConfigServer.start(0, answers);
        System.setProperty(RxHttpManager.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public static void stopConfigServer(ConfigServer server) {
        System.clearProperty(RxHttpManager.BASE_URL_PROPERTY);
        server.stop();
    }

    /** The next activity that the given one starts, waiting for it up to 20 s. */
    public static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(20, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
