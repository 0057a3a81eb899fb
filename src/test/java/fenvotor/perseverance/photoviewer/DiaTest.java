package fenvotor.perseverance.photoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class DiaTest extends AppTest {
    @Test
    public void dayScreenShowsThatDaysPhotosInTwoColumns() throws Exception {
        settings(ADS_OFF);
        Dia dia = tap(launch(), Dia.class, 0);

        assertEquals("Perseverance  2022-03-05", ((TextView) dia.findViewById(R.id.titulo)).getText().toString());
        RecyclerView rv = dia.findViewById(R.id.rv);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("NAVCAM_LEFT", Qjsondia.arrayDia.get(0).getCamara());
        assertEquals("MCZ_RIGHT", Qjsondia.arrayDia.get(1).getCamara());
        // Side by side, one row apart.
        View first = rv.getChildAt(0), second = rv.getChildAt(1), third = rv.getChildAt(2);
        assertEquals(first.getTop(), second.getTop());
        assertEquals(first.getLeft(), third.getLeft());
    }

    @Test
    public void interstitialThenPurchaseOfferOnceAPeriodAndBannerUntilPaid() throws Exception {
        final Dia dia = tap(launch(), Dia.class, 0);
        final View adView = dia.findViewById(R.id.adView);

        // Compras reports "nopagado": the banner shows and the interstitial with its offer comes.
        waitUntil(() -> adView.getVisibility() == View.VISIBLE);
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && message(latestDialog()).equals(dia.getString(R.string.EliminaLaPublicidad)));
        AlertDialog offer = latestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "pago1".equals(Compras.billingClient.launchedSku));
        waitUntil(() -> !offer.isShowing());
        assertFalse(Compras.PAGADO);

        // Within the server's v seconds, a stopped scroll brings no other interstitial.
        long last = MainActivity.lastPublicidad;
        drag(dia.findViewById(R.id.rv), 0, -200);
        waitUntil(() -> true);
        assertEquals(last, MainActivity.lastPublicidad);
        assertSame(offer, latestDialog());

        // After them it does.
        MainActivity.lastPublicidad = last - Qjsondias.PUBLICIDAD_VISOR * 1000;
        drag(dia.findViewById(R.id.rv), 0, -200);
        waitUntil(() -> latestDialog() != offer);
        assertNotSame(offer, latestDialog());

        dia.sendBroadcast(new Intent("RECEPTORMAIN").putExtra("ORDEN", "pagado"));
        waitUntil(() -> adView.getVisibility() == View.GONE);
    }
}
