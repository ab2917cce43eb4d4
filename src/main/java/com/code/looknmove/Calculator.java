/*
 * Runs a mortgage calculator screen that collects price, rate, terms and optional costs, checks
 * them, saves each calculation to a history string in shared preferences, and opens CalcResults
 * with the numbers as extras. A checkbox fills default down payment, insurance, tax and PMI from
 * the price, and any edit to price, rate or terms unchecks it, which clears those fields. A second
 * panel lists saved entries; tapping one reopens CalcResults with that entry's values. Other
 * buttons read contact details from the "Settings" preferences to dial, text, email or map an
 * office, and each close path slides the content down and finishes.
 */
package com.code.looknmove;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class Calculator extends Activity {
	
	/**
	 * Shared by several listeners; each loads a fresh animation into it before starting it.
	 */
	Animation slide;
	LinearLayout form;
	LinearLayout history;
	EditText pPrice;
	EditText iRate;
	EditText terms;
	/**
	 * These fields are assigned after the checkbox listener is registered, so that listener must
	 * not fire before onCreate reaches those assignments.
	 */
	EditText dPayment,pInsurance,pTax,pmi;
	TextView dPayPercentage;
	CheckBox chkbx;
	View view;
	ListView hlist;
	
	/**
	 * Holds the "Settings" preferences, which supply the phone, SMS, email and office-address
	 * values read by the contact buttons.
	 */
	SharedPreferences sPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator);

		sPref = this.getSharedPreferences("Settings", MODE_PRIVATE);
		
		// Intiating SlideUp Animation
		view = findViewById(android.R.id.content);
		slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		view.startAnimation(slide);

		form = (LinearLayout) findViewById(R.id.calcform);
		history = (LinearLayout) findViewById(R.id.lvhistory);
		hlist = (ListView) findViewById(R.id.historylist);
		// Each history item is one stored entry "price;rate;terms;date;downPayment". For example,
		// "250000;4.5;30;<date>;50000" yields price 250000.0, rate 4.5, terms 30 and down payment
		// 50000.0, and index 3 (the date) is skipped.
		hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				slide = AnimationUtils.loadAnimation(arg1.getContext(),
						R.anim.slide_down);
				history.startAnimation(slide);
				history.setVisibility(View.GONE);
				form.setVisibility(View.VISIBLE);
				// The cast relies on the adapter returning the stored entry string for each
				// position.
				String list = (String)hlist.getItemAtPosition(arg2);
				String[] myList = list.split(";");
				double mpPrice = Double.valueOf(myList[0]);
				double miRate = Double.valueOf(myList[1]);
				int mterms = Integer.parseInt(myList[2]);
				double mdPayment = Double.valueOf(myList[4]);
				Intent intent = new Intent(arg1.getContext(), CalcResults.class);
				intent.putExtra("pPrice", mpPrice);
				intent.putExtra("iRate", miRate);
				intent.putExtra("terms", mterms);
				intent.putExtra("dPayment", mdPayment);
				startActivity(intent);
			}
		});

		// Back Button
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				Animation slide = AnimationUtils.loadAnimation(
						val.getContext(), R.anim.slide_down); // Slide Down Animation
				slide.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						// finish() runs as soon as the animation starts, not when it ends, so the
						// activity closes while it slides down.
						finish();
					}
				});

				// Starting Slide Down Animation and Finishing Activity
				Calculator.this.view.startAnimation(slide);
			}
		});

		// Close Button
		Button close = (Button) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				Animation slide = AnimationUtils.loadAnimation(
						val.getContext(), R.anim.slide_down);
				slide.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						finish();
					}
				});
				Calculator.this.view.startAnimation(slide);
			}
		});

		pPrice = (EditText) findViewById(R.id.pPrice);
		// Any change to the price makes the filled defaults stale, so the box is unchecked, and
		// its listener then clears them.
		pPrice.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				chkbx.setChecked(false);
			}
		});
		iRate = (EditText) findViewById(R.id.iRate);
		iRate.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				chkbx.setChecked(false);
			}
		});
		terms = (EditText) findViewById(R.id.terms);
		terms.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				chkbx.setChecked(false);
			}
		});
		chkbx = (CheckBox) findViewById(R.id.chkbox);
		// When checked with a price, the defaults are derived from that price. For 250000: down
		// payment 50000.0 (20%), percentage 20.0, insurance 1000.0 (0.4%), tax 4500.0 (1.8%), PMI
		// (250000 - 50000) * 0.00055 = 110.0. Each value is shown through addZero, e.g. "50000.00"
		// and "20.00%".
		chkbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// A lone "." (the only text but digits a decimal field takes) is no price.
					if (pPrice.getText().toString().replace(".", "").length() == 0) {
						// Unchecking here re-enters this listener with isChecked false, which
						// clears the derived fields before the alert shows.
						chkbx.setChecked(false);
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								Calculator.this);
						alertbox.setTitle("Error");
						alertbox.setMessage("Please enter Property Price.");
						alertbox.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								});
						alertbox.create().show();
					} else {
						// Double.valueOf throws on text that is neither empty nor a lone "." yet
						// still not a number.
						double PropertyPrice = Double.valueOf(pPrice.getText()
								.toString());
						double DownPayment = round(PropertyPrice * .2, 2);
						double PayPercentage = round((DownPayment * 100)
								/ PropertyPrice, 2);
						double PropertyInsurance = round(PropertyPrice * .004,
								2);
						double PropertyTax = round(PropertyPrice * .018, 2);
						double PropertyPMI = round((PropertyPrice - DownPayment) * .00055, 2);
						dPayment.setText(addZero(Double.toString(DownPayment)));
						dPayPercentage.setText(addZero(Double.toString(PayPercentage)) + "%");
						pInsurance.setText(addZero(Double.toString(PropertyInsurance)));
						pTax.setText(addZero(Double.toString(PropertyTax)));
						pmi.setText(addZero(Double.toString(PropertyPMI)));
					}
				} else {
					dPayment.setText("");
					dPayPercentage.setText("");
					pInsurance.setText("");
					pTax.setText("");
					pmi.setText("");
				}
			}
		});

		dPayment = (EditText) findViewById(R.id.dPayment);
		dPayPercentage = (TextView) findViewById(R.id.dppercentage);
		pInsurance = (EditText) findViewById(R.id.pInsurance);
		pTax = (EditText) findViewById(R.id.pTax);
		pmi = (EditText) findViewById(R.id.pmi);

		// Clear Button
		Button clear = (Button) findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				// Clearing the price already unchecks the box through its watcher; the explicit
				// call and clears below also reset fields that no watcher covers.
				pPrice.setText("");
				iRate.setText("");
				terms.setText("");
				chkbx.setChecked(false);
				dPayment.setText("");
				dPayPercentage.setText("");
				pInsurance.setText("");
				pTax.setText("");
				pmi.setText("");
			}
		});

		// Calculate Button
		Button calculate = (Button) findViewById(R.id.calculate);
		calculate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				// A lone "." counts as empty, as it is no number.
				if (pPrice.getText().toString().replace(".", "").length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							Calculator.this);
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter Property Price.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (iRate.getText().toString().replace(".", "").length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							Calculator.this);
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter Interest Rate.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (terms.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							Calculator.this);
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter Terms.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else {
					// The entry is saved before the extras are read, so it is recorded even if
					// parsing below throws.
					saveHistory();
					Intent intent = new Intent(val.getContext(),
							CalcResults.class);
					intent.putExtra("pPrice",
							Double.valueOf(pPrice.getText().toString()));
					intent.putExtra("iRate",
							Double.valueOf(iRate.getText().toString()));
					intent.putExtra("terms", Integer.parseInt(terms.getText()
							.toString()));
					// An empty down payment, or a lone ".", is sent as 0.0, matching the "0"
					// written by saveHistory.
					if (dPayment.getText().toString().replace(".", "").length() == 0) {
						intent.putExtra("dPayment", 0.0);
					} else {
						intent.putExtra("dPayment",
								Double.valueOf(dPayment.getText().toString()));
					}
					startActivity(intent);
				}
			}
		});

		// History Button
		Button hbtn = (Button) findViewById(R.id.history);
		// The form is hidden and the history panel slides up, and the list is rebuilt from
		// preferences on every tap.
		hbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				form.setVisibility(View.GONE);
				slide = AnimationUtils
						.loadAnimation(val.getContext(), R.anim.slide_up);
				history.startAnimation(slide);
				history.setVisibility(View.VISIBLE);
				SharedPreferences hPref = getSharedPreferences("CalHistory",
						MODE_PRIVATE);
				// With no saved history the list keeps whatever adapter it had, or none.
				if (hPref.getString("History", null) != null) {
					String mystring = hPref.getString("History", null);
					String[] List = mystring.split(",");

					ArrayList<String> historylist = new ArrayList<String>();
					historylist.clear();
					// The last element is the ",history" marker that saveHistory appends on first
					// save, so it is left out. For "A,B,history" the list is [A, B].
					for (int i = 0; i < List.length - 1; i++) {
						historylist.add(List[i]);
					}
					hlist.setAdapter(new CalHistoryAdapter(val.getContext(),
							historylist));

				}
			}
		});

		// History Close Button
		Button hClose = (Button) findViewById(R.id.hClose);
		hClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				slide = AnimationUtils
						.loadAnimation(val.getContext(), R.anim.slide_down);
				history.startAnimation(slide);
				history.setVisibility(View.GONE);
				form.setVisibility(View.VISIBLE);
			}
		});

		Button call = (Button) findViewById(R.id.call);
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				try {
					Intent call = new Intent(Intent.ACTION_DIAL);
					// With no "callno" saved, the number part of the URI is the text "null"; any
					// failure to start the dialer is only printed.
					call.setData(Uri.parse("tel:"
							+ sPref.getString("callno", null)));
					startActivity(call);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button text = (Button) findViewById(R.id.text);
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("sms:"
						+ sPref.getString("messageno", null)));
				try {
					startActivity(sendIntent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		Button email = (Button) findViewById(R.id.email);
		email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				Intent i = new Intent(Intent.ACTION_SEND);
				String mail = sPref.getString("email", null);

				// One recipient from the "email" setting, with empty subject and body, is passed
				// to the chooser-free send intent.
				String[] recipients = new String[] { mail };
				i.putExtra(Intent.EXTRA_EMAIL, recipients);
				i.putExtra(Intent.EXTRA_SUBJECT, "");
				i.putExtra(Intent.EXTRA_TEXT, "");
				i.setType("plain/text");
				try {
					startActivity(i);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		Button office = (Button) findViewById(R.id.office);
		office.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				// &, # and ? in the address are escaped so they stay part of daddr
				String location = Uri.encode(sPref.getString("office_address", ""), " ,");

				// Directions from the device's current location to the office address, opened as a
				// web maps URL.
				String address = "http://maps.google.com/maps?saddr=Current Location"
						+ "&daddr=" + location;

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(address));
				startActivity(browserIntent);

			}
		});

		Button mysaved = (Button) findViewById(R.id.mysaved);
		mysaved.setOnClickListener(new View.OnClickListener() {
			public void onClick(View val) {
				Intent intent;
				SharedPreferences pref = val.getContext()
						.getSharedPreferences("SessionPref", MODE_PRIVATE);
				// A session value that exists and is not "0" counts as signed in and goes straight
				// to MySaved.
				if (pref.getString("Session", null) != null
						&& !pref.getString("Session", null).equals("0")) {
					intent = new Intent(val.getContext(), MySaved.class);
				} else {
					// The static flag is set before SignIn starts, so SignIn can read it when it
					// is created.
					SignIn.flag = 1;
					intent = new Intent(val.getContext(), SignIn.class);
				}
				startActivity(intent);
			}
		});

	}

	/**
	 * Pads a one-digit fraction to two digits, e.g. "50000.0" becomes "50000.00", while "4500.25"
	 * is returned unchanged. The input must contain a ".", which Double.toString always gives for
	 * finite values, or the [1] index throws.
	 */
	public String addZero(String mynum) {
		String mNum = mynum.split("\\.")[1];
		if (mNum.length() == 1) {
			return mynum + "0";
		} else {
			return mynum;
		}
	}
	
	/**
	 * Prepends one entry "price;rate;terms;M/D/YYYY;downPayment" to the comma-separated "History"
	 * string in CalHistory. An empty down payment, or a lone ".", is stored as "0" so every entry
	 * keeps five numeric fields.
	 */
	private void saveHistory() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1.
		String date = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);

		String current;
		if (dPayment.getText().toString().replace(".", "").length() == 0) {
			current = pPrice.getText().toString() + ";" + iRate.getText().toString() + ";" + terms.getText().toString() + ";" + date + ";0";
		} else {
			current = pPrice.getText().toString() + ";" + iRate.getText().toString() + ";" + terms.getText().toString() + ";" + date + ";" + dPayment.getText().toString();
		}
		SharedPreferences hPref = getSharedPreferences("CalHistory",
				MODE_PRIVATE);
		// The first save appends a ",history" marker so the string always ends with a fixed last
		// element that the history list drops.
		if (hPref.getString("History", null) == null) {
			hPref.edit().putString("History", current + ",history").commit();
		} else {
			String[] currentList = hPref.getString("History", null)
					.split(",");
			// 21 elements means 20 entries plus the marker. The entry at index 19, the oldest, is
			// removed so the marker stays last, then the new entry is put in front, keeping at
			// most 20 entries.
			if (currentList.length == 21) {
				ArrayList<String> list = new ArrayList<String>();
				list.clear();
				for (int i = 0; i < currentList.length; i++) {
					list.add(currentList[i]);
				}
				list.remove(19);
				StringBuilder temp = new StringBuilder();
				temp.append(list.get(0));
				// Rejoins the remaining elements with commas, ending with the marker.
				for (int commas = 1; commas < list.size(); commas++)
					temp.append(",").append(list.get(commas));

				hPref.edit()
						.putString("History", current + "," + temp.toString())
						.commit();
			} else {
				// Below the cap the new entry is simply put in front, so the newest entry comes
				// first.
				String update = hPref.getString("History", null);
				hPref.edit().putString("History", current + "," + update)
						.commit();
			}
		}
	}

	/**
	 * Scales by 10^places, rounds half up with Math.round, then scales back. For round(123.456,
	 * 2): 12345.6 rounds to 12346, giving 123.46. A negative places value throws
	 * IllegalArgumentException.
	 */
	public double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// The back key reuses the close behaviour: slide the content down and finish as the
		// animation starts.
		Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_down); // Slide Down
		slide.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				finish();
			}
		});

		// Starting Slide Down Animation and Finishing Activity
		view.startAnimation(slide);
	}

}
