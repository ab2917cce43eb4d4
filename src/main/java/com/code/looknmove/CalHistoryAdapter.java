/*
 * Shows saved calculation strings as list rows for Android list views. Each semicolon-separated
 * entry is split, its amount is formatted as US currency, and the values fill four text views in a
 * calhistory_row layout. The list is kept in a static field, so every adapter instance reads
 * whichever list was passed in last.
 */
package com.code.looknmove;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CalHistoryAdapter extends BaseAdapter
{
    /**
     * Static, so constructing a new adapter replaces the list seen by every existing instance.
     */
    private static ArrayList<String> infolist;
    private LayoutInflater mInflater;
    /**
     * Currency format for the US locale, for example 1500 becomes "$1,500.00".
     */
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
    public CalHistoryAdapter(Context context, ArrayList<String> results) 
    {
        infolist = results;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() { 
            return infolist.size(); 
    }


    public Object getItem(int position) { 
            return infolist.get(position); 
    }


    /**
     * Uses the row's position as its id, so ids change when the list changes.
     */
    public long getItemId(int position) { 
            return position; 
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
            // A fresh row is inflated on each call; convertView is not reused.
            View v = mInflater.inflate(R.layout.calhistory_row, null);
            TextView txt1 = (TextView)v.findViewById(R.id.text1);
            TextView txt2 = (TextView)v.findViewById(R.id.text2);
            TextView txt3 = (TextView)v.findViewById(R.id.text3);
            TextView txt4 = (TextView)v.findViewById(R.id.text4);
            // Each entry is "price;rate;years;date;downPayment" as Calculator saves it; the first four are shown
            String[]str = infolist.get(position).split(";", -1);
            // Example: "1500;4.5;3;3/7/2024;0" shows "$1,500.00 at", "4.5% for", "3 Years", "3/7/2024". A
            // non-numeric amount throws NumberFormatException. Fewer than four fields throws
            // ArrayIndexOutOfBoundsException; an empty trailing fourth field is kept as "".
            txt1.setText(format.format(Double.valueOf(str[0]))+" at");
            txt2.setText(str[1]+"% for");
            // Only the exact text "1" gets the singular. "1.0" or " 1" is shown as "Years".
            if(str[2].equals("1"))
              {
          	    txt3.setText(str[2]+" Year");
              }
             else
              {
          	    txt3.setText(str[2]+" Years");
              }
            txt4.setText(str[3]);
            return v;
    }
}
