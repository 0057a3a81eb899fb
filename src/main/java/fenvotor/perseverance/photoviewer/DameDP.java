/*
 * Converts between dp and pixels using the system display density.
 */
package fenvotor.perseverance.photoviewer;

import android.content.res.Resources;
import android.util.DisplayMetrics;

class DameDP {

    public int dp(int dps){
        Resources r = Resources.getSystem();
        // The result is truncated: 5 dp at density 2.75 gives 13 px.
        return (int) (dps * r.getDisplayMetrics().density);
    }
    public int setPX(int num) {
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        float scalingFactor = ((float) dpi) / DisplayMetrics.DENSITY_DEFAULT;
        // Pixels to dp: at 480 dpi the factor is 480/160 = 3, so 90 px gives 30.
        return (int)(num / scalingFactor);
    }
}
