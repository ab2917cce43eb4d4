/*
 * Runs a QR code screen whose handlers show one of three panels at a time (start, result and
 * history) by switching their visibility. The scan button hands off to the scanner through
 * IntentIntegrator. onActivityResult then shows the code that was read with a timestamp, and
 * prepends both to the history kept in preferences. The history button rebuilds the list from
 * those preferences, and the row adapter writes them back after each delete. Other buttons build
 * dial, SMS, mail and map intents from the Settings preferences, or open MySaved or SignIn
 * according to the session preference.
 */
package com.code.looknmove;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.validator.routines.UrlValidator;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class QRCode extends Activity{

	Button call,text,email,office,mysaved;
	TextView Header,value,time;
	LinearLayout mll,rll,hll,resbtn;
	ListView lv;
	/**
	 * The Settings preferences supply the phone numbers, email address and office address used by
	 * the contact buttons.
	 */
	SharedPreferences sPref;
	/**
	 * History lives as two comma-joined strings under "Value" and "Date", newest first, each
	 * ending in a "value" or "date" marker. Index i of one pairs with index i of the other. After
	 * scanning A then B, Value is "B,A,value" and Date is "<dateB>,<dateA>,date". In a stored value
	 * "%" is kept as "%25" and "," as "%2C", so a value's own commas do not split it.
	 */
	SharedPreferences qrhPref;
	
	/**
	 * Filled from the stored history whenever the history panel opens. The adapter keeps this same
	 * list, so its deletes remove entries here too.
	 */
	ArrayList<SetGetMethods> histories = new ArrayList<SetGetMethods>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode);
		
		sPref=getSharedPreferences("Settings", Context.MODE_PRIVATE);
		qrhPref=getSharedPreferences("QRHistoryPref", Context.MODE_PRIVATE);
		
		Header=(TextView)findViewById(R.id.header);
		Button Back=(Button)findViewById(R.id.back);
		Back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		mll=(LinearLayout)findViewById(R.id.mainrl);
		rll=(LinearLayout)findViewById(R.id.resultrl);
		hll=(LinearLayout)findViewById(R.id.historyrl);
		value=(TextView)findViewById(R.id.value);
		time=(TextView)findViewById(R.id.time);
		lv=(ListView)findViewById(R.id.qrhistorylist);
		
		resbtn=(LinearLayout)findViewById(R.id.resultbtn);
		resbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				UrlValidator urlValidator = new UrlValidator();
				// Only text that UrlValidator with its default settings accepts as a URL opens
				// GoOnline; for any other scanned text the tap does nothing.
				if(urlValidator.isValid(value.getText().toString()))
				{
					Intent i=new Intent(v.getContext(),GoOnline.class);
					i.putExtra("goonlineurl", value.getText().toString());
					startActivity(i);
				}
			}
		});
		
		Button history=(Button)findViewById(R.id.history);
		history.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Header.setText("QR Code History");
				// A null value means nothing was ever scanned, and a bare "value" marker means
				// every entry was deleted. In both cases the history panel is set INVISIBLE, which
				// keeps its space but draws nothing.
				if(qrhPref.getString("Value", null)!=null&&!qrhPref.getString("Value", null).equals("value"))
				{
					histories.clear();
					String str=qrhPref.getString("Value", null);
					String str2=qrhPref.getString("Date", null);
					// Splitting on commas works because stored values escape their own commas and
					// the generated dates contain none.
					String temp[]=str.split(",");
					String temp2[]=str2.split(",");
					// the last entry is the "value"/"date" end marker
					for(int i=0;i<temp.length-1;i++)
					{
						SetGetMethods obj=new SetGetMethods();
						// Decoding undoes the escapes in reverse order. A scanned "a%2Cb" is
						// stored as "a%252Cb", which contains no "%2C", so only the "%25" step
						// applies and gives back "a%2Cb".
						obj.setDescription(temp[i].replace("%2C", ",").replace("%25", "%"));
						obj.setDate(temp2[i]);
						histories.add(obj);
						
					}
					lv.setAdapter(new QRHistoryListAdapter(v.getContext(), histories));
					mll.setVisibility(View.GONE);
					rll.setVisibility(View.GONE);
					hll.setVisibility(View.VISIBLE);
				}
				else
				{
					mll.setVisibility(View.GONE);
					rll.setVisibility(View.GONE);
					hll.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		Button scan=(Button)findViewById(R.id.scan);
		scan.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The scanner's answer arrives later in onActivityResult, not here.
				IntentIntegrator integrator = new IntentIntegrator(QRCode.this);
				integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
			}
		});
		
		call=(Button)findViewById(R.id.call);
		call.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
		            Intent intent = new Intent(Intent.ACTION_DIAL); 
		            // ACTION_DIAL opens the dialer with the number filled in; any exception while
		            // starting it is printed and otherwise ignored.
		            intent.setData(Uri.parse("tel:"+sPref.getString("callno", null)));
		            startActivity(intent);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		});
		
		text=(Button)findViewById(R.id.text);
		text.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
	            sendIntent.setData(Uri.parse("sms:"+sPref.getString("messageno", null)));
	            try {
	                startActivity(sendIntent);
	            } catch (ActivityNotFoundException ex) {
	                ex.printStackTrace();
	            }
			}
		});
		
		email=(Button)findViewById(R.id.email);
		email.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent mailIntent =new Intent(Intent.ACTION_SEND);       
			    mailIntent.putExtra(Intent.EXTRA_EMAIL,  new String[] { sPref.getString("email", null) });
			    mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			    mailIntent.putExtra(Intent.EXTRA_TEXT, "");
			    mailIntent.setType("plain/text");
			    try {
			        startActivity(mailIntent);
			    } catch (ActivityNotFoundException ex) {
			       ex.printStackTrace();
			    }
			}
		});
		
		office=(Button)findViewById(R.id.office);
		office.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The second argument to Uri.encode lists characters to leave unescaped. Spaces
				// and commas in the office address therefore reach the map URL as they are, while
				// other reserved characters are percent-encoded.
				String url="http://maps.google.com/maps?saddr="+"Current Location"+"&daddr="+Uri.encode(sPref.getString("office_address", ""), " ,");
    			Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
    			startActivity(i);
			}
		});
		
		mysaved=(Button)findViewById(R.id.mysaved);
		mysaved.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
					SharedPreferences sPref=v.getContext().getSharedPreferences("SessionPref", Context.MODE_PRIVATE);
					// A missing session, or one equal to "0", sends the user to SignIn after
					// setting the static SignIn.flag to 1; any other session value opens MySaved.
					if(sPref.getString("Session", null)==null||sPref.getString("Session", null).equals("0"))
					{
						SignIn.flag=1;
						Intent i = new Intent(v.getContext(), SignIn.class);
						startActivity(i);
					}
					else
					{
						Intent i = new Intent(v.getContext(), MySaved.class);
						startActivity(i);
					}
				
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// parseActivityResult gives null for results that did not come from the scanner request,
		// and a result with null contents when no code was read. Both cases return to the start
		// panel.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			
			String contents = scanResult.getContents();
			
			if (contents != null) {
				
				value.setText(contents);
				String str="";
				Calendar c = Calendar.getInstance();
				
				// Calendar.MONTH is zero-based, hence the +1. Calendar.HOUR runs 0 to 11, and 0 is
				// shown as 12. Minutes are not padded, so 14:05 on March 7 renders as
				// "3/7/<year>\n2:5 PM".
				if(c.get(Calendar.HOUR_OF_DAY)>=12)
				{
					str=(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.DAY_OF_MONTH)+"/"+c.get(Calendar.YEAR)+"\n"+(c.get(Calendar.HOUR)==0?12:c.get(Calendar.HOUR))+":"+c.get(Calendar.MINUTE)+" PM";
				}
				else
				{
					str=(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.DAY_OF_MONTH)+"/"+c.get(Calendar.YEAR)+"\n"+(c.get(Calendar.HOUR)==0?12:c.get(Calendar.HOUR))+":"+c.get(Calendar.MINUTE)+" AM";
				}
				time.setText(str);

				// Escaping "%" before "," keeps the "%" inside each new "%2C" from being escaped
				// again, so "a,b%" is stored as "a%2Cb%25".
				String stored=contents.replace("%", "%25").replace(",", "%2C");
				// Only a history that was never set starts fresh with the end marker. After all
				// rows are deleted, the value is the bare marker, so a new scan X is prepended to
				// it, giving "X,value".
				if(qrhPref.getString("Value", null)==null)
				{
					qrhPref.edit().putString("Value", stored+",value").commit();
					qrhPref.edit().putString("Date", str+",date").commit();
				}
				else
				{
					String str1=qrhPref.getString("Value", null);
					String str2=qrhPref.getString("Date", null);
					// The same new entry is prepended to both Value and Date, which keeps index i
					// of the two lists paired.
					qrhPref.edit().putString("Value", stored+","+str1).commit();
					qrhPref.edit().putString("Date", str+","+str2).commit();
				}
				Header.setText("QR Code Result");
				mll.setVisibility(View.GONE);
				rll.setVisibility(View.VISIBLE);
				hll.setVisibility(View.GONE);
				
			} else {
				Header.setText("QR Code");
				mll.setVisibility(View.VISIBLE);
				rll.setVisibility(View.GONE);
				hll.setVisibility(View.GONE);
			}
		} else {
			Header.setText("QR Code");
			mll.setVisibility(View.VISIBLE);
			rll.setVisibility(View.GONE);
			hll.setVisibility(View.GONE);
		}
	}

	/**
	 * Declared as an inner class so its delete handler can rewrite qrhPref and switch the
	 * activity's panels.
	 */
	public class QRHistoryListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<SetGetMethods> list;

		public QRHistoryListAdapter(Context context, ArrayList<SetGetMethods> results) {
			list = results;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated for every position instead of reusing convertView, so each
			// row's listeners capture the position it shows.
			convertView = mInflater.inflate(R.layout.qrhistory_row, null);

			TextView val=(TextView)convertView.findViewById(R.id.qrhistoryval);
			val.setText(list.get(position).getDescription());
			
			TextView date=(TextView)convertView.findViewById(R.id.qrhistorydate);
			date.setText(list.get(position).getDate());
			
			Button del=(Button)convertView.findViewById(R.id.qrhistorydel);
			del.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// After the row is removed, the whole history is rewritten from the remaining
					// list, in the same escaped, marker-terminated form that onActivityResult
					// builds.
					list.remove(position);
					notifyDataSetChanged();
					if(list.size()>0)
					{
						StringBuilder str1=new StringBuilder();
						StringBuilder str2=new StringBuilder();
						for(int i=0;i<list.size();i++)
						{
							str1.append(list.get(i).getDescription().replace("%", "%25").replace(",", "%2C")).append(",");
							str2.append(list.get(i).getDate()).append(",");
						}
						str1.append("value");
						str2.append("date");
						qrhPref.edit().putString("Value", str1.toString()).commit();
						qrhPref.edit().putString("Date", str2.toString()).commit();
					}
					else
					{
						// With the last row gone, the preferences are set to the bare markers,
						// which the history button reads as empty.
						mll.setVisibility(View.GONE);
						rll.setVisibility(View.GONE);
						hll.setVisibility(View.INVISIBLE);
						qrhPref.edit().putString("Value", "value").commit();
						qrhPref.edit().putString("Date", "date").commit();
					}
				}
			});
			
			LinearLayout row=(LinearLayout)convertView.findViewById(R.id.historyrow);
			row.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					UrlValidator urlValidator = new UrlValidator();
					// Tapping a row opens its text in GoOnline under the same URL check as the
					// result panel.
					if(urlValidator.isValid(list.get(position).getDescription()))
					{
						Intent i=new Intent(QRCode.this,GoOnline.class);
						i.putExtra("goonlineurl", list.get(position).getDescription());
						startActivity(i);
					}
				}
			});
			
			return convertView;
		}

	}
}
