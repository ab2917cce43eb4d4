/*
 * Shows a loan's monthly amortization schedule and summary, built from the price, rate, years and
 * down payment passed in the starting intent. ProcessResult fills the shared calcResults list,
 * which the list adapter, the summary totals, the extra-payment calculation and the PDF export all
 * read, so it must run before any of them; picking a saved history entry reruns it with that
 * entry's values. Calculate reuses balance, monthlyInterest, monthlyPayment, terms and
 * tInterestPaid from that run to show the effect of an extra monthly payment. createPDF writes the
 * schedule in 40-row pages to a LooknMove folder on external storage and offers it by mail, and
 * onDestroy deletes that folder. Other buttons switch panels, close the screen with a slide
 * animation, or hand off to the dialer, SMS, mail, maps and other activities.
 */
package com.code.looknmove;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalcResults extends Activity {

	/**
	 * Loan inputs and derived values; balance, monthlyInterest and monthlyPayment are set by
	 * ProcessResult and read again later by Calculate.
	 */
	Double pPrice, iRate, balance, monthlyInterest, monthlyPayment,
			interestRate, dPayment;
	/**
	 * terms is the loan length in months (12 * years), set by ProcessResult; Calculate subtracts
	 * its payoff month from it.
	 */
	int terms, years;
	LinearLayout form, history, Amortization, Summary;
	/**
	 * Total interest of the standard schedule, summed after ProcessResult runs; Calculate
	 * subtracts the extra-payment total from it to get the savings.
	 */
	double tInterestPaid;
	View view;
	Animation slide;
	ToggleButton abtn, sbtn;
	EditText exPayment;
	ListView lv, hlist;
	SharedPreferences sPref;
	/**
	 * One row per month, 1 to terms, each value stored as a string; the list adapter keeps this
	 * same list object, and createPDF copies it before paging.
	 */
	ArrayList<SetGetMethods> calcResults = new ArrayList<SetGetMethods>();
	/**
	 * All amounts on screen and in the PDF use US currency formatting.
	 */
	NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
	TextView mPayment, pitiPayment, uTap, tIp, dTap, iSavings, poEarlierby;
	private static Font infoFont = new Font(Font.TIMES_ROMAN, 13.0f,
			Font.NORMAL);
	private static Font dataFont = new Font(Font.TIMES_ROMAN, 10.0f,
			Font.BOLD);

	// / BUILD THE MONTHLY AMORTIZATION SCHEDULE ///
	private void ProcessResult() {

		// The financed amount is the price minus the down payment; every later balance starts from
		// it.
		balance = pPrice - dPayment; // (Price Payment - Downpayment) ;

		terms = 12 * years; // Number of months the term is calculated

		// Calculate the Monthly Payment
		interestRate = iRate; // interest rate in percent
		// With iRate 6, monthlyInterest is 0.005; for a balance of 200000 over 360 months the
		// payment below is about 1199.10. A zero rate makes this 0 and the payment 0/0, which is
		// NaN in double arithmetic.
		monthlyInterest = interestRate / 1200; // Interest rate in terms of
												// percent per month divided by
												// 100
		monthlyPayment = (balance * monthlyInterest)
				/ (1 - Math.pow((1 + monthlyInterest), -terms));

		// The list is refilled in place, so a rerun from the history list replaces the old
		// schedule instead of appending to it.
		calcResults.clear();
		// The loop runs terms + 1 times because index 0 is a starting row whose balance seeds the
		// principal of month 1.
		for (int i = 0; i <= terms; i++) {

			SetGetMethods obj = new SetGetMethods();
			obj.setMonth(Integer.toString(i)); // Set Month

			if (i == 0) {

				obj.setPrincipal("0"); // Setting Principle
				obj.setInterest("0"); // Setting Interest
				obj.setBalance(Double.toString(balance)); // Setting Balance

			} else {
				// Setting balance
				double tmpBalance = balance * (Math.pow((1 + monthlyInterest), i))
						- ((monthlyPayment / monthlyInterest) * ((Math.pow(
								(1 + monthlyInterest), i)) - 1));
				// tmpBalance is the closed-form balance after i payments, B(1+r)^i - (P/r)((1+r)^i
				// - 1); for the example above, month 1 gives 201000 - 1199.10 = 199800.90.
				obj.setBalance(Double.toString(tmpBalance)); // Setting Balance

				// Setting Principle
				double tmpPrinciple = Double.valueOf(calcResults.get(i - 1)
						.getBalance()) - tmpBalance;
				// Row 0 is still in the list here, so get(i - 1) is the previous month; principal
				// paid is the drop in balance, 200000 - 199800.90 = 199.10 in month 1.
				obj.setPrincipal(Double.toString(tmpPrinciple));

				// Setting Interest
				double tmpInterest = monthlyPayment - tmpPrinciple;
				// Interest is whatever part of the fixed payment did not reduce the balance:
				// 1199.10 - 199.10 = 1000.00 in month 1.
				obj.setInterest(Double.toString(tmpInterest));
			}

			calcResults.add(obj);
		}
		// Row 0 is removed only after the loop, because the loop reads it through get(i - 1);
		// afterwards index k holds month k + 1.
		calcResults.remove(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calcresult);
		// The Settings preferences supply the phone, SMS, email and office address used by the
		// contact buttons below.
		sPref = getSharedPreferences("Settings", MODE_PRIVATE);

		Button Home = (Button) findViewById(R.id.home);
		Home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						LooknMoveActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// The content root is the view that slides in on open and slides out before the activity
		// finishes.
		view = findViewById(android.R.id.content);
		slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		view.startAnimation(slide);

		// The "terms" extra carries years; ProcessResult turns it into months.
		pPrice = getIntent().getExtras().getDouble("pPrice");
		iRate = getIntent().getExtras().getDouble("iRate");
		years = getIntent().getExtras().getInt("terms");
		dPayment = getIntent().getExtras().getDouble("dPayment");

		// / BUILD THE MONTHLY AMORTIZATION SCHEDULE ///
		ProcessResult();

		form = (LinearLayout) findViewById(R.id.calcres);
		history = (LinearLayout) findViewById(R.id.lvhistory);
		hlist = (ListView) findViewById(R.id.historylist);
		hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				// A saved entry is a ';'-separated string: field 0 is the price, 1 the rate, 2 the
				// years and 4 the down payment; field 3 is not read here.
				String str[] = ((String) hlist.getItemAtPosition(position))
						.split(";");
				pPrice = Double.valueOf(str[0]);
				iRate = Double.valueOf(str[1]);
				years = Integer.parseInt(str[2]);
				dPayment = Double.valueOf(str[4]);
				
				// / BUILD THE MONTHLY AMORTIZATION SCHEDULE ///
				ProcessResult();
				// A new adapter is set over the refilled list so the rows are redrawn.
				lv.setAdapter(new CalcResAdapter(v.getContext(), calcResults));

				mPayment.setText(format.format(monthlyPayment));
				// Adds three price-based amounts to the monthly payment; for a price of 250000
				// they are 110 + 83.33 + 375 = 568.33.
				double piti = ((pPrice - (pPrice * 0.20)) * 0.00055)
						+ ((pPrice * 0.004) / 12) + ((pPrice * 0.018) / 12)
						+ monthlyPayment;
				pitiPayment.setText(format.format(piti));

				double tAmountPaid = 0;
				for (int i = 0; i < calcResults.size(); i++)
					tAmountPaid += Double.valueOf(calcResults.get(i)
							.getPrincipal());
				uTap.setText(format.format(tAmountPaid));

				// Reset before summing, otherwise the totals of the previous schedule would be
				// added to the new one.
				tInterestPaid = 0;
				for (int i = 0; i < calcResults.size(); i++)
					tInterestPaid += Double.valueOf(calcResults.get(i)
							.getInterest());
				tIp.setText(format.format(tInterestPaid));

				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				history.startAnimation(slide);
				// After a history pick the history panel closes and the Amortization tab is forced
				// on, matching what the toggle handlers would do.
				history.setVisibility(View.GONE);
				form.setVisibility(View.VISIBLE);
				Summary.setVisibility(View.GONE);
				sbtn.setChecked(false);
				abtn.setChecked(true);
				Amortization.setVisibility(View.VISIBLE);
			}
		});

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each close-style button slides the root view down and finishes the activity as
				// soon as the animation starts.
				Animation anim = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						CalcResults.this.finish();
					}
				});
				view.startAnimation(anim);
			}
		});
		
		Button close = (Button) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Animation anim = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						CalcResults.this.finish();
					}
				});
				view.startAnimation(anim);
			}
		});

		Amortization = (LinearLayout) findViewById(R.id.amortization);
		Summary = (LinearLayout) findViewById(R.id.summary);
		abtn = (ToggleButton) findViewById(R.id.abtn);
		// abtn and sbtn act as a pair: checking one unchecks the other and swaps the panels, and
		// tapping the checked one re-checks it, so one is always on.
		abtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (abtn.isChecked()) {
					sbtn.setChecked(false);
					Summary.setVisibility(View.GONE);

					Amortization.setVisibility(View.VISIBLE);
				} else
					abtn.setChecked(true);
			}
		});

		sbtn = (ToggleButton) findViewById(R.id.sbtn);
		sbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (sbtn.isChecked()) {
					abtn.setChecked(false);
					Amortization.setVisibility(View.GONE);
					Summary.setVisibility(View.VISIBLE);
				} else
					sbtn.setChecked(true);
			}
		});

		lv = (ListView) findViewById(R.id.calreslv);
		// The adapter shares calcResults with this activity rather than taking its own copy.
		lv.setAdapter(new CalcResAdapter(this, calcResults));

		mPayment = (TextView) findViewById(R.id.mPayment);
		pitiPayment = (TextView) findViewById(R.id.pitiPayment);
		uTap = (TextView) findViewById(R.id.uTap);
		tIp = (TextView) findViewById(R.id.tIp);
		exPayment = (EditText) findViewById(R.id.exPayment);
		dTap = (TextView) findViewById(R.id.dTap);
		iSavings = (TextView) findViewById(R.id.iSavings);
		poEarlierby = (TextView) findViewById(R.id.poEarlierby);

		mPayment.setText(format.format(monthlyPayment));
		double piti = ((pPrice - (pPrice * 0.20)) * 0.00055)
				+ ((pPrice * 0.004) / 12) + ((pPrice * 0.018) / 12)
				+ monthlyPayment;
		pitiPayment.setText(format.format(piti));

		double tAmountPaid = 0;
		for (int i = 0; i < calcResults.size(); i++)
			tAmountPaid += Double.valueOf(calcResults.get(i).getPrincipal());
		uTap.setText(format.format(tAmountPaid));

		// tInterestPaid starts from its default of 0 here, as this runs once per onCreate.
		for (int i = 0; i < calcResults.size(); i++)
			tInterestPaid += Double.valueOf(calcResults.get(i).getInterest());
		tIp.setText(format.format(tInterestPaid));

		Button calculate = (Button) findViewById(R.id.calculate);
		calculate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty field is ignored; other text that is not a number is handled inside
				// Calculate.
				if (exPayment.getText().toString().length() != 0)
					Calculate();
			}
		});

		Button email = (Button) findViewById(R.id.email);
		email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createPDF();
			}
		});

		Button backbtm = (Button) findViewById(R.id.backbtm);
		backbtm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation anim = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						CalcResults.this.finish();
					}
				});
				view.startAnimation(anim);
			}
		});

		Button hbtn = (Button) findViewById(R.id.history);
		hbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				form.setVisibility(View.GONE);
				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_up);
				history.startAnimation(slide);
				history.setVisibility(View.VISIBLE);

				SharedPreferences hPref = getSharedPreferences("CalHistory",
						MODE_PRIVATE);
				// History is read fresh on each open from the CalHistory preferences; with no
				// saved value the list keeps whatever adapter it had.
				if (hPref.getString("History", null) != null) {
					String[] List = hPref.getString("History", null).split(",");
					ArrayList<String> historylist = new ArrayList<String>();
					historylist.clear();
					// Every ','-separated piece except the last is listed: a stored "a,b,c" shows
					// a and b.
					for (int i = 0; i < List.length - 1; i++)
						historylist.add(List[i]);
					hlist.setAdapter(new CalHistoryAdapter(v.getContext(),
							historylist));
				}
			}
		});

		Button hClose = (Button) findViewById(R.id.hClose);
		hClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				history.startAnimation(slide);
				history.setVisibility(View.GONE);
				form.setVisibility(View.VISIBLE);
			}
		});

		Button call = (Button) findViewById(R.id.call);
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent call = new Intent(Intent.ACTION_DIAL);
					// String concatenation turns a missing "callno" into the text "null" after
					// "tel:"; any failure while starting the dialer is only printed.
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
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"
						+ sPref.getString("messageno", null)));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		Button emailbtm = (Button) findViewById(R.id.emailbtm);
		emailbtm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mail = new Intent(Intent.ACTION_SEND);
				String[] recipients = { sPref.getString("email", null) };
				mail.putExtra(Intent.EXTRA_EMAIL, recipients);
				mail.putExtra(Intent.EXTRA_SUBJECT, "");
				mail.putExtra(Intent.EXTRA_TEXT, "");
				mail.setType("plain/text");
				try {
					startActivity(mail);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

		Button office = (Button) findViewById(R.id.office);
		office.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored office address is encoded with spaces and commas kept as they are,
				// and the URL is opened with a view intent.
				String url = "http://maps.google.com/maps?saddr=Current Location&daddr="
						+ Uri.encode(sPref.getString("office_address", ""), " ,");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(browserIntent);
			}
		});

		Button mysaved = (Button) findViewById(R.id.mysaved);
		mysaved.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				SharedPreferences pref = v.getContext().getSharedPreferences(
						"SessionPref", MODE_PRIVATE);
				// A stored session other than "0" goes straight to MySaved; otherwise SignIn.flag
				// is set to 1 before SignIn opens.
				if (pref.getString("Session", null) != null
						&& !pref.getString("Session", null).equals("0"))
					intent = new Intent(v.getContext(), MySaved.class);
				else {
					SignIn.flag = 1;
					intent = new Intent(v.getContext(), SignIn.class);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the LooknMove folder that createPDF writes, so the exported PDF does not outlive
		// this screen.
		File file = new File(Environment.getExternalStorageDirectory(), "LooknMove");
		deleteDirectory(file);
	}

	/**
	 * Deletes a directory tree depth first, since a directory can only be removed once empty; the
	 * result is that of deleting path itself.
	 */
	public boolean deleteDirectory(final File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			// If the listing fails, true is returned without deleting path.
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		// For a path that does not exist, delete returns false.
		return (path.delete());
	}

	// / EXTRA PAYMENT CALCULATION ///
	private void Calculate() {
		double tempTotalInterest = 0;
		double tempTotalPrinciple = 0;
		ArrayList<SetGetMethods> results = new ArrayList<SetGetMethods>();
		// results begins with a month 0 row holding the starting balance, so results.get(i - 1) is
		// always the previous month inside the loop.
		SetGetMethods obj = new SetGetMethods();
		obj.setPrincipal("0"); // Setting Principle
		obj.setInterest("0"); // Setting Interest
		obj.setBalance(Double.toString(balance)); // Setting Balance
		results.add(obj);
		// Text that is not a number, such as a lone ".", is left like an empty field: nothing is
		// calculated.
		double extraPayment;
		try {
			extraPayment = Double.valueOf(exPayment.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		// i is the month being tried. The loop ends at the first month whose balance would drop
		// below zero, the payoff month. That month is not recorded, and i keeps its number for the
		// payoff text.
		int i = 1;

		while (true) {

			double r = balance * Math.pow((1 + monthlyInterest), i);
			// Same closed-form balance as ProcessResult, with the payment raised by the extra
			// amount; a zero rate makes n infinite and n * b NaN, ending the loop at once.
			double n = (monthlyPayment + extraPayment) / monthlyInterest;
			double m = Math.pow((1 + monthlyInterest), i);
			double b = m - 1;
			double tmpBalance = r - n * b;

			// stop once the balance is no longer non-negative (also on NaN)
			if (!(tmpBalance >= 0.0)) {
				break;
			} else {
				SetGetMethods obj1 = new SetGetMethods();
				obj1.setBalance(Double.toString(tmpBalance)); // Setting Balance

				// Principle
				double tmpPrinciple = Double.valueOf(results.get(i - 1)
						.getBalance()) - tmpBalance;
				// tempTotalPrinciple and tempTotalInterest add up only the recorded months, so the
				// payoff month's amounts are not in them.
				obj1.setPrincipal(Double.toString(tmpPrinciple));
				tempTotalPrinciple += tmpPrinciple;
				// Setting Interest
				double tmpInterest = monthlyPayment + extraPayment
						- tmpPrinciple;
				obj1.setInterest(Double.toString(tmpInterest));
				tempTotalInterest += tmpInterest;
				results.add(obj1);
			}
			i++;
		}
		dTap.setText(format.format(tempTotalPrinciple));
		// Savings is the standard schedule's interest minus the interest in the recorded months of
		// the extra-payment schedule.
		iSavings.setText(format.format(tInterestPaid - tempTotalInterest));
		StringBuilder tmpStr = new StringBuilder();
		// The months saved, terms - i: 360 - 110 = 250 gives "20 Years 10 Months". Below 12 there
		// is no year part, and the text begins with a space.
		int tmpYear = (terms - i) / 12;
		if (tmpYear > 0) {
			if (tmpYear > 1)
				tmpStr.append(tmpYear).append(" Years");
			else
				tmpStr.append(tmpYear).append(" Year");
		}
		int tmpMonth = (terms - i) % 12;
		if (tmpMonth > 0) {
			if (tmpMonth > 1)
				tmpStr.append(" ").append(tmpMonth).append(" Months");
			else
				tmpStr.append(" ").append(tmpMonth).append(" Month");
		}

		poEarlierby.setText(tmpStr.toString());
	}

	/**
	 * If Back button is pressed...
	 */
	@Override
	public void onBackPressed() {

		// Back slides the root view down and finishes as the animation starts, like the close
		// buttons.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				CalcResults.this.finish();
			}
		});
		view.startAnimation(anim);
	}

	/* Creating PDF File */
	@SuppressWarnings("deprecation")
	private void createPDF() {
		// Any failure while writing or sending prints a stack trace and tells the user; no mail is
		// offered.
		try {
			Document document = new Document();

			// Getting Storage path's directory
			File file = new File(Environment.getExternalStorageDirectory(), "LooknMove");
			if (!file.exists()) {
				file.mkdirs();
			}

			// The PDF goes to Amortization.pdf in the LooknMove folder, replacing any earlier file
			// of that name.
			PdfWriter writer = PdfWriter.getInstance(document,
					new FileOutputStream(new File(file, "Amortization.pdf")));

			// The footer box spans 36 to 559 across and 54 to 788 up; the page footer text is
			// placed from its left, right and bottom.
			Rectangle rect = new Rectangle(36, 54, 559, 788);
			rect.setBorder(Rectangle.BOTTOM);
			writer.setBoxSize("footer", rect);

			document.open();

			addMetaData(document);

			ArrayList<SetGetMethods> temp = new ArrayList<SetGetMethods>();
			temp.clear();
			temp.addAll(calcResults);

			// Page Number
			int size = temp.size();
			Log.v("Size", Integer.toString(size));
			// Pages needed at 40 rows each, rounded up: 360 rows give 9 pages, 100 rows give 3.
			int itemno = size / 40;
			if (size % 40 > 0)
				itemno++;
			Log.v("Itemno", Integer.toString(itemno));

			// TOTAL ITEMS
			int innerItemno = size;
			// innerItemno counts rows not yet printed; it shrinks by 40 after each full page.
			Log.v("InnerItemno", Integer.toString(innerItemno));

			for (int i = 1; i <= itemno; i++) {

				// Each page opens with a centred title carrying today's day/month/year; Calendar
				// months count from 0, hence the + 1.
				Calendar calendar = Calendar.getInstance();
				Paragraph paragraph = new Paragraph(
						"LookNMove Calculation Amortization "
								+ calendar.get(Calendar.DAY_OF_MONTH) + "/"
								+ (calendar.get(Calendar.MONTH) + 1) + "/"
								+ calendar.get(Calendar.YEAR));
				paragraph.setAlignment(Element.ALIGN_CENTER);
				paragraph.setFont(infoFont);
				addEmptyLine(paragraph, 3);
				document.add(paragraph);

				// PDF TABLE CREATION STARTS..
				PdfPTable table = new PdfPTable(4);

				// width of table as percentage of the page
				table.setWidthPercentage(100f);

				// set relative col widths..
				// then table will calculate the actual width itself
				table.setWidths(new float[] { 1, 1, 1, 1 });
				Paragraph p = new Paragraph("Month");
				p.setFont(dataFont);
				PdfPCell table_cell = new PdfPCell(p);
				table_cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(table_cell);
				p = new Paragraph("Principal");
				p.setFont(dataFont);
				table_cell = new PdfPCell(p);
				table_cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(table_cell);
				p = new Paragraph("Interest");
				p.setFont(dataFont);
				table_cell = new PdfPCell(p);
				table_cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(table_cell);
				p = new Paragraph("Balance");
				p.setFont(dataFont);
				table_cell = new PdfPCell(p);
				table_cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(table_cell);

				int limit;

				// A page takes 40 rows while at least 40 remain, otherwise the remainder: 100 rows
				// print as 40, 40, then 20.
				if (innerItemno / 40 > 0)
					limit = 40;
				else
					limit = innerItemno % 40;

				Log.v("Limit", Integer.toString(limit));
				for (int j = 0; j < limit; j++) {
					p = new Paragraph(temp.get(j).getMonth());
					p.setFont(dataFont);
					table_cell = new PdfPCell(p);
					table_cell.setBorder(Rectangle.NO_BORDER);
					table.addCell(table_cell);
					p = new Paragraph(format.format(Double.valueOf(temp.get(j)
							.getPrincipal())));
					p.setFont(dataFont);
					table_cell = new PdfPCell(p);
					table_cell.setBorder(Rectangle.NO_BORDER);
					table.addCell(table_cell);
					p = new Paragraph(format.format(Double.valueOf(temp.get(j)
							.getInterest())));
					p.setFont(dataFont);
					table_cell = new PdfPCell(p);
					table_cell.setBorder(Rectangle.NO_BORDER);
					table.addCell(table_cell);
					p = new Paragraph(format.format(Double.valueOf(temp.get(j)
							.getBalance())));
					p.setFont(dataFont);
					table_cell = new PdfPCell(p);
					table_cell.setBorder(Rectangle.NO_BORDER);
					table.addCell(table_cell);
				}

				// Printed rows are removed from the front of temp, so each page reads its rows
				// from index 0.
				if (innerItemno / 40 > 0) {
					for (int k = 1; k <= 40; k++)
						temp.remove(0);
					innerItemno = temp.size();
				}

				table.setSpacingAfter(3);

				document.add(table);

				Rectangle r = writer.getBoxSize("footer");
				// The footer is centred at x = (36 + 559) / 2 = 297.5 and y = 54 - 18 = 36; the
				// page number is joined into the format string and only the total goes through %d.
				ColumnText.showTextAligned(writer.getDirectContent(),
						Element.ALIGN_CENTER, new Paragraph(String.format(
								"LooknMove Calculation Amortization Page " + i
										+ " of %d", itemno)),
						(r.getLeft() + r.getRight()) / 2,
						r.getBottom() - 18, 0);
				// Each loop pass ends its page, so every page holds one title and one table.
				document.newPage();
			}

			document.close();
			/* Send PDF File as attachment if user wants to sent mail */

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The finished file is attached by its file Uri and sent through a chooser with an
			// empty recipient.
			emailIntent.setType("pdf/file");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Amortization");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			emailIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(file, "Amortization.pdf")));
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "The PDF could not be created or sent.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Set Meta Data for the document
	 * 
	 * @param document
	 */
	private void addMetaData(Document document) {
		// Only the title carries a value; the other metadata fields are set empty.
		document.addTitle("Amortization");
		document.addSubject("");
		document.addKeywords("");
		document.addAuthor("");
		document.addCreator("");
	}

	/**
	 * Adds number paragraphs holding a single space, giving blank lines below the title.
	 */
	private void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/******** Custom Adapter - BASE ADAPTER ********/
	public class CalcResAdapter extends BaseAdapter {

		Context context;

		/**
		 * The list shown, shared with the activity, not copied.
		 */
		private ArrayList<SetGetMethods> infolist;

		private LayoutInflater mInflater;

		public CalcResAdapter(Context context,
				ArrayList<SetGetMethods> results) {
			this.context = context;
			infolist = results;
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return infolist.size();
		}

		public Object getItem(int position) {
			return infolist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {

			// A new row view is inflated on every call, so the passed view is never reused and no
			// row keeps an earlier colour.
			view = mInflater.inflate(R.layout.calres_row, null);

			TextView month = (TextView) view.findViewById(R.id.month);
			TextView principal = (TextView) view.findViewById(R.id.principal);
			TextView interest = (TextView) view.findViewById(R.id.interest);
			TextView balance = (TextView) view.findViewById(R.id.bal);

			// Months that are multiples of 12 (12, 24, 36...) are drawn in orange-red to mark each
			// year's end.
			if (Integer.parseInt(infolist.get(position).getMonth()) % 12 == 0) {
				month.setTextColor(Color.rgb(255, 59, 12));
				principal.setTextColor(Color.rgb(255, 59, 12));
				interest.setTextColor(Color.rgb(255, 59, 12));
				balance.setTextColor(Color.rgb(255, 59, 12));
			}
			month.setText(infolist.get(position).getMonth());
			principal.setText(format.format(Double.valueOf(infolist
					.get(position).getPrincipal())));
			interest.setText(format.format(Double.valueOf(infolist
					.get(position).getInterest())));
			balance.setText(format.format(Double.valueOf(infolist
					.get(position).getBalance())));

			return view;
		}

	}

}
