/*
 * Browses rover photo days: a rover spinner, a second spinner filled from Qjsondias.arrayAnos, and
 * a one-column RecyclerView of days whose taps open the Dia activity with the day and the rover
 * name. Every load goes through actualiza, which runs a Qjsondias request; its callback then reads
 * that class's static results to set up ads, a forced-update panel, the second spinner, a rotating
 * promoted-app panel driven by timeStart, and the day list. Spinner listeners call actualiza again
 * only when the selected position really changes. On back, cached files in the IMAGENES folder are
 * counted and the user may delete them before the activity finishes.
 */
package fenvotor.perseverance.photoviewer;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the views and the selection state shared between onCreate, the actualiza callback, the
 * timer and the back-press dialog.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Day list; its adapter is replaced on every load.
     */
    private RecyclerView rv;

    /**
     * Promoted-app panel, looked up only once the data holds at least one app entry.
     */
    private RelativeLayout capp;
    /**
     * Panel shown instead of the list when the installed versionCode is below the required one.
     */
    private RelativeLayout actualizar;

    private RecyclerView.ItemDecoration idecoracion;

    private TextView titulo;
    private TextView textapp;
    private TextView textapp2;

    //Timer
    private int Pcont = -1;
    /**
     * Pcont starts at -1, so the first tick's increment shows entry 0 of Qjsondias.arrayApp.
     */
    private Timer mTimer1;
    private TimerTask mTt1;
    /**
     * Created while the activity is being built on the main thread, so its posts run there and may
     * touch views.
     */
    private Handler mTimerHandler = new Handler();


    private GridLayoutManager gridLayoutManager;

    /**
     * Built from Qjsondias.arrayDias, the same list the click handler indexes into.
     */
    private AdaptadorDias adaptadorDias;

    private Spinner rover;
    private Spinner ano;

    private String[] arrayRovers;
    private String[] arrayAnos;

    /**
     * Last seen positions; listeners compare against them so the automatic selection callback
     * after setAdapter, or picking the same item again, does not trigger a reload.
     */
    private int seleccionRover;
    private int seleccionAno;

    private AdView adView;

    private InterstitialAd mInterstitialAdDespedida;

    /**
     * Static, so it outlives this activity; set to the time the farewell interstitial block runs.
     */
    static public long lastPublicidad;

    /**
     * Non-null only after ReceptorMain has been registered, so it also serves as the registration
     * flag.
     */
    private IntentFilter filterReceptor;



    /**
     * Sets up views, styles the spinners and list, starts the first load with the first rover,
     * shows the one-time notice and starts Compras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //BANNER - AD - ID
        adView = findViewById(R.id.adView);

        rover = findViewById(R.id.rover);
        ano = findViewById(R.id.ano);
        rv = findViewById(R.id.rv);

        titulo = findViewById(R.id.titulo);
        titulo.setText("Photo Viewer");


        //SPINNER ROVER

        arrayRovers = new String[]{"Perseverance", "Curiosity"};

        // Same custom item layout is reused for the second spinner in actualiza.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_custom, arrayRovers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        rover.setAdapter(adapter);

        //Redondeado
        GradientDrawable shape =  new GradientDrawable();
        // 8dp rounded corners with the accent color passed through DameOpacidad with 38.
        shape.setCornerRadius(new DameDP().dp(8));
        shape.setColor(new DameOpacidad().set(Color.parseColor("#03DAC5"),38));
        rover.setBackground(shape);

        rover.setVisibility(View.VISIBLE);



        //Evento de cambio de rover SPINNER
        seleccionRover = rover.getSelectedItemPosition();
        // Position read before the listener is attached is the initial one, so the first callback
        // for that same position does not reload.
        rover.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new rover hides the second spinner until its data arrives; esRover true makes
                // the callback rebuild that spinner's entries.
                if(seleccionRover!=i){
                    //Ocultamos el spinner de los Sol(días en los que hay fotos)
                    ano.setVisibility(View.INVISIBLE);
                    //Cargamos la información del nuevo rover seleccionado
                    actualiza(false, i, null,true);
                }
                // Updated in every case so the next comparison uses the current position.
                seleccionRover = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //SPINNER ROVER



        //SPINNER ANO

        shape =  new GradientDrawable();
        // Same rounded accent background as the rover spinner.
        shape.setCornerRadius(new DameDP().dp(8));
        shape.setColor(new DameOpacidad().set(Color.parseColor("#03DAC5"),38));
        ano.setBackground(shape);

        //SPINNER ANO



        //RECYCLERVIEW

        //REDONDEADO EN CLIPTOOUTLINE
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Clips children to the rounded background outline; only available from API 21.
            rv.setClipToOutline(true);
        }

        //Redondeado
        shape =  new GradientDrawable();
        // 20dp corners on a dark grey background for the list.
        shape.setCornerRadius(new DameDP().dp(20));
        shape.setColor(Color.parseColor("#424242"));
        rv.setBackground(shape);

        //RecyclerView
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        // One span, vertical, not reversed, which gives a single column of days.
        rv.setLayoutManager(gridLayoutManager);


        //Pongo una decoaración personalizada para generar espacios entre objetos es Top, Laterales y Entre Módulos
        idecoracion = new GridSpacingItemDecoration(1, new DameDP().dp(16), false);
        // Spacing of 16dp around items in the single span.
        rv.addItemDecoration(idecoracion);


        //Cargamos la información dependiendo de si se lanza por primera vez o no la App
        actualiza(true, 0, null, true);

        //Avisarmos de que se ha añadido este rover por primera vez
        boolean aviso = new SPref().getBoolean(getApplicationContext(), "aviso_rover");
        //NO lo ha visto... se le muestra el cuadro indicandole que lo ha añadido
        if(aviso==false){
            // Flag is written before the dialog is shown, so the notice appears once even if the
            // dialog is dismissed.
            new SPref().putBoolean(getApplicationContext(),"aviso_rover", true);

            //Fondo
            shape =  new GradientDrawable();
            shape.setCornerRadius(new DameDP().dp(8));
            shape.setColor(new DameOpacidad().set(Color.parseColor("#03DAC5"),100));


            // Container that centers the rover label above the dialog message.
            RelativeLayout r = new RelativeLayout(this);
            r.setPadding(0, new DameDP().dp(16), 0, 0);
            r.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView t = new TextView(this);
            t.setText("Perseverance");
            t.setPadding(new DameDP().dp(6), new DameDP().dp(6), new DameDP().dp(6), new DameDP().dp(6));
            t.setTextColor(Color.WHITE);
            t.setBackground(shape);
            r.addView(t);
            // Read after addView, since a view gets default layout params only when added to a
            // parent; earlier this would be null.
            t.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;


            // The negative button has no listener, so it only dismisses; its label is colored
            // through HTML.
            new AlertDialog.Builder(this,R.style.adc)
                    .setView(r)
                    .setMessage(getString(R.string.AnadidoElRoverCuriosity))
                    .setNegativeButton(Html.fromHtml("<font color='#00897B'><b>"+getString(R.string.ENTENDIDO)+"</b></font>"), null).show();

        }

        //LANZO COMPRAS
        new Compras().init(getApplicationContext());

    }


    /**
     * recargar and anoSeleccionado are handed to Qjsondias (null means no value chosen),
     * posicionRover indexes arrayRovers, and esRover decides whether the second spinner's entries
     * are rebuilt.
     */
    private void actualiza(boolean recargar, int posicionRover, String anoSeleccionado, boolean esRover) {
        // The output argument is not used; results come from Qjsondias static fields once
        // processFinish runs.
        new Qjsondias(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                //PUBLICIDAD - DESPEDIDA
                if(Qjsondias.PUBLICIDAD_DESPEDIDA>0){
                    // A new interstitial is requested on each load while the farewell counter is
                    // positive, and kept for onBackPressed.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(MainActivity.this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    mInterstitialAdDespedida = interstitialAd;
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Cleared so onBackPressed skips showing anything.
                                    mInterstitialAdDespedida = null;
                                }
                            });

                }

                //PUBLICIDAD - INFERIOR BANNER
                if(Qjsondias.PUBLICIDAD_INFERIOR>0 && Compras.PAGADO==false){

                    // The banner is made visible and loaded only after the ads SDK reports
                    // initialization, and only for users Compras does not mark as paid.
                    MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            adView.setVisibility(View.VISIBLE);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                        }
                    });

                }

                //OBTENTO VERSION INSTALADA
                PackageInfo pi = null;
                try {
                    // Own package info, used for its versionCode.
                    pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                //VERSIÓN NECESARIA PARA USAR LA APP
                if(Qjsondias.VERSION > pi.versionCode && Qjsondias.VERSION!=9999){
                    //Ocultamos RV
                    actualizar = findViewById(R.id.actualizar);
                    // Reached when Qjsondias.VERSION is above the installed versionCode and is not
                    // 9999; for example required 12 with installed 10 shows the panel, while 9999
                    // never does.
                    rv.setVisibility(View.INVISIBLE);
                    actualizar.setVisibility(View.VISIBLE);

                    //RIPPLE - NEW API FEATURE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Ripple feedback with white through DameOpacidad at 25, API 21 and later.
                        new SetRipple(actualizar,false, new DameOpacidad().set(Color.WHITE, 25));
                    }

                    actualizar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String APP_PNAME = getPackageName(); //obtenemos el nombre del paquete de la aplicacion.
                            try {
                                // Opens the store app page; when no activity handles the market
                                // scheme, the web page is opened instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));//se abre el playstore en el id con nombre del paquete.
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
                            }
                        }
                    });

                    //AÑOS - ROVER
                }else if(Qjsondias.arrayAnos.size()>1) {
                    //Dependiendo de si el usuario pide un nuevo rover o no cargamos su información o no
                    if(esRover){
                        //Creo un Array con los AÑOS
                        arrayAnos = new String[Qjsondias.arrayAnos.size()];
                        // Reached only when arrayAnos has more than one entry and a rover was
                        // loaded; a change in the second spinner keeps the current entries because
                        // esRover is false.
                        for(int i=0;i<Qjsondias.arrayAnos.size();i++){
                            arrayAnos[i] = Qjsondias.arrayAnos.get(i).getAno().trim();
                        }


                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple_spinner_item_custom, arrayAnos);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                        ano.setAdapter(adapter);



                        // Baseline taken right after setAdapter, so the selection callback it
                        // triggers does not reload.
                        seleccionAno = ano.getSelectedItemPosition();
                    }
                    //Visualizo SPINNERAÑOS
                    ano.setVisibility(View.VISIBLE);

                    //Evento de cambio de SPINNER AÑOS
                    ano.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // Listener is set again on each load and captures this call's
                        // posicionRover, so the reload keeps the same rover.
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if(seleccionAno!=i){
                                // Passes the chosen entry text; esRover false keeps the existing
                                // adapter.
                                actualiza(false, posicionRover, arrayAnos[i], false);
                            }
                            seleccionAno = i;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }


                //CargoApp
                if(Qjsondias.arrayApp.size()>0){
                    // Promoted-app panel, only wired up when there is at least one app entry.
                    capp = findViewById(R.id.capp);

                    //RIPPLE TOO FOR CAPP - NEW API FEATURE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        new SetRipple(capp,false, new DameOpacidad().set(Color.WHITE, 25));
                    }

                    capp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pcont is the entry currently shown by the rotation, so the click
                            // opens that app's store page.
                            String APP_PNAME = Qjsondias.arrayApp.get(Pcont).getPackage(); //obtenemos el nombre del paquete de la aplicacion.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));//se abre el playstore en el id con nombre del paquete.
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
                            }
                        }
                    });

                    //Cargo el contenido TEXTO
                    timeStart();
                }


                // A fresh adapter on every load replaces the previous list contents.
                adaptadorDias = new AdaptadorDias(Qjsondias.arrayDias);
                rv.setAdapter(adaptadorDias);

                adaptadorDias.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The clicked view sits inside an item, so its parent is the item root;
                        // getChildAdapterPosition gives the index into arrayDias.
                        final String dia = Qjsondias.arrayDias.get(rv.getChildAdapterPosition((View)v.getParent())).getDia();

                        Intent nuevaVentana = new Intent (MainActivity.this, Dia.class);
                        nuevaVentana.putExtra("dia",dia);
                        // Uses the current rover selection, not the rover of the load that built
                        // the adapter.
                        nuevaVentana.putExtra("rover",arrayRovers[seleccionRover]);

                        startActivity(nuevaVentana);
                    }
                });

            }
        }, getApplicationContext(), arrayRovers[posicionRover], recargar, anoSeleccionado).execute();



    }


    /**
     * TimerTask runs on the timer thread, so each tick posts its view work to mTimerHandler on the
     * main thread.
     */
    private void timeStart(){
        // Rota cada 5 segundos la aplicación mostrada
        // Each reload of the list calls this again: the earlier rotation is stopped first.
        if(mTimer1!=null) mTimer1.cancel();
        mTimer1 = new Timer();
        mTt1 = new TimerTask() {
            public void run() {
                mTimerHandler.post(new Runnable() {
                    public void run() {

                        //TEXTOAPLICACION
                        int miraApp=0;

                        //Escondo texto anterior
                        textapp = findViewById(R.id.textapp);
                        // When text is already set, it is shrunk to 0.75 and later animated back
                        // to 1, giving a pop on each change; the first tick has no animation.
                        if(!textapp.getText().toString().equals("")){
                            miraApp=1;
                            textapp.setScaleX(0.75f);
                            textapp.setScaleY(0.75f);
                        }

                        //CARGO EL TEXTO CORRESPONDIENTE
                        Pcont++;
                        // Wraps to the start: with 3 apps Pcont goes 0, 1, 2, then 3 makes 3+1>3
                        // true and resets it to 0.
                        if(Pcont+1>Qjsondias.arrayApp.size()){
                            Pcont=0;
                        }
                        textapp2 = findViewById(R.id.textapp2);
                        textapp.setText(Qjsondias.arrayApp.get(Pcont).getN());
                        // An empty second text leaves textapp2 as it was; "store" shows the store
                        // label; any other value is a comma-separated pair, first part for Spanish
                        // locale and second otherwise, e.g. "Hola,Hello" shows Hola under Spanish.
                        if(!Qjsondias.arrayApp.get(Pcont).getN2().equals("")){
                            if(Qjsondias.arrayApp.get(Pcont).getN2().equals("store")){
                                textapp2.setText(getString(R.string.VerEnPlayStore));
                            }
                            else{
                                if(Locale.getDefault().getLanguage().equals("es")){
                                    textapp2.setText(Qjsondias.arrayApp.get(Pcont).getN2().split(",")[0]);
                                }
                                else{
                                    textapp2.setText(Qjsondias.arrayApp.get(Pcont).getN2().split(",")[1]);
                                }
                            }
                            textapp2.setVisibility(View.VISIBLE);
                        }
                        capp.setVisibility(View.VISIBLE);

                        // Posted so the panel has been measured; the list gets bottom padding of
                        // the panel's height so its last items are not hidden behind it.
                        capp.post(new Runnable() {
                            @Override
                            public void run() {
                                rv.setPadding(0, 0, 0, capp.getMeasuredHeight() );
                            }
                        });

                        if(miraApp==1){
                            textapp.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).setDuration(200).start();
                        }
                    }
                });
            }};

        // First tick after 1 ms, then every 5000 ms.
        mTimer1.schedule(mTt1, 1, 5000);
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Registers once per activity; later onResume calls skip it because filterReceptor is then
        // set.
        if(filterReceptor==null){
            filterReceptor = new IntentFilter();
            filterReceptor.addAction("RECEPTORMAIN");
            registerReceiver(ReceptorMain, filterReceptor);
        }

        // Restarts only a rotation that was started before, since onPause cancels it and a
        // cancelled Timer cannot be scheduled again; timeStart builds a new one.
        if(mTimer1!=null){
            if(Qjsondias.arrayApp.size()>0){
                timeStart();
            }
        }
    }

    @Override
    protected void onPause(){
        super.onPause();

        // Stops the rotation while the activity is not in the foreground.
        if(mTimer1!=null){
            mTimer1.cancel();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Unregisters only if onResume registered it.
        if(filterReceptor!=null){
            unregisterReceiver(ReceptorMain);
        }
        new Compras().end();

    }




    //RECEPTOR
    private BroadcastReceiver ReceptorMain = new BroadcastReceiver() {
        // An ORDEN extra equal to "pagado" hides the banner if it is showing.
        @Override
        public void onReceive(Context context, Intent intent) {

            //PAGADO
            Object orden = intent.getSerializableExtra("ORDEN");
            if(orden.equals("pagado")){
                if(adView.getVisibility()==View.VISIBLE){
                    adView.setVisibility(View.GONE);
                }
            }

        }
    };

    /**
     * With cached files present, back shows a keep-or-delete dialog instead of closing; otherwise
     * normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        File ficheroDestino = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            File[] listaFicheros = getApplicationContext().getExternalFilesDirs(null);
            // First entry is the primary external files directory, available from API 19.
            ficheroDestino = listaFicheros[0];
        }

        // Folder of saved images under that directory.
        File carpetaNaveBorrar = new File(ficheroDestino+ File.separator+"IMAGENES");
        if (carpetaNaveBorrar.exists()) {
            int cont=0;
            long tamano=0;
            File[] listaFicheros = carpetaNaveBorrar.listFiles();
            // Counts only regular files and sums their sizes in bytes; subfolders are ignored.
            for (int i = 0; i < listaFicheros.length; i++) {
                File f = listaFicheros[i];
                if (f.isDirectory() == false) {
                    cont++;
                    tamano += f.length();
                }
            }

            // No files means nothing to offer, so normal back handling runs.
            if(cont>0){
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Negative button is BORRAR and deletes, positive is MANTENER and just
                        // finishes.
                        switch (which){
                            //BORRAR
                            case DialogInterface.BUTTON_NEGATIVE:
                                //FICHERO CARPETA BORRAR DIA
                                File ficheroDestino = null;
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                    File[] listaFicheros = getApplicationContext().getExternalFilesDirs(null);
                                    ficheroDestino = listaFicheros[0];
                                }

                                //RECORRO LA CARPETA DE IMAGENES Y LAS BORRO TODAS
                                File carpetaNaveBorrar = new File(ficheroDestino+ File.separator+"IMAGENES");
                                File[] listaFicheros = carpetaNaveBorrar.listFiles();
                                // Deletes only the top-level files, matching what was counted;
                                // subfolders are left.
                                for (int u = 0; u < listaFicheros.length; u++) {
                                    File h = listaFicheros[u];
                                    if (h.isDirectory() == false) {
                                        h.delete();
                                    }
                                }
                                //Cierro la app tras una breve espera
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //CIERRO APP
                                        finish();
                                    }
                                }, 200);

                                break;

                            //MANTENER
                            case DialogInterface.BUTTON_POSITIVE:
                                //CIERRO APP
                                finish();
                                break;
                        }
                    }
                };

                // Size is truncated to whole MB by integer division: 5,500,000 bytes / 1024 =
                // 5371, / 1024 = 5 MB.
                new AlertDialog.Builder(MainActivity.this,R.style.adc)
                        .setMessage(getString(R.string.Imagenes)+": "+Integer.toString(cont)+"\n\n"+getString(R.string.Tamano)+": "+Integer.toString((int)(tamano/1024/1024))+"MB")
                        .setNegativeButton(Html.fromHtml("<font color='#00897B'><b>"+getString(R.string.BORRAR)+"</b></font>"), dialogClickListener)
                        .setPositiveButton(Html.fromHtml("<font color='#00897B'><b>"+getString(R.string.MANTENER)+"</b></font>"), dialogClickListener).show();

                //PUBLICIDAD
                if(Qjsondias.PUBLICIDAD_DESPEDIDA>0){
                    // Counter is zeroed so later back presses skip this block unless it is set
                    // again; the ad is shown over the dialog only if one has loaded.
                    Qjsondias.PUBLICIDAD_DESPEDIDA=0;
                    lastPublicidad = System.currentTimeMillis();
                    if (mInterstitialAdDespedida != null) {
                        mInterstitialAdDespedida.show(MainActivity.this);
                    }
                }

            }
            else{
                // Folder exists but holds no files.
                super.onBackPressed();
            }

        }
        else{
            // No images folder at all.
            super.onBackPressed();
        }
    }
}
