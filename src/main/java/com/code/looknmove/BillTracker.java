/*
 * Runs a one-screen bill tracker. It shows and hides panels by switching view visibility: the
 * accounts list, the past-due, upcoming and paid bill lists, an add form and an edit form shared
 * by the three bill lists, and two history lists. The int currentFlag marks the active category (1
 * accounts, 2 past due, 3 upcoming, 4 paid), and shared handlers use it to pick endpoint, title,
 * list and total. Lists come from AsyncTask subclasses that build a GET URL from the session id
 * and orderby, parse the XML reply with SAX and bind a BaseAdapter. Writes are URL-encoded POSTs
 * on one-off AsyncTasks that show a dialog only on success, and the date and time pickers are
 * managed dialogs whose target form is chosen by dialog_mode.
 */
package com.code.looknmove;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Keeps every view reference and all shared state in plain fields, so the many anonymous listeners
 * built in onCreate can read and change the same values. That is how one listener's choice, such
 * as currentFlag, dialog_mode, accid or itemid, reaches later requests and picker callbacks.
 */
public class BillTracker extends Activity {
	TextView title, edittime, editddate, acctotal, pdtotal, uptotal,
			paidtotal, addddate, addtime;
	Button add, addacctype, editacctype;
	ListView lvacc, lvpd, lvup, lvpaid, lvacch, lvpuph;
	CheckBox addfamount, editfamount;
	/**
	 * Each wheel sits inside its own PopupWindow. acctype and accedtype show AccountTypeList,
	 * addpw and editpw show paywith, addev and editev show every, addwk and editwk show weeks, and
	 * addmon and editmon show monthdays. A wheel's current index is read back as an index into
	 * that same array.
	 */
	WheelView acctype, accedtype, addmon, addev, addwk, addpw, editmon,
			editev, editpw, editwk;
	EditText editbillname, editamount, editpamount, editconfirmation,
			addaccname, addaccbalance, editaccname, editaccbalance,
			editaccinc1, editaccinc2, editaccwd1, addbillname, addamount,
			addpamount, addconfirmation;
	ToggleButton editreocng, editsmsalrt, addreocng, addsmsalrt;
	ImageView Loadingimg;
	LinearLayout accll, pastduell, upcomingll, paidll, acchistoryll,
			puphistoryll;
	RelativeLayout addaccrl;
	ScrollView editacc, svaddform, sveditform;
	Button addduebtn, addtimebtn, editduebtn, edittimebtn, addpwith, addevery,
			addweek, addmonth, editpwith, editevery, editweek, editmonth;
	Animation slide;
	SharedPreferences sPref;
	/**
	 * dialog_mode 1 sends picker results to the add form and 2 to the edit form. year, month
	 * (zero-based, as Calendar gives it), date, hour and min seed the pickers in onPrepareDialog.
	 * currentFlag is the active category, 1 to 4.
	 */
	int dialog_mode, year, date, hour, min, currentFlag, month;
	/**
	 * Indexed by the zero-based Calendar.MONTH value. It is used both to render due dates and, by
	 * exact text match, to turn a month name back into its number when a bill is posted.
	 */
	String[] months = { "January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December" };
	String[] weeks = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday" };
	/**
	 * Holds 31 labels: positions 0 to 27 are ordinal days and the last three are counted back from
	 * month end. The edit form finds a stored value by exact text match, so changing any label
	 * here changes which stored values can be matched.
	 */
	String[] monthdays = { "1st day of month", "2nd day of month",
			"3rd day of month", "4th day of month", "5th day of month",
			"6th day of month", "7th day of month", "8th day of month",
			"9th day of month", "10th day of month", "11th day of month",
			"12th day of month", "13th day of month", "14th day of month",
			"15th day of month", "16th day of month", "17th day of month",
			"18th day of month", "19th day of month", "20th day of month",
			"21th day of month", "22th day of month", "23th day of month",
			"24th day of month", "25th day of month", "26th day of month",
			"27th day of month", "28th day of month",
			"2 Days before End of Month", "Day before End of Month",
			"End of Month" };
	/**
	 * The record and update handlers compare the every button text with these exact words to
	 * decide what to send as weekMonth, and the list-tap handlers compare stored values with the
	 * same words.
	 */
	String[] every = { "Day", "Week", "Month" };
	/**
	 * orderby is the sort column put into each list URL. accid is the server id of the account
	 * open in the edit panel and itemid the id of the open bill. Both are set on list taps and
	 * later read by the delete, update and history requests.
	 */
	String orderby, accid, itemid;
	/**
	 * Order matters: the index picked in the type wheel is used directly as an index into this
	 * array, and the edit panel searches it to place the wheel on a stored type.
	 */
	String[] AccountTypeList = { "Checking", "Savings", "Credit Card",
			"Debit Card", "Gift Card", "Cash", "Stocks", "Bond", "Other" };
	/**
	 * Each list is replaced wholesale by the parser's list when its fetch ends, and the new
	 * adapter is given that same ArrayList.
	 */
	ArrayList<SetGetMethods> accounts = new ArrayList<SetGetMethods>();
	ArrayList<SetGetMethods> pastdues = new ArrayList<SetGetMethods>();
	ArrayList<SetGetMethods> upcomings = new ArrayList<SetGetMethods>();
	ArrayList<SetGetMethods> paids = new ArrayList<SetGetMethods>();
	ArrayList<SetGetMethods> acchistory = new ArrayList<SetGetMethods>();
	ArrayList<SetGetMethods> puphistory = new ArrayList<SetGetMethods>();
	/**
	 * Starts as a single empty entry so index 0 lookups work before any accounts load.
	 * GetAccountInfo replaces it with a prompt at index 0 followed by one "name - type" label per
	 * account, so index 0 never names an account.
	 */
	String[] paywith = { "" };
	/**
	 * Built during field setup on the UI thread, so every runnable posted to it with postDelayed
	 * runs on the main thread, where each list task is started.
	 */
	Handler handler = new Handler();
	/**
	 * US-dollar currency formatter shared by the totals and every row; for example, 1234.5 becomes
	 * "$1,234.50".
	 */
	NumberFormat format = NumberFormat
			.getCurrencyInstance(Locale.US);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billtracker);

		// The string stored under key "id" in this private preference file is sent as user_id with
		// every request in this screen.
		sPref = getSharedPreferences("SessionPref", Activity.MODE_PRIVATE);

		Loadingimg = (ImageView) findViewById(R.id.loading_img);
		// Installs the loading frame animation as the image background, so the start and stop
		// helpers can cast getBackground() to AnimationDrawable.
		Loadingimg.setBackgroundResource(R.anim.loadinganimation);

		accll = (LinearLayout) findViewById(R.id.accll);
		addaccrl = (RelativeLayout) findViewById(R.id.addaccrl);
		editacc = (ScrollView) findViewById(R.id.editacc);
		pastduell = (LinearLayout) findViewById(R.id.pastduell);
		svaddform = (ScrollView) findViewById(R.id.form);
		sveditform = (ScrollView) findViewById(R.id.editform);
		upcomingll = (LinearLayout) findViewById(R.id.upcomingll);
		paidll = (LinearLayout) findViewById(R.id.paidll);
		acchistoryll = (LinearLayout) findViewById(R.id.acchistoryll);
		puphistoryll = (LinearLayout) findViewById(R.id.threehistoryll);
		title = (TextView) findViewById(R.id.subtitle);
		acctotal = (TextView) findViewById(R.id.acctotal);
		pdtotal = (TextView) findViewById(R.id.pdtotal);
		uptotal = (TextView) findViewById(R.id.uptotal);
		paidtotal = (TextView) findViewById(R.id.paidtotal);

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		add = (Button) findViewById(R.id.plus);
		// Opens the add panel for the active category. Accounts have their own panel, while the
		// three bill categories share svaddform and differ only in title and in which list panel
		// is hidden. Setting dialog_mode to 1 sends later date and time picks into the add form.
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				switch (currentFlag) {
				case 1:
					// Resets the account fields before showing the panel, so a previous entry does
					// not reappear. The type button label and the wheel are both set to index 0 so
					// they agree.
					addaccname.setText("");
					addacctype.setText(AccountTypeList[0]);
					acctype.setCurrentItem(0);
					addaccbalance.setText("");
					title.setText("Add Account");
					add.setVisibility(View.GONE);
					accll.setVisibility(View.GONE);
					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_up);
					addaccrl.startAnimation(slide);
					addaccrl.setVisibility(View.VISIBLE);
					break;
				case 2:
					dialog_mode = 1;
					addbillname.setText("");
					addddate.setText("");
					addamount.setText("");
					// Resetting the wheel to 0 and then reading paywith at that index shows the
					// prompt entry, or the empty entry if accounts have not loaded yet.
					addpw.setCurrentItem(0);
					addpwith.setText(paywith[addpw.getCurrentItem()]);
					addpamount.setText("");
					// If the box was checked, this fires the full-amount listener with false,
					// which clears the pay amount field again.
					addfamount.setChecked(false);
					addconfirmation.setText("");
					addreocng.setChecked(false);
					addsmsalrt.setChecked(false);
					addevery.setText(every[0]);
					addev.setCurrentItem(0);
					addweek.setVisibility(View.GONE);
					addmonth.setVisibility(View.GONE);
					addtime.setText("");
					title.setText("Add Past Due");
					add.setVisibility(View.GONE);
					pastduell.setVisibility(View.GONE);
					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_up);
					svaddform.startAnimation(slide);
					svaddform.setVisibility(View.VISIBLE);
					break;
				case 3:
					dialog_mode = 1;
					addbillname.setText("");
					addddate.setText("");
					addamount.setText("");
					addpw.setCurrentItem(0);
					addpwith.setText(paywith[addpw.getCurrentItem()]);
					addpamount.setText("");
					addfamount.setChecked(false);
					addconfirmation.setText("");
					addreocng.setChecked(false);
					addsmsalrt.setChecked(false);
					addevery.setText(every[0]);
					addev.setCurrentItem(0);
					addweek.setVisibility(View.GONE);
					addmonth.setVisibility(View.GONE);
					addtime.setText("");
					title.setText("Add Upcoming");
					add.setVisibility(View.GONE);
					upcomingll.setVisibility(View.GONE);
					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_up);
					svaddform.startAnimation(slide);
					svaddform.setVisibility(View.VISIBLE);
					break;
				case 4:
					dialog_mode = 1;
					addbillname.setText("");
					addddate.setText("");
					addamount.setText("");
					addpw.setCurrentItem(0);
					addpwith.setText(paywith[addpw.getCurrentItem()]);
					addpamount.setText("");
					addfamount.setChecked(false);
					addconfirmation.setText("");
					addreocng.setChecked(false);
					addsmsalrt.setChecked(false);
					addevery.setText(every[0]);
					addev.setCurrentItem(0);
					addweek.setVisibility(View.GONE);
					addmonth.setVisibility(View.GONE);
					addtime.setText("");
					title.setText("Add Paid");
					add.setVisibility(View.GONE);
					paidll.setVisibility(View.GONE);
					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_up);
					svaddform.startAnimation(slide);
					svaddform.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		lvacc = (ListView) findViewById(R.id.lvacc);
		// Loads the tapped account into the edit panel. accid is stored here because the delete,
		// update and account-history requests read it later, after this listener has returned.
		lvacc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				SetGetMethods obj = (SetGetMethods) lvacc
						.getItemAtPosition(position);
				title.setText("Edit Account");
				accid = obj.getItemno();
				editaccname.setText(obj.getName());
				editacctype.setText(obj.getType());
				// Searches for the stored type text, ignoring case, so the edit wheel opens on the
				// account's current type.
				int i;
				for (i = 0; i < AccountTypeList.length; i++) {
					if (obj.getType().equalsIgnoreCase(AccountTypeList[i]))
						break;
				}
				accedtype.setCurrentItem(i);
				editaccbalance.setText(obj.getPrice());
				editaccinc1.setText(obj.getIncome1());
				editaccinc2.setText(obj.getIncome2());
				editaccwd1.setText(obj.getWithdraw1());
				add.setVisibility(View.GONE);
				accll.setVisibility(View.GONE);
				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_up);
				editacc.startAnimation(slide);
				editacc.setVisibility(View.VISIBLE);
			}
		});

		// Accounts are the starting category; the first fetch, posted at the end of onCreate,
		// sorts by name.
		currentFlag = 1;
		title.setText("Accounts");

		addaccname = (EditText) findViewById(R.id.addaccname);
		addacctype = (Button) findViewById(R.id.addacctype);
		// Full display width in pixels, read once and reused for every popup so each spans the
		// screen.
		final int width = getWindowManager().getDefaultDisplay().getWidth();

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View addaccview = inflater.inflate(R.layout.wheel, null, false);
		// Each picker is a PopupWindow around its own inflated wheel layout, made focusable so the
		// wheel and its Done button receive touches.
		final PopupWindow addaccpw = new PopupWindow(addaccview);
		addaccpw.setFocusable(true);
		addacctype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Anchors the popup to the bottom of the btparent view, then resizes it to full
				// width and 200 density-independent pixels. For example, density 1.5 gives
				// (int)(300 + 0.5) = 300 px; the 0.5 rounds to the nearest pixel.
				addaccpw.showAtLocation((View) findViewById(R.id.btparent),
						Gravity.BOTTOM, 0, 0);
				addaccpw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				addaccpw.update(0, 0, width, height);
			}
		});
		acctype = (WheelView) addaccview.findViewById(R.id.sorttype); // get
																		// the
																		// wheel
																		// view
																		// (scrolling
																		// list)
		ArrayWheelAdapter<String> acctypeAdapter = new ArrayWheelAdapter<String>(
				this, AccountTypeList);
		acctypeAdapter.setItemResource(R.layout.wheel_text); // set the
																// adapter
																// text
																// data,
																// and
																// layout
		acctypeAdapter.setItemTextResource(R.id.text);
		acctype.setViewAdapter(acctypeAdapter); // attach the adapter to
												// the wheel view
		acctype.setCurrentItem(0); // set the current value
		// One listener shared by every wheel: tapping an item scrolls the wheel to it with
		// animation, so a tap selects just as a drag does.
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		acctype.addClickingListener(click);
		Button addaccdone = (Button) addaccview.findViewById(R.id.donebtn);
		// Done copies the wheel's label into the button text. The add request later sends the
		// button text, not the wheel index, as the type.
		addaccdone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addacctype.setText(AccountTypeList[acctype.getCurrentItem()]);
				addaccpw.dismiss();
				addaccpw.setAnimationStyle(R.style.Animation_Popup);
			}
		});
		addaccbalance = (EditText) findViewById(R.id.addaccbalance);

		Button addaccclose = (Button) findViewById(R.id.addaccclose);
		addaccclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refetches the account list after 500 ms so an account added while the panel was
				// open appears when the list returns.
				handler.postDelayed(new Runnable() {
					public void run() {
						new GetAccountInfo().execute();
					}
				}, 500);
				title.setText("Accounts");
				add.setVisibility(View.VISIBLE);

				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				addaccrl.startAnimation(slide);
				addaccrl.setVisibility(View.GONE);
				accll.setVisibility(View.VISIBLE);
			}
		});

		Button addaccclear = (Button) findViewById(R.id.addaccclear);
		addaccclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				addaccname.setText("");
				addacctype.setText(AccountTypeList[0]);
				acctype.setCurrentItem(0);
				addaccbalance.setText("");
			}
		});

		Button addaccbtn = (Button) findViewById(R.id.addaccbtn);
		// Checks name, type and balance in that order and stops at the first empty one with an
		// error dialog. The POST is built only when all three are filled.
		addaccbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (addaccname.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter name.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (addacctype.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter type.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (addaccbalance.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter balance.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else {
					try {
						// The client and response handler are made for each request and used by
						// the background task. BasicResponseHandler returns the body as a String
						// and throws for status 300 or above, and the task turns that into a null
						// result.
						DefaultHttpClient hc = new DefaultHttpClient();
						ResponseHandler<String> res = new BasicResponseHandler();
						HttpPost postMethod = new HttpPost(
								"http://bills.example/mls_xml_new/addAccount.php");
						// The 4 is only a capacity hint; the list grows as pairs are added.
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								4);
						nameValuePairs.add(new BasicNameValuePair("user_id",
								sPref.getString("id", null)));
						nameValuePairs.add(new BasicNameValuePair("name",
								addaccname.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("type",
								addacctype.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("balance",
								addaccbalance.getText().toString()));
						// UrlEncodedFormEntity encodes the pairs as a form body. Its constructor
						// declares an encoding exception, which the outer catch prints.
						postMethod.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						new AsyncTask<HttpPost, Void, String>() {
							// Runs the POST off the UI thread. Any exception is printed and mapped
							// to null, so onPostExecute needs just one check.
							protected String doInBackground(HttpPost... posts) {
								try {
						String response = hc.execute(posts[0], res);
						System.out.println(response);
									return response;
								} catch (Exception e) {
									e.printStackTrace();
									return null;
								}
							}

							protected void onPostExecute(String response) {
						// Success is found by a substring match on the raw reply, not by parsing
						// it. A null, failed or differently worded reply shows nothing, and the
						// form stays as it was.
						if (response != null && response.contains("<status>succeed</status>")) {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									BillTracker.this);
							alertbox.setTitle("Confirmation");
							alertbox.setMessage("Add account successful.");
							alertbox.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
										}
									});
							AlertDialog alertDialog = alertbox.create();
							alertDialog.show();
						}
							}
						}.execute(postMethod);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		editaccname = (EditText) findViewById(R.id.editaccname);
		editacctype = (Button) findViewById(R.id.editacctype);
		View editaccview = inflater.inflate(R.layout.wheel, null, false);
		final PopupWindow editaccpw = new PopupWindow(editaccview);
		editaccpw.setFocusable(true);
		// Opens the edit panel's own type popup, sized like the add popup.
		editacctype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editaccpw.showAtLocation((View) findViewById(R.id.btparent),
						Gravity.BOTTOM, 0, 0);
				editaccpw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				editaccpw.update(0, 0, width, height);
			}
		});

		accedtype = (WheelView) editaccview.findViewById(R.id.sorttype); // get
																			// the
																			// wheel
																			// view
																			// (scrolling
																			// list)
		ArrayWheelAdapter<String> accedtypeAdapter = new ArrayWheelAdapter<String>(
				this, AccountTypeList);
		accedtypeAdapter.setItemResource(R.layout.wheel_text); // set the
																// adapter
																// text
																// data,
																// and
																// layout
		accedtypeAdapter.setItemTextResource(R.id.text);
		accedtype.setViewAdapter(accedtypeAdapter); // attach the adapter to
													// the wheel view
		accedtype.setCurrentItem(0); // set the current value

		accedtype.addClickingListener(click);
		Button editaccdone = (Button) editaccview.findViewById(R.id.donebtn);
		// Same as the add popup's Done, but writes into the edit panel's type button, which the
		// update request sends as type.
		editaccdone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editacctype.setText(AccountTypeList[accedtype.getCurrentItem()]);
				editaccpw.dismiss();
				editaccpw.setAnimationStyle(R.style.Animation_Popup);
			}
		});
		editaccbalance = (EditText) findViewById(R.id.editaccbalance);
		editaccinc1 = (EditText) findViewById(R.id.editaccinc1);
		editaccinc2 = (EditText) findViewById(R.id.editaccinc2);
		editaccwd1 = (EditText) findViewById(R.id.editaccwd1);

		Button editaccclose = (Button) findViewById(R.id.editaccclose);
		editaccclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing the edit panel refetches accounts after 500 ms so changes made in the
				// panel show in the list.
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetAccountInfo().execute();
					}

				}, 500);
				title.setText("Accounts");
				add.setVisibility(View.VISIBLE);
				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				editacc.startAnimation(slide);
				editacc.setVisibility(View.GONE);
				accll.setVisibility(View.VISIBLE);
			}
		});

		Button editaccclear = (Button) findViewById(R.id.editaccclear);
		editaccclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editaccname.setText("");
				editacctype.setText(AccountTypeList[0]);
				accedtype.setCurrentItem(0);
				editaccbalance.setText("");
				editaccinc1.setText("");
				editaccinc2.setText("");
				editaccwd1.setText("");
			}
		});
		Button editaccdel = (Button) findViewById(R.id.editaccdel);
		editaccdel.setOnClickListener(new View.OnClickListener() {
			// Deletes the account whose id the last list tap stored in accid; only the user id and
			// that id are sent, with no confirmation step before the request.
			public void onClick(View v) {
				try {
					DefaultHttpClient hc = new DefaultHttpClient();
					ResponseHandler<String> res = new BasicResponseHandler();
					HttpPost postMethod = new HttpPost(
							"http://bills.example/mls_xml_new/deleteAccount.php");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							5);
					nameValuePairs.add(new BasicNameValuePair("user_id",
							sPref.getString("id", null)));
					nameValuePairs.add(new BasicNameValuePair("accountId",
							accid));
					postMethod.setEntity(new UrlEncodedFormEntity(
							nameValuePairs));
					new AsyncTask<HttpPost, Void, String>() {
						protected String doInBackground(HttpPost... posts) {
							try {
					String response = hc.execute(posts[0], res);
					System.out.println(response);
								return response;
							} catch (Exception e) {
								e.printStackTrace();
								return null;
							}
						}

						protected void onPostExecute(String response) {
					if (response != null && response.contains("<status>succeed</status>")) {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								BillTracker.this);
						alertbox.setTitle("Confirmation");
						alertbox.setMessage("Account Deleted.");
						alertbox.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										// The panel closes and the list refetches only after the
										// user taps OK on the success dialog, so when no success
										// dialog appears the edit panel stays open.
										handler.postDelayed(new Runnable() {

											public void run() {
												new GetAccountInfo().execute();
											}

										}, 500);
										title.setText("Accounts");
										add.setVisibility(View.VISIBLE);
										slide = AnimationUtils.loadAnimation(
												BillTracker.this,
												R.anim.slide_down);
										editacc.startAnimation(slide);
										editacc.setVisibility(View.GONE);
										accll.setVisibility(View.VISIBLE);
									}
								});
						AlertDialog alertDialog = alertbox.create();
						alertDialog.show();
					}
						}
					}.execute(postMethod);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button editaccbtn = (Button) findViewById(R.id.editaccupdate);
		editaccbtn.setOnClickListener(new View.OnClickListener() {
			// Uses the same validation order as the add form. It then posts the name, type and
			// balance, the two income boxes and the withdrawal box (as diposit1, diposit2 and
			// withdraw), plus the accid stored when the row was tapped.
			public void onClick(View v) {
				if (editaccname.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter name.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (editacctype.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter type.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (editaccbalance.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter balance.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else {
					try {
						DefaultHttpClient hc = new DefaultHttpClient();
						ResponseHandler<String> res = new BasicResponseHandler();
						HttpPost postMethod = new HttpPost(
								"http://bills.example/mls_xml_new/editAccount.php");
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								5);
						nameValuePairs.add(new BasicNameValuePair("user_id",
								sPref.getString("id", null)));
						nameValuePairs.add(new BasicNameValuePair("name",
								editaccname.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("type",
								editacctype.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("balance",
								editaccbalance.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("diposit1",
								editaccinc1.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("diposit2",
								editaccinc2.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("withdraw",
								editaccwd1.getText().toString()));
						Log.v("Id", accid + "");
						// id identifies which account the server updates; it is the value set by
						// the lvacc item listener.
						nameValuePairs.add(new BasicNameValuePair("id", accid));
						postMethod.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						new AsyncTask<HttpPost, Void, String>() {
							protected String doInBackground(HttpPost... posts) {
								try {
						String response = hc.execute(posts[0], res);
						System.out.println(response);
									return response;
								} catch (Exception e) {
									e.printStackTrace();
									return null;
								}
							}

							protected void onPostExecute(String response) {
						if (response != null && response.contains("<status>succeed</status>")) {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									BillTracker.this);
							alertbox.setTitle("Confirmation");
							alertbox.setMessage("Account updated successfully.");
							alertbox.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface arg0,
												int arg1) {
										}
									});
							AlertDialog alertDialog = alertbox.create();
							alertDialog.show();
						}
							}
						}.execute(postMethod);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		addbillname = (EditText) findViewById(R.id.addbillname);
		addamount = (EditText) findViewById(R.id.addamount);
		addpamount = (EditText) findViewById(R.id.addpamount);
		addconfirmation = (EditText) findViewById(R.id.addconfirmation);

		addddate = (TextView) findViewById(R.id.addddate);
		addtime = (TextView) findViewById(R.id.addtime);
		addduebtn = (Button) findViewById(R.id.addduebtn);

		addpwith = (Button) findViewById(R.id.addpwith);
		addevery = (Button) findViewById(R.id.addevery);
		addweek = (Button) findViewById(R.id.addweek);
		addmonth = (Button) findViewById(R.id.addmonth);

		addtimebtn = (Button) findViewById(R.id.addtimebtn);

		addfamount = (CheckBox) findViewById(R.id.addfamount);
		// Checking full amount copies the amount into pay amount. If amount is empty, the box
		// unchecks itself, which runs this listener again with false and clears pay amount, and
		// then an error dialog appears. Unchecking always clears pay amount.
		addfamount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (addamount.getText().length() == 0) {
						addfamount.setChecked(false);
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								BillTracker.this);
						alertbox.setTitle("Error");
						alertbox.setMessage("Please enter amount.");
						alertbox.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								});
						AlertDialog alertDialog = alertbox.create();
						alertDialog.show();

					} else
						addpamount.setText(addamount.getText());
				} else
					addpamount.setText("");
			}
		});

		addreocng = (ToggleButton) findViewById(R.id.addreocng);
		addsmsalrt = (ToggleButton) findViewById(R.id.addsmsalrt);

		Button addformclose = (Button) findViewById(R.id.addformclose);
		// Hides the shared add form and shows the active category's list. All three cases run
		// GetPastDueInfo because that task reads currentFlag itself to pick its URL, list and
		// total.
		addformclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				switch (currentFlag) {
				case 2:
					handler.postDelayed(new Runnable() {
						public void run() {
							new GetPastDueInfo().execute();
						}
					}, 500);
					title.setText("Past Due");
					add.setVisibility(View.VISIBLE);

					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_down);
					svaddform.startAnimation(slide);
					svaddform.setVisibility(View.GONE);
					pastduell.setVisibility(View.VISIBLE);
					break;
				case 3:
					handler.postDelayed(new Runnable() {
						public void run() {
							new GetPastDueInfo().execute();
						}
					}, 500);
					title.setText("Upcoming");
					add.setVisibility(View.VISIBLE);

					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_down);
					svaddform.startAnimation(slide);
					svaddform.setVisibility(View.GONE);
					upcomingll.setVisibility(View.VISIBLE);
					break;
				case 4:
					handler.postDelayed(new Runnable() {

						public void run() {
							new GetPastDueInfo().execute();
						}

					}, 500);
					title.setText("Paid");
					add.setVisibility(View.VISIBLE);

					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_down);
					svaddform.startAnimation(slide);
					svaddform.setVisibility(View.GONE);
					paidll.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		// The add form's date picker always opens on today: the shared year, month and date fields
		// are set from a new Calendar before showDialog, and onPrepareDialog pushes them into the
		// cached dialog.
		addduebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				date = c.get(Calendar.DAY_OF_MONTH);
				showDialog(1); // date picker
			}
		});

		View view = inflater.inflate(R.layout.wheel, null, false);
		// Pay-with popup for the add form; its wheel's adapter is set each time the popup opens
		// rather than here.
		final PopupWindow pw = new PopupWindow(view);
		pw.setFocusable(true);

		addpw = (WheelView) view.findViewById(R.id.sorttype); // get the wheel
																// view
																// (scrolling
																// list)

		addpwith.setOnClickListener(new View.OnClickListener() {
			// The adapter is rebuilt on each open because GetAccountInfo replaces paywith with a
			// new array. An adapter built once would keep showing the array it was given.
			public void onClick(View v) {
				ArrayWheelAdapter<String> addpwAdapter = new ArrayWheelAdapter<String>(
						v.getContext(), paywith);
				addpwAdapter.setItemResource(R.layout.wheel_text_1); // set the
																		// adapter
																		// text
																		// data,
																		// and
																		// layout
				addpwAdapter.setItemTextResource(R.id.text);
				addpw.setViewAdapter(addpwAdapter); // attach the adapter to the
													// wheel view
				pw.showAtLocation((View) findViewById(R.id.btparent), Gravity.BOTTOM,
						0, 0);
				pw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				pw.update(0, 0, width, height);
			}
		});

		addpw.addClickingListener(click);
		Button done = (Button) view.findViewById(R.id.donebtn);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads paywith at the wheel's index, so index 0 puts the prompt entry on the
				// button.
				addpwith.setText(paywith[addpw.getCurrentItem()]);
				pw.dismiss();
				pw.setAnimationStyle(R.style.Animation_Popup);
			}
		});

		View addevview = inflater.inflate(R.layout.wheel, null, false);
		final PopupWindow addevpw = new PopupWindow(addevview);
		addevpw.setFocusable(true);
		// Opens the recurrence wheel (Day, Week or Month) for the add form.
		addevery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addevpw.showAtLocation((View) findViewById(R.id.btparent),
						Gravity.BOTTOM, 0, 0);
				addevpw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				addevpw.update(0, 0, width, height);
			}
		});

		addev = (WheelView) addevview.findViewById(R.id.sorttype); // get the
																	// wheel
																	// view
																	// (scrolling
																	// list)
		ArrayWheelAdapter<String> addevAdapter = new ArrayWheelAdapter<String>(
				this, every);
		addevAdapter.setItemResource(R.layout.wheel_text); // set the adapter
															// text data, and
															// layout
		addevAdapter.setItemTextResource(R.id.text);
		addev.setViewAdapter(addevAdapter); // attach the adapter to the wheel
											// view

		addev.addClickingListener(click);

		View addwkview = inflater.inflate(R.layout.wheel, null, false);
		final PopupWindow addwkpw = new PopupWindow(addwkview);
		addwkpw.setFocusable(true);

		View addmnview = inflater.inflate(R.layout.wheel, null, false);
		final PopupWindow addmnpw = new PopupWindow(addmnview);
		addmnpw.setFocusable(true);

		Button addevdone = (Button) addevview.findViewById(R.id.donebtn);
		// After Day, Week or Month is chosen, only the matching detail button is shown. Week or
		// Month also opens its popup at once, so the detail is picked in one flow.
		addevdone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addevery.setText(every[addev.getCurrentItem()]);
				addevpw.dismiss();
				addevpw.setAnimationStyle(R.style.Animation_Popup);

				// Index 0 (Day) hides both detail buttons, 1 (Week) opens the weekday popup and 2
				// (Month) opens the month-day popup.
				if (addev.getCurrentItem() == 0) {
					addweek.setVisibility(View.GONE);
					addmonth.setVisibility(View.GONE);
				} else if (addev.getCurrentItem() == 1) {
					addweek.setVisibility(View.VISIBLE);
					addmonth.setVisibility(View.GONE);
					addwkpw.showAtLocation((View) findViewById(R.id.btparent),
							Gravity.BOTTOM, 0, 0);
					addwkpw.setAnimationStyle(R.style.Animation_Popup);
					final float scale = getResources().getDisplayMetrics().density;
					int height = (int) (200 * scale + 0.5f);
					addwkpw.update(0, 0, width, height);
				} else if (addev.getCurrentItem() == 2) {
					addweek.setVisibility(View.GONE);
					addmonth.setVisibility(View.VISIBLE);
					addmnpw.showAtLocation((View) findViewById(R.id.btparent),
							Gravity.BOTTOM, 0, 0);
					addmnpw.setAnimationStyle(R.style.Animation_Popup);
					final float scale = getResources().getDisplayMetrics().density;
					int height = (int) (200 * scale + 0.5f);
					addmnpw.update(0, 0, width, height);
				}
			}
		});

		// Reopens the weekday popup so the day can be changed without picking Week again.
		addweek.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addwkpw.showAtLocation((View) findViewById(R.id.btparent),
						Gravity.BOTTOM, 0, 0);
				addwkpw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				addwkpw.update(0, 0, width, height);
			}
		});

		addwk = (WheelView) addwkview.findViewById(R.id.sorttype); // get the
																	// wheel
																	// view
																	// (scrolling
																	// list)
		ArrayWheelAdapter<String> addwkAdapter = new ArrayWheelAdapter<String>(
				this, weeks);
		addwkAdapter.setItemResource(R.layout.wheel_text); // set the adapter
															// text data, and
															// layout
		addwkAdapter.setItemTextResource(R.id.text);
		addwk.setViewAdapter(addwkAdapter); // attach the adapter to the wheel
											// view
		addwk.addClickingListener(click);
		Button addwkdone = (Button) addwkview.findViewById(R.id.donebtn);
		// The chosen weekday name becomes the button text, which is what the record handler sends
		// as weekMonth when every is Week.
		addwkdone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addweek.setText(weeks[addwk.getCurrentItem()]);
				addwkpw.dismiss();
				addwkpw.setAnimationStyle(R.style.Animation_Popup);
			}
		});

		addmonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addmnpw.showAtLocation((View) findViewById(R.id.btparent),
						Gravity.BOTTOM, 0, 0);
				addmnpw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				addmnpw.update(0, 0, width, height);
			}
		});

		addmon = (WheelView) addmnview.findViewById(R.id.sorttype); // get the
																	// wheel
																	// view
																	// (scrolling
																	// list)
		ArrayWheelAdapter<String> addmnAdapter = new ArrayWheelAdapter<String>(
				this, monthdays);
		addmnAdapter.setItemResource(R.layout.wheel_text); // set the adapter
															// text data, and
															// layout
		addmnAdapter.setItemTextResource(R.id.text);
		addmon.setViewAdapter(addmnAdapter); // attach the adapter to the wheel
												// view
		addmon.addClickingListener(click);
		Button addmndone = (Button) addmnview.findViewById(R.id.donebtn);
		// Copies the month-day label to the button; for example, wheel index 29 gives "Day before
		// End of Month".
		addmndone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addmonth.setText(monthdays[addmon.getCurrentItem()]);
				addmnpw.dismiss();
				addmnpw.setAnimationStyle(R.style.Animation_Popup);
			}
		});

		// The time picker opens on the current time, and mTimeSetListener writes the result as
		// text such as "02:30 PM".
		addtimebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				hour = c.get(Calendar.HOUR_OF_DAY);
				min = c.get(Calendar.MINUTE);
				showDialog(2); // time picker
			}
		});

		Button addformclear = (Button) findViewById(R.id.addformclear);
		// Clears the add form with the same reset the plus button performs, without changing
		// panels.
		addformclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addbillname.setText("");
				addddate.setText("");
				addamount.setText("");
				addpw.setCurrentItem(0);
				addpwith.setText(paywith[addpw.getCurrentItem()]);
				addpamount.setText("");
				addfamount.setChecked(false);
				addconfirmation.setText("");
				addreocng.setChecked(false);
				addsmsalrt.setChecked(false);
				addevery.setText(every[0]);
				addev.setCurrentItem(0);
				addweek.setVisibility(View.GONE);
				addmonth.setVisibility(View.GONE);
				addtime.setText("");
			}
		});

		Button addformrecord = (Button) findViewById(R.id.addformrecord);
		addformrecord.setOnClickListener(new View.OnClickListener() {
			// Checks bill name, due date and amount in order. It then picks the add endpoint for
			// the active category and posts the whole form, with the server reply handled as in
			// the account requests.
			public void onClick(View v) {
				if (addbillname.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter Bill Name.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (addddate.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter Due Date.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (addamount.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter Amount.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else {
					try {
						DefaultHttpClient hc = new DefaultHttpClient();
						ResponseHandler<String> res = new BasicResponseHandler();
						HttpPost postMethod = null;

						// 2 is past due, 3 upcoming and 4 paid; each category has its own add
						// script on the server.
						switch (currentFlag) {
						case 2:
							postMethod = new HttpPost(
									"http://bills.example/mls_xml_new/addMainAccount.php");
							break;
						case 3:
							postMethod = new HttpPost(
									"http://bills.example/mls_xml_new/addMainAccount_upcoming.php");
							break;
						case 4:
							postMethod = new HttpPost(
									"http://bills.example/mls_xml_new/addMainAccount_paid.php");
							break;
						}

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								13);
						nameValuePairs.add(new BasicNameValuePair("user_id",
								sPref.getString("id", null)));
						nameValuePairs.add(new BasicNameValuePair("bill_name",
								addbillname.getText().toString()));
						// The due date text is written only by the date listener in the form
						// "MonthName D, YYYY". Splitting on the comma gives "MonthName D" and "
						// YYYY", and splitting the first part on a space gives the month name and
						// the day.
						String[] dateParts = addddate.getText().toString()
								.split(",");
						String[] monthDay = dateParts[0].trim().split(" ");
						int i;
						// Turns the month name into its 1-based number: "March" stops the loop at
						// i = 2 and i + 1 gives "3", so "March 5, YYYY" is sent as "3-5-YYYY".
						for (i = 0; i < 12; i++) {
							if (monthDay[0].trim().equals(months[i]))
								break;
						}
						Log.v("Date",
								Integer.toString(i + 1) + "-"
										+ monthDay[1].trim() + "-"
										+ dateParts[1].trim());
						nameValuePairs.add(new BasicNameValuePair("due_date",
								Integer.toString(i + 1) + "-"
										+ monthDay[1].trim() + "-"
										+ dateParts[1].trim()));
						nameValuePairs.add(new BasicNameValuePair("amount",
								addamount.getText().toString()));
						// Sends the label text at the wheel's current index, not an account id, so
						// the server receives the "name - type" string built in GetAccountInfo.
						nameValuePairs.add(new BasicNameValuePair("pay_with",
								paywith[addpw.getCurrentItem()]));
						nameValuePairs.add(new BasicNameValuePair(
								"pay_amount", addpamount.getText().toString()));
						// Each checkbox and toggle is sent as "1" when on and "0" when off.
						if (addfamount.isChecked())
							nameValuePairs.add(new BasicNameValuePair(
									"full_amount", "1"));
						else
							nameValuePairs.add(new BasicNameValuePair(
									"full_amount", "0"));
						nameValuePairs.add(new BasicNameValuePair(
								"confirmation", addconfirmation.getText()
										.toString()));
						if (addreocng.isChecked())
							nameValuePairs.add(new BasicNameValuePair(
									"reoccuring", "1"));
						else
							nameValuePairs.add(new BasicNameValuePair(
									"reoccuring", "0"));
						// Sends the button label, which the Done handler always takes from every,
						// for example "Week".
						nameValuePairs.add(new BasicNameValuePair("every",
								addevery.getText().toString()));
						if (addsmsalrt.isChecked())
							nameValuePairs.add(new BasicNameValuePair(
									"smsalert", "1"));
						else
							nameValuePairs.add(new BasicNameValuePair(
									"smsalert", "0"));
						nameValuePairs.add(new BasicNameValuePair("time",
								addtime.getText().toString()));
						// weekMonth carries the detail that matches every: null for Day, the
						// weekday label for Week and the month-day label for Month.
						if (addevery.getText().toString().equals("Day"))
							nameValuePairs.add(new BasicNameValuePair(
									"weekMonth", null));
						else if (addevery.getText().toString().equals("Week"))
							nameValuePairs.add(new BasicNameValuePair(
									"weekMonth", addweek.getText().toString()));
						else if (addevery.getText().toString().equals("Month"))
							nameValuePairs.add(new BasicNameValuePair(
									"weekMonth", addmonth.getText().toString()));

						postMethod.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						new AsyncTask<HttpPost, Void, String>() {
							protected String doInBackground(HttpPost... posts) {
								try {
						String response = hc.execute(posts[0], res);
						System.out.println(response);
									return response;
								} catch (Exception e) {
									e.printStackTrace();
									return null;
								}
							}

							protected void onPostExecute(String response) {
						if (response != null && response.contains("<status>succeed</status>")) {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									BillTracker.this);
							alertbox.setTitle("Confirmation");
							// The message follows currentFlag as read when the reply arrives, not
							// when the request was sent.
							switch (currentFlag) {
							case 2:
								alertbox.setMessage("Add Past Due Successful.");
								break;
							case 3:
								alertbox.setMessage("Add Upcoming Successful.");
								break;
							case 4:
								alertbox.setMessage("Add Paid Successful.");
								break;
							}
							alertbox.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface arg0,
												int arg1) {
										}
									});
							AlertDialog alertDialog = alertbox.create();
							alertDialog.show();
						}
							}
						}.execute(postMethod);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		editbillname = (EditText) findViewById(R.id.editbillname);
		editamount = (EditText) findViewById(R.id.editamount);
		editpamount = (EditText) findViewById(R.id.editpamount);
		editconfirmation = (EditText) findViewById(R.id.editconfirmation);
		editddate = (TextView) findViewById(R.id.editddate);
		edittime = (TextView) findViewById(R.id.edittime);
		editduebtn = (Button) findViewById(R.id.editduebtn);

		editpwith = (Button) findViewById(R.id.editpwith);
		editevery = (Button) findViewById(R.id.editevery);
		editweek = (Button) findViewById(R.id.editweek);
		editmonth = (Button) findViewById(R.id.editmonth);

		edittimebtn = (Button) findViewById(R.id.edittimebtn);

		editfamount = (CheckBox) findViewById(R.id.editfamount);
		// Works like the add form's full-amount listener: checking copies editamount, an empty
		// amount unchecks and warns, and unchecking clears editpamount.
		editfamount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (editamount.getText().length() == 0) {
						editfamount.setChecked(false);
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								BillTracker.this);
						alertbox.setTitle("Error");
						alertbox.setMessage("Please enter amount.");
						alertbox.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								});
						AlertDialog alertDialog = alertbox.create();
						alertDialog.show();

					} else
						editpamount.setText(editamount.getText());
				} else
					editpamount.setText("");
			}
		});

		editreocng = (ToggleButton) findViewById(R.id.editreocng);
		editsmsalrt = (ToggleButton) findViewById(R.id.editsmsalrt);

		Button editformclose = (Button) findViewById(R.id.editformclose);
		// Closes the edit form back to the active category's list and refetches it after 500 ms
		// through GetPastDueInfo, which picks the list from currentFlag.
		editformclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				switch (currentFlag) {
				case 2:
					handler.postDelayed(new Runnable() {
						public void run() {
							new GetPastDueInfo().execute();
						}
					}, 500);
					title.setText("Past Due");
					add.setVisibility(View.VISIBLE);

					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_down);
					sveditform.startAnimation(slide);
					sveditform.setVisibility(View.GONE);
					pastduell.setVisibility(View.VISIBLE);
					break;
				case 3:
					handler.postDelayed(new Runnable() {
						public void run() {
							new GetPastDueInfo().execute();
						}
					}, 500);
					title.setText("Upcoming");
					add.setVisibility(View.VISIBLE);

					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_down);
					sveditform.startAnimation(slide);
					sveditform.setVisibility(View.GONE);
					upcomingll.setVisibility(View.VISIBLE);
					break;
				case 4:
					handler.postDelayed(new Runnable() {

						public void run() {
							new GetPastDueInfo().execute();
						}

					}, 500);
					title.setText("Paid");
					add.setVisibility(View.VISIBLE);

					slide = AnimationUtils.loadAnimation(v.getContext(),
							R.anim.slide_down);
					sveditform.startAnimation(slide);
					sveditform.setVisibility(View.GONE);
					paidll.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		// Unlike the add button, this leaves year, month and date alone, so the picker opens on
		// the date loaded when the bill row was tapped.
		editduebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(1); // date picker
			}
		});

		View epwview = inflater.inflate(R.layout.wheel, null, false);
		final PopupWindow epw = new PopupWindow(epwview);
		epw.setFocusable(true);
		editpw = (WheelView) epwview.findViewById(R.id.sorttype); // get the
																	// wheel
																	// view
																	// (scrolling
																	// list)

		editpwith.setOnClickListener(new View.OnClickListener() {
			// Rebuilt on each open for the same reason as the add pay-with wheel: paywith may have
			// been replaced since the last open.
			public void onClick(View v) {
				ArrayWheelAdapter<String> editpwAdapter = new ArrayWheelAdapter<String>(
						v.getContext(), paywith);
				editpwAdapter.setItemResource(R.layout.wheel_text_1); // set the
																		// adapter
																		// text
																		// data,
																		// and
																		// layout
				editpwAdapter.setItemTextResource(R.id.text);
				editpw.setViewAdapter(editpwAdapter); // attach the adapter to
													// the wheel view
				epw.showAtLocation((View) findViewById(R.id.btparent), Gravity.BOTTOM,
						0, 0);
				epw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				epw.update(0, 0, width, height);
			}
		});

		editpw.addClickingListener(click);
		Button editpwdone = (Button) epwview.findViewById(R.id.donebtn);
		editpwdone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The edit button shows the wheel's label, but the update request reads the wheel
				// index directly, not this text.
				editpwith.setText(paywith[editpw.getCurrentItem()]);
				epw.dismiss();
				epw.setAnimationStyle(R.style.Animation_Popup);
			}
		});

		View editevview = inflater.inflate(R.layout.wheel, null, false);
		final PopupWindow editevpw = new PopupWindow(editevview);
		editevpw.setFocusable(true);
		editevery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editevpw.showAtLocation((View) findViewById(R.id.btparent),
						Gravity.BOTTOM, 0, 0);
				editevpw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				editevpw.update(0, 0, width, height);
			}
		});

		editev = (WheelView) editevview.findViewById(R.id.sorttype); // get the
																		// wheel
																		// view
																		// (scrolling
																		// list)
		ArrayWheelAdapter<String> editevAdapter = new ArrayWheelAdapter<String>(
				this, every);
		editevAdapter.setItemResource(R.layout.wheel_text); // set the adapter
															// text data, and
															// layout
		editevAdapter.setItemTextResource(R.id.text);
		editev.setViewAdapter(editevAdapter); // attach the adapter to the wheel
												// view

		editev.addClickingListener(click);

		View editwkview = inflater.inflate(R.layout.wheel, null, false);
		final PopupWindow editwkpw = new PopupWindow(editwkview);
		editwkpw.setFocusable(true);

		View editmnview = inflater.inflate(R.layout.wheel, null, false);
		final PopupWindow editmnpw = new PopupWindow(editmnview);
		editmnpw.setFocusable(true);

		Button editevdone = (Button) editevview.findViewById(R.id.donebtn);
		// Same behaviour as the add form's recurrence Done, applied to the edit form's buttons and
		// popups.
		editevdone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editevery.setText(every[editev.getCurrentItem()]);
				editevpw.dismiss();
				editevpw.setAnimationStyle(R.style.Animation_Popup);

				if (editev.getCurrentItem() == 0) {
					editweek.setVisibility(View.GONE);
					editmonth.setVisibility(View.GONE);
				} else if (editev.getCurrentItem() == 1) {
					editweek.setVisibility(View.VISIBLE);
					editmonth.setVisibility(View.GONE);
					editwkpw.showAtLocation((View) findViewById(R.id.btparent),
							Gravity.BOTTOM, 0, 0);
					editwkpw.setAnimationStyle(R.style.Animation_Popup);
					final float scale = getResources().getDisplayMetrics().density;
					int height = (int) (200 * scale + 0.5f);
					editwkpw.update(0, 0, width, height);
				} else if (editev.getCurrentItem() == 2) {
					editweek.setVisibility(View.GONE);
					editmonth.setVisibility(View.VISIBLE);
					editmnpw.showAtLocation((View) findViewById(R.id.btparent),
							Gravity.BOTTOM, 0, 0);
					editmnpw.setAnimationStyle(R.style.Animation_Popup);
					final float scale = getResources().getDisplayMetrics().density;
					int height = (int) (200 * scale + 0.5f);
					editmnpw.update(0, 0, width, height);
				}
			}
		});

		editweek.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editwkpw.showAtLocation((View) findViewById(R.id.btparent),
						Gravity.BOTTOM, 0, 0);
				editwkpw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				editwkpw.update(0, 0, width, height);
			}
		});

		editwk = (WheelView) editwkview.findViewById(R.id.sorttype); // get the
																		// wheel
																		// view
																		// (scrolling
																		// list)
		ArrayWheelAdapter<String> editwkAdapter = new ArrayWheelAdapter<String>(
				this, weeks);
		editwkAdapter.setItemResource(R.layout.wheel_text); // set the adapter
															// text data, and
															// layout
		editwkAdapter.setItemTextResource(R.id.text);
		editwk.setViewAdapter(editwkAdapter); // attach the adapter to the wheel
												// view
		editwk.addClickingListener(click);
		Button editwkdone = (Button) editwkview.findViewById(R.id.donebtn);
		editwkdone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editweek.setText(weeks[editwk.getCurrentItem()]);
				editwkpw.dismiss();
				editwkpw.setAnimationStyle(R.style.Animation_Popup);
			}
		});

		editmonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editmnpw.showAtLocation((View) findViewById(R.id.btparent),
						Gravity.BOTTOM, 0, 0);
				editmnpw.setAnimationStyle(R.style.Animation_Popup);
				final float scale = getResources().getDisplayMetrics().density;
				int height = (int) (200 * scale + 0.5f);
				editmnpw.update(0, 0, width, height);
			}
		});

		editmon = (WheelView) editmnview.findViewById(R.id.sorttype); // get the
																		// wheel
																		// view
																		// (scrolling
																		// list)
		ArrayWheelAdapter<String> editmnAdapter = new ArrayWheelAdapter<String>(
				this, monthdays);
		editmnAdapter.setItemResource(R.layout.wheel_text); // set the adapter
															// text data, and
															// layout
		editmnAdapter.setItemTextResource(R.id.text);
		editmon.setViewAdapter(editmnAdapter); // attach the adapter to the
												// wheel view
		editmon.addClickingListener(click);
		Button editmndone = (Button) editmnview.findViewById(R.id.donebtn);
		editmndone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editmonth.setText(monthdays[editmon.getCurrentItem()]);
				editmnpw.dismiss();
				editmnpw.setAnimationStyle(R.style.Animation_Popup);
			}
		});

		// The time picker opens on the hour and min parsed from the bill's stored time when its
		// row was tapped. If that bill had no time, those fields keep whatever values they last
		// held.
		edittimebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(2); // time picker
			}
		});

		Button editformclear = (Button) findViewById(R.id.editformclear);
		// Resets the edit form's text, toggles and wheels to their starting choices without
		// leaving the panel or sending anything.
		editformclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editbillname.setText("");
				editddate.setText("");
				editpw.setCurrentItem(0);
				editpwith.setText(paywith[editpw.getCurrentItem()]);
				editpamount.setText("");
				editfamount.setChecked(false);
				editconfirmation.setText("");
				editreocng.setChecked(false);
				editsmsalrt.setChecked(false);
				editevery.setText(every[0]);
				editev.setCurrentItem(0);
				editweek.setVisibility(View.GONE);
				editmonth.setVisibility(View.GONE);
				edittime.setText("");
			}
		});

		Button editformdelete = (Button) findViewById(R.id.editformdel);
		editformdelete.setOnClickListener(new View.OnClickListener() {
			// Deletes the open bill, identified by itemid and sent as accountId, through the
			// delete endpoint of the active category.
			public void onClick(View v) {
				try {
					DefaultHttpClient hc = new DefaultHttpClient();
					ResponseHandler<String> res = new BasicResponseHandler();
					HttpPost postMethod = null;

					switch (currentFlag) {
					case 2:
						postMethod = new HttpPost(
								"http://bills.example/mls_xml_new/deleteFinalAccount.php");
						break;
					case 3:
						postMethod = new HttpPost(
								"http://bills.example/mls_xml_new/deleteFinalAccount_upcoming.php");
						break;
					case 4:
						postMethod = new HttpPost(
								"http://bills.example/mls_xml_new/deleteFinalAccount_paid.php");
						break;
					}
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							5);
					nameValuePairs.add(new BasicNameValuePair("user_id",
							sPref.getString("id", null)));
					nameValuePairs.add(new BasicNameValuePair("accountId",
							itemid));
					postMethod.setEntity(new UrlEncodedFormEntity(
							nameValuePairs));
					new AsyncTask<HttpPost, Void, String>() {
						protected String doInBackground(HttpPost... posts) {
							try {
					String response = hc.execute(posts[0], res);
					System.out.println(response);
								return response;
							} catch (Exception e) {
								e.printStackTrace();
								return null;
							}
						}

						protected void onPostExecute(String response) {
					if (response != null && response.contains("<status>succeed</status>")) {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(
								BillTracker.this);
						alertbox.setTitle("Confirmation");
						switch (currentFlag) {
						case 2:
							alertbox.setMessage("Past Due Deleted.");
							break;
						case 3:
							alertbox.setMessage("Upcoming Deleted.");
							break;
						case 4:
							alertbox.setMessage("Paid Deleted.");
							break;
						}
						alertbox.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										// After the user taps OK, the category list is refetched
										// after 500 ms and the edit form slides away; the title
										// and visible list are chosen from currentFlag again.
										handler.postDelayed(new Runnable() {

											public void run() {
												new GetPastDueInfo().execute();
											}

										}, 500);
										add.setVisibility(View.VISIBLE);

										slide = AnimationUtils
												.loadAnimation(
														BillTracker.this,
														R.anim.slide_down);
										sveditform.startAnimation(slide);
										sveditform.setVisibility(View.GONE);

										switch (currentFlag) {
										case 2:
											title.setText("Past Due");
											pastduell.setVisibility(View.VISIBLE);
											break;
										case 3:
											title.setText("Upcoming");
											upcomingll
													.setVisibility(View.VISIBLE);
											break;
										case 4:
											title.setText("Paid");
											paidll.setVisibility(View.VISIBLE);
											break;
										}
									}
								});
						AlertDialog alertDialog = alertbox.create();
						alertDialog.show();
					}
						}
					}.execute(postMethod);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button editformupdate = (Button) findViewById(R.id.editformupdate);
		editformupdate.setOnClickListener(new View.OnClickListener() {
			// Validates like the add form, with one more rule: a pay amount entered while the
			// pay-with wheel is still on index 0 is rejected, because index 0 is the prompt, not
			// an account.
			public void onClick(View v) {
				if (editbillname.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter Bill Name.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (editddate.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter Due Date.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (editamount.getText().length() == 0) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please enter Amount.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else if (editpamount.getText().length() != 0
						&& editpw.getCurrentItem() == 0) {
					// Reached when a pay amount is present but no account has been picked from the
					// pay-with wheel.
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							v.getContext());
					alertbox.setTitle("Error");
					alertbox.setMessage("Please select Pay With.");
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					AlertDialog alertDialog = alertbox.create();
					alertDialog.show();
				} else {
					try {
						DefaultHttpClient hc = new DefaultHttpClient();
						ResponseHandler<String> res = new BasicResponseHandler();
						HttpPost postMethod = null;

						switch (currentFlag) {
						case 2:
							postMethod = new HttpPost(
									"http://bills.example/mls_xml_new/editMainAccount.php");
							break;
						case 3:
							postMethod = new HttpPost(
									"http://bills.example/mls_xml_new/editMainAccount_upcoming.php");
							break;
						case 4:
							postMethod = new HttpPost(
									"http://bills.example/mls_xml_new/editMainAccount_paid.php");
							break;
						}
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								13);
						nameValuePairs.add(new BasicNameValuePair("user_id",
								sPref.getString("id", null)));
						nameValuePairs.add(new BasicNameValuePair("bill_name",
								editbillname.getText().toString()));
						// Parsed the same way as in the add handler: "MonthName D, YYYY" becomes
						// "M-D-YYYY".
						String[] dateParts = editddate.getText().toString()
								.split(",");
						String[] monthDay = dateParts[0].trim().split(" ");
						int i;
						for (i = 0; i < 12; i++) {
							if (monthDay[0].trim().equals(months[i]))
								break;
						}
						Log.v("Date",
								Integer.toString(i + 1) + "-"
										+ monthDay[1].trim() + "-"
										+ dateParts[1].trim());
						nameValuePairs.add(new BasicNameValuePair("due_date",
								Integer.toString(i + 1) + "-"
										+ monthDay[1].trim() + "-"
										+ dateParts[1].trim()));
						nameValuePairs.add(new BasicNameValuePair("amount",
								editamount.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("pay_with",
								paywith[editpw.getCurrentItem()]));
						nameValuePairs.add(new BasicNameValuePair(
								"pay_amount", editpamount.getText().toString()));
						if (editfamount.isChecked())
							nameValuePairs.add(new BasicNameValuePair(
									"full_amount", "1"));
						else
							nameValuePairs.add(new BasicNameValuePair(
									"full_amount", "0"));
						nameValuePairs.add(new BasicNameValuePair(
								"confirmation", editconfirmation.getText()
										.toString()));
						if (editreocng.isChecked())
							nameValuePairs.add(new BasicNameValuePair(
									"reoccuring", "1"));
						else
							nameValuePairs.add(new BasicNameValuePair(
									"reoccuring", "0"));
						nameValuePairs.add(new BasicNameValuePair("every",
								editevery.getText().toString()));
						if (editsmsalrt.isChecked())
							nameValuePairs.add(new BasicNameValuePair(
									"smsalert", "1"));
						else
							nameValuePairs.add(new BasicNameValuePair(
									"smsalert", "0"));
						nameValuePairs.add(new BasicNameValuePair("time",
								edittime.getText().toString()));
						if (editevery.getText().toString().equals("Day"))
							nameValuePairs.add(new BasicNameValuePair(
									"weekMonth", null));
						else if (editevery.getText().toString().equals("Week"))
							nameValuePairs.add(new BasicNameValuePair(
									"weekMonth", editweek.getText().toString()));
						else if (editevery.getText().toString().equals("Month"))
							nameValuePairs.add(new BasicNameValuePair(
									"weekMonth", editmonth.getText().toString()));
						// id tells the server which bill to change; it is the itemid stored by the
						// list-tap handler.
						nameValuePairs.add(new BasicNameValuePair("id", itemid));

						postMethod.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
						new AsyncTask<HttpPost, Void, String>() {
							protected String doInBackground(HttpPost... posts) {
								try {
						String response = hc.execute(posts[0], res);
						System.out.println(response);
									return response;
								} catch (Exception e) {
									e.printStackTrace();
									return null;
								}
							}

							protected void onPostExecute(String response) {
						if (response != null && response.contains("<status>succeed</status>")) {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									BillTracker.this);
							alertbox.setTitle("Confirmation");
							switch (currentFlag) {
							case 2:
								alertbox.setMessage("Edit Past Due Successful.");
								break;
							case 3:
								alertbox.setMessage("Edit Upcoming Successful.");
								break;
							case 4:
								alertbox.setMessage("Edit Paid Successful.");
								break;
							}
							alertbox.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface arg0,
												int arg1) {
										}
									});
							AlertDialog alertDialog = alertbox.create();
							alertDialog.show();
						}
							}
						}.execute(postMethod);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		lvpd = (ListView) findViewById(R.id.lvpd);
		// Loads a tapped past-due bill into the edit form. dialog_mode 2 sends picker results to
		// the edit fields, and itemid is kept for the update, delete and history requests.
		lvpd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				dialog_mode = 2;
				title.setText("Edit Past Due");
				final SetGetMethods obj = (SetGetMethods) lvpd
						.getItemAtPosition(position);
				itemid = obj.getItemno();
				editbillname.setText(obj.getName());
				final Calendar c = Calendar.getInstance();
				// The stored due date is in seconds, so it is multiplied by 1000 to get the
				// milliseconds Calendar expects. The year, month and date fields read back here
				// also seed the date picker.
				c.setTimeInMillis(Long.parseLong(obj.getDuedate()) * 1000);
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				date = c.get(Calendar.DAY_OF_MONTH);
				// Writes the same "MonthName D, YYYY" form that the update handler later parses.
				editddate.setText(months[month] + " " + date + ", " + year);
				editamount.setText(obj.getPrice());
				editpw.setCurrentItem(0);
				editpwith.setText(paywith[editpw.getCurrentItem()]);
				editpamount.setText("");
				// Order matters: editamount was filled above and editpamount cleared just before.
				// If this box changes from unchecked to checked, its listener copies the amount
				// into the pay amount.
				if (obj.getFullamount().equals("0"))
					editfamount.setChecked(false);
				else
					editfamount.setChecked(true);
				editconfirmation.setText("");
				if (obj.getReoccuring().equals("0"))
					editreocng.setChecked(false);
				else
					editreocng.setChecked(true);
				if (obj.getSmsAlert().equals("0"))
					editsmsalrt.setChecked(false);
				else
					editsmsalrt.setChecked(true);
				// Restores the recurrence choice by exact text match against the every words and
				// shows only the detail button that goes with it.
				if (obj.getEvery().equals("Day")) {
					editevery.setText(every[0]);
					editev.setCurrentItem(0);
					editweek.setVisibility(View.GONE);
					editmonth.setVisibility(View.GONE);
				} else if (obj.getEvery().equals("Week")) {
					editevery.setText(every[1]);
					editev.setCurrentItem(1);
					editweek.setVisibility(View.VISIBLE);
					int j;
					for (j = 0; j < weeks.length; j++) {
						if (obj.getEveryValue().equals(weeks[j]))
							break;
					}
					// The index found above sets both the button text and the wheel, so they agree
					// when the popup reopens.
					editweek.setText(weeks[j]);
					editwk.setCurrentItem(j);
					editmonth.setVisibility(View.GONE);
				} else if (obj.getEvery().equals("Month")) {
					editevery.setText(every[2]);
					editev.setCurrentItem(2);
					editweek.setVisibility(View.GONE);
					editmonth.setVisibility(View.VISIBLE);
					int j;
					for (j = 0; j < monthdays.length; j++) {
						if (obj.getEveryValue().equals(monthdays[j]))
							break;
					}
					editmonth.setText(monthdays[j]);
					editmon.setCurrentItem(j);
				}
				// Parses stored "hh:mm AM/PM" back to 24-hour values for the time picker. "01:30
				// PM" gives 1 % 12 = 1 plus 12 = 13, "12:05 AM" gives 12 % 12 = 0, and "12:00 PM"
				// gives 0 + 12 = 12.
				if (obj.getDatetime() != null
						&& !(obj.getDatetime().equals(""))) {
					String[] dateParts = obj.getDatetime().split(" ");
					String[] timeParts = dateParts[0].trim().split(":");
					hour = Integer.parseInt(timeParts[0].trim()) % 12;
					min = Integer.parseInt(timeParts[1].trim());
					if (dateParts[1].trim().equals("PM"))
						hour = hour + 12;
					edittime.setText(obj.getDatetime());
				} else
					edittime.setText("");
				add.setVisibility(View.GONE);

				pastduell.setVisibility(View.GONE);
				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_up);
				sveditform.startAnimation(slide);
				sveditform.setVisibility(View.VISIBLE);
			}
		});

		lvup = (ListView) findViewById(R.id.lvup);
		lvup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Same loading steps as the past-due tap, for a row of the upcoming list.
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				dialog_mode = 2;
				title.setText("Edit Upcoming");
				final SetGetMethods obj = (SetGetMethods) lvup
						.getItemAtPosition(position);
				itemid = obj.getItemno();
				editbillname.setText(obj.getName());
				final Calendar c = Calendar.getInstance();
				c.setTimeInMillis(Long.parseLong(obj.getDuedate()) * 1000);
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				date = c.get(Calendar.DAY_OF_MONTH);
				editddate.setText(months[month] + " " + date + ", " + year);
				editamount.setText(obj.getPrice());
				editpw.setCurrentItem(0);
				editpwith.setText(paywith[editpw.getCurrentItem()]);
				editpamount.setText("");
				if (obj.getFullamount().equals("0"))
					editfamount.setChecked(false);
				else
					editfamount.setChecked(true);
				editconfirmation.setText("");
				if (obj.getReoccuring().equals("0"))
					editreocng.setChecked(false);
				else
					editreocng.setChecked(true);
				if (obj.getSmsAlert().equals("0"))
					editsmsalrt.setChecked(false);
				else
					editsmsalrt.setChecked(true);
				if (obj.getEvery().equals("Day")) {
					editevery.setText(every[0]);
					editev.setCurrentItem(0);
					editweek.setVisibility(View.GONE);
					editmonth.setVisibility(View.GONE);
				} else if (obj.getEvery().equals("Week")) {
					editevery.setText(every[1]);
					editev.setCurrentItem(1);
					editweek.setVisibility(View.VISIBLE);
					int j;
					for (j = 0; j < weeks.length; j++) {
						if (obj.getEveryValue().equals(weeks[j]))
							break;
					}
					editweek.setText(weeks[j]);
					editwk.setCurrentItem(j);
					editmonth.setVisibility(View.GONE);
				} else if (obj.getEvery().equals("Month")) {
					editevery.setText(every[2]);
					editev.setCurrentItem(2);
					editweek.setVisibility(View.GONE);
					editmonth.setVisibility(View.VISIBLE);
					int j;
					for (j = 0; j < monthdays.length; j++) {
						if (obj.getEveryValue().equals(monthdays[j]))
							break;
					}
					editmonth.setText(monthdays[j]);
					editmon.setCurrentItem(j);
				}
				if (obj.getDatetime() != null
						&& !(obj.getDatetime().equals(""))) {
					String[] dateParts = obj.getDatetime().split(" ");
					String[] timeParts = dateParts[0].trim().split(":");
					hour = Integer.parseInt(timeParts[0].trim()) % 12;
					min = Integer.parseInt(timeParts[1].trim());
					if (dateParts[1].trim().equals("PM"))
						hour = hour + 12;
					edittime.setText(obj.getDatetime());
				} else
					edittime.setText("");
				add.setVisibility(View.GONE);

				upcomingll.setVisibility(View.GONE);
				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_up);
				sveditform.startAnimation(slide);
				sveditform.setVisibility(View.VISIBLE);
			}
		});

		lvpaid = (ListView) findViewById(R.id.lvpaid);
		lvpaid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Same loading steps as the past-due tap, for a row of the paid list.
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				dialog_mode = 2;
				title.setText("Edit Paid");
				final SetGetMethods obj = (SetGetMethods) lvpaid
						.getItemAtPosition(position);

				itemid = obj.getItemno();
				editbillname.setText(obj.getName());
				final Calendar c = Calendar.getInstance();
				c.setTimeInMillis(Long.parseLong(obj.getDuedate()) * 1000);
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				date = c.get(Calendar.DAY_OF_MONTH);
				editddate.setText(months[month] + " " + date + ", " + year);
				editamount.setText(obj.getPrice());
				editpw.setCurrentItem(0);
				editpwith.setText(paywith[editpw.getCurrentItem()]);
				editpamount.setText("");
				if (obj.getFullamount().equals("0"))
					editfamount.setChecked(false);
				else
					editfamount.setChecked(true);
				editconfirmation.setText("");
				if (obj.getReoccuring().equals("0"))
					editreocng.setChecked(false);
				else
					editreocng.setChecked(true);
				if (obj.getSmsAlert().equals("0"))
					editsmsalrt.setChecked(false);
				else
					editsmsalrt.setChecked(true);
				if (obj.getEvery().equals("Day")) {
					editevery.setText(every[0]);
					editev.setCurrentItem(0);
					editweek.setVisibility(View.GONE);
					editmonth.setVisibility(View.GONE);
				} else if (obj.getEvery().equals("Week")) {
					editevery.setText(every[1]);
					editev.setCurrentItem(1);
					editweek.setVisibility(View.VISIBLE);
					int j;
					for (j = 0; j < weeks.length; j++) {
						if (obj.getEveryValue().equals(weeks[j]))
							break;
					}
					editweek.setText(weeks[j]);
					editwk.setCurrentItem(j);
					editmonth.setVisibility(View.GONE);
				} else if (obj.getEvery().equals("Month")) {
					editevery.setText(every[2]);
					editev.setCurrentItem(2);
					editweek.setVisibility(View.GONE);
					editmonth.setVisibility(View.VISIBLE);
					int j;
					for (j = 0; j < monthdays.length; j++) {
						if (obj.getEveryValue().equals(monthdays[j]))
							break;
					}
					editmonth.setText(monthdays[j]);
					editmon.setCurrentItem(j);
				}
				if (obj.getDatetime() != null
						&& !(obj.getDatetime().equals(""))) {
					String[] dateParts = obj.getDatetime().split(" ");
					String[] timeParts = dateParts[0].trim().split(":");
					hour = Integer.parseInt(timeParts[0].trim()) % 12;
					min = Integer.parseInt(timeParts[1].trim());
					if (dateParts[1].trim().equals("PM"))
						hour = hour + 12;
					edittime.setText(obj.getDatetime());
				} else
					edittime.setText("");
				add.setVisibility(View.GONE);

				paidll.setVisibility(View.GONE);
				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_up);
				sveditform.startAnimation(slide);
				sveditform.setVisibility(View.VISIBLE);
			}
		});

		lvacch = (ListView) findViewById(R.id.lvacchistory);
		lvpuph = (ListView) findViewById(R.id.lvthreehistory);
		Button acchistory = (Button) findViewById(R.id.editacchistory);
		acchistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Account history is fetched for the accid stored when the account row was tapped,
				// then shown in place of the edit panel.
				handler.postDelayed(new Runnable() {
					public void run() {
						new AccHistoryInfo().execute();
					}
				}, 500);
				editacc.setVisibility(View.GONE);
				title.setText("Bill History");

				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_up);
				acchistoryll.startAnimation(slide);
				acchistoryll.setVisibility(View.VISIBLE);
			}
		});
		Button acchistoryclose = (Button) findViewById(R.id.acchistoryclose);
		acchistoryclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				title.setText("Edit Account");

				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				acchistoryll.startAnimation(slide);
				acchistoryll.setVisibility(View.GONE);
				editacc.setVisibility(View.VISIBLE);
			}
		});
		Button puphistory = (Button) findViewById(R.id.editformhistory);
		// Bill history is fetched for the itemid of the open bill; it replaces the edit form until
		// closed.
		puphistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.postDelayed(new Runnable() {
					public void run() {
						new PUPHistoryInfo().execute();
					}
				}, 500);
				sveditform.setVisibility(View.GONE);
				title.setText("Bill History");

				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_up);
				puphistoryll.startAnimation(slide);
				puphistoryll.setVisibility(View.VISIBLE);
			}
		});
		Button puphistoryclose = (Button) findViewById(R.id.threehistoryclose);
		puphistoryclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Restores the edit title that matches the active category, since the history
				// panel had replaced it with "Bill History".
				switch (currentFlag) {
				case 2:
					title.setText("Edit Past Due");
					break;
				case 3:
					title.setText("Edit Upcoming");
					break;
				case 4:
					title.setText("Edit Paid");
					break;
				}

				slide = AnimationUtils.loadAnimation(v.getContext(),
						R.anim.slide_down);
				puphistoryll.startAnimation(slide);
				puphistoryll.setVisibility(View.GONE);
				sveditform.setVisibility(View.VISIBLE);
			}
		});

		Button account = (Button) findViewById(R.id.account);
		// Tab switch: hides every panel, shows the accounts list, sets currentFlag to 1, resets
		// the sort to name and refetches after 500 ms.
		account.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				accll.setVisibility(View.VISIBLE);
				addaccrl.setVisibility(View.GONE);
				editacc.setVisibility(View.GONE);
				pastduell.setVisibility(View.GONE);
				svaddform.setVisibility(View.GONE);
				sveditform.setVisibility(View.GONE);
				upcomingll.setVisibility(View.GONE);
				paidll.setVisibility(View.GONE);
				acchistoryll.setVisibility(View.GONE);
				puphistoryll.setVisibility(View.GONE);

				currentFlag = 1;
				orderby = "name";
				title.setText("Accounts");
				add.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetAccountInfo().execute();
					}

				}, 500);
			}
		});

		Button pastdue = (Button) findViewById(R.id.pastdue);
		// Past-due tab: hides the other panels, sets currentFlag to 2 and the sort to "bill", then
		// loads through GetPastDueInfo.
		pastdue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				accll.setVisibility(View.GONE);
				addaccrl.setVisibility(View.GONE);
				editacc.setVisibility(View.GONE);
				pastduell.setVisibility(View.VISIBLE);
				svaddform.setVisibility(View.GONE);
				sveditform.setVisibility(View.GONE);
				upcomingll.setVisibility(View.GONE);
				paidll.setVisibility(View.GONE);
				acchistoryll.setVisibility(View.GONE);
				puphistoryll.setVisibility(View.GONE);

				currentFlag = 2;
				orderby = "bill";
				title.setText("Past Due");
				add.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					public void run() {
						new GetPastDueInfo().execute();
					}
				}, 500);
			}
		});

		Button upcoming = (Button) findViewById(R.id.upcoming);
		// Upcoming tab: same steps with currentFlag 3, which sends GetPastDueInfo to the upcoming
		// endpoint.
		upcoming.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				accll.setVisibility(View.GONE);
				addaccrl.setVisibility(View.GONE);
				editacc.setVisibility(View.GONE);
				pastduell.setVisibility(View.GONE);
				svaddform.setVisibility(View.GONE);
				sveditform.setVisibility(View.GONE);
				upcomingll.setVisibility(View.VISIBLE);
				paidll.setVisibility(View.GONE);
				acchistoryll.setVisibility(View.GONE);
				puphistoryll.setVisibility(View.GONE);

				currentFlag = 3;
				orderby = "bill";
				title.setText("Upcoming");
				add.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					public void run() {
						new GetPastDueInfo().execute();
					}
				}, 500);
			}
		});

		Button paid = (Button) findViewById(R.id.paid);
		// Paid tab: same steps with currentFlag 4, for the paid endpoint.
		paid.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				accll.setVisibility(View.GONE);
				addaccrl.setVisibility(View.GONE);
				editacc.setVisibility(View.GONE);
				pastduell.setVisibility(View.GONE);
				svaddform.setVisibility(View.GONE);
				sveditform.setVisibility(View.GONE);
				upcomingll.setVisibility(View.GONE);
				paidll.setVisibility(View.VISIBLE);
				acchistoryll.setVisibility(View.GONE);
				puphistoryll.setVisibility(View.GONE);

				currentFlag = 4;
				orderby = "bill";
				title.setText("Paid");
				add.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					public void run() {
						new GetPastDueInfo().execute();
					}
				}, 500);
			}
		});

		Button goonline = (Button) findViewById(R.id.goonline);
		goonline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), GoOnline.class);
				// Passes an empty goonlineurl extra to GoOnline.
				intent.putExtra("goonlineurl", "");
				startActivity(intent);
			}
		});

		TextView aname = (TextView) findViewById(R.id.aname);
		// Tapping a column header sets orderby and refetches. ordertype is always "asc", so
		// tapping the same header again does not reverse the order.
		aname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "name";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetAccountInfo().execute();
					}

				}, 500);

			}
		});

		TextView atype = (TextView) findViewById(R.id.atype);
		atype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "type";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetAccountInfo().execute();
					}

				}, 500);

			}
		});

		TextView abal = (TextView) findViewById(R.id.abalance);
		abal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "balance";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetAccountInfo().execute();
					}

				}, 500);

			}
		});

		// The bill-list headers reuse GetPastDueInfo, which uses currentFlag to decide which of
		// the three lists to refill.
		TextView pdbill = (TextView) findViewById(R.id.pdbill);
		pdbill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "bill";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetPastDueInfo().execute();
					}

				}, 500);
			}
		});

		TextView pdduedate = (TextView) findViewById(R.id.pdduedate);
		pdduedate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "duedate";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetPastDueInfo().execute();
					}

				}, 500);
			}
		});

		TextView pdamount = (TextView) findViewById(R.id.pdamount);
		pdamount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "amount";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetPastDueInfo().execute();
					}

				}, 500);
			}
		});

		TextView ubill = (TextView) findViewById(R.id.ubill);
		ubill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "bill";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetPastDueInfo().execute();
					}

				}, 500);
			}
		});

		TextView uduedate = (TextView) findViewById(R.id.uduedate);
		uduedate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "duedate";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetPastDueInfo().execute();
					}

				}, 500);
			}
		});

		TextView uamount = (TextView) findViewById(R.id.uamount);
		uamount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "amount";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetPastDueInfo().execute();
					}

				}, 500);
			}
		});

		TextView pbill = (TextView) findViewById(R.id.pbill);
		pbill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "bill";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetPastDueInfo().execute();
					}

				}, 500);
			}
		});

		TextView pduedate = (TextView) findViewById(R.id.pduedate);
		pduedate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "duedate";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetPastDueInfo().execute();
					}

				}, 500);
			}
		});

		TextView pamount = (TextView) findViewById(R.id.pamount);
		pamount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderby = "amount";
				handler.postDelayed(new Runnable() {

					public void run() {
						new GetPastDueInfo().execute();
					}

				}, 500);
			}
		});

		// First load of the accounts list, sorted by name. Besides the accounts list, it fills
		// paywith for the pay-with wheels.
		orderby = "name";
		handler.postDelayed(new Runnable() {

			public void run() {
				new GetAccountInfo().execute();
			}

		}, 500);
	}

	// id 1 opens the date picker, any other id the time picker
	protected Dialog onCreateDialog(int id) {
		// A managed dialog is created once per id and then cached, so these starting values matter
		// only on first show. The time picker is in 24-hour mode because of the true argument.
		switch (id) {
		case 1:
			return new DatePickerDialog(this, mDateSetListener, year, month,
					date);
		default:
			return new TimePickerDialog(this, mTimeSetListener, hour, min, true);
		}
	}

	/**
	 * Called before every show of a managed dialog, so this is where the current year, month and
	 * date, or hour and min, reach a picker that was built earlier.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			((DatePickerDialog) dialog).updateDate(year, month, date);
			break;
		default:
			((TimePickerDialog) dialog).updateTime(hour, min);
			break;
		}
	}

	/**
	 * Writes "MonthName D, YYYY" into the form chosen by dialog_mode; month is zero-based, so
	 * months[month] needs no adjustment. The year, month and date fields are not changed here.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yr, int month, int day) {
			if (dialog_mode == 1)
				addddate.setText(months[month] + " " + day + ", " + yr);
			else if (dialog_mode == 2)
				editddate.setText(months[month] + " " + day + ", " + yr);
		}
	};

	/**
	 * The hour parameter hides the field of the same name, so the picked time only becomes text in
	 * the chosen form and does not change the hour and min fields.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			if (dialog_mode == 1)
				addtime.setText(format(hour, minute));
			else if (dialog_mode == 2)
				edittime.setText(format(hour, minute));
		}
	};

	/**
	 * Turns a 24-hour time into "hh:mm AM/PM". For example, (0, 5) gives "12:05 AM" and (13, 30)
	 * gives "01:30 PM". (12, 0) gives "12:00 PM", because 12 is not above 12 but is above 11.
	 */
	private String format(int hour, int minute) {
		StringBuilder sb = new StringBuilder();
		String hr;
		if (hour > 12)
			hr = pad(hour - 12);
		else
			hr = pad(hour == 0 ? 12 : hour);
		boolean pm = false;
		if (hour > 11)
			pm = true;
		sb.append(hr).append(":").append(pad(minute));
		if (pm)
			sb.append(" PM");
		else
			sb.append(" AM");
		return sb.toString();
	}

	/**
	 * Pads 0 to 9 with a leading zero, so 7 becomes "07" and 42 stays "42".
	 */
	private String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Shows the loading image and starts its frame animation. Each list task calls it from
	 * onPreExecute on the UI thread.
	 */
	private void MyAnimationRoutineStart() {
		Log.v("Inside", "Animation Start");
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg
				.getBackground();
		Loadingimg.setVisibility(View.VISIBLE);
		frameAnimation.start();
	}

	/**
	 * Stops the frame animation and hides the image with INVISIBLE, which keeps its layout space
	 * so nothing shifts.
	 */
	private void MyAnimationRoutineStop() {
		Log.v("Inside", "Animation Stop");
		AnimationDrawable frameAnimation = (AnimationDrawable) Loadingimg
				.getBackground();
		frameAnimation.stop();
		Loadingimg.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fetches the account list. The URL is built in onPreExecute on the UI thread, so it takes
	 * orderby as it is when the task starts. Each AsyncTask instance can run only once, so every
	 * refresh creates a new task and a new AccountParsingHandler.
	 */
	class GetAccountInfo extends AsyncTask<URL, Integer, Long> {
		String url;
		AccountParsingHandler aph = new AccountParsingHandler();

		@Override
		protected void onPreExecute() {
			MyAnimationRoutineStart();
			// The sort column comes from orderby and the direction is always ascending.
			url = "http://bills.example/mls_xml_new/getAccount.php?user_id="
					+ sPref.getString("id", null) + "&orderby=" + orderby
					+ "&ordertype=" + "asc";

		}

		@Override
		protected Long doInBackground(URL... urls) {
			// Builds a SAX parser and streams the reply into the parsing handler, which collects
			// the rows.
			try {
				/* Get a SAXParser from the SAXPArserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr = sp.getXMLReader();
				/* Do not resolve external entities where the parser allows it */
				try {
					// Turns off external entity loading. Parsers that do not know these feature
					// names throw, and the empty catch lets parsing go on with their defaults.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				/* Apply the content handler to the XML reader */

				System.out.println(url);
				// The URL string comes from onPreExecute; a malformed one throws here and lands in
				// the outer catch.
				URL sourceUrl = new URL(url);

				xr.setContentHandler(aph);
				// openStream sends the GET. Any network or parse error is printed and swallowed,
				// and onPostExecute still runs with whatever rows the handler had collected.
				xr.parse(new InputSource(sourceUrl.openStream()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The Long result is never used; onPostExecute reads the handler instead.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Long result) {
			MyAnimationRoutineStop();
			// Replaces the accounts list and binds a new adapter, so a list tap always reads from
			// the latest fetch.
			accounts = aph.getAccountList();
			lvacc.setAdapter(new AccountListAdapter(BillTracker.this, accounts));
			if (accounts.size() > 0) {
				Log.v("Inside", "If");
				// Rebuilds paywith only when accounts exist; otherwise the previous array stays.
				// With two accounts, the length is 3: the prompt, then one "name - type" label for
				// each account.
				paywith = new String[accounts.size() + 1];
				paywith[0] = "Please select an account";
				for (int i = 0; i < accounts.size(); i++)
					paywith[i + 1] = accounts.get(i).getName() + " - "
							+ accounts.get(i).getType();
				// Sums the balances parsed with Double.valueOf; for example, 10.5 and 20 give
				// "$30.50". An empty list blanks the total.
				double res = 0;
				for (int j = 0; j < accounts.size(); j++) {
					double price = Double.valueOf(accounts.get(j).getPrice());
					res = res + price;
				}
				acctotal.setText(format.format(res));
			} else {
				acctotal.setText("");
			}
		}
	}

	/**
	 * Binds account rows to the btacc_row layout. It inflates a new row on every call instead of
	 * reusing convertView, and uses each row's position as its id.
	 */
	public class AccountListAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;
		private ArrayList<SetGetMethods> infolist;

		public AccountListAdapter(Context context,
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

		/**
		 * Fills name, type and a currency-formatted balance from the account at this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.btacc_row, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView type = (TextView) view.findViewById(R.id.type);
			TextView balance = (TextView) view.findViewById(R.id.balance);

			name.setText(infolist.get(position).getName());
			type.setText(infolist.get(position).getType());
			balance.setText(format.format(Double.valueOf(infolist.get(position)
					.getPrice())));

			return view;
		}
	}

	/**
	 * One task serves the three bill categories. currentFlag is read in onPreExecute to pick the
	 * endpoint and again in onPostExecute to pick the list, total and view that receive the rows.
	 */
	class GetPastDueInfo extends AsyncTask<URL, Integer, Long> {
		String url;
		BTRParsingHandler pdph = new BTRParsingHandler();

		@Override
		protected void onPreExecute() {
			MyAnimationRoutineStart();
			// Case 2 uses the past-due script, 3 the upcoming one and 4 the paid one; all three
			// send the same user id, sort column and ascending order.
			switch (currentFlag) {
			case 2:
				url = "http://bills.example/mls_xml_new/getFinalAccount.php?user_id="
						+ sPref.getString("id", null)
						+ "&orderby="
						+ orderby
						+ "&ordertype=" + "asc";
				break;
			case 3:
				url = "http://bills.example/mls_xml_new/getFinalAccount_upcoming.php?user_id="
						+ sPref.getString("id", null)
						+ "&orderby="
						+ orderby
						+ "&ordertype=" + "asc";
				break;
			case 4:
				url = "http://bills.example/mls_xml_new/getFinalAccount_paid.php?user_id="
						+ sPref.getString("id", null)
						+ "&orderby="
						+ orderby
						+ "&ordertype=" + "asc";
				break;
			}
		}

		@Override
		protected Long doInBackground(URL... urls) {
			try {
				/* Get a SAXParser from the SAXPArserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr = sp.getXMLReader();
				/* Do not resolve external entities where the parser allows it */
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				/* Apply the content handler to the XML reader */

				System.out.println(url);
				URL sourceUrl = new URL(url);

				xr.setContentHandler(pdph);
				xr.parse(new InputSource(sourceUrl.openStream()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Long result) {
			MyAnimationRoutineStop();
			// Stores the rows in the category's list, binds a new adapter and shows the currency
			// total of the amounts, or a blank total when the list is empty.
			switch (currentFlag) {
			case 2:
				pastdues = pdph.getList();
				lvpd.setAdapter(new PastDueListAdapter(BillTracker.this,
						pastdues));
				if (pastdues.size() > 0) {
					double res = 0;
					for (int j = 0; j < pastdues.size(); j++) {
						double price = Double
								.valueOf(pastdues.get(j).getPrice());
						res = res + price;
					}
					pdtotal.setText(format.format(res));
				} else
					pdtotal.setText("");
				break;
			case 3:
				upcomings = pdph.getList();
				lvup.setAdapter(new PastDueListAdapter(BillTracker.this,
						upcomings));
				if (upcomings.size() > 0) {
					double res = 0;
					for (int j = 0; j < upcomings.size(); j++) {
						double price = Double.valueOf(upcomings.get(j)
								.getPrice());
						res = res + price;
					}
					uptotal.setText(format.format(res));
				} else
					uptotal.setText("");
				break;
			case 4:
				paids = pdph.getList();
				lvpaid.setAdapter(new PastDueListAdapter(BillTracker.this, paids));
				if (paids.size() > 0) {
					double res = 0;
					for (int j = 0; j < paids.size(); j++) {
						double price = Double.valueOf(paids.get(j).getPrice());
						res = res + price;
					}
					paidtotal.setText(format.format(res));
				} else
					paidtotal.setText("");
				break;
			}
		}
	}

	/**
	 * Reuses the account row layout for bills: the view with id type shows the due date and the
	 * view with id balance shows the amount.
	 */
	public class PastDueListAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;
		private ArrayList<SetGetMethods> infolist;

		public PastDueListAdapter(Context context,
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

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.btacc_row, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView duedate = (TextView) view.findViewById(R.id.type);
			TextView amount = (TextView) view.findViewById(R.id.balance);

			name.setText(infolist.get(position).getName());

			Calendar c = Calendar.getInstance();
			// The stored due date is in seconds and is multiplied by 1000 for Calendar. The month
			// shows as its first three letters, so "September" becomes "Sep".
			c.setTimeInMillis(Long.parseLong(infolist.get(position).getDuedate()) * 1000);
			String month = months[(c.get(Calendar.MONTH))].substring(0, 3);
			duedate.setText(month + " " + c.get(Calendar.DAY_OF_MONTH) + ", "
					+ c.get(Calendar.YEAR));
			amount.setText(format.format(Double.valueOf(infolist.get(position)
					.getPrice())));

			return view;
		}
	}

	/**
	 * Fetches the history of the account in accid and binds it to the account history list.
	 */
	class AccHistoryInfo extends AsyncTask<URL, Integer, Long> {
		String url;
		BTHParsingHandler bthp = new BTHParsingHandler();

		@Override
		protected void onPreExecute() {
			MyAnimationRoutineStart();
			// accid is read when the task starts, so it names the account that was open when
			// history was requested.
			url = "http://bills.example/mls_xml_new/getAccountHistory.php?user_id="
					+ sPref.getString("id", null)
					+ "&accid="
					+ accid;

		}

		@Override
		protected Long doInBackground(URL... urls) {
			try {
				/* Get a SAXParser from the SAXPArserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr = sp.getXMLReader();
				/* Do not resolve external entities where the parser allows it */
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				/* Apply the content handler to the XML reader */

				System.out.println(url);
				URL sourceUrl = new URL(url);

				xr.setContentHandler(bthp);
				xr.parse(new InputSource(sourceUrl.openStream()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Long result) {
			MyAnimationRoutineStop();
			acchistory = bthp.getList();
			lvacch.setAdapter(new HistoryListAdapter(BillTracker.this,
					acchistory));
		}
	}

	/**
	 * Works the same as AccHistoryInfo, but for the open bill's itemid, through its own endpoint,
	 * into the bill history list.
	 */
	class PUPHistoryInfo extends AsyncTask<URL, Integer, Long> {
		String url;
		BTHParsingHandler bthp = new BTHParsingHandler();

		@Override
		protected void onPreExecute() {
			MyAnimationRoutineStart();
			url = "http://bills.example/mls_xml_new/getAccountHistoryMain.php?user_id="
					+ sPref.getString("id", null)
					+ "&accid="
					+ itemid;

		}

		@Override
		protected Long doInBackground(URL... urls) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				XMLReader xr = sp.getXMLReader();
				/* Do not resolve external entities where the parser allows it */
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}

				System.out.println(url);
				URL sourceUrl = new URL(url);

				xr.setContentHandler(bthp);
				xr.parse(new InputSource(sourceUrl.openStream()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Long result) {
			MyAnimationRoutineStop();
			puphistory = bthp.getList();
			lvpuph.setAdapter(new HistoryListAdapter(BillTracker.this,
					puphistory));
		}
	}

	/**
	 * Binds history rows to the same row layout. The middle view shows the entry date and the
	 * right view shows a signed amount.
	 */
	public class HistoryListAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;
		private ArrayList<SetGetMethods> historylist;

		public HistoryListAdapter(Context context,
				ArrayList<SetGetMethods> results) {
			this.context = context;
			historylist = results;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return historylist.size();
		}

		public Object getItem(int position) {
			return historylist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.btacc_row, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView date = (TextView) view.findViewById(R.id.type);
			TextView amount = (TextView) view.findViewById(R.id.balance);

			name.setText(historylist.get(position).getName());
			Calendar c = Calendar.getInstance();
			// History dates are also seconds since the epoch and are converted to milliseconds
			// before being formatted like the bill due dates.
			c.setTimeInMillis(Long.parseLong(historylist.get(position)
					.getDate()) * 1000);
			String month = months[(c.get(Calendar.MONTH))].substring(0, 3);
			date.setText(month + " " + c.get(Calendar.DAY_OF_MONTH) + ", "
					+ c.get(Calendar.YEAR));
			// Chooses the sign from the entry type, ignoring case: "diposit" shows "+", "withdraw"
			// shows "-". Any other type leaves the amount view with the text from the inflated
			// layout.
			if (historylist.get(position).getType()
					.equalsIgnoreCase("diposit"))
				amount.setText("+"
						+ format.format(Double.valueOf(historylist.get(position)
								.getPrice())));
			else if (historylist.get(position).getType()
					.equalsIgnoreCase("withdraw"))
				amount.setText("-"
						+ format.format(Double.valueOf(historylist.get(position)
								.getPrice())));

			return view;
		}
	}
}
