/*
 * Runs a portrait camera screen that reads barcodes with ZBar, keeps only codes found in the
 * current offer's gencode list, and lets the user review, delete and confirm them. onResume opens
 * the camera and scanner on a worker thread, then builds the preview on the UI thread. Each
 * decoded frame stops the preview, checks the codes with checkEan, appends matches to eanList and
 * redraws the rows through updateEansUI. The scan button restarts the preview after a read, and
 * the validate button adds the EANs to the tracking string and finishes. onPause releases the
 * camera, sends a timed analytics event and closes the screen.
 */
package com.dalsanex.android.mvec.zbar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.componant.BarcodePreview;
import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Offer;
import com.dalsanex.android.mvec.beans.User;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.ArrayList;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class Activity_ZbarVerifyBarcodeMultiple extends Activity {
	private static final String TAG = "Activity_OffersListOffersVerifyBarcode";
	private Camera mCamera;
	private BarcodePreview mPreview = null;
	private Handler autoFocusHandler;
	private ImageScanner scanner;
	/**
	 * True while frames should be decoded and autofocus repeated; doAutoFocus checks it before
	 * each new focus request.
	 */
	private boolean previewing = true;
	/**
	 * Set once a read stops the preview; the scan button and the UI-thread step in onResume
	 * restart the preview only when it is true.
	 */
	private Boolean barcodeScanned = false;
	private ImageView coche;
	
	private String idOffer = "";
	private String mode = "";
	private Button btn_scan;
	private Button btn_validate;
	private LayoutInflater li;
	private LinearLayout elementsListView;
	/**
	 * EANs accepted in this session, in scan order. Nothing checks for duplicates before adding,
	 * so the same code can appear twice.
	 */
	private ArrayList<String> eanList;
	private Button suppButton;
	private TextView textViewEan;
	private RelativeLayout rl_scan;
	private Handler mHandler = new Handler();
	
	private Dialog progressDialog;
	private RelativeLayout rl_liste_ean_multiple;
	private Intent intent;
	private Offer offer;
	private String ean13 = "";
	private Datas  datas;
	private User   user;
	private Hcnx_Analytics analytics;
	private String buttonName;
	private String activityName;
	/**
	 * Tracking payload: reset to idOffer in each onResume, then extended with the EAN list on
	 * validation.
	 */
	private String eventDatas = "";
	private FrameLayout preview;
	/**
	 * Start of the view in milliseconds, set in onResume and compared with end in onPause to get
	 * the reported duration.
	 */
	private long beginning;
	private long end;
	private Timestamp beginningTime;
	private Timestamp endTime;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Config.HCNX_DEBUG) Log.i(TAG, "onCreate");
		/** 1- Get idOffer and mode */
		intent = getIntent();
		idOffer  = getIdOffer(intent);
		mode     = getMode(intent);
		if(Config.HCNX_DEBUG) Log.i(TAG, "idOffer=" + idOffer + ", mode=" + mode);
		
		setContentView(R.layout.zbar_multiple);
		
		/** 2- Test Flight  : Log sur le tableau de bord -> passCheckpoint **/
		TestFlight.passCheckpoint(getClass().toString());
	
		/** 3- Iniitalisation des contrôles */
		datas = Datas.getInstance();
		user = User.getInstance();

		analytics = Hcnx_Analytics.getInstance(this);
		
		if((idOffer!=null) && (!idOffer.equals(""))) {
			offer = datas.getOffer(idOffer);
		} else {
			if(Config.HCNX_DEBUG) Log.i(TAG, "idOffer is null");
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	    autoFocusHandler = new Handler();

		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		elementsListView = (LinearLayout) findViewById(R.id.LinearLayoutEanScanned);
		
		btn_validate = (Button) findViewById(R.id.btn_validate);
		coche = (ImageView) findViewById(R.id.coche);
		rl_scan = (RelativeLayout) findViewById(R.id.LL_scan);
		// The result area stays hidden until previewCb reads a non-empty code.
		if(rl_scan!=null) rl_scan.setVisibility(View.GONE);
		
		btn_scan = (Button) findViewById(R.id.btn_scan);
		if(rl_scan!=null) rl_scan.setVisibility(View.GONE);
		if(btn_scan!=null){
			btn_scan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides the match tick, then restarts preview, callback and autofocus only if
					// a previous read stopped them; otherwise the camera is still previewing and
					// the click changes nothing else.
					if(coche!=null) coche.setVisibility(View.GONE);
					if(Config.HCNX_DEBUG) Log.i(TAG, "clic on btn_scan");
					if(barcodeScanned) {
						if(Config.HCNX_DEBUG) Log.i(TAG, "barcodeScanned = true");
						barcodeScanned = false;
						mCamera.setPreviewCallback(previewCb);
						mCamera.startPreview();
						previewing = true;
						mCamera.autoFocus(autoFocusCB);
						if(rl_scan!=null) rl_scan.setVisibility(View.GONE);
					} else {
						if(Config.HCNX_DEBUG) Log.i(TAG, "barcodeScanned = false");
					}
				}
			});
		}

		// The list must exist before any frame is decoded, because previewCb appends to it without
		// a null check.
		eanList = new ArrayList<String>();
		actionBtnValidate();
	}
	
	
	/**
	 * onStart()
	 * - Affichage de la liste des EAN scannés
	 */
	@Override
	protected void onStart(){
		super.onStart();
		if(Config.HCNX_DEBUG) Log.i(TAG, "onStart");
		if(rl_liste_ean_multiple!=null) rl_liste_ean_multiple.setVisibility(View.VISIBLE);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");

        /** Tracking */
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		activityName = Config_hcnx_tracker.VIEW_PARTICIPATION_SCAN;
		eventDatas = idOffer;
		beginningTime = new Timestamp(System.currentTimeMillis());
	    beginning = beginningTime.getTime();	
	    
		// The dialog is cancelable and is dismissed by the worker thread below once the UI step
		// has been posted, about one second later.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.progress_dialog_wait));
		progressDialog.setCancelable(true);

		// Opening the camera, setting up the scanner and a one-second pause run off the UI thread.
		// Views are then built through mHandler, which was created on the UI thread together with
		// the activity.
		new Thread(new Runnable(){
		
			@Override
			public void run() {
			    if(Config.HCNX_DEBUG) Log.i(TAG, "mCamera start");
			    if(mCamera!=null) {
			    	// Detaches previewCb before releasing any camera left over from an earlier
			    	// run, so that camera stops feeding frames to it.
			    	mCamera.setPreviewCallback(null);
			    }
			    releaseCamera();
			    mCamera = getCameraInstance();
			    previewing = true;
			    if(mCamera!=null) {
			    	if(Config.HCNX_DEBUG) 	Log.i(TAG, "mCamera ok");
			    } else {
			    	if(Config.HCNX_DEBUG)   Log.i(TAG, "mCamera is null ko");
			    }
		
			    // A new scanner replaces any earlier one on each resume and is configured before
			    // the first frame can arrive.
			    scanner = new ImageScanner();
			    if(scanner!=null) {
			        scanner.setConfig(0, 256, 3);
			        scanner.setConfig(0, 257, 5);
			    } else {
			    	if(Config.HCNX_DEBUG) Log.i(TAG, "scanner is null");
			    }
			    try {
				    if(Config.HCNX_DEBUG) Log.i(TAG, "sleep 1000ms");
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					if(Config.HCNX_DEBUG) Log.i(TAG, "error thread sleep");
				}
			    if(mHandler!=null){
			    	mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// On the UI thread, the first pass wraps the camera and both
									// callbacks in a BarcodePreview, adds it to the cameraPreview
									// frame and starts preview. If a read had stopped the preview,
									// this step restarts preview and autofocus instead.
									if(mCamera!=null) {
										if(barcodeScanned==false) {
											mPreview = new BarcodePreview(Activity_ZbarVerifyBarcodeMultiple.this, 
														mCamera, previewCb, autoFocusCB);
										    if(Config.HCNX_DEBUG) Log.i(TAG, "new BarcodePreview()");
										    
										    preview = (FrameLayout)findViewById(R.id.cameraPreview);
										    if((preview!=null) && (mPreview!=null)){
										    	preview.addView(mPreview);
										    	if(Config.HCNX_DEBUG) Log.i(TAG, "add preview to FrameLayout");
										    	mCamera.setPreviewCallback(previewCb);
										    	mCamera.startPreview();
										    	previewing = true;
										    	if(Config.HCNX_DEBUG) Log.i(TAG, "mCamera startPreview");
										    } else {
										    	if(Config.HCNX_DEBUG) Log.i(TAG, "preview and/or mPreview is null");
										    }
										} else {
											if(Config.HCNX_DEBUG) Log.i(TAG, "barcodeScanned = true");
											barcodeScanned = false;
											mCamera.setPreviewCallback(previewCb);
											mCamera.startPreview();
											previewing = true;
											mCamera.autoFocus(autoFocusCB);
										}
									} else {
										if(Config.HCNX_DEBUG) Log.i(TAG, "mCamera is null");
									}									
								}
							});
						}
					});  
			    } else {
			    	if(Config.HCNX_DEBUG) Log.i(TAG, "mHandler is null");
			    }
				progressDialog.dismiss();
			}
		}).start();
	}
	
	
	@Override
	public void onPause() {
		Log.i(TAG, "OnPause");
		super.onPause();
		try {
			// Any exception, for example mCamera already being null, is logged and ignored so the
			// rest of onPause still runs.
			mCamera.setPreviewCallback(null);
			releaseCamera();
		} catch(Exception e) {
			if(Config.HCNX_DEBUG) Log.e(TAG, "Exception " + e);
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The duration runs from the onResume timestamp to now. The event also carries the
				// member id, notification token and stored latitude and longitude. It is skipped
				// when analytics, user or datas is null.
				endTime = new Timestamp(System.currentTimeMillis());
			    end = endTime.getTime();
			    int duration = Hcnx_Analytics.getViewDuration(beginning, end);
				try {
					if(analytics!=null) {
						if(user!=null) {
								if(datas!=null)	analytics.hcnxStatRequest(Activity_ZbarVerifyBarcodeMultiple.this.activityName, Activity_ZbarVerifyBarcodeMultiple.this.buttonName, 
									       Activity_ZbarVerifyBarcodeMultiple.this.eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(),
									       String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude())); 
								else {
									if(Config.HCNX_DEBUG) Log.i(TAG, "datas is null");
								}
						} else {
							if(Config.HCNX_DEBUG) Log.i(TAG, "user is null");
						}						
					} else {
						if(Config.HCNX_DEBUG) Log.i(TAG, "analytics is null");
					}					
				} catch (Exception e) {
					if(Config.HCNX_DEBUG) Log.i(TAG, e.getMessage());
				}
			}
		}).start();
		// The screen is finished whenever it is paused, so leaving it ends the scan session.
		onBackPressed();
	}


	@Override
	protected void onDestroy() {
		Log.i(TAG, "OnDestroy");
		// Clearing the callback before release stops frames from reaching previewCb; releaseCamera
		// does nothing if onPause already released the camera.
		if(mCamera!=null) {
			mCamera.setPreviewCallback(null);
		}
		releaseCamera();
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		if(Config.HCNX_DEBUG) Log.i(TAG, "onBackPressed");
		// Marks the tracked action as a back press; buttonName is read by the analytics request
		// built in onPause.
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
		super.onBackPressed();
		overridePendingTransition(R.anim.fadein_0500, R.anim.slide_out_to_bottom);
	}
	
	
	public static Camera getCameraInstance(){
	    Camera c = null;
	    try {
	        // Returns null when the camera cannot be opened, for example when another app holds
	        // it; callers check for null before use.
	        c = Camera.open();
	        if(Config.HCNX_DEBUG) Log.i(TAG, "Camera open()");
	    }
	    catch (Exception e){
	       if(Config.HCNX_DEBUG) Log.i(TAG, "getCameraInstance error", e);
	    }
	    return c;
	}
	
	
	private void releaseCamera() {
		if (mCamera != null) {
			// Clearing previewing first ends the autofocus loop at its next doAutoFocus run, and
			// nulling mCamera makes later null checks skip the released object.
			previewing = false;
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * actionBtnValidate 
	 * - Sur clic de validation : ajout des EAN scannés aux données de tracking, résultat et fermeture
	 */
	private void actionBtnValidate() {
		if(btn_validate!=null){
			btn_validate.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {

					if(eanList!=null){
						if(eanList.size()>0){
							/**
							 * Constitution de la string pour tracking analytics
							 */
							eventDatas = eventDatas + ", EANS : ";
							for(int i=0; i<eanList.size(); i++) {
								eventDatas = eventDatas + eanList.get(i);
								if(i!=eanList.size()-1) eventDatas = eventDatas + "; ";
							}
							// Result code 1101 is set only when at least one EAN was accepted;
							// with an empty list the screen still finishes, without this code.
							setResult(1101);
						}
						/** Tracking */
						buttonName = Config_hcnx_tracker.EVENT_BARCODE_OK;
						finish();
						overridePendingTransition(R.anim.fadein_0500, R.anim.slide_out_to_bottom);
					}
				}
			});
		}
	}
	
	public void updateEansUI(){
		if(Config.HCNX_DEBUG) Log.i(TAG, "addEansUI");
		if(elementsListView!=null){
			// Rebuilds the rows from eanList each time: all rows are removed and the container
			// hidden, then one row is inflated per non-empty EAN and the container shown again. An
			// empty list therefore leaves it hidden.
			elementsListView.removeAllViews();
			elementsListView.setVisibility(View.GONE);
			if(eanList!=null){
				for(int i=0;i<eanList.size();i++){
					if("".equals(eanList.get(i))){
						if(Config.HCNX_DEBUG) Log.i(TAG, "elementsListView is null");
					}
					else{
						if(li!=null){
							li.inflate(R.layout.participation_item_ean_scanned, elementsListView);
							if(Config.HCNX_DEBUG) Log.i(TAG, "insertion de participation_item_ean_scanned");
							// Ids are reset so the next inflated item is found by findViewById
							textViewEan = (TextView)findViewById(R.id.textViewEan);
							suppButton = (Button)findViewById(R.id.buttonSuppEan);
							textViewEan.setText(eanList.get(i));	
							textViewEan.setId(0);
							// The delete button's id becomes its position in eanList, and the
							// click handler uses it to remove that entry. Example: with ["111",
							// "222"], the second button has id 1 and removes "222".
							suppButton.setId(i);
						    suppButton.setOnClickListener(new OnClickListener(){

				               @Override
				               public void onClick(View v){
				                 if(Config.HCNX_DEBUG) Log.i(TAG, "id du bouton, id=" + v.getId());
				                 if(eanList!=null){
				                	 if(eanList.size()>0){
				                		 // remove(int) removes by position. The list is then
				                		 // redrawn, so the remaining buttons get fresh positions
				                		 // as ids.
				                		 eanList.remove(v.getId());
				                		 updateEansUI();
				                	 }
				                 }else{
				                	 if(Config.HCNX_DEBUG) Log.i(TAG, "eanList is null");
				                 }
				               }
						    });
							elementsListView.setVisibility(View.VISIBLE);
						}
					}				
				}
			}else{
				if(Config.HCNX_DEBUG) Log.i(TAG, "eanList is null");
			}
		}else{
			if(Config.HCNX_DEBUG) Log.i(TAG, "li is null");
		}
	}
	
	/**
	 * Returns true when ean13 equals any entry of the offer's gencode list, comparing every entry
	 * without stopping early; a null code or a missing offer gives false. Example: list ["A", "B"]
	 * and code "B" returns true.
	 */
	private Boolean checkEan(String ean13){
		Boolean isOk = false;
		if(ean13!=null){
			if(offer!=null){
				if(Config.HCNX_DEBUG) Log.i(TAG, "nb ean dans la liste : " + offer.getListeGencode().size());
				if(Config.HCNX_DEBUG) {
					for(int l=0; l<offer.getListeGencode().size(); l++){
						Log.i(TAG, "ean dans la liste : " + offer.getListeGencode().get(l));
					}
				}
				for(int i=0; i<offer.getListeGencode().size(); i++){
					String EanOffer = offer.getListeGencode().get(i);
					if(ean13.equals(EanOffer)){
						isOk = true;
					}
				}
			}else{
				if(Config.HCNX_DEBUG) Log.i(TAG, "offer is null");
			}
		}else{
			if(Config.HCNX_DEBUG) Log.i(TAG, "ean13 is null");
		}
		return isOk;
	}
	
	/**
	 * Reads the "OfferId" extra. It returns null when the intent, its extras or the key is
	 * missing, which onCreate treats like an empty id, leaving offer null.
	 */
	private static String getIdOffer(Intent intent) {
		String rep = null;
		
		if(intent!=null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				rep = bundle.getString("OfferId");
				if(Config.HCNX_DEBUG) Log.i(TAG, "idOffer=" + rep);
			} else {
				if(Config.HCNX_DEBUG) Log.i(TAG, "bundle is null");
			}
		} else {
			if(Config.HCNX_DEBUG) Log.i(TAG, "intent is null");
		}

		return rep;		
	}

	
	/**
	 * Reads the "requestMode" extra the same way, giving null when the intent, extras or key is
	 * missing.
	 */
	private static String getMode(Intent intent) {	
		String rep = null;
		
		if(intent!=null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				rep = bundle.getString("requestMode");
				if(Config.HCNX_DEBUG) Log.i(TAG, "mqode=" + rep);
			} else {
				if(Config.HCNX_DEBUG) Log.i(TAG, "bundle is null");
			}
		} else {
			if(Config.HCNX_DEBUG) Log.i(TAG, "intent is null");
		}	
		
		return rep;
	}
		

	/**
	 * The camera is opened on a worker thread with no Looper, so Android delivers these frames on
	 * the main looper; this is why the method can change views directly.
	 */
	private Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
       	public void onPreviewFrame(byte[] data, Camera camera) {
       		Camera.Parameters parameters = camera.getParameters();
       		Camera.Size size = parameters.getPreviewSize();

       		// The raw preview bytes are wrapped as a Y800 image at the current preview size so the
       		// scanner can read them.
       		Image barcode = new Image(size.width, size.height, "Y800");
       		barcode.setData(data);
       		
       		if(scanner!=null) {
       			int result = scanner.scanImage(barcode);
       			
       			// A non-zero result means at least one symbol was found. Preview and callback stop
       			// so this read is handled once until the scan button restarts it.
       			if (result != 0) {
       				previewing = false;
       				if(mCamera!=null) {
       					mCamera.setPreviewCallback(null);
       					mCamera.stopPreview();
       					
       					barcodeScanned = true;
       					SymbolSet syms = scanner.getResults();
       					if(syms!=null) {
       						// Every symbol in the frame is handled in turn, so several codes read
       						// together can each be checked and added.
       						for (Symbol sym : syms) {
       							if(sym!=null) {
               						ean13 = sym.getData();
               						if(ean13!=null && !"".equals(ean13)){
               							// The result area shows for any non-empty code; the tick
               							// appears only for codes that belong to the offer.
               							if(rl_scan!=null) rl_scan.setVisibility(View.VISIBLE);
               	       					if(checkEan(ean13)) {
               	       						if(coche!=null) coche.setVisibility(View.VISIBLE);
               	       						if(Config.HCNX_DEBUG) Log.i(TAG, "ean scanned : " + ean13);
               	       						eanList.add(ean13);
               	       						// Datas is given eanList after each accepted code, and
               	       						// the rows are then redrawn.
               	       						datas.setListEan(eanList);
               	       						/** remplissage écran */
               	       						updateEansUI();
               	       					}else{
               	       						// A rejected code only shows a long toast and is not
               	       						// stored.
               	       						runOnUiThread(new Runnable() { 
               					                   @Override
               					                   public void run() {
               					                	   Toast.makeText(Activity_ZbarVerifyBarcodeMultiple.this , getString(R.string.offers_list_offer_detail_verify_barcode_ko), Toast.LENGTH_LONG).show();
               					                   }
               	       						});
               	       					}
               						}else{
               							if(Config.HCNX_DEBUG) Log.i(TAG, "ean13 is null");
               						}
       							}else{
       								if(Config.HCNX_DEBUG) Log.i(TAG, "sym is null");
       							}
       						}
       					} else {
       						if(Config.HCNX_DEBUG) Log.i(TAG, "syms is null");
       					}
       				} else {
       					if(Config.HCNX_DEBUG) Log.i(TAG, "mCamera is null");
       				}
       			}
       		} else {
       			if(Config.HCNX_DEBUG) Log.i(TAG, "scanner is null");
       		}
       	}
    };

    /**
     * Each focus completion schedules doAutoFocus one second later, which forms a repeating focus
     * loop.
     */
    private Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
       		if(autoFocusHandler!=null && doAutoFocus!=null){
       			autoFocusHandler.postDelayed(doAutoFocus, 1000);
       		} else {
       			if(Config.HCNX_DEBUG) Log.i(TAG, "autoFocusHandler and/or doAutoFocus is null");
       		}
        }
       
    };

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
        	// The loop ends once previewing is false, after a read or a release; the scan button
        	// and the onResume restart path start it again by calling autoFocus directly.
        	if (previewing) {
           		if(mCamera!=null && autoFocusCB!=null){
           			mCamera.autoFocus(autoFocusCB);
           		} else {
           			if(Config.HCNX_DEBUG) Log.i(TAG, "mCamera and/or autoFocusCB is null");
           		}
        	}
        }
    };
	
}
