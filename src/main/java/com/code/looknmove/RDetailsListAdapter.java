/*
 * Supplies a ListView with one row per SetGetMethods entry, binding company, web, address,
 * contact, phone, cell, email, description and hours text to the row's views. Each row also
 * carries four buttons. Their listeners look up the entry at the captured position when tapped and
 * launch an outside activity: a browser for the website, a maps directions URL for the address,
 * the dialer for the cell number and a send intent for the email. The adapter keeps the list it is
 * given by reference.
 */
package com.code.looknmove;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class RDetailsListAdapter extends BaseAdapter {
	/**
	 * Used both to get the inflater and to start the activities launched from row buttons.
	 */
	Context context;
	ArrayList<SetGetMethods> infolist;
	   private LayoutInflater mInflater;
	   
	   public RDetailsListAdapter (Context context, ArrayList<SetGetMethods> results) {
	      this.context = context;
		  infolist = results;
		  mInflater = LayoutInflater.from(context);
	   }

	   @Override
	   public int getCount() {
	      return infolist. size();
	   }

	   @Override
	   public Object getItem(int position) {
	      return infolist.get(position);
	   }

	   @Override
	   public long getItemId(int position) {
	      return position;
	   }

	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	         final View view = mInflater.inflate(R.layout.rsdetails_row, null);
	         
	         TextView title = (TextView) view.findViewById(R.id.name);
	         TextView web = (TextView) view.findViewById(R.id.web);
	         TextView add = (TextView) view.findViewById(R.id.add);
	         TextView cntct = (TextView) view.findViewById(R.id.cntctname);
	         TextView phnno = (TextView) view.findViewById(R.id.offphnno);
	         TextView cell = (TextView) view.findViewById(R.id.cell);
	         TextView emailtxt = (TextView) view.findViewById(R.id.mail);
	         TextView desc = (TextView) view.findViewById(R.id.description);
	         TextView hoav = (TextView) view.findViewById(R.id.hoav);
	         
	         title.setText(infolist.get(position).getCompany());
	         web.setText(infolist.get(position).getWebaddress());
	         add.setText(infolist.get(position).getAddress());
	         cntct.setText(infolist.get(position).getContactname());
	         phnno.setText(infolist.get(position).getPhnno());
	         cell.setText(infolist.get(position).getCell());
	         emailtxt.setText(infolist.get(position).getEmailadd());
	         desc.setText(infolist.get(position).getDescription());
	         hoav.setText(infolist.get(position).getHavailability());
	         
	         // Final copy of position so the click listeners below can capture it; they read the
	         // entry when tapped, not when the row is bound.
	         final int index = position;
	         
	         Button website = (Button) view.findViewById(R.id.website);
	         website.setOnClickListener(new View.OnClickListener() {
		  	      public void onClick(View view) {
		  	    	// Any exception from parsing the address or starting a viewer, such as no app
		  	    	// handling the address, is caught and printed, so the tap does nothing instead
		  	    	// of crashing.
		  	    	try{
		  	    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(infolist.get(index).getWebaddress()));
		  	    	context.startActivity(browserIntent);
		  	    	}
		  	    	catch (Exception e) {
		  	    		e.printStackTrace();
		  	    	}
		  	      }});
	         
	         Button gmap = (Button) view.findViewById(R.id.gmap);
	         gmap.setOnClickListener(new View.OnClickListener() {
		  	      public void onClick(View view) {
		  	    	// Directions from the device's current location to the entry's address,
		  	    	// appended as it is stored.
		  	    	String url = "http://maps.google.com/maps?saddr=Current Location&daddr=" + infolist.get(index).getAddress();
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(browserIntent);
		  	      }});
	         
	         Button call = (Button) view.findViewById(R.id.call);
	         call.setOnClickListener(new View.OnClickListener() {
		  	      public void onClick(View view) {
		  	    	  try{
		  		  		  // ACTION_DIAL opens the dialer with the number filled in; the user still
		  		  		  // has to place the call.
		  		  		  Intent call = new Intent(Intent.ACTION_DIAL);
		  		    	  call.setData(Uri.parse("tel:" + infolist.get(index).getCell()));
		  		    	  context.startActivity(call);
		  		    	  }
		  		    	  catch (Exception e) {
		  		    		  e.printStackTrace();
		  		    		  }
		  	      }});
	         
	         Button mailbtn = (Button) view.findViewById(R.id.emailbtn);
	         mailbtn.setOnClickListener(new View.OnClickListener() {
		  	      public void onClick(View view) {
		  	    	  Intent mail = new Intent(Intent.ACTION_SEND);
				      // EXTRA_EMAIL takes an array, here holding the single address of this entry.
				      String[] recipients = new String[]{ infolist.get(index).getEmailadd(), };
				      mail.putExtra(Intent.EXTRA_EMAIL, recipients);
				      mail.putExtra(Intent.EXTRA_SUBJECT, "");
				      mail.putExtra(Intent.EXTRA_TEXT   , "");
				      mail.setType("plain/text");
				      // Only ActivityNotFoundException is caught here, for the case where no app
				      // can handle the send.
				      try {
				    	  context.startActivity(mail);
			  			} catch (ActivityNotFoundException ex) {
			  				ex.printStackTrace();
			  			}
		  	      }});
	         
	      return view;
	   }
	}
