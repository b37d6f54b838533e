/*
 * Builds one row per colour in the int array. Each row is a new RelativeLayout with a circle
 * tinted in that colour and an empty, centre-scaled ImageView of the same size. The circle's side
 * is worked out once in the constructor and reused on every call.
 */
package com.renvano.beachphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PAS_BgColorListAdapter extends  BaseAdapter {

    Context mContext = null;
    int[] dialogColors;

    public PAS_BgColorListAdapter(Context mContext, int []dialogColors,int id) {
        this.mContext = mContext;
        this.dialogColors= dialogColors;
        this.id=id;
        // Circle side length, converted from 30 dp once so getView does not redo the conversion
        // for each row.
        colorSize = PAS_Utills.dip2px(mContext, 30);
    }

    @Override
    public int getCount() {
        return dialogColors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the colour boxed as an Integer; getView casts it back before calling setColor.
        return dialogColors[position];
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is simply the position.
        return arg0;
    }


    int id;
    int colorSize;
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so every call allocates a fresh container and two image
        // views.
        RelativeLayout mLayout = new RelativeLayout(mContext);
        mLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mLayout.setPadding(10, 10, 10, 10);
        ImageView imgColor = new ImageView(mContext);
        ImageView imgIcon = new ImageView(mContext);

        // The drawable is cast to GradientDrawable, so circle_shape must stay a shape resource or
        // this cast fails. mutate gives the row its own state, so setColor leaves other rows alone.
        GradientDrawable gd = (GradientDrawable)mContext.getResources().getDrawable(R.drawable.circle_shape).mutate();
        gd.setColor((Integer) getItem(position));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            imgColor.setBackground(gd);
        } else {
            imgColor.setBackgroundDrawable(gd);
        }

        // Both image views get this same size. With no placement rules added, both sit at the
        // container's top-left, so the icon lies over the circle.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(colorSize,colorSize);

        imgColor.setLayoutParams(layoutParams);

        // No image is set on the icon here, so it stays empty unless other code fills it.
        imgIcon.setScaleType(ImageView.ScaleType.CENTER);
        imgIcon.setLayoutParams(layoutParams);

        // Finally add the two views to the container view
        mLayout.addView(imgColor);
        mLayout.addView(imgIcon);
        return mLayout;
    }



}
