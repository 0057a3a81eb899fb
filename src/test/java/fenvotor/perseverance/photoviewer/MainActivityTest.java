/*
 * Robolectric tests that drive MainActivity and check what the screen and its statics show: the
 * day list for each rover and year, the first-run notice, the update panel, the rotating app
 * panel, the banner and farewell ad, the cache prompt on back, and photo caching. Several checks
 * read Qjsondias.arrayDias, Qjsondias.PUBLICIDAD_DESPEDIDA or MainActivity.lastPublicidad instead
 * of a view, so they rely on the activity having written those statics. Lists, dialogs and panels
 * change after asynchronous loads, so most checks that follow a launch or a spinner change first
 * wait with waitUntil for a condition.
 */
package fenvotor.perseverance.photoviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import photoserver.PhotoServer;

public class MainActivityTest extends AppTest {
    /**
     * Finds the view by id under root and reads its text; a view that is not a TextView throws
     * ClassCastException here.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String[] days(RecyclerView rv) {
        String[] days = new String[rv.getAdapter().getItemCount()];
        // The length comes from the adapter, but the days come from the static list, so this
        // assumes the adapter shows that list in order; a list shorter than the adapter's count
        // throws IndexOutOfBoundsException.
        for (int i = 0; i < days.length; i++) days[i] = Qjsondias.arrayDias.get(i).getDia();
        return days;
    }

    @Test
    public void dayListShowsTheServersDaysForPerseverance() throws Exception {
        MainActivity activity = launch();
        RecyclerView rv = activity.findViewById(R.id.rv);

        assertEquals("Photo Viewer", text(activity.getWindow().getDecorView(), R.id.titulo));
        Spinner rover = activity.findViewById(R.id.rover);
        assertEquals(View.VISIBLE, rover.getVisibility());
        assertEquals("Perseverance", rover.getSelectedItem());
        // "2022-03-05" before "2022-01-10" shows that the days of the selected year come newest
        // first.
        assertArrayEquals(new String[]{"2022-03-05", "2022-01-10"}, days(rv));
        // findViewHolderForAdapterPosition gives null for a position not laid out, which would end
        // the test with a NullPointerException.
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("370", text(card, R.id.tv_sol));
        assertEquals("3", text(card, R.id.tv_numero));
        assertEquals("2022-03-05", text(card, R.id.tv_dia));
        // Cropped square and scaled to the screen's width.
        int width = new DameWH().getWidth(activity);
        assertEquals(width, thumbnails(activity).getWidth());
        assertEquals(width, thumbnails(activity).getHeight());
    }

    @Test
    public void roverAndYearSpinnersReloadTheList() throws Exception {
        MainActivity activity = launch();
        final RecyclerView rv = activity.findViewById(R.id.rv);
        final Spinner ano = activity.findViewById(R.id.ano);
        assertEquals(View.VISIBLE, ano.getVisibility());
        assertEquals("2022", ano.getSelectedItem());

        ((Spinner) activity.findViewById(R.id.rover)).setSelection(1);
        // Waiting on both the static list's first day and the adapter's count keeps days(rv) from
        // reading the old rover's list or an adapter still sized for it.
        waitUntil(() -> Qjsondias.arrayDias.size() > 0 && Qjsondias.arrayDias.get(0).getDia().startsWith("2020")
                && rv.getAdapter().getItemCount() == 2);
        assertArrayEquals(new String[]{"2020-11-20", "2020-07-01"}, days(rv));
        assertEquals(View.VISIBLE, ano.getVisibility());
        // The year spinner is refilled for the new rover, and "2019" at position 1 shows the years
        // are listed newest first.
        assertEquals(2, ano.getCount());
        assertEquals("2019", ano.getItemAtPosition(1));

        ano.setSelection(1);
        waitUntil(() -> Qjsondias.arrayDias.size() > 0 && Qjsondias.arrayDias.get(0).getDia().startsWith("2019")
                && rv.getAdapter().getItemCount() == 2);
        assertArrayEquals(new String[]{"2019-12-24", "2019-05-12"}, days(rv));
        // The year chosen stays chosen after its reload.
        assertEquals("2019", ano.getSelectedItem());
    }

    @Test
    public void firstRunNoticeShowsOnceOnly() throws Exception {
        launch();
        AlertDialog notice = latestDialog();
        assertTrue(notice.isShowing());
        assertEquals(activityString(R.string.AnadidoElRoverCuriosity), message(notice));
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !notice.isShowing());

        launch();
        // getShownDialogs counts every dialog shown so far in the test, so a count still at 1
        // means the second launch showed no dialog at all.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updatePanelReplacesTheListWhenTheServerNeedsANewerVersion() throws Exception {
        // Under these settings the list is hidden and the update panel takes its place.
        settings("{\"extra\":[{\"v\":13}],\"publicidad\":[{\"d\":0,\"i\":0,\"p\":0,\"v\":0}],\"app\":[]}");
        MainActivity activity = launch();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rv).getVisibility());
        View actualizar = activity.findViewById(R.id.actualizar);
        assertEquals(View.VISIBLE, actualizar.getVisibility());
        actualizar.performClick();
        // The panel opens the Play Store page of the app's own package through a market: URI;
        // getNextStartedActivity gives null if nothing was started.
        assertEquals("market://details?id=fenvotor.perseverance.photoviewer",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appPanelRotatesEveryFiveSecondsAndOpensTheAppShown() throws Exception {
        final MainActivity activity = launch();
        View capp = activity.findViewById(R.id.capp);
        // Waiting for each name in turn, instead of sleeping fixed times, lets the check pass
        // whichever entry the panel shows at launch.
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.textapp).equals("Rover Weather"));
        assertEquals(View.VISIBLE, capp.getVisibility());
        // The first entry's second line is the Play Store string, while the next entry shows its
        // own text.
        assertEquals(activityString(R.string.VerEnPlayStore), text(capp, R.id.textapp2));

        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.textapp).equals("Mars Maps"));
        assertEquals("Maps of Mars", text(capp, R.id.textapp2));
        // A click opens the store page of the entry shown at that moment.
        capp.performClick();
        assertEquals("market://details?id=example.mars.maps", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appPanelKeepsItsFiveSecondsAfterTheListReloads() throws Exception {
        final MainActivity activity = launch();
        final TextView textapp = activity.findViewById(R.id.textapp);
        waitUntil(() -> textapp.getText().length() > 0);
        // Reloaded half a period later, so that a second rotation would tick between the first's.
        Thread.sleep(2500);
        ((Spinner) activity.findViewById(R.id.rover)).setSelection(1);
        waitUntil(() -> Qjsondias.arrayDias.size() > 0 && Qjsondias.arrayDias.get(0).getDia().startsWith("2020"));

        // After the reload, the text must change once and then hold for 4 seconds; a second
        // rotation started 2.5 s after the first would change it again about 2.5 s later, inside
        // that window.
        final String shown = textapp.getText().toString();
        waitUntil(() -> !textapp.getText().toString().equals(shown));
        final String next = textapp.getText().toString();
        long until = System.currentTimeMillis() + 4000;
        // The wait ends at the deadline or at a change, and the assert below tells which of the
        // two happened.
        waitUntil(() -> System.currentTimeMillis() > until || !textapp.getText().toString().equals(next));
        assertEquals(next, textapp.getText().toString());
    }

    @Test
    public void appPanelGivesTheSpanishTextInSpanish() throws Exception {
        Locale locale = Locale.getDefault();
        // n2 holds two texts separated by a comma; under a Spanish locale the panel must show the
        // first one, "Mapas de Marte".
        settings("{\"extra\":[{\"v\":12}],\"publicidad\":[{\"d\":0,\"i\":0,\"p\":0,\"v\":0}],"
                + "\"app\":[{\"n\":\"Mars Maps\",\"n2\":\"Mapas de Marte,Maps of Mars\",\"p\":\"example.mars.maps\",\"color\":\"#5E35B1\"}]}");
        Locale.setDefault(new Locale("es", "ES"));
        // The default locale is restored in finally, so a failed wait cannot leave later tests
        // running in Spanish.
        try {
            final MainActivity activity = launch();
            waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.textapp2).equals("Mapas de Marte"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void bannerShowsUntilPaidAndTheFarewellAdComesOnBack() throws Exception {
        final MainActivity activity = launch();
        final View adView = activity.findViewById(R.id.adView);
        waitUntil(() -> adView.getVisibility() == View.VISIBLE);
        // Back is pressed only once photos are cached.
        waitUntil(() -> imagenes(activity).list() != null && imagenes(activity).list().length > 0);

        // The stub interstitial's show puts up nothing, so the farewell ad is checked only through
        // the two statics.
        activity.onBackPressed();
        assertEquals(0, Qjsondias.PUBLICIDAD_DESPEDIDA);
        assertNotEquals(0, MainActivity.lastPublicidad);

        // The broadcast reaches the activity's receiver by its action and the extra ORDEN, and it
        // must hide the banner.
        activity.sendBroadcast(new Intent("RECEPTORMAIN").putExtra("ORDEN", "pagado"));
        waitUntil(() -> adView.getVisibility() == View.GONE);
    }

    @Test
    public void noBannerWithAdsOff() throws Exception {
        settings(ADS_OFF);
        MainActivity activity = launch();
        waitUntil(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // With ads off, the app panel is hidden as well as the banner.
        assertEquals(View.GONE, activity.findViewById(R.id.capp).getVisibility());
    }

    @Test
    public void backOffersToDeleteOrKeepTheCachedPhotos() throws Exception {
        final MainActivity activity = launch();
        final File carpeta = imagenes(activity);
        thumbnails(activity);
        int cached = carpeta.list().length;

        activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        // The message gives the number of cached files and the folder size in MB; the photos
        // served here total under 1 MB, so the size reads 0MB.
        assertEquals(activityString(R.string.Imagenes) + ": " + cached + "\n\n" + activityString(R.string.Tamano) + ": 0MB",
                message(dialog));
        // The positive button closes the activity and keeps every cached file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(cached, carpeta.list().length);

        final MainActivity again = launch();
        thumbnails(again);
        again.onBackPressed();
        // The negative button closes the activity and empties the folder.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(again::isFinishing);
        assertEquals(0, carpeta.list().length);

        MainActivity none = launch();
        thumbnails(none);
        // With the folder emptied by hand, back closes the activity at once and shows no new
        // dialog.
        for (File f : carpeta.listFiles()) f.delete();
        int dialogs = ShadowDialog.getShownDialogs().size();
        none.onBackPressed();
        assertTrue(none.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void photosAreCachedByNameAndFetchedAgainOnlyWhenMissingOrUnder100Bytes() throws Exception {
        MainActivity activity = launch();
        final File first = new File(imagenes(activity), "p0370_navcam_left.jpg");
        thumbnails(activity);
        byte[] served = Files.readAllBytes(PhotoServer.DIR.resolve("photos/p0370_navcam_left.jpg"));

        // A file of 100 bytes or more is taken as it is.
        byte[] other = Files.readAllBytes(PhotoServer.DIR.resolve("photos/c2399_mast.jpg"));
        // Another photo's bytes are written under this name, and the next launch must leave them
        // as they are instead of fetching the file again.
        Files.write(first.toPath(), other);
        thumbnails(launch());
        assertArrayEquals(other, Files.readAllBytes(first.toPath()));

        // One under 100 bytes is fetched again.
        Files.write(first.toPath(), new byte[99]);
        launch();
        waitUntil(() -> first.length() > 100);
        assertNotEquals(99, first.length());
        // The refetch is checked only as longer than half the served file, not as identical bytes.
        assertTrue(first.length() > served.length / 2);
    }

    @Test
    public void serverIsReachedOnlyThroughThePinnedCertificate() throws Exception {
        // The server then presents a certificate other than the pinned one, so the app gets no
        // days: the adapter and the static list both stay empty.
        keyStore(new File(getClass().getResource("/other.p12").toURI()).toPath());
        MainActivity activity = launch();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertFalse(Qjsondias.arrayDias.size() > 0);
    }

    private static String activityString(int id) {
        // Strings are read through the application's resources, so the test needs no activity to
        // get them.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
