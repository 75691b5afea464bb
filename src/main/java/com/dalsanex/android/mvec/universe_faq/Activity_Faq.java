package com.dalsanex.android.mvec.universe_faq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.tutorial.Activity_Tutorial;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.Locale;

import static com.dalsanex.android.mvec.Config.HCNX_DEBUG;

/**
 * Activité permettant d'afficher une WebView dans laquelle s'affiche la FAQ
 */
@SuppressLint("SetJavaScriptEnabled")
public class Activity_Faq extends Activity implements View.OnTouchListener
{

    private String TAG;
    private String activityName;
    /**
     * Static, so it is shared by every instance. onResume, onKeyDown and the tutorial link
     * overwrite it, and the pause thread sends whatever value it holds when that thread runs.
     */
    public static String buttonName;
    private WebView wv;
    private Intent intent;
    private int requestCode = 0;
    private String eventDatas = "";
    private Timestamp beginningTime;
    private long beginning;
    private long end;
    private Timestamp endTime;
    private Hcnx_Analytics analytics;
    private User user;
    private Datas datas;

    /** Sur la création de l'activité */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TAG = Activity_Faq.class.toString();

        // On applique notre layout
        setContentView(R.layout.help);
        TestFlight.passCheckpoint(this.getClass().toString());

        // Récupération de l'intent
        intent = getIntent();
        // A missing extra yields 0. Only a null intent yields 1500, which is one of the two codes
        // on which onKeyDown finishes the activity.
        if (intent != null)
            requestCode = intent.getIntExtra("requestCode", 0);
        else
            requestCode = 1500;

        if (HCNX_DEBUG) Log.i(TAG, "requestCode : " + requestCode);

        analytics = Hcnx_Analytics.getInstance(this);
        user = User.getInstance();
        datas = Datas.getInstance();

    }

    /** Sur le démarage de l'activité - On charge le contenu de la WebView */
    protected void onStart()
    {
        if (HCNX_DEBUG) Log.i(TAG, "onStart");
        super.onStart();

        // On charge le contenu WEB
        String url;

        byte runMode = 3; // 3 = serveur de production, sinon serveur de recette

        if (runMode == 3)
        {
            // With a French locale the language code is "fr", so the URL ends in
            // /MVEC/fr/faq.html.
            url = "https://images.example/WEBVIEW/MVEC/" + Locale.getDefault().getLanguage() + "/faq.html";
        }
        else
        {
            url = "https://images-staging.example:4433/WEBVIEW/MVEC/" + Locale.getDefault().getLanguage() + "/faq.html";
        }
        if (HCNX_DEBUG) if (Config.HCNX_DEBUG) Log.i(TAG, "url:" + url);
        // onStart runs again after every onRestart, so the page is loaded from this URL each time
        // the activity comes back to the front.
        wv = (WebView) findViewById(R.id.webView);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv.loadUrl(url);
        wv.bringToFront();

        // 2. Elements du Webview
        wv.setWebViewClient(new HelloWebViewClient(this));
    }

    /** Sur le redémarage de l'activité */
    protected void onRestart()
    {
        if (HCNX_DEBUG) Log.i(TAG, "onRestart");
        super.onRestart();
    }

    /** Sur la pause de l'activité - On envoie la statistique de la vue */
    protected void onPause()
    {
        if (HCNX_DEBUG) Log.i(TAG, "onPause");
        // Steps the WebView back one page whenever the activity leaves the screen.
        if (wv.canGoBack())
        {
            wv.goBack();
        }

        // The fields are read when the thread runs, not when onPause is called. beginning comes
        // from the last onResume, so the duration covers the time since then.
        new Thread(new Runnable()
        {
            public void run()
            {
                endTime = new Timestamp(System.currentTimeMillis());
                end = endTime.getTime();
                int duration = Hcnx_Analytics.getViewDuration(beginning, end);
                try
                {
                    // If any singleton is null, no statistic is sent. Exceptions from the request
                    // are only logged.
                    if (analytics != null && user != null && datas != null)
                    {
                        analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
                    }
                }
                catch (Exception e)
                {
                    if (HCNX_DEBUG) Log.i(TAG, e.getMessage());
                }
            }
        }).start();

        super.onPause();
    }

    /** Sur la reprise de l'activité */
    protected void onResume()
    {
        if (HCNX_DEBUG) Log.i(TAG, "onResume");
        super.onResume();
        activityName = Config_hcnx_tracker.VIEW_FAQ;
        buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
        beginningTime = new Timestamp(System.currentTimeMillis());
        beginning = beginningTime.getTime();

    }

    /**
     * Sur la destruction de l'activité
     */
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /** Sur l'appui d'une touche - SI bouton retour et si WebView a faire un retour */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (HCNX_DEBUG)
            Log.i(TAG, "onKeyDown");

        // This is set before the key is checked, so any key press is reported as a back-button
        // event.
        buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;

        // Back with page history steps back. Otherwise the activity finishes for request code
        // 1500 or 1600, and any other back press gets the system's own handling, as do other keys.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);

        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack())
        {
            wv.goBack();
        }
        else if (requestCode == 1500)
        {
            finish();
        }
        else if (requestCode == 1600)
        {
            finish();
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Au relâchement d'un appui tactile, on revient à la page précédente de la WebView
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only the finger release steps back. Returning false lets the touched view handle the
        // event as well.
        if (MotionEvent.ACTION_UP == event.getAction())
        {
            if (HCNX_DEBUG)
                Log.i(TAG, "onTouch");

            if (wv.canGoBack())
            {
                wv.goBack();
            }

        }
        return false;
    }

    // Client de la WebView pour gérer les évènements d'ouverture d'URL
    private class HelloWebViewClient extends WebViewClient
    {

        private Context context;

        public HelloWebViewClient(Context context)
        {
            this.context = context;
        }

        // Lors d'un clic sur une URL
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Lien vers le tutoriel : on ouvre l'activité du tutoriel
            if (url.equals("http://mvec/tuto"))
            {
                // Starting the tutorial pauses this activity, so the statistic sent from onPause
                // carries this label.
                buttonName = "Clique sur l'item Tutoriel";
                Intent intentLexiqueSplit = new Intent(context,
                        Activity_Tutorial.class);

                context.startActivity(intentLexiqueSplit);
                return true;
            }
            else
            {
                // Any other URL gets the default handling, which loads it in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    }

}
