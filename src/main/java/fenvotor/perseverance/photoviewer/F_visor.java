/*
 * A pager page that shows one photo of the day, chosen by its position in Qjsondia.arrayDia. It
 * shows the camera name and an "n / total" counter, and Qimagen loads the image into the zoomable
 * view under the "IMAGENES" folder name. Save and share both rebuild the path root/IMAGENES/<last
 * URL segment> under the first external files directory. Save decodes that file and writes a JPEG
 * into the gallery. Share sends a FileProvider URI of the file along with a caption.
 */
package fenvotor.perseverance.photoviewer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class F_visor extends Fragment
{
    View view;
    ProgressBar pb;
    ZoomableImageView imagen;
    /**
     * The zero-based index into Qjsondia.arrayDia. It is always re-read from the arguments in
     * onCreateView, so the constructor's assignment only matters until then.
     */
    int posicion;
    ImageView share;
    ImageView save;
    TextView tv_camera;
    TextView tv_n;

    public F_visor()
    {
        // The system re-creates the page with this one (rotation, restore); posicion comes back
        // from the arguments.
    }

    /**
     * The index is stored in the arguments as well, because a page the system re-creates later
     * goes through the empty constructor.
     */
    public F_visor(int n)
    {
        posicion = n;
        Bundle argumentos = new Bundle();
        argumentos.putInt("posicion", n);
        setArguments(argumentos);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reading the index from the arguments covers both constructors. Arguments are always
        // present only when the page was made with F_visor(int).
        posicion = getArguments().getInt("posicion");
        view = inflater.inflate(R.layout.f_visor, null);

        imagen = view.findViewById(R.id.imagen);
        share = view.findViewById(R.id.ico_share);
        save = view.findViewById(R.id.ico_save);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            new SetRipple(share, true, new DameOpacidad().set(Color.WHITE,25));
            new SetRipple(save, true, new DameOpacidad().set(Color.WHITE,25));
        }

        tv_camera = view.findViewById(R.id.tv_camera);
        tv_n = view.findViewById(R.id.tv_n);
        pb = view.findViewById(R.id.pb);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The counter is one-based. For example, posicion 0 in a 20-photo day shows "1 / 20".
        tv_camera.setText(Qjsondia.arrayDia.get(posicion).getCamara());
        tv_n.setText(Integer.toString(posicion + 1) + " / " + Qjsondia.arrayDia.size());

        // The empty callback means nothing happens here after loading. The thread-pool executor
        // lets several pages load their images in parallel rather than one after another.
        new Qimagen(new AsyncResponse()
        {
            @Override
            public void processFinish(Object output)
            {
            }
        }, getContext(), imagen, Qjsondia.arrayDia.get(posicion).getUrl(), 75, 1, "IMAGENES", pb, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both buttons rebuild the same path, so they depend on the image file existing
                // there under its URL's last segment.
                File[] myDirs = getContext().getExternalFilesDirs(null);
                String root = myDirs[0].toString();
                // The file name is the last "/" segment of the URL. For example,
                // ".../b/ABC_0001.jpg" gives "ABC_0001.jpg".
                String url = Qjsondia.arrayDia.get(posicion).getUrl().split("/")[Qjsondia.arrayDia.get(posicion).getUrl().split("/").length - 1];
                // decodeFile returns null when the file is missing or cannot be decoded.
                Bitmap bitmap = BitmapFactory.decodeFile(root + File.separator + "IMAGENES" + File.separator + url);
                try
                {
                    // The gallery name drops ".jpg". Until the download is in, nothing decodes and
                    // nothing is saved; then, as when writing throws, the toast says so.
                    if (bitmap == null) throw new IOException(url);
                    saveImage(bitmap, url.replaceAll(".jpg",""));
                    Toast.makeText(getContext(),getString(R.string.ImagenGuardadaEnLaGaleria), Toast.LENGTH_SHORT).show();
                }
                catch (IOException e)
                {
                    Toast.makeText(getContext(),getString(R.string.ImagenNoGuardada), Toast.LENGTH_SHORT).show();
                }

            }
        });

        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(getContext(),getString(R.string.UnMomento) + "...", Toast.LENGTH_SHORT).show();

                File[] myDirs = getContext().getExternalFilesDirs(null);
                String root = myDirs[0].toString();
                String url = Qjsondia.arrayDia.get(posicion).getUrl().split("/")[Qjsondia.arrayDia.get(posicion).getUrl().split("/").length - 1];
                // A content URI from the app's FileProvider, which the receiving app may read.
                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(root + File.separator + "IMAGENES" + File.separator + url));
                Intent intent = new Intent(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_TASK lets the chooser start from the fragment's context. The
                // read-grant flag lets the chosen app open the URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The caption uses the one-based index, the photo's sol and the static Dia.ROVER
                // as a hashtag. For example, posicion 2 with sol 42 gives "… 3 … 42 #…", followed
                // by the store link.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Imagen) + " " + Integer.toString(posicion + 1) + " " + getString(R.string.delSol) + " " + Integer.toString(Qjsondia.arrayDia.get(posicion).getSol()) + " #" + Dia.ROVER + " https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                startActivity(Intent.createChooser(intent, getString(R.string.Compartir)));
            }
        });

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into DCIM/"Perseverance Photo Viewer". Any
     * IOException reaches the caller, which then shows the failure toast.
     */
    private void saveImage(Bitmap bitmap, @NonNull String name) throws IOException {
        OutputStream fos;
        File image = null;
        // From Android Q onward, the image goes through MediaStore: a row with name, type and
        // relative path is inserted, and its output stream is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContext().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Perseverance Photo Viewer");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);
        } else {
            // Below Q, the file is written directly. mkdir creates only the last folder, so it
            // relies on DCIM already existing. The ".jpg" extension is added back here.
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Perseverance Photo Viewer";
            File file = new File(imagesDir);
            if (!file.exists()) {
                file.mkdir();
            }
            image = new File(imagesDir, name + ".jpg");
            fos = new FileOutputStream(image);

        }
        // The stream is closed in finally, so it is released even when compressing or flushing
        // throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        // A file written straight into DCIM reaches the gallery once the media scanner reads it.
        if (image != null) MediaScannerConnection.scanFile(getContext(), new String[]{image.toString()}, new String[]{"image/jpeg"}, null);

    }


}
