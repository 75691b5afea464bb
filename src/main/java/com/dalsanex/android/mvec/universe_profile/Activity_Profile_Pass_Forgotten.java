package com.dalsanex.android.mvec.universe_profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

/**
 * Class Activity_Profile_Pass_Forgotten : activity to display a form with a text field, a title, a return button and a validate button. Enter an account mail to receive instructions to reset password
 * 
 */
public class Activity_Profile_Pass_Forgotten extends Activity {

	private String								TAG;
	private Context								context;
	private Typeface							tf_medium;
	private Datas								datas;
	private User								user;
	private K1_WS_Status						ws_status;

	private Button								btn_return, btn_validate;
	private TextView							tv_title, tv_instructions, tv_email;
	private EditText							et_email;
	private InputMethodManager					imm;
	private Dialog								progressDialog;												// display a progress dialog

	// for hcnx analytics
	private Hcnx_Analytics						analytics;
	/**
	 * eventDatas stays empty unless a well-formed address has been submitted.
	 */
	private String								activityName, buttonName, eventDatas = "";
	private Timestamp							beginningTime, endTime;
	private long								beginning, end;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// toString() on a Class gives "class " followed by the full name, which becomes the log
		// tag.
		TAG = Activity_Profile_Pass_Forgotten.class.toString();
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		datas = Datas.getInstance();
		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		setContentView(R.layout.mon_compte_password_forgotten);
		TestFlight.passCheckpoint(getClass().toString());

		btn_return = (Button) findViewById(R.id.Compte_Password_Forgotten_Button_Return);
		btn_validate = (Button) findViewById(R.id.Compte_Password_Forgotten_Button_Valide);
		tv_title = (TextView) findViewById(R.id.Compte_Password_Forgotten_TextView_Title);
		tv_instructions = (TextView) findViewById(R.id.Compte_Password_Forgotten_TextView_Instructions);
		tv_email = (TextView) findViewById(R.id.Compte_Password_Forgotten_TextView_Email);
		et_email = (EditText) findViewById(R.id.Compte_Password_Forgotten_EditText_Email);

		// init font for all the views
		initComponents();

		// listener to return button
		actionBtnReturn();

		// listener to validate button
		actionBtnValidate();

		// hide keyboard on startup
		hideKeyboard();
	}

	/**
	 * onResume for tracker
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Config.HCNX_DEBUG) Log.i(TAG, "onResume");
		// record values for hcnx tracker
		activityName = Config_hcnx_tracker.VIEW_PROFILE_FORGOTTEN_PASSWORD;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		// Each resume resets the start time and the default event. Leaving the screen any way
		// other than the two buttons or back is reported as EVENT_EXTERNAL.
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
	}

	/**
	 * onPause for tracker
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// stat tracker request
		new Thread(new Runnable() {
			public void run() {
				// The end time is taken on the worker thread. The duration spans from the last
				// onResume to this point.
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);
				try {
					if (analytics != null) {
						if (user != null) {
							if (datas != null) {
								// The stat is sent only when analytics, user and datas all exist.
								// Otherwise only a debug line is logged.
								analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
							} else {
								if (Config.HCNX_DEBUG) Log.i(TAG, "datas is null");
							}
						} else {
							if (Config.HCNX_DEBUG) Log.i(TAG, "user is null");
						}
					} else {
						if (Config.HCNX_DEBUG) Log.i(TAG, "analytics is null");
					}
				} catch (Exception e) {
					// A failing stat request is only logged and never reaches the user.
					if (Config.HCNX_DEBUG) Log.i(TAG, e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * onBackPressed. Record the event when back button has been pressed
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The field is set after super.onBackPressed() but before onPause runs, so the back event
		// is still reported.
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}

	/**
	 * initComponents function : initialize views with the font
	 */
	private void initComponents() {
		// init buttons
		if (btn_validate != null) {
			btn_validate.setTypeface(tf_medium);
		}
		if (tv_title != null) {
			tv_title.setTypeface(tf_medium);
		}
		if (tv_instructions != null) {
			tv_instructions.setTypeface(tf_medium);
		}
		if (tv_email != null) {
			// The trailing space separates the label from the field.
			tv_email.setText(getString(R.string.email) + " ");
			tv_email.setTypeface(tf_medium);
		}
		if (et_email != null) {
			et_email.setTypeface(tf_medium);
		}
	}

	/**
	 * actionBtnReturn function : listener to return button
	 */
	private void actionBtnReturn() {
		if (btn_return != null) {
			btn_return.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// hide keyboard
					hideKeyboard();
					// finish activity
					// put HCNX tracker stat
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					setResult(601);
					finish();
				}
			});
		}
	}

	/**
	 * actionBtnValidate function : listener to validate button
	 */
	private void actionBtnValidate() {
		if (btn_validate != null) {
			btn_validate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// test email
					if (et_email != null) {
						// Empty input is tested before the format check so that it gets its own
						// message.
						if (!"".equals(et_email.getText().toString())) {
							if (checkEmail(et_email.getText().toString())) {
								// record user input for stat
								eventDatas = et_email.getText().toString();
								// hide keyboard
								hideKeyboard();
								// request for email instructions and new password
								progressDialog = ProgressDialog.show(context, "", getString(R.string.progress_dialog_wait));
								new Thread(new Runnable() {
									public void run() {
										// The web call blocks, so it runs on a worker thread. The
										// address is read again here rather than reusing the
										// checked value.
										ws_status = WebServices.getNouveauMdp(1, datas.getLanguage(), et_email.getText().toString());
										if (Config.HCNX_DEBUG) Log.i(TAG, "ws status id:" + ws_status.getStatus_id() + ", label:" + ws_status.getStatus_label());
										// test statut id
										if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(context, getString(R.string.get_password_ok), Toast.LENGTH_LONG).show();
												}
											});
											// finish activity
											// put HCNX tracker stat
											buttonName = Config_hcnx_tracker.EVENT_PROFILE_FORGOTTEN_PASS;
											// Result 501 tells the caller a reset was requested.
											// The return button sends 601 instead.
											setResult(501);
											finish();
										} else if (ws_status.getStatus_id() == K1_WS_Status.ERROR_EMAIL_UNKNOWN) {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(context, getString(R.string.get_password_ko_account_email_error), Toast.LENGTH_LONG).show();
												}
											});
										} else {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(context, getString(R.string.error_communication), Toast.LENGTH_LONG).show();
												}
											});
										}
										// The dialog is dismissed on every outcome, after the
										// matching toast has been posted.
										runOnUiThread(new Runnable() {
											public void run() {
												progressDialog.dismiss();
											}
										});
									}
								}).start();
							} else {
								// invalid mail format
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(context, getString(R.string.error_email_format), Toast.LENGTH_LONG).show();
									}
								});
							}
						} else {
							// champ email vide
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context, getString(R.string.error_champ_vide), Toast.LENGTH_LONG).show();
								}
							});
						}
					} else {
						// champ email null
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context, getString(R.string.get_password_ko_email_empty), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			});
		}
	}

	/**
	 * checkEmail function : test if an email has a valide format
	 * 
	 * @param email
	 * @return Boolean true if email format is valide
	 */
	public static Boolean checkEmail(String email) {
		// matches() requires the whole string to fit the pattern, not just a part of it.
		return Config.PATTERN_EMAIL.matcher(email).matches();
	}

	/**
	 * hideKeyboard function : hide keyboard
	 */
	private void hideKeyboard() {
		if (et_email != null) {
			imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
		} else {
			if (Config.HCNX_DEBUG) Log.i(TAG, "password is null");
		}
	}

}
