package fenvotor.perseverance.photoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ComprasTest extends AppTest {
    private static Intent lastOrder() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void withNoPurchaseTheAppIsUnpaid() throws Exception {
        launch();
        waitUntil(() -> lastOrder() != null);
        assertEquals("nopagado", lastOrder().getStringExtra("ORDEN"));
        assertFalse(Compras.PAGADO);
    }

    @Test
    public void aRestoredPurchaseMakesTheAppPaidWithoutBanner() throws Exception {
        BillingClient.held.add(new Purchase(Compras.SKU1, "token"));
        MainActivity activity = launch();
        waitUntil(() -> lastOrder() != null);
        assertEquals("pagado", lastOrder().getStringExtra("ORDEN"));
        assertFalse(lastOrder().getBooleanExtra("acabadecomprar", true));
        assertTrue(Compras.PAGADO);
        waitUntil(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void aNewPurchaseIsAcknowledgedAndAnnounced() throws Exception {
        launch();
        waitUntil(() -> lastOrder() != null);
        Compras.billingClient.completePurchase(new Purchase(Compras.SKU1, "token"));
        waitUntil(() -> "pagado".equals(lastOrder().getStringExtra("ORDEN")));
        assertTrue(lastOrder().getBooleanExtra("acabadecomprar", false));
        assertTrue(Compras.PAGADO);
        assertEquals("PREMIUM", ShadowToast.getTextOfLatestToast());
    }
}
