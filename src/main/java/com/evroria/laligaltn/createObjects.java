/*
 * Holds the context and density scale for building views: it converts dp to pixels and looks up
 * drawables by name.
 */
package com.evroria.laligaltn;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class createObjects {
  public int toPx(float scale,int dp) {
    // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at scale 2.75 gives 28.
    return (int)(dp * scale + 0.5f);
  }
    private View v;
    private Context ctx;
    private float scale;
    public int get_dr_by_name(String name) {
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }
    private DisplayMetrics metrics = new DisplayMetrics();

    public createObjects(Context ctx, View v,float scale) {
        this.ctx = ctx;
        this.v = v;
        this.scale = scale;
    }




}
