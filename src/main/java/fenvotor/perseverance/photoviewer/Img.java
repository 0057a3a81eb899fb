/*
 * Full-screen viewer over the same static Qjsondia.arrayDia list that Dia shows. The pager makes
 * one F_visor per index and opens at the "posicion" extra. A one-time snackbar hint stays up until
 * its action stores "aviso_deslizar" in SPref. An interstitial is attempted on open and on every
 * page change, limited by the timestamp in MainActivity.lastPublicidad shared with Dia. Each shown
 * interstitial is followed one second later by an in-app purchase offer.
 */
package fenvotor.perseverance.photoviewer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.util.Arrays;
import java.util.List;

public class Img extends AppCompatActivity
{
    NonSwipeableViewPager vvp;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img);

        vvp = findViewById(R.id.vvp);
        // false means pages are not drawn in reverse order while Zcubein transforms them.
        vvp.setPageTransformer(false, new Zcubein());

        vvp.setAdapter(new pagerAdapter(getSupportFragmentManager()));

        // The start index is set after the adapter, because the pager needs its count to accept
        // the position. The extras must contain "posicion".
        vvp.setCurrentItem(getIntent().getExtras().getInt("posicion"));

        // The hint shows on every open until its action button stores true under "aviso_deslizar".
        // Dismissing it by other means stores nothing.
        if(!(new SPref().getBoolean(getApplicationContext(), "aviso_deslizar")))
        {
            Snackbar.make(vvp, getString(R.string.DeslizaElDedo), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.ENTENDIDO), new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            new SPref().putBoolean(getApplicationContext(),"aviso_deslizar", true);
                        }
                    })
                    .show();
        }

        vvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Each newly selected page triggers an ad check. The shared time gap in checkPubli
                // keeps fast swiping from showing more ads.
                checkPubli();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // The check also runs once on open, since opening at a position does not count as a page
        // selection here.
        checkPubli();

        new Compras().init(getApplicationContext());

    }

    /**
     * Applies the same rule as Dia's inters: unpaid, PUBLICIDAD_VISOR above zero, and at least
     * that many seconds since the last ad. For example, with 10 and a last ad at 50000 ms, no ad
     * loads before 60000 ms.
     */
    private void checkPubli()
    {
        if(!(Compras.PAGADO))
        {
            if(Qjsondias.PUBLICIDAD_VISOR > 0)
            {
                long time = System.currentTimeMillis();
                if((time - MainActivity.lastPublicidad) >= Qjsondias.PUBLICIDAD_VISOR * 1000)
                {
                    // The shared timestamp is set before the asynchronous load, so page changes
                    // during the load do not start a second request.
                    MainActivity.lastPublicidad = time;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                        {
                            mInterstitialAd = interstitialAd;
                            if (mInterstitialAd != null)
                            {
                                mInterstitialAd.show(Img.this);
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
     * The offer dialog is shown 1000 ms after the interstitial is shown. Only the positive button
     * starts the purchase.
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

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Fetches in-app details for every id in Compras.SKUs and starts billing only for the one
     * equal to Compras.SKU1. A null list returns silently.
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
                                Compras.billingClient.launchBillingFlow(Img.this, flowParams);
                            }
                        }
                    }
                });
    }

    /**
     * Supplies one F_visor per index of Qjsondia.arrayDia. Being a state adapter, it keeps only
     * the saved state of pages that are off screen.
     */
    private class pagerAdapter extends FragmentStatePagerAdapter
    {

        public pagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The position passes through the fragment's arguments, so a page the system restores
            // still knows its index.
            return new F_visor(position);
        }

        @Override
        public int getCount()
        {
            return Qjsondia.arrayDia.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object)
        {
            // POSITION_NONE marks every page as changed, so a data refresh rebuilds all pages
            // instead of reusing old ones.
            return POSITION_NONE;
        }

    }
}
