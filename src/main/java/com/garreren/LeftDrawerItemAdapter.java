/*
 * Builds the rows of the navigation drawer list from a fixed array of labels, choosing each row's
 * layout by its position. Positions 0, 4 and 7 use the title layout with their own background
 * colour and icon; the other positions use the subtitle layout. Positions 0–3, 5, 6 and 8–12 also
 * store one of Main's TAG_ strings as the row's view tag. Each row's text comes from the same
 * array at the same index, so the order of the label array must match these positions.
 */
package com.garreren;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * LeftDrawerItemAdapter is an extension of ArrayAdapter that uses a custom List item. The List item has an ImageView and a TextView
 *
 * Section title rows get their own background colour and icon; the other rows are tagged with their section.
 */

public class LeftDrawerItemAdapter extends ArrayAdapter<String> {

    /**
     * Taken from the context's system service in the constructor and used to inflate every row.
     */
    private LayoutInflater mInflater;
    /**
     * The same array handed to super; getCount and getItem read it directly, so the number of rows
     * is fixed when the adapter is built.
     */
    private String[] mStrings;

    public LeftDrawerItemAdapter(Context ctx, int viewResourceId, String[] strings){
        super(ctx, viewResourceId, strings);
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStrings = strings;
    }

    @Override
    public int getCount(){
        // The count is the array length; any position past 12 still gets a subtitle row, but with
        // no tag.
        return mStrings.length;
    }

    @Override
    public String getItem(int position){
        return mStrings[position];
    }

    @Override
    public long getItemId(int position){
        // Every row reports id 0, so ids cannot tell rows apart; callers have to go by position or
        // by view tag.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

		// A new row is inflated on every call and convertView is not reused, so each branch below
		// builds its own view from scratch.
		View leftDrawerEntry = null;
		// Position 7 is the only title row set up by this first if, and it gets no tag; the else
		// gives every other position a subtitle row, which the position checks below may replace.
		if(position == 7){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_titulo, parent, false);
			LinearLayout row_layout = (LinearLayout) leftDrawerEntry.findViewById(R.id.row_layout);
			ImageView img = (ImageView) leftDrawerEntry.
					findViewById(R.id.left_drawer_element_icon);
			img.setBackgroundResource(R.drawable.ic_info_black);
			row_layout.setBackgroundColor(Color.parseColor("#49949A"));
		}else{
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
		}


		// Position 0 is a heading that also carries a tag, so selecting it can still be routed by
		// tag.
		if(position == 0){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_titulo, parent, false);
			LinearLayout row_layout = (LinearLayout) leftDrawerEntry.findViewById(R.id.row_layout);
			row_layout.setBackgroundColor(Color.parseColor("#472544"));
			ImageView img = (ImageView) leftDrawerEntry.findViewById(R.id.left_drawer_element_icon);
			img.setBackgroundResource(R.drawable.ic_notify);
			leftDrawerEntry.setTag(Main.TAG_NOTIFICACIONES);
		}

		if(position == 1){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_NOTICIAS);
		}

		if(position == 2){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_INVITACIONES);
		}

		if(position == 3){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_ENCUESTAS);
		}

		// Position 4 is a heading whose tag is never set, so its view tag stays null.
		if(position == 4){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_titulo, parent, false);
			LinearLayout row_layout = (LinearLayout) leftDrawerEntry.findViewById(R.id.row_layout);
			row_layout.setBackgroundColor(Color.parseColor("#A91A34"));
			ImageView img = (ImageView) leftDrawerEntry.findViewById(R.id.left_drawer_element_icon);
			img.setBackgroundResource(R.drawable.ic_expo);

		}

		// Positions 5 and 6 are subtitle rows whose icon background is replaced with a coloured
		// circle drawable.
		if(position == 5){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_PERMANENTES);
			ImageView img = (ImageView) leftDrawerEntry.findViewById(R.id.left_drawer_element_icon);
			img.setBackgroundResource(R.drawable.circulo_gris);
		}


		if(position == 6){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_ESENCIALES);
			ImageView img = (ImageView) leftDrawerEntry.findViewById(R.id.left_drawer_element_icon);
			img.setBackgroundResource(R.drawable.circulo_rojo);
		}

		if(position == 8){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_MUSEO);
		}
		if(position == 9){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_GUIA_VISITA);
		}
		if(position == 10){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_PLANO);
		}
		if(position == 11){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_BIBLIOTECA);
		}
		if(position == 12){
			leftDrawerEntry = mInflater.inflate(R.layout.left_drawer_row_subtitulo, parent, false);
			leftDrawerEntry.setTag(Main.TAG_SERVICIOS);
		}

        // Both row layouts must contain left_drawer_element_text, because this lookup runs for
        // every position. For example, position 9 shows mStrings[9] and is tagged TAG_GUIA_VISITA.
        TextView text = (TextView) leftDrawerEntry.findViewById(R.id.left_drawer_element_text);

        text.setText(mStrings[position]);

        return leftDrawerEntry;
    }
}
