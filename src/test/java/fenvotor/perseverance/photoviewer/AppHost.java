package fenvotor.perseverance.photoviewer;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Not a test: starts the app in its host, Robolectric, against the photo server, and prints what
 * each screen shows: MainActivity, then the first day, then its first photo.
 * mvn -B test -Dtest=AppHost [-Dsettings=FILE] (FILE: other settings for the server)
 */
public class AppHost extends AppTest {
    @Test
    public void run() throws Exception {
        String other = System.getProperty("settings");
        if (other != null) settings(new String(Files.readAllBytes(Paths.get(other)), StandardCharsets.UTF_8));
        MainActivity main = launch();
        show(main);
        RecyclerView rv = main.findViewById(R.id.rv);
        if (rv.getVisibility() != View.VISIBLE || rv.getAdapter().getItemCount() == 0) return;
        Dia dia = tap(main, Dia.class, 0);
        show(dia);
        show(tap(dia, Img.class, 0));
    }

    /** Lets the screen settle (photos in, timers ticked), then prints its visible views. */
    static void show(Activity activity) throws InterruptedException {
        long until = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > until);
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String what = view instanceof TextView ? "\"" + ((TextView) view).getText() + "\""
                : view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                ? "photo " + ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() + "x"
                + ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getHeight() : "";
        if (!id.isEmpty() || !what.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + " " + what);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
