package fenvotor.perseverance.photoviewer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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
        server.stop();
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

    /** Runs the main looper until the condition holds, while background tasks and the server work. */
    static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Starts the app as the launcher does and waits for its day list. */
    MainActivity launch() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return activity;
    }

    static <T extends View> T in(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
