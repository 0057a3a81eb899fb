/*
 * Binds a list of ListaDia items to RecyclerView cells that each show one image loaded from the
 * item's URL. onCreateViewHolder inflates and sizes each cell and makes the adapter itself the
 * click and long-click listener. Those callbacks forward to whichever listeners are set at the
 * time of the event, so listeners set later still reach cells already created.
 */
package fenvotor.perseverance.photoviewer;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdaptadorDia extends RecyclerView.Adapter<AdaptadorDia.ListaViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private ArrayList<ListaDia> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener listenerlong;

    public AdaptadorDia(ArrayList<ListaDia> datos) {
        this.datos = datos;
    }

    @Override
    public ListaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listadia, viewGroup, false);
        // The cell height is half the screen width minus one dp, in pixels. On a 1080 px wide
        // screen at density 2.75, dp(1) truncates to 2, giving (1080-2)/2 = 539.
        int height=(new DameWH().getWidth(itemview.getContext())-(new DameDP().dp(1)))/2;
        itemview.getLayoutParams().height=height;
        RelativeLayout cclick=itemview.findViewById(R.id.cclick);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new SetRipple(cclick,false,new DameOpacidad().set(Color.WHITE,25));
        }
        // Clicks are taken on the inner cclick layout and long clicks on the root item view, so
        // each listener receives a different view.
        cclick.setOnClickListener(this);

        itemview.setOnLongClickListener(this);
        return new ListaViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull ListaViewHolder listaViewHolder, int i) {
        listaViewHolder.bindLista(datos.get(i));
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listenerlong) {
        this.listenerlong = listenerlong;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
    @Override
    public boolean onLongClick(View v) {
        if(listenerlong!=null){
            listenerlong.onLongClick(v);
        }
        // Returns true even when no listener is set, so every long press counts as consumed.
        return true;
    }

    public static class ListaViewHolder extends RecyclerView.ViewHolder {
        ImageView imagenDia;
        ProgressBar pb;
        public ListaViewHolder(@NonNull View itemView) {
            super(itemView);
            imagenDia=itemView.findViewById(R.id.imagendia);
            pb=itemView.findViewById(R.id.pb);
        }

        public void bindLista(ListaDia lista) {
            // Qimagen loads the image on the shared thread-pool executor, so several cells can
            // load at once; its completion callback is empty.
            new Qimagen(new AsyncResponse() {
                @Override
                public void processFinish(Object output) {

                }
            }, itemView.getContext(), imagenDia, lista.getUrl(), 75, 4,"IMAGENES",pb,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
