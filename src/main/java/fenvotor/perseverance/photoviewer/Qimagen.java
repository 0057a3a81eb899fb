/*
 * Loads one remote image into either a plain ImageView or a ZoomableImageView, keeping a copy on
 * external storage so later loads skip the network. onPreExecute runs on the UI thread: it tags
 * the view with the URL, works out the cache path, and decides whether a download is needed, which
 * also sets the fade length and shows the spinner. doInBackground downloads when needed, rewrites
 * the file as JPEG, and decodes it subsampled; for the plain view only, it then crops a centred
 * square scaled to a fixed width. onPostExecute reports the size to the delegate and shows the
 * bitmap only if the view's tag still matches the URL.
 */
package fenvotor.perseverance.photoviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Qimagen extends AsyncTask<String, Integer, Boolean> {
    // Task de cargar las imagenes principales y las miniaturas en la lista

    public AsyncResponse delegate = null;

    private Context context;
    private Bitmap bitmap;
    private ImageView imageView;
    private ZoomableImageView imageViewZoomable;
    private String url;
    private int calidad;
    /**
     * Subfolder of the first external files directory that holds the cached images.
     */
    private String DIR;
    private File dirBase;
    /**
     * Passed to BitmapFactory as inSampleSize for the final decode; 2 turns a 4000x3000 file into
     * about 2000x1500.
     */
    private int sample;
    private ProgressBar espera;
    private BitmapFactory.Options options;
    private String NOMBRE_IMAGEN;
    private Lista list;
    private boolean fade;

    private RoundedBitmapDrawable roundDrawable = null;

    /**
     * Set in onPreExecute and read in doInBackground, so both must run on this instance in that
     * order, as AsyncTask does.
     */
    private boolean EXISTE = true;
    /**
     * Fade-in length in milliseconds, raised to 400 in onPreExecute when the image has to be
     * downloaded.
     */
    private int tiempoFade = 200;


    public Qimagen(AsyncResponse delegate, Context context, ImageView imageView, String url, int calidad, int sample,
                   String dir, ProgressBar progressBar, boolean fade) {

        this.delegate = delegate;
        this.context = context;
        this.imageView = imageView;
        this.url=url;
        this.calidad=calidad;
        this.DIR = dir;
        this.sample=sample;
        this.espera=progressBar;
        this.fade=fade;
    }

    /**
     * Only this constructor sets imageViewZoomable, and every later branch tests that field for
     * null, so the constructor chosen decides between the zoomable path (no crop) and the plain
     * path (square crop).
     */
    public Qimagen(AsyncResponse delegate, Context context, ZoomableImageView imageView, String url, int calidad, int sample,
                   String dir, ProgressBar progressBar, boolean fade) {
        this.delegate = delegate;
        this.context = context;
        this.imageViewZoomable = imageView;
        this.url=url;
        this.calidad=calidad;
        this.DIR = dir;
        this.sample=sample;
        this.espera=progressBar;
        this.fade=fade;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (fade) {
            if (imageViewZoomable!=null) imageViewZoomable.setAlpha(0f);
            else imageView.setAlpha(0f);
        }
        // onPostExecute compares this tag with url, so if the view is re-tagged with another URL
        // before this task ends, this task's bitmap is not shown.
        if (imageViewZoomable!=null) imageViewZoomable.setTag(url);
        else imageView.setTag(url);

        dirBase = context.getExternalFilesDirs(null)[0];
        // The cache name is the last path segment, so "a/b/photo.jpg" gives "photo.jpg";
        // String.split drops trailing empty parts, so "a/b/" gives "b".
        NOMBRE_IMAGEN = url.split("/")[url.split("/").length - 1];

        String rutaImagen = dirBase + File.separator + DIR + File.separator + NOMBRE_IMAGEN;
        // A file under 100 bytes counts as missing, so an empty or cut-off earlier download is
        // fetched again.
        if (!new File(rutaImagen).exists() || new File(rutaImagen).length()<100) {
            EXISTE = false;
            tiempoFade=400;
            if (imageViewZoomable!=null) imageViewZoomable.setAlpha(0f);
            else imageView.setAlpha(0f);
        }

        if (espera!=null) {
            if (!EXISTE) espera.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected Boolean doInBackground(final String... args) {


        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;

        try {
            String rutaImagen = dirBase + File.separator + DIR + File.separator + NOMBRE_IMAGEN;



            if (!EXISTE) {
                if (!new File(dirBase + File.separator + DIR).exists())
                    new File(dirBase + File.separator + DIR).mkdirs();

                // Passing 0 skips both reuse checks in dFile, so a download always runs on this
                // path.
                dFile(url, rutaImagen, 0);

                // The full-size decode and quality-100 JPEG rewrite replace the downloaded bytes
                // with a re-encoded copy at the same path.
                bitmap = BitmapFactory.decodeFile(rutaImagen);

                try (FileOutputStream salida = new FileOutputStream(new File(rutaImagen))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, salida);
                } catch (Exception e) {
                }
            }

            options.inSampleSize = sample;
            // If this decode returns null, bitmap stays null on either branch below, so
            // onPostExecute takes its null branch and reports null.
            bitmap = BitmapFactory.decodeFile(rutaImagen, options);

            if (imageViewZoomable==null) {
                int width = new DameWH().getWidth(context);

                // Recorte cuadrado centrado y escalado al ancho de pantalla
                int lado = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // For 1000x750 the crop is the middle 750x750, from x 125; for 750x1000 the same
                // size, from y 125.
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - lado) / 2, (bitmap.getHeight() - lado) / 2, lado, lado);
                // Scales the square to width x width, with filtering, using the width returned by
                // DameWH.getWidth.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, width, true);

            }

            return true;
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Runs on the UI thread after doInBackground; the delegate is called before the view is
        // touched.
        if (result && bitmap != null) {
            delegate.processFinish(bitmap.getWidth() + "|" + bitmap.getHeight());

            if (imageViewZoomable!=null) {
                if (imageViewZoomable.getTag()!= null && imageViewZoomable.getTag().toString().equals(url) ) {
                    imageViewZoomable.setImageBitmap(bitmap);
                    if (imageViewZoomable.getAlpha() < 1f)
                        imageViewZoomable.animate().alpha(1f).setDuration(tiempoFade).start();
                }
            } else {
                if (imageView.getTag()!= null && imageView.getTag().toString().equals(url) ) {
                    imageView.setImageBitmap(bitmap);
                    if (imageView.getAlpha() < 1f)
                        imageView.animate().alpha(1f).setDuration(tiempoFade).start();
                }
            }
        } else {
            delegate.processFinish(null);
        }

        // The spinner is hidden on both outcomes, including when the bitmap was dropped by the tag
        // check.
        if (espera!=null) espera.setVisibility(View.GONE);
    }

    /**
     * Copies url into archivo and returns true only if the whole body was written. tiempomax -1
     * reuses any existing file, a positive value reuses a file younger than that many seconds, and
     * 0 always downloads. Example: file modified at second 1000, tiempomax 60, now second 1050:
     * 1050 < 1060, so it returns true without touching the network.
     */
    private boolean dFile(String url, String archivo, int tiempomax) {
        File df = new File(archivo);

        if (tiempomax == -1 && df.exists()) return true;
        if (tiempomax > 0 && df.exists()) {
            long TM = System.currentTimeMillis() / 1000;
            long FM = df.lastModified() / 1000;
            if (TM < FM + tiempomax) return true;
        }

        FileOutputStream fileout = null;
        InputStream inputStream = null;
        BufferedInputStream bis = null;

        try {
            URL dfurl = new URL(url);
            URLConnection connection = dfurl.openConnection();
            // A 1-second connect timeout and a 2-second read timeout make a slow server end in a
            // false return.
            connection.setReadTimeout(2000);
            connection.setConnectTimeout(1000);

            inputStream = connection.getInputStream();
            bis = new BufferedInputStream(inputStream, 5 * 1024);
        } catch (Exception e) {
            return false;
        }

        try {
            // The old file is removed before writing starts, so a copy that stops part-way leaves
            // a short file, which the 100-byte check in onPreExecute then treats as missing.
            if (df.exists()) df.delete();
            df.createNewFile();
            fileout = new FileOutputStream(df);
        } catch (Exception e) {
            try {
                bis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        }

        try {
            int len1 = 0;
            byte[] buffer = new byte[5 * 1024];

            while ((len1 = bis.read(buffer)) != -1) {
                fileout.write(buffer, 0, len1);
            }

            fileout.flush();
            fileout.close();
            bis.close();
            return true;
        } catch (Exception e) {
        } finally {
            try {
                if (fileout != null) {
                    fileout.flush();
                    fileout.close();
                }

                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns a copy of bitmap with each corner rounded by its own radius, in Path.addRoundRect
     * order: top-left, top-right, bottom-right, bottom-left. A white rounded path is drawn on a
     * transparent ARGB canvas, and the source is then drawn with SRC_IN, so only pixels inside the
     * path are kept.
     */
    private static Bitmap createRoundedRectBitmap(Bitmap bitmap, float corner1, float corner2, float corner3, float corner4) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.WHITE;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        // Each corner's radius is repeated for x and y, which makes every corner circular.
        float[] rad = new float[]{
                corner1, corner1,
                corner2, corner2,
                corner3, corner3,
                corner4, corner4
        };

        Path mPath = new Path();

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        mPath.addRoundRect(rectF, rad, Path.Direction.CW);

        canvas.drawPath(mPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
