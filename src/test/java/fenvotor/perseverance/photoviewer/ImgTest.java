package fenvotor.perseverance.photoviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class ImgTest extends AppTest {
    /** The page of the pager that shows photo n (one-based), once its photo is in. */
    private static View page(Img img, int n) throws InterruptedException {
        final View[] found = new View[1];
        waitUntil(() -> {
            NonSwipeableViewPager vvp = img.findViewById(R.id.vvp);
            for (int i = 0; i < vvp.getChildCount(); i++) {
                View page = vvp.getChildAt(i);
                if (((TextView) page.findViewById(R.id.tv_n)).getText().toString().startsWith(n + " /")
                        && ((ZoomableImageView) page.findViewById(R.id.imagen)).getDrawable() != null) {
                    found[0] = page;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private Img open(int position) throws Exception {
        // The hint's Snackbar would stay queued in Material's manager for the tests after.
        new SPref().putBoolean(RuntimeEnvironment.getApplication(), "aviso_deslizar", true);
        return openWithHint(position);
    }

    private Img openWithHint(int position) throws Exception {
        settings(ADS_OFF);
        return tap(tap(launch(), Dia.class, 0), Img.class, position);
    }

    @Test
    public void pagerOpensAtThePhotoTappedAndSwipesToTheNextWithTheCube() throws Exception {
        Img img = open(1);
        NonSwipeableViewPager vvp = img.findViewById(R.id.vvp);
        assertEquals(1, vvp.getCurrentItem());
        page(img, 2);
        assertEquals(-90f, page(img, 3).getRotationY(), 0.01f);

        drag(vvp, -vvp.getWidth() * 0.75f, 0);
        assertEquals(2, vvp.getCurrentItem());
    }

    @Test
    public void pagesComeBackWhenTheSystemRecreatesThePager() throws Exception {
        Img img = recreate(open(1));
        assertEquals(1, ((NonSwipeableViewPager) img.findViewById(R.id.vvp)).getCurrentItem());
        assertEquals("MCZ_RIGHT", ((TextView) page(img, 2).findViewById(R.id.tv_camera)).getText().toString());
    }

    @Test
    public void zoomablePhotoFadesInWhenAskedTo() throws Exception {
        ZoomableImageView imagen = new ZoomableImageView(RuntimeEnvironment.getApplication(), null);
        new Qimagen(output -> { }, imagen.getContext(), imagen, "http://rover-photos.example:8080/photos/p0370_mcz_right.jpg",
                75, 1, "IMAGENES", null, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitUntil(() -> imagen.getDrawable() != null && imagen.getAlpha() == 1f);
    }

    @Test
    public void pageChangeChecksForAnAd() throws Exception {
        new SPref().putBoolean(RuntimeEnvironment.getApplication(), "aviso_deslizar", true);
        Img img = tap(tap(launch(), Dia.class, 0), Img.class, 0);
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && message(latestDialog()).equals(img.getString(R.string.EliminaLaPublicidad)));
        final Dialog offer = latestDialog();
        offer.dismiss();

        MainActivity.lastPublicidad -= Qjsondias.PUBLICIDAD_VISOR * 1000;
        NonSwipeableViewPager vvp = img.findViewById(R.id.vvp);
        drag(vvp, -vvp.getWidth() * 0.75f, 0);
        waitUntil(() -> latestDialog() != offer && latestDialog().isShowing());
    }

    @Test
    public void swipeHintShowsUntilItsActionIsTapped() throws Exception {
        Img img = openWithHint(0);
        waitUntil(() -> img.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        TextView action = img.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(img.getString(R.string.ENTENDIDO), action.getText().toString());
        action.performClick();

        Img again = start(Img.class, new Intent(img, Img.class).putExtra("posicion", 0));
        waitUntil(() -> true);
        assertNull(again.findViewById(com.google.android.material.R.id.snackbar_action));
    }

    @Test
    public void pageShowsTheWholePhotoItsCameraAndCounter() throws Exception {
        View page = page(open(2), 3);
        assertEquals("FRONT_HAZCAM_LEFT_A", ((TextView) page.findViewById(R.id.tv_camera)).getText().toString());
        assertEquals("3 / 3", ((TextView) page.findViewById(R.id.tv_n)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ZoomableImageView) page.findViewById(R.id.imagen)).getDrawable()).getBitmap();
        BitmapFactory.Options served = new BitmapFactory.Options();
        served.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoserver.PhotoServer.DIR.resolve("photos/p0370_front_hazcam.jpg").toString(), served);
        assertEquals(served.outWidth, shown.getWidth());
        assertEquals(served.outHeight, shown.getHeight());
    }

    @Test
    public void zoomedPhotoPansInsteadOfPaging() throws Exception {
        Img img = open(0);
        NonSwipeableViewPager vvp = img.findViewById(R.id.vvp);
        ZoomableImageView imagen = page(img, 1).findViewById(R.id.imagen);

        pinch(imagen, 100, 250);
        assertTrue(imagen.isZoomed());
        drag(vvp, -vvp.getWidth() * 0.75f, 0);
        assertEquals(0, vvp.getCurrentItem());

        pinch(imagen, 250, 50);
        assertFalse(imagen.isZoomed());
        drag(vvp, -vvp.getWidth() * 0.75f, 0);
        assertEquals(1, vvp.getCurrentItem());
    }

    @Test
    public void saveWritesAJpegIntoTheAppsDcimFolder() throws Exception {
        View page = page(open(0), 1);
        ShadowContentResolver resolver = shadowOf(page.getContext().getContentResolver());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), written);

        page.findViewById(R.id.ico_save).performClick();
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("DCIM/Perseverance Photo Viewer", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("p0370_navcam_left", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        byte[] jpeg = written.toByteArray();
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
        assertEquals(page.getContext().getString(R.string.ImagenGuardadaEnLaGaleria), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // where a missing file decodes to nothing, as on a device
    public void saveBeforeThePhotoIsInSavesNothingAndSaysSo() throws Exception {
        View page = page(open(0), 1);
        new File(imagenes(page.getContext()), "p0370_navcam_left.jpg").delete();

        page.findViewById(R.id.ico_save).performClick();
        assertTrue(shadowOf(page.getContext().getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(page.getContext().getString(R.string.ImagenNoGuardada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersThePhotoAndItsText() throws Exception {
        Img img = open(1);
        page(img, 2).findViewById(R.id.ico_share).performClick();

        Intent chooser = shadowOf(img).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // A content URI that the app that takes it may read.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.toString().endsWith("/IMAGENES/p0370_mcz_right.jpg"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = img.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(new File(imagenes(img), "p0370_mcz_right.jpg").toPath()), in.readAllBytes());
        }
        assertEquals("Image 2 of sol 370 #Perseverance https://play.google.com/store/apps/details?id=fenvotor.perseverance.photoviewer",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
