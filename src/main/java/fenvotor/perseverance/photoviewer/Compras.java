/*
 * Tracks whether the single in-app product SKU1 has been bought, using the Play Billing client.
 * init must run first. It builds the shared static client and connects; once the connection
 * succeeds it queries owned purchases. New purchases arrive through the purchases-updated listener
 * and go to handlePurchase. The outcome is stored in the static PAGADO flag and announced through
 * a RECEPTORMAIN broadcast whose ORDEN extra is "pagado" or "nopagado".
 */
package fenvotor.perseverance.photoviewer;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class Compras {
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    /**
     * Static, so every Compras instance shares one client, and each call to init replaces it.
     */
    public static BillingClient billingClient;
    public static String SKU1="pago1";
    public static String[]SKUs={SKU1};
    /**
     * Holds the result of the last check or purchase handled, and stays false until one completes.
     */
    public static boolean PAGADO=false;
    public void init(final Context context){
        purchasesUpdatedListener =new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // Only successful updates with a non-null list are handled, so cancelled or failed
                // purchase flows change nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase,context);
                    }
                }
            }
        };
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Purchases are checked only after setup succeeds, because queries need a
                // connected client. Passing comprando as false marks the result as restored at
                // startup, not freshly bought.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    compruebaPago(context,false);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };
        List<String> skuList = new ArrayList<> ();
        skuList.add(SKU1);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {@
                Override
        public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                         List<SkuDetails> skuDetailsList) {
                    if (skuDetailsList != null) {
                        for(int i=0;i<skuDetailsList.size();i++){
                            if(skuDetailsList.get(i).getSku().equals(SKU1)){
                                return;
                            }
                        }
                    }
        }
        });
    }
    private void compruebaPago(final Context c, final boolean comprando){
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // A purchase may list several SKUs. The first one equal to SKU1 sets
                        // PAGADO, sends one "pagado" broadcast carrying comprando as
                        // acabadecomprar, and returns.
                        for(int i=0;i<list.size();i++){
                            for(int j=0;j<list.get(i).getSkus().size();j++){
                                if(list.get(i).getSkus().get(j).equals(SKU1)){
                                    PAGADO=true;
                                    Intent intent = new Intent();
                                    intent.setAction("RECEPTORMAIN");
                                    intent.putExtra("ORDEN","pagado");
                                    intent.putExtra("acabadecomprar",comprando);
                                    c.sendBroadcast(intent);
                                    return;
                                }
                            }
                        }
                        // Reached when no purchase contains SKU1, including when the list is
                        // empty. This broadcast carries no acabadecomprar extra.
                        PAGADO=false;
                        Intent intent = new Intent();
                        intent.setAction("RECEPTORMAIN");
                        intent.putExtra("ORDEN","nopagado");
                        c.sendBroadcast(intent);
                    }
                }
        );

    }
    public void end(){
        // Does nothing if init has not run or the client is not ready.
        if(billingClient!=null&&billingClient.isReady()){
            billingClient.endConnection();
        }
    }
    /**
     * Called for each purchase in a successful update. Every purchase is first sent for
     * consumption, whatever its state. Only a purchase in the PURCHASED state that is not yet
     * acknowledged is then acknowledged and unlocks the product, so a pending purchase changes
     * neither PAGADO nor any broadcast.
     */
    void handlePurchase(Purchase purchase,Context c) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);


                PAGADO=true;
                Intent i = new Intent();
                i.setAction("RECEPTORMAIN");
                i.putExtra("ORDEN","pagado");
                // acabadecomprar set to true marks this as a purchase made just now, unlike the
                // check run at startup.
                i.putExtra("acabadecomprar",true);
                c.sendBroadcast(i);
                // Any exception from showing the toast is ignored, so the broadcast already sent
                // still stands.
                try{
                    Toast.makeText(c, "PREMIUM", Toast.LENGTH_SHORT).show();
                }catch (Exception e){

                }
            }
        }
    }

}
