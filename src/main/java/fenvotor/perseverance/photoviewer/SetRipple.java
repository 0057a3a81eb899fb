package fenvotor.perseverance.photoviewer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

/**
 * Gives the view a touch ripple of the colour over the background it already has (API 21+).
 * sinBorde gives a borderless ripple, for small icons; otherwise it is bounded by the view.
 */
class SetRipple {
    public SetRipple(View view, boolean sinBorde, int color) {
        Drawable fondo = view.getBackground();
        // Without a background a mask keeps the ripple inside the view; with none it spreads.
        Drawable mascara = (sinBorde || fondo != null) ? null : new ColorDrawable(Color.WHITE);
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(color), fondo, mascara));
    }
}
