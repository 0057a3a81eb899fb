/*
 * Binds a list of Lista items to square RecyclerView cards that show sol, number and day texts
 * over an image loaded from the item's URL. Each card is as tall as the screen is wide and has a
 * dark background with rounded corners. The adapter receives clicks and long clicks itself and
 * forwards them to the listeners set on it, if any. The list is kept by reference, so changes to
 * it show up in getItemCount and in binding.
 */
package fenvotor.perseverance.photoviewer;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdaptadorDias extends RecyclerView.Adapter<AdaptadorDias.ListaViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private ArrayList<Lista> datos;
    private View.OnClickListener listener;
    private View.OnLongClickListener listenerlong;

    public AdaptadorDias(ArrayList<Lista> datos) {
        this.datos = datos;
    }

    @Override
    public ListaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listadias, viewGroup, false);
        // Height equals the screen width in pixels, so a 1080 px wide screen gives a card 1080 px
        // tall.
        int height=new DameWH().getWidth(itemview.getContext());
        itemview.getLayoutParams().height=height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clipping to the outline makes children, including the image, follow the rounded
            // corners of the background set below. Below Lollipop the children's corners are not
            // clipped.
            itemview.setClipToOutline(true);
        }
        GradientDrawable shape=new GradientDrawable();
        shape.setColor(Color.parseColor("#424242"));
        // DameDP truncates the 20 dp radius to whole pixels, for example 55 px at density 2.75.
        shape.setCornerRadius(new DameDP().dp(20));
        itemview.setBackground(shape);
        RelativeLayout cclick=itemview.findViewById(R.id.cclick);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new SetRipple(cclick,false,new DameOpacidad().set(Color.WHITE,25));
        }
        // Clicks come from the inner cclick layout and long clicks from the root card, so the two
        // listeners receive different views.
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
        // Reports the long press as consumed whether or not a listener is set.
        return true;
    }

    public static class ListaViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sol,tv_numero,tv_dia;
        ImageView imagenDia;
        RelativeLayout csol,cnumero;
        ProgressBar pb;
        public ListaViewHolder(@NonNull View itemView) {
            super(itemView);
            imagenDia=itemView.findViewById(R.id.imagendia);
            tv_sol=itemView.findViewById(R.id.tv_sol);
            csol=itemView.findViewById(R.id.csol);
            tv_numero=itemView.findViewById(R.id.tv_numero);
            cnumero=itemView.findViewById(R.id.cnumero);
            tv_dia=itemView.findViewById(R.id.tv_dia);
            pb=itemView.findViewById(R.id.pb);
            // An opacity of 100 makes DameOpacidad return white unchanged.
            tv_sol.setTextColor(new DameOpacidad().set(Color.WHITE,100));
            tv_numero.setTextColor(new DameOpacidad().set(Color.WHITE,100));
            tv_dia.setTextColor(new DameOpacidad().set(Color.WHITE,100));
        }

        public void bindLista(Lista lista) {
            // Sol and number are ints and are turned into strings first, because setText with an
            // int would be read as a string resource id.
            tv_sol.setText(Integer.toString(lista.getSol()));
            tv_numero.setText(Integer.toString(lista.getN()));
            tv_dia.setText(lista.getDia());
            // The image loads on the shared thread-pool executor, with an empty completion
            // callback.
            new Qimagen(new AsyncResponse() {
                @Override
                public void processFinish(Object output) {

                }
            },itemView.getContext(),imagenDia,lista.getUrl(),75,4,"IMAGENES",pb,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
