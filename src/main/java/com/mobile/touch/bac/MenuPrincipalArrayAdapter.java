/*
 * Builds the rows of a list of menu entries, each showing the entry's name in a shared typeface
 * and colour beside an icon decoded from the app's assets. getCount and getItem read the same list
 * object handed to the superclass. getView reuses a recycled row when one is given, otherwise
 * inflates the row layout, then fills in the text and loads the bitmap at images/ plus the entry's
 * resourceId.
 */
package com.mobile.touch.bac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase que se encarga de cargar las opciones del menu principal.
 *
 */
public class MenuPrincipalArrayAdapter extends ArrayAdapter<MenuItem> {


    private static final String tag = "MenuArrayAdapter";
    private Context context;

    /**
     * Hold the views of the row bound most recently; each getView call overwrites them, so they
     * carry no per-row state.
     */
    private TextView itemName;
    private ImageView itemIcon;
    private int color=0;
    private Typeface typeface;
    private static final String ASSETS_DIR = "images/";


    private List<MenuItem> menuitems = new ArrayList<MenuItem>();


    public MenuPrincipalArrayAdapter(Context context, int textViewResourceId,
                                     List<MenuItem> objects,Typeface typefaces,int textcolors) {
        super(context, textViewResourceId, objects);

        this.context = context;
        // Keeps the caller's list reference rather than a copy.
        this.menuitems = objects;
        this.typeface=typefaces;
        this.color=textcolors;


    }

    public int getCount() {
        return this.menuitems.size();
    }

    public MenuItem getItem(int index) {
        return this.menuitems.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // Only a null convertView needs a fresh inflation; attachToRoot is false because the list
        // attaches the returned row itself.
        if (row == null) {

            Log.d(tag, "Starting XML Row Inflation ... ");
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.parselist, parent, false);

            Log.d(tag, "Successfully completed XML Row Inflation!");

        }

        MenuItem menu = getItem(position);
        this.itemIcon = (ImageView) row.findViewById(R.id.item_icon);
        this.itemName = (TextView) row.findViewById(R.id.item_text);
        this.itemName.setText(menu.name);
        this.itemName.setTypeface(this.typeface);
        this.itemName.setTextColor(this.color);

        // Prepare path to the image in the assets/images directory
        StringBuilder fileName = new StringBuilder();

        fileName.append(ASSETS_DIR);
        // For example, a resourceId of star.png gives the asset path images/star.png.
        fileName.append(menu.resourceId);
        final String imgFilePath = fileName.toString();

        try {
            // open throws IOException for a missing asset, which the catch below turns into the
            // fallback icon.
            InputStream imgInputStream = this.context.getResources().getAssets().open(imgFilePath);
            Bitmap menuIcon = BitmapFactory.decodeStream(imgInputStream);
            imgInputStream.close();


            this.itemIcon.setImageBitmap(menuIcon);

        } catch (IOException e) {
            // A missing or unreadable image logs the trace and shows the row layout's default
            // icon, so a recycled row does not keep another item's icon.
            e.printStackTrace();
            this.itemIcon.setImageResource(R.drawable.estrellaverde);
        }




        // The same row object is returned whether it was inflated or reused.
        return row;
    }
}
