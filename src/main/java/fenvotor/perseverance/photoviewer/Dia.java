/*
 * Shows the photos of one rover day in a two-column grid and opens the full-screen viewer on a
 * tap. onCreate reads the day and rover from the intent, asks Qjsondia to load that day, and
 * builds the adapter from the static Qjsondia.arrayDia list that Img and F_visor also index.
 * Interstitials are rate-limited by a timestamp shared with Img through
 * MainActivity.lastPublicidad. Each shown interstitial is followed one second later by a dialog
 * offering an in-app purchase. A "RECEPTORMAIN" broadcast toggles the bottom banner according to
 * the paid state.
 */
package fenvotor.perseverance.photoviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;

public class Dia extends AppCompatActivity
{
    /**
     * Static and set in onCreate from the "rover" extra. F_visor reads it for its share text, so
     * it holds the rover of the Dia created most recently.
     */
    public static String ROVER;
    private String DIA;

    private RecyclerView rv;
    private GridLayoutManager gridLayoutManager;
    private AdaptadorDia adaptadorDia;

    private RecyclerView.ItemDecoration idecoracion;

    private TextView titulo;
    private InterstitialAd mInterstitialAd;

    private AdView adView;
    private IntentFilter filterReceptor;

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only on the first onResume, so later resumes do not register
        // it twice. It stays registered across onPause until onDestroy.
        if(filterReceptor == null)
        {
            filterReceptor = new IntentFilter();
            filterReceptor.addAction("RECEPTORMAIN");
            registerReceiver(ReceptorMain, filterReceptor);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if onResume has registered it. Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if(filterReceptor != null)
        {
            unregisterReceiver(ReceptorMain);
        }

    }

    /**
     * Reacts to the "ORDEN" extra. "pagado" hides the banner. "nopagado" tries an interstitial,
     * and when PUBLICIDAD_INFERIOR is above zero it also shows and loads the banner. Any other
     * value does nothing.
     */
    private BroadcastReceiver ReceptorMain = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getSerializableExtra("ORDEN").equals("pagado"))
            {
                if(adView.getVisibility() == View.VISIBLE)
                {
                    adView.setVisibility(View.GONE);
                }
            }
            else if(intent.getSerializableExtra("ORDEN").equals("nopagado"))
            {
                inters();
                if(Qjsondias.PUBLICIDAD_INFERIOR > 0)
                {
                    // The banner is made visible and loaded only inside the completion callback,
                    // so the request always follows Mobile Ads initialization.
                    MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus)
                        {
                            adView.setVisibility(View.VISIBLE);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                        }
                    });
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        titulo = findViewById(R.id.titulo);
        adView = findViewById(R.id.adView);
        // The launching intent must carry extras holding both "dia" and "rover"; the title shows
        // them as rover, two spaces, then day.
        DIA = getIntent().getExtras().getString("dia");
        ROVER = getIntent().getExtras().getString("rover");

        titulo.setText(ROVER + "  " + DIA);

        rv = findViewById(R.id.rv);
        // The vertical grid has 2 columns. The spacing decoration is given the same span count of
        // 2 and a gap of 1 dp, so the two values must change together.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(),2, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        idecoracion = new GridSpacingItemDecoration(2,new DameDP().dp(1), false);
        rv.addItemDecoration(idecoracion);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                // An interstitial is attempted each time a scroll comes to rest. How often one
                // actually appears is limited by the time check in inters.
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    inters();
                }
            }
        });

        // Qjsondia loads the day's photo list for DIA and ROVER. Once it finishes, the adapter
        // wraps the static Qjsondia.arrayDia, and the viewer pages index that same list by
        // position.
        new Qjsondia(new AsyncResponse()
        {
            @Override
            public void processFinish(Object output)
            {
                adaptadorDia = new AdaptadorDia(Qjsondia.arrayDia);
                rv.setAdapter(adaptadorDia);
                adaptadorDia.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(Dia.this, Img.class);
                        // The click listener receives a child of the grid cell, so its parent is
                        // the item view whose adapter position is sent. Img opens its pager at
                        // that index.
                        intent.putExtra("posicion", rv.getChildAdapterPosition((View) v.getParent()));
                        startActivity(intent);
                    }
                });

            }

        }, getApplicationContext(), DIA, ROVER).execute();

        // inters reads Compras.PAGADO and muestraPago uses Compras.billingClient, both from the
        // Compras class initialized here with the application context.
        new Compras().init(getApplicationContext());

    }

    /**
     * Shows an interstitial only when the app is unpaid, PUBLICIDAD_VISOR is above zero, and at
     * least PUBLICIDAD_VISOR seconds have passed since the last one. For example, with 30 and a
     * last ad at 100000 ms, nothing loads until time reaches 130000 ms.
     */
    private void inters()
    {
        if(!(Compras.PAGADO))
        {
            if(Qjsondias.PUBLICIDAD_VISOR > 0)
            {
                long time = System.currentTimeMillis();
                if((time - MainActivity.lastPublicidad) >= Qjsondias.PUBLICIDAD_VISOR * 1000)
                {
                    // The timestamp is set before loading starts, so a second trigger during the
                    // load does not start another request. Because it is static, the gap also
                    // counts ads shown from Img.
                    MainActivity.lastPublicidad = time;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                        {
                            mInterstitialAd = interstitialAd;
                            if (mInterstitialAd != null)
                            {
                                mInterstitialAd.show(Dia.this);
                                // The purchase offer is queued right after the ad is shown, so it
                                // follows every interstitial that loads.
                                eliminaLaPublicidad();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                        {
                            mInterstitialAd = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * The offer dialog is built now and shown 1000 ms later through a Handler. The positive button
     * starts the purchase, and the negative button has no listener, so it only closes the dialog.
     */
    private void eliminaLaPublicidad()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.EliminaLaPublicidad));
        builder.setPositiveButton(getString(R.string.Si), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                muestraPago();
            }
        });
        builder.setNegativeButton(R.string.NoGracias, null);
        final AlertDialog dialog = builder.create();
        Handler handler  = new Handler();
        Runnable runnable = new Runnable() {
            public void run()
            {
                dialog.show();
            }
        };
        handler.postDelayed(runnable, 1000); //1000 ms de retardos
    }

    /**
     * Queries in-app details for every id in Compras.SKUs and launches the billing flow only for
     * the entry whose id equals SKU1. A null list ends the call silently.
     */
    private void muestraPago()
    {
        SkuDetailsParams skuDetailsParams =
                SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList(Compras.SKUs))
                        .setType(BillingClient.SkuType.INAPP).build();
        Compras.billingClient.querySkuDetailsAsync(skuDetailsParams,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList)
                    {
                        if (skuDetailsList == null)
                        {
                            return;
                        }
                        for (SkuDetails skuDetails : skuDetailsList)
                        {
                            BillingFlowParams flowParams =
                                    BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                            if(skuDetails.getSku().equals(Compras.SKU1))
                            {
                                Compras.billingClient.launchBillingFlow(Dia.this, flowParams);
                            }
                        }
                    }
                });
    }
}
