/*
 * Wraps the app-private SharedPreferences file "RR": each getter opens it and returns the stored
 * value or a default, and each putter writes one key and commits it. Every method uses the same
 * file, so reading a key with a getter of a different type from the one that stored it throws
 * ClassCastException inside SharedPreferences.
 */
package fenvotor.perseverance.photoviewer;

import android.content.Context;
import android.content.SharedPreferences;

class SPref {

    /**
     * Unlike the other getters, this one takes no default: an unset key reads as false.
     */
    public boolean getBoolean(Context context, String variable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("RR", Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(variable, false);
    }

    public int getInteger(Context context, String variable, int defecto) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("RR", Context.MODE_PRIVATE);

        return sharedPreferences.getInt(variable, defecto);
    }

    public void putInteger(Context context, String variable, int valor){
        SharedPreferences sharedPreferences = context.getSharedPreferences("RR", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

        preferencesEditor.putInt(variable, valor);
        // commit writes synchronously, blocking the calling thread until the value is stored; its
        // success flag is discarded.
        preferencesEditor.commit();
    }

    public float getFloat(Context context, String variable, float defecto) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("RR", Context.MODE_PRIVATE);

        return sharedPreferences.getFloat(variable, defecto );
    }

    public void putFloat(Context context, String variable, float valor){
        SharedPreferences sharedPreferences = context.getSharedPreferences("RR", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

        preferencesEditor.putFloat(variable, valor);
        // Synchronous like every putter here, so a read right after this call sees the new value.
        preferencesEditor.commit();
    }

    public String getString(Context context, String variable, String defecto){
        SharedPreferences sharedPreferences = context.getSharedPreferences("RR", Context.MODE_PRIVATE);

        return sharedPreferences.getString(variable, defecto);
    }

    public void putString(Context context, String variable, String valor){
        SharedPreferences sharedPreferences = context.getSharedPreferences("RR", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

        preferencesEditor.putString(variable, valor);
        preferencesEditor.commit();
    }

    public void putBoolean(Context context, String variable, boolean valor){
        SharedPreferences sharedPreferences = context.getSharedPreferences("RR", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

        preferencesEditor.putBoolean(variable, valor);
        preferencesEditor.commit();
    }
}
