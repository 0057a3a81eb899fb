/*
 * Fetches one day's photo list for a rover from a fixed HTTPS endpoint and fills the shared static
 * arrayDia with the url, camera and sol of each photo. doInBackground clears the list, downloads
 * the JSON into dias.json in the first external files directory, reads it back with loadJsonFile,
 * and parses the "fotos" array. onPostExecute tells the delegate "OK" or "NOK" and deletes the
 * file. arrayDia is filled off the UI thread and is complete only once the delegate receives "OK".
 * Qjsondias writes to and deletes the same dias.json path.
 */
package fenvotor.perseverance.photoviewer;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class Qjsondia extends AsyncTask<String, Integer, Boolean> {
    public AsyncResponse delegate = null;

    private Context context;

    private String urlFile=null;
    private String jsonFile=null;
    private JSONArray RESULT;

    private String DIA;
    private String ROVER;

    private String ERROR;

    public static String ccuenta;
    private HttpsURLConnection urlConnection;
    private CookieManager cookieManager;

    /**
     * Static, so every instance and every reader share one list, and each run empties it before
     * filling it.
     */
    public static ArrayList<ListaDia> arrayDia = new ArrayList<ListaDia>();


    public Qjsondia(AsyncResponse delegate, Context context, String fecha, String rover) {
        this.delegate = delegate;
        this.context=context;
        // DIA and ROVER are put into the query string exactly as passed in, with no encoding.
        this.DIA=fecha;
        this.ROVER=rover;
    }

    @Override
    protected Boolean doInBackground(final String... args) {
        try {
            arrayDia.clear();

            jsonFile =  context.getExternalFilesDirs(null)[0] + File.separator+"dias.json";

            urlFile = "https://rover-photos.example/MarsRoverPhotos/dia.php?d=" + this.DIA + "&rover=" + this.ROVER;

            // The boolean from dFile is not checked; if no file exists afterwards, loadJsonFile
            // throws, and the run returns false.
            dFile(urlFile, jsonFile, 0);

            JSONObject obj = new JSONObject(loadJsonFile(jsonFile));
            RESULT = obj.getJSONArray("fotos");

            // If an entry lacks "url", "camera" or "sol", parsing stops there, arrayDia keeps the
            // entries before it, and the delegate gets "NOK".
            for (int i = 0, length = RESULT.length(); i < length; i++) {
                JSONObject obj2 = RESULT.getJSONObject(i);
                arrayDia.add(new ListaDia(obj2.getString("url"),obj2.getString("camera"),obj2.getInt("sol")));
            }

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            delegate.processFinish("OK");
        } else {
            delegate.processFinish("NOK");
        }


        // The JSON file only carries the response from download to parse, so it is removed on both
        // outcomes.
        if (new File(jsonFile).exists()) new File(jsonFile).delete();
    }

    /**
     * Reads the whole file through a read-only memory map of its full size and decodes the bytes
     * with the platform default charset; the stream is closed in finally on every path.
     */
    private String loadJsonFile(String jsonfile) throws IOException {
        File etiquetas = new File(jsonfile);

        FileInputStream stream = new FileInputStream(etiquetas);

        try {
            FileChannel fc = stream.getChannel();
            MappedByteBuffer bb = null;

            try {
                bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            } catch (IOException e) {
            }

            return Charset.defaultCharset().decode(bb).toString();
        }
        finally {
            stream.close();
        }
    }

    /**
     * Downloads url into archivo over HttpsURLConnection, using the socket factory of the
     * SSLContext returned by ContextSSL.set, with 5-second connect and read timeouts. tiempomax -1
     * reuses an existing file, a positive value reuses a file younger than that many seconds, and
     * 0, the only value passed here, always downloads. Returns true only after the whole body is
     * copied.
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
                    SSLContext sc = new ContextSSL().set(context);
                    URL dfurl = new URL(url);
                    HttpsURLConnection connection = (HttpsURLConnection) dfurl.openConnection();
                    connection.setSSLSocketFactory(sc.getSocketFactory());
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);
                    inputStream = connection.getInputStream();
                    bis = new BufferedInputStream(inputStream, 5 * 1024);
            } catch (Exception e) {
                    return false;
            }

            try {
                // The previous file is deleted before the new one is opened, so a copy that fails
                // part-way leaves a truncated file.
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
                    if (fileout!=null) {
                        fileout.flush();
                        fileout.close();
                    }

                    if (bis!=null) bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return false;
    }

    /**
     * Opens a POST connection with 95-second timeouts and a JSON Accept header. It sends the
     * cookies that the WebView CookieManager holds for the URL, then stores each Set-Cookie value
     * from the response back under the same URL. An IOException is printed, and the urlConnection
     * field is returned anyway.
     */
    private HttpsURLConnection getConnection(String strurl) throws MalformedURLException {
        URL url;

        url = new URL(strurl);

        try {
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setReadTimeout(95000); // Tiempo máximo de lectura 95 segundos
            urlConnection.setConnectTimeout(95000); // Tiempo máximo de conexion 95 segundos
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("X-Environment", "android");

            // join cookies together into single string
            cookieManager = CookieManager.getInstance();
            String request_cookies = cookieManager.getCookie(urlConnection.getURL().toString());
            if (request_cookies != null) {
                urlConnection.setRequestProperty("Cookie", request_cookies);
            }

            // get the cookies from the response
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
            List<String> response_cookies = headerFields.get("Set-Cookie");

            // build cookie store from cookies in the response
            if (response_cookies != null) {
                for (String cookie : response_cookies) {
                    cookieManager.setCookie(urlConnection.getURL().toString(), cookie);
                }
            }

            urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
            urlConnection.connect();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return urlConnection;
    }
}
