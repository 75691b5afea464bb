/*
 * Keeps the shared Datas latitude and longitude up to date while the service runs. Each start
 * swaps in a fresh listener registered with both the network and the GPS providers. onDestroy
 * unregisters the listener. The push handler reads these coordinates when it reports to the
 * tracker.
 */
package com.dalsanex.android.mvec;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dalsanex.android.mvec.beans.Datas;

/**
 * Classe permettant de gerer la geolocalisation de l'application LE MVEC depuis les parametres du service.
 * Service verifie les changements de coordonnees toutes les dix minutes
 * 
 */


public class LocationService extends Service {


	public LocationManager locationManager;
	public MyLocationListener listener;
	public Datas datas;

	Intent intent;
	
	private final String TAG = "LocationService";
	
	int counter = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		datas = Datas.getInstance();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Removing the previous listener first stops repeated starts from stacking several
		// registered listeners.
		if(locationManager != null && listener != null)
			locationManager.removeUpdates(listener);
		listener = new MyLocationListener();
		
		// The same listener serves both providers, so whichever provider reports last sets the
		// stored position. 10 * 60 * 1000 is 600000 ms, combined with a 100 m minimum move.
		if(locationManager != null && listener != null)
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 60 * 1000, 100, listener);
		if(locationManager != null && listener != null)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 60 * 1000, 100, listener);

		//ATTENTION : minTime en ms, minDist en metres;
		//Update toutes les 10 minutes, si l'utilisateur bouge de 100 m au minimum.
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	       if(Config.HCNX_DEBUG)Log.v("STOP_SERVICE", "DONE");
	       // The listener is null if the service is destroyed without ever having been started.
	       if(locationManager != null && listener != null)
	            locationManager.removeUpdates(listener);
	}
	
	/**
	 * Runs the runnable on a new thread and returns that thread already started.
	 */
	public static Thread performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();
        return t;
    }
	
	/*----------Listener for GPS Updates class -------- */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			
			if(Config.HCNX_DEBUG)Log.i("**************************************", "Location changed");
			if(Config.HCNX_DEBUG)Log.i(TAG, "Latitude : "+ loc.getLatitude());
			if(Config.HCNX_DEBUG)Log.i(TAG, "Longitude : "+ loc.getLongitude());
			if(Config.HCNX_DEBUG)
				Toast.makeText(
					getApplicationContext(), "Coordonnées mises à jour",
					Toast.LENGTH_SHORT).show();

			// datas comes from onCreate; if the singleton was null, each fix is dropped with a
			// warning.
			if(datas != null){
				datas.setLatitude(loc.getLatitude());
				datas.setLongitude(loc.getLongitude());
			}else{
				if(Config.HCNX_DEBUG)Log.w(TAG,"datas is null");
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if(Config.HCNX_DEBUG)Log.i(TAG, "onProviderDisabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			if(Config.HCNX_DEBUG)Log.i(TAG, "onProviderEnabled");
		}

		@Override
		public void onStatusChanged(String provider,
					int status, Bundle extras) {
			if(Config.HCNX_DEBUG)Log.i(TAG, "gps d\u00ef\u00bf\u00bdsactiv\u00ef\u00bf\u00bd");

		}

	}
}
