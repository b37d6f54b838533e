/*
 * Lists font names, drawing each row's text in that row's own typeface. Position 0 uses the
 * default typeface; every other position loads the asset path at the same index of
 * PAS_Utills.fontFromAsset, so that array must line up with fontsName. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.renvano.beachphotoeditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PAS_FontStyleAdapter extends BaseAdapter {

    Context mContext = null;
    ArrayList<String> fontsName;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    Typeface typeface;
    private LayoutInflater infalter;
    public PAS_FontStyleAdapter(Context mContext, ArrayList<String> fontsName) {
        this.mContext = mContext;
        this.fontsName = fontsName;
        infalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return fontsName.size();
    }

    @Override
    public String getItem(int position) {
        return fontsName.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent. The holder stored in the tag lets recycled rows skip the
            // findViewById lookups.
            convertView = infalter.inflate(R.layout.pas_font_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txt_Mediumtext = (TextView) convertView.findViewById(R.id.textlang);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rlLang);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Index 0 is the default font, so fontFromAsset[0] is never read.
        if (position == 0) {
            viewHolder.txt_Mediumtext.setTypeface(Typeface.DEFAULT);
        } else {
            // The typeface is created from assets on every bind, and the shared field is
            // overwritten each time.
            typeface = Typeface.createFromAsset(mContext.getAssets(), PAS_Utills.fontFromAsset[position]);
            viewHolder.txt_Mediumtext.setTypeface(typeface);
        }
        viewHolder.txt_Mediumtext.setText(fontsName.get(position));
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout rl;
        TextView txt_font;
        protected TextView txt_Mediumtext;
    }
}
