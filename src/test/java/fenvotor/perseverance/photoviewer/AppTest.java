package fenvotor.perseverance.photoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import photoserver.PhotoServer;

/** Runs the app under Robolectric against the photo-server replacement in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String ADS_OFF = "{\"extra\":[{\"v\":12}],\"publicidad\":[{\"d\":0,\"i\":0,\"p\":0,\"v\":0}],\"app\":[]}";

    private PhotoServer server;

    @Before
    public void startServer() throws Exception {
        // The app keeps its state in statics, which outlive a test in Robolectric's sandbox.
        Qjsondias.VERSION = 9999;
        Qjsondias.PUBLICIDAD_DESPEDIDA = Qjsondias.PUBLICIDAD_INFERIOR = Qjsondias.PUBLICIDAD_VISOR = 0;
        Qjsondias.arrayApp.clear();
        Compras.PAGADO = false;
        MainActivity.lastPublicidad = 0;
        BillingClient.held.clear();
        server = new PhotoServer();
    }

    @After
    public void stopServer() {
        // Each activity is closed, so that no timer of one test ticks in the next.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
        server.stop();
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Re-creates the activity as the system does on rotation, and returns the new one. */
    static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) return (T) controller.recreate().get();
        }
        throw new IllegalArgumentException("not started");
    }

    /** Restarts the server with these settings (the members of settings.json). */
    void settings(String json) throws Exception {
        Path file = Files.createTempFile("settings", ".json");
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new PhotoServer(file, PhotoServer.DIR.resolve("server.p12"));
    }

    void keyStore(Path keys) throws Exception {
        server.stop();
        server = new PhotoServer(PhotoServer.DIR.resolve("settings.json"), keys);
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds, while
     * background tasks, timers and the server work.
     */
    static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.holds()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Starts the app as the launcher does and waits for its day list. */
    static MainActivity launch() throws InterruptedException {
        final MainActivity activity = start(MainActivity.class, null);
        final RecyclerView rv = activity.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter() != null && (rv.getAdapter().getItemCount() == 0 || rv.getChildCount() > 0));
        return activity;
    }

    /** The first card's or cell's photo, once the photos of all shown are loaded and cached. */
    static Bitmap thumbnails(Activity activity) throws InterruptedException {
        final RecyclerView rv = activity.findViewById(R.id.rv);
        waitUntil(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (!(((ImageView) rv.getChildAt(i).findViewById(R.id.imagendia)).getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        });
        return ((BitmapDrawable) ((ImageView) in(rv, 0, R.id.imagendia)).getDrawable()).getBitmap();
    }

    /** Taps the card or cell at position, once their photos are in, and starts what the tap asks for. */
    static <T extends Activity> T tap(Activity from, Class<T> to, int position) throws InterruptedException {
        RecyclerView rv = from.findViewById(R.id.rv);
        thumbnails(from);
        in(rv, position, R.id.cclick).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        final T activity = start(to, intent);
        final RecyclerView list = activity.findViewById(R.id.rv);
        if (list != null) waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return activity;
    }

    static File imagenes(Context context) {
        return new File(context.getExternalFilesDirs(null)[0], "IMAGENES");
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A quick one-finger drag through the view by (dx, dy). */
    static void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f - dx / 2, y = view.getHeight() / 2f - dy / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Two fingers on a horizontal line, from a span of `from` px to one of `to` px. */
    static void pinch(View view, float from, float to) {
        float c = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c - from / 2, y, 0));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, y, from));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, c, y, to));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, y, to));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, c - to / 2, y, 0));
    }

    private static MotionEvent twoFingers(long t, int action, float c, float y, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = c + (i == 0 ? -span : span) / 2;
            coords[i].y = y;
        }
        return MotionEvent.obtain(t, t + 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static <T extends View> T in(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
