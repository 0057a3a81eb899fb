/*
 * Screen and view geometry helpers, all in pixels. Screen size and centring offsets come from the
 * context's display metrics, and view positions come on screen or in the window. System bar
 * heights are read from framework dimension resources or are fixed dp sizes scaled by density.
 */
package fenvotor.perseverance.photoviewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class DameWH{

    public int getHeight(Context c){
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public int getWidth(Context c){
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Left edge that centres a child horizontally: on a 1080 px screen a 200 px child gets 540-100
     * = 440.
     */
    public int getX(Context c,int widthhijo) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        int width = metrics.widthPixels/2;
        return width - widthhijo/2;
    }

    /**
     * The same centring for the top edge, using the screen height.
     */
    public int getY(Context c,int heighthijo) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        int height = metrics.heightPixels/2;
        return height - heighthijo/2;
    }

    public Rect getDimen(View a){
        Rect g=new Rect();
        a.getGlobalVisibleRect(g);
        return g;
    }
    public int[]getLocationXY(View a){
        int[]v={0,0};
        a.getLocationOnScreen(v);
        return v;
    }
    public int[]getLocationXYwindow(View a){
        int[]v={0,0};
        a.getLocationInWindow(v);
        return v;
    }


    /**
     * x centres hijo horizontally within padre's on-screen position. y adds half of padre's height
     * to padre's top, then subtracts half of padre's width if hijo is shorter than padre, or half
     * of hijo's width otherwise. With padre at (0,200) sized 1080x1500 and a 300x300 hijo, the
     * result is (390, 410).
     */
    public int[]getXYrelativoa(View hijo,View padre){
        int[]xypadre={0,0};
        padre.getLocationOnScreen(xypadre);
        int[]xy={0,0};
        xy[0]=xypadre[0]+(padre.getWidth()/2-hijo.getWidth()/2);
        if(hijo.getHeight()<padre.getHeight()){
            xy[1]=xypadre[1]+(padre.getHeight()/2-padre.getWidth()/2)-0;
        }else{
            xy[1]=xypadre[1]+(padre.getHeight()/2-hijo.getWidth()/2)-0;
        }

        return xy;
    }
    public int[]getXYrelativofadea(View hijo,View padre){
        int[]xypadre={0,0};
        padre.getLocationOnScreen(xypadre);
        int[]xy={0,0};
        xy[0]=xypadre[0]+(padre.getWidth()/2-hijo.getWidth()/2);//centro en x
        // Same as the shorter-child case above, then moved up by the status bar height.
        xy[1]=xypadre[1]+(padre.getHeight()/2-padre.getWidth()/2)-getStatusBarHeight(padre);

        return xy;
    }
    public int getStatusBarHeight(View a) {
        int result = 0;
        // Looks up the framework dimension by name. If it is absent the id is 0 and the method
        // returns 0.
        int resourceId = a.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = a.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    public int getInfHeight(View a) {
        // A fixed 48 dp, not read from the theme; at density 3 that is 144 px.
        return (int) (48 * a.getContext().getResources().getDisplayMetrics().density);
    }
    public int getActionBarHeight(View a) {
        return (int) (48 * a.getContext().getResources().getDisplayMetrics().density);
    }

    public int getActionBarCHeight(View a) {
        // A fixed 56 dp, for example 168 px at density 3.
        return (int)(56*a.getContext().getResources().getDisplayMetrics().density);
    }

//////versiones sólo de contexto
    public int getStatusBarHeight(Context c) {
        int result = 0;
        int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = c.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getActionBarHeight(Context c) {
        return (int) (48 * c.getResources().getDisplayMetrics().density);
    }
    public int getActionNavigationBarHeight(Context context) {
        Resources r = context.getResources();
        // Returns 0 px when the framework has no navigation bar height dimension.
        int resourceId = r.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return r.getDimensionPixelSize(resourceId);
        }
        return 0;//px
    }

}
