/*
 * Fetches the list of days for one rover, optionally filtered by year, from a fixed HTTPS endpoint
 * and spreads the reply over static fields that other code reads afterwards. doInBackground
 * downloads the JSON into dias.json, reads it with loadJsonFile, fills arrayDias from "dias",
 * fills arrayApp from "app" when publicidad is set, then reads "anos", "extra" and "publicidad"
 * into arrayAnos, VERSION and the PUBLICIDAD_ values. onPostExecute passes the rover string on
 * success or "NOK" on failure, then deletes the file. The static fields are written off the UI
 * thread and are settled only when the delegate is called. Qjsondia uses the same dias.json path.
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

public class Qjsondias extends AsyncTask<String, Integer, Boolean> {
    public AsyncResponse delegate = null;

    private Context context;

    private String urlFile=null;
    private String jsonFile=null;
    private JSONArray RESULT;

    private String rover;
    private boolean publicidad;

    private String ano;

    private String ERROR;

    public static String ccuenta;
    private HttpsURLConnection urlConnection;
    private CookieManager cookieManager;

    /**
     * Static lists shared by every instance; arrayDias and arrayAnos are emptied at the start of
     * every run.
     */
    public static ArrayList<Lista> arrayDias = new ArrayList<Lista>();
    public static ArrayList<ListaApp> arrayApp = new ArrayList<ListaApp>();
    public static ArrayList<ListaAnos> arrayAnos = new ArrayList<ListaAnos>();
    /**
     * Keeps 9999 until an "extra" element with "v" is parsed.
     */
    public static int VERSION = 9999;

    /**
     * These four values come from the last element of the "publicidad" array; they stay 0 until a
     * run parses that array.
     */
    public static int PUBLICIDAD_DESPEDIDA;
    public static int PUBLICIDAD_INFERIOR;
    public static int PUBLICIDAD_PORTADA;
    public static int PUBLICIDAD_VISOR;



    public Qjsondias(AsyncResponse delegate, Context context, String rover, boolean publicidad, String ano) {
        this.delegate = delegate;
        this.context=context;
        this.rover=rover;
        this.publicidad=publicidad;
        this.ano=ano;
    }

    @Override
    protected Boolean doInBackground(final String... args) {
        try {
            arrayDias.clear();
            arrayAnos.clear();
            // arrayApp is emptied only when publicidad is true, so otherwise it keeps the entries
            // from an earlier run.
            if (publicidad) arrayApp.clear();

            jsonFile =  context.getExternalFilesDirs(null)[0] + File.separator+"dias.json";

            String strAno="";
            // With ano "2021" the query gains "&ano=2021"; with null, only the rover is sent.
            if (ano!=null) strAno="&ano="+ano;

            urlFile = "https://rover-photos.example/MarsRoverPhotos/index.php?rover=" + this.rover+strAno;

            // The result of dFile is ignored; if no file is present afterwards, loadJsonFile
            // throws, and the outer catch returns false.
            dFile(urlFile, jsonFile, 0);

            JSONObject obj = new JSONObject(loadJsonFile(jsonFile));
            RESULT = obj.getJSONArray("dias");

            for (int i = 0, length = RESULT.length(); i < length; i++) {
                JSONObject obj2 = RESULT.getJSONObject(i);

                // Each day needs "dia", "sol", "n" and "url"; a missing key aborts the run through
                // the outer catch, leaving the days parsed before it in arrayDias.
                arrayDias.add(new Lista(obj2.getString("dia"),obj2.getInt("sol"),obj2.getInt("n"),obj2.getString("url")));
            }

            if (publicidad) {
                // This inner catch makes "app" optional: a missing or malformed array is ignored,
                // and the entries added before the error stay in arrayApp.
                try {
                    RESULT = obj.getJSONArray("app");

                    for (int i = 0, length = RESULT.length(); i < length; i++) {
                        JSONObject obj2 = RESULT.getJSONObject(i);

                        arrayApp.add(new ListaApp(obj2.getString("n"),obj2.getString("n2"),obj2.getString("p"),obj2.getString("color")));
                    }
                } catch (Exception e) {
                }
            }

            // "anos", "extra" and "publicidad" are all required: if any is missing, the run
            // returns false even though arrayDias is already filled.
            try {
                RESULT = obj.getJSONArray("anos");

                for (int i = 0, length = RESULT.length(); i < length; i++) {
                    JSONObject obj2 = RESULT.getJSONObject(i);
                    arrayAnos.add(new ListaAnos(obj2.getString("ano")));
                }

                RESULT = obj.getJSONArray("extra");

                for (int i = 0, length = RESULT.length(); i < length; i++) {
                    JSONObject obj2 = RESULT.getJSONObject(i);
                    // Each element overwrites VERSION, so the last one wins: for [{"v":3},{"v":5}]
                    // VERSION ends at 5.
                    VERSION=obj2.getInt("v");
                }

                RESULT = obj.getJSONArray("publicidad");

                for (int i = 0, length = RESULT.length(); i < length; i++) {
                    JSONObject obj2 = RESULT.getJSONObject(i);
                    PUBLICIDAD_DESPEDIDA=obj2.getInt("d");
                    PUBLICIDAD_INFERIOR=obj2.getInt("i");
                    PUBLICIDAD_PORTADA=obj2.getInt("p");
                    PUBLICIDAD_VISOR=obj2.getInt("v");
                }

            } catch (Exception e) {
                return false;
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
            // On success the delegate receives the rover string instead of "OK"; failure is
            // signalled with "NOK".
            delegate.processFinish(rover);
        } else {
            delegate.processFinish("NOK");
        }


        // Removes the transfer file on both outcomes, so every run downloads afresh.
        if (new File(jsonFile).exists()) new File(jsonFile).delete();
    }

    /**
     * Reads the whole file through a read-only memory map of its full size and decodes it with the
     * platform default charset, closing the stream in finally.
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
     * Downloads url into archivo with the SSLContext from ContextSSL.set and 5-second timeouts.
     * tiempomax -1 reuses an existing file, a positive value reuses one younger than that many
     * seconds, and 0, the only value passed here, always downloads. Returns true only after the
     * full body is written.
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
                // Deleting first means an interrupted copy leaves a truncated file at archivo.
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
     * Opens a POST connection with 95-second timeouts and a JSON Accept header, copies the
     * CookieManager cookies for the URL into the request, and saves every Set-Cookie header from
     * the response back under that URL. An IOException is printed, and the field is returned
     * regardless.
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
