/*
 * Sells one in-app product, the pro key SKU, through IabHelper and shows its purchase state.
 * onCreate first draws a state from a locally saved flag. If a network is found, it then runs
 * helper setup followed by an inventory query. The setup, inventory and purchase callbacks end in
 * updateUi with a billing response code or a local code: 9900 owned before, 9901 not bought, 9902
 * just bought, 9903 no network. After onCreate, updateUi alone sets the label, the action button's
 * text and listener, and the intro panel.
 */
package com.dalrotec.sms.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dalrotec.sms.R;
import com.dalrotec.sms.analytics.AnalyticEvent;
import com.dalrotec.sms.billing.util.IabHelper;
import com.dalrotec.sms.billing.util.IabResult;
import com.dalrotec.sms.billing.util.Inventory;
import com.dalrotec.sms.billing.util.Purchase;
import com.dalrotec.sms.billing.util.SkuDetails;
import com.dalrotec.sms.menu.MenuOperation;
import com.dalrotec.sms.widget.EasyBaseAdapter;
import com.dalrotec.sms.widget.EasyLinearLayout;
import com.dalrotec.sms.widget.SettingsItemView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingActivity extends Activity implements OnClickListener{    
    // Debug tag, for logging
    static final String TAG = "InAppBilling";

    /**
     * Current progress dialog. Only showProgress assigns it, and the callbacks dismiss it, so it
     * stays null until the first showProgress call.
     */
    private ProgressDialog mProgress;

    // (arbitrary) request code for the purchase flow    
    static final int RC_REQUEST = 10001;
    
    /**
     * Product ID of the single item sold here. A finished purchase carrying any other SKU is
     * rejected in mPurchaseFinishedListener.
     */
    static final String SKU_PREMIUM = "hi.sms.pro.key";
    /**
     * Asset file read line by line into mProInformation, one intro row per line.
     */
    static final String PRO_INTRO = "pro.intro";
    
    Button mActionBack;
        
    /**
     * Panel holding the pro intro list; updateUi shows it only in the not-bought state (9901).
     */
    private ViewGroup mBillingProIntroLl;  

    private TextView mProductName;
    private Button mActionButton;
    /**
     * Row linking to the separate license key app in the market; each "50%" in its text is
     * coloured red.
     */
    SettingsItemView mBundleKey;

    // The helper object
    IabHelper mHelper;
    
    /**
     * Backing list for ProInformationAdapter, filled once by loadProIntro.
     */
    ArrayList<String> mProInformation = new ArrayList<String>();
    EasyLinearLayout mProIntro;
    EasyBaseAdapter mAdapter;
    
    // 1 for had buy and click the ok button
    int mTank;
    
    /**
     * Market URI prefix; onClick appends the license key app's package name to it.
     */
    static final String MARKET_APP_PREFIX = "market://details?id=";

    // developer payload sent with every purchase of the pro key
    private static final String PURCHASE_PAYLOAD = "";

    // Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after queryInventoryAsync. A failure passes its own response code to updateUi. On
        // success, the pro SKU's purchase decides between 9900 and 9901, after the setup dialog
        // has been dismissed.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (mProgress != null) {
                mProgress.dismiss();
            }

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                updateUi(result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Check out if user have already buy the pro version
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            SkuDetails sd = inventory.getSkuDetails(SKU_PREMIUM);

            Log.d(TAG, "---------------------------------premiumPurchase:"+premiumPurchase);
            Log.d(TAG, "---------------------------------sd:"+sd);
            Log.d(TAG, "---------------------------------inventory:"+inventory);

            // A missing purchase or a payload that does not match both map to 9901, so the buy
            // button is offered again.
            if (premiumPurchase == null || !verifyDeveloperPayload(premiumPurchase)) {
                // nothing bought yet, offer the pro key
                updateUi(new IabResult(9901, null));
            } else {
                //give user notify they had bought the pro key
                updateUi(new IabResult(9900, null));
            }
            
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Failures pass their response code to updateUi, so a cancel (1) or an already-owned item
        // (7) each gets its own state. A success with a null purchase, another SKU or a wrong
        // payload only dismisses the wait dialog and leaves the screen as it was.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                updateUi(result);
                return;
            } else if (purchase == null || !SKU_PREMIUM.equals(purchase.getSku())
                    || !verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Ownership is not saved here. It is stored only when the user presses the OK button
            // that this state installs.
            updateUi(new IabResult(9902, null));
        }
    };
    
    /**
     * Installed by updateUi for the not-bought and query-error states. It logs a purchase event,
     * then starts the flow, whose result returns through onActivityResult to
     * mPurchaseFinishedListener.
     */
    private OnClickListener mBuyListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(BillingActivity.this, AnalyticEvent.PURCHASE);
            String payload = PURCHASE_PAYLOAD;
            mHelper.launchPurchaseFlow(BillingActivity.this, SKU_PREMIUM, RC_REQUEST,
                           mPurchaseFinishedListener, payload);
        }
    };
    
    /**
     * Installed for the owned and just-bought states. Setting mTank to 1 and saving it before
     * restarting makes the next onCreate first show the owned state.
     */
    private OnClickListener mHadBuyListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            mTank = 1;
            saveData();
            
            restartApp();
        }
        
    };
      
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.billing_activity);

        // loadData must run before the first updateUi below, which branches on mTank.
        loadData();
        
        mProductName = (TextView)findViewById(R.id.product_name_tv);
        mActionButton = (Button)findViewById(R.id.product_buy_btn);
        // Both branches of the saved-state check below replace this listener through updateUi.
        mActionButton.setOnClickListener(this);

        mActionBack = (Button)findViewById(R.id.actionBack);
        mActionBack.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {  
                finish();
            }
            
        });
        
        mBillingProIntroLl = (ViewGroup)findViewById(R.id.billing_pro_intro_ll);

        loadProIntro();
        
        mBundleKey = (SettingsItemView)findViewById(R.id.bundleKeyReminder);
        SpannableString s = new SpannableString(getResources().getString(R.string.bundle_key_reminder));

        // Each match of the literal "50%" gets its own red span; a string with no match is shown
        // unstyled.
        final Pattern p = Pattern.compile("50%");
        final Matcher m = p.matcher(s);
        while(m.find()){
            final int start = m.start();
            final int end = m.end(); 
            
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
            s.setSpan(fcs, start, end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        }
        
        mBundleKey.setLeftText(s);
        mBundleKey.setOnClickListener(this);

        // show the locally saved purchase state
        if(mTank==0){
            // A saved flag of 0, also the default when nothing was stored, shows the buy state;
            // any other value shows owned. The network checks below can override this.
            updateUi(new IabResult(9901, null));     
        }else{
            updateUi(new IabResult(9900, null));
        }

        // Public key that the helper uses to check purchase signatures.
        String base64EncodedPublicKey = getString(R.string.billing_public_key);
        
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);
        
        // Offline, setup is skipped and the no-network state replaces the saved one.
        if(!isNetworkAvailable(this)){
            updateUi(new IabResult(9903, null));
        }else if (mHelper != null && !mHelper.mSetupDone){
            startStartup();
        }
    }
    
    /**
     * Reads the pro.intro asset into the adapter's list. Any read error is printed and swallowed,
     * leaving the lines read so far, and the adapter is notified either way.
     */
    void loadProIntro(){
        mProIntro = (EasyLinearLayout)findViewById(R.id.pro_intro);
        
        mAdapter = new ProInformationAdapter();
        mProIntro.setAdapter(mAdapter);
               
        // try-with-resources closes both readers even when reading fails.
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(PRO_INTRO));
            BufferedReader bufReader = new BufferedReader(inputReader)) {
            
            while (true) {  
                String line=bufReader.readLine();  
                if (line == null) {
                    break;
                }
                mProInformation.add(line);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Shows a progress dialog, then starts async setup. On success, a second dialog covers the
     * inventory query until mGotInventoryListener dismisses it. On failure, the setup's code goes
     * to updateUi; for example, 3 shows billing unavailable.
     */
    private void startStartup(){        
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        showProgress(null, "Starting setup...");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (mProgress != null) {
                    mProgress.dismiss();
                }
                
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    updateUi(result);
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // Replaces mProgress; the setup dialog was already dismissed above.
                showProgress(null, "Querying inventory...");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });    
    }
    
    /**
     * Starts the package's own launch intent with CLEAR_TASK so the app opens again from its entry
     * screen.
     */
    protected void restartApp() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }  

    /**
     * The purchase flow started with RC_REQUEST reports back here. Forwarding is what lets the
     * helper call mPurchaseFinishedListener, and results it does not claim get default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // A null payload is compared as the empty string, so the check never throws on it. The
        // purchase must carry the same constant this activity sends when launching the flow.
        String payload = p.getDeveloperPayload();

        return PURCHASE_PAYLOAD.equals(payload == null ? "" : payload);
    }
   
    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        Log.d(TAG, "Destroying helper.");
        // Dispose before dropping the reference; the null check guards against a helper that was
        // never created.
        if (mHelper != null){
            mHelper.dispose();
        }
        mHelper = null;
    }
    
    /**
     * Maps a response code to a screen state. Error states show a red message and hide the button
     * and intro panel. The owned states switch the button to OK with mHadBuyListener. The colour
     * is reset to black first so an earlier error tint does not carry over, and an unknown code
     * changes only that colour.
     */
    public void updateUi(IabResult result) {    
        Log.d(TAG, "updateUi:"+result);
        
        mProductName.setTextColor(Color.BLACK);
        
        switch (result.getResponse()) {
            case 4: // item unavailable
                mProductName.setText(R.string.product_billing_item_unavailable);
                mProductName.setTextColor(Color.RED);
                mProductName.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.GONE);
                mBillingProIntroLl.setVisibility(View.GONE);                
                break;                
            case 9901: // not bought yet
                mProductName.setVisibility(View.GONE);
                mActionButton.setText(R.string.product_actionbtn_buy);
                mActionButton.setOnClickListener(mBuyListener);
                mActionButton.setVisibility(View.VISIBLE);
                mBillingProIntroLl.setVisibility(View.VISIBLE);
                break;
            case 9902: // just bought
                mProductName.setText(R.string.product_ok_buy);
                mProductName.setVisibility(View.VISIBLE);
                mActionButton.setText(R.string.product_actionbtn_ok);
                mActionButton.setOnClickListener(mHadBuyListener);
                mActionButton.setVisibility(View.VISIBLE);
                mBillingProIntroLl.setVisibility(View.GONE);    
                break;
            // 7 from a failed purchase and 9900 from the inventory or saved flag share the owned
            // layout.
            case 7: // item already owned
            case 9900: // bought before
                mProductName.setText(R.string.product_has_buy);
                mProductName.setVisibility(View.VISIBLE);               
                mActionButton.setText(R.string.product_actionbtn_ok);
                mActionButton.setOnClickListener(mHadBuyListener);
                mActionButton.setVisibility(View.VISIBLE);
                mBillingProIntroLl.setVisibility(View.GONE);    
                break;  
            case 1: // user canceled
                mProductName.setText(R.string.product_billing_user_canceled);
                mProductName.setTextColor(Color.RED);
                mProductName.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.GONE);
                mBillingProIntroLl.setVisibility(View.GONE);    
                break;
            case 3: // billing unavailable
                mProductName.setText(R.string.product_billing_unavailable);
                mProductName.setTextColor(Color.RED);
                mProductName.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.GONE);
                mBillingProIntroLl.setVisibility(View.GONE);    
                break;
            case 5: // developer error
                mProductName.setText(R.string.product_billing_developer_error);
                mProductName.setTextColor(Color.RED);
                mProductName.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.GONE);
                mBillingProIntroLl.setVisibility(View.GONE);    
                break;
            case 9903: // no network
                mProductName.setText(R.string.product_billing_no_network);
                mProductName.setTextColor(Color.RED);
                mProductName.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.GONE);
                mBillingProIntroLl.setVisibility(View.GONE);    
                break;
            // -1002 and 6 both show the query error but keep the buy button, so the user can still
            // try a purchase.
            case -1002:
            case 6:
                mProductName.setText(R.string.product_inventory_query_error);
                mProductName.setTextColor(Color.RED);
                mProductName.setVisibility(View.VISIBLE);               
                mActionButton.setText(R.string.product_actionbtn_buy);
                mActionButton.setOnClickListener(mBuyListener);
                mActionButton.setVisibility(View.VISIBLE);
                mBillingProIntroLl.setVisibility(View.GONE);    
                break;
            case 8: // item not owned
                mProductName.setText(R.string.product_billing_item_not_owned);
                mProductName.setTextColor(Color.RED);
                mProductName.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.GONE);
                mBillingProIntroLl.setVisibility(View.GONE);    
                break;
            default:
                break;
        }           
    }
    
    /**
     * With true, showProgress falls back to resource strings for both texts; with false, the
     * current dialog is dismissed if one exists.
     */
    void setWaitScreen(boolean set) {
        if (set) {
            showProgress(null, null);
        } else {
            if (mProgress != null) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * Logs at error level only; no dialog is shown to the user.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
    }

    /**
     * Builds and shows a message dialog whose single OK button runs the given listener.
     */
    void alert(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", listener);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

    }
    
    /**
     * Adapter over mProInformation. getView inflates a fresh row on each call, without view reuse,
     * and sets its text to the line at that position.
     */
    final class ProInformationAdapter extends EasyBaseAdapter  {
        @Override
        public int getCount() {
            return mProInformation.size();
        }

        @Override
        public Object getItem(int position) {
            return mProInformation.get(position);
        }   

        @Override
        public View getView(int position, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.pro_intro, parent, false);
            
            TextView intro = (TextView)view.findViewById(R.id.pro_intro);
            String info = (String)getItem(position);
            intro.setText(info);
            
            return view;
        }
    }
    
    /**
     * Stores mTank under a resource-named key in the package's private preferences. commit writes
     * synchronously, so the value is stored before restartApp runs.
     */
    void saveData() {

        SharedPreferences.Editor spe = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
        spe.putInt(getString(R.string.billing_is_installed), mTank);
        spe.commit();
        Log.d(TAG, "Saved data: tank = " + String.valueOf(mTank));
    }

    /**
     * Reads the key that saveData writes, defaulting to 0 (not bought) when it is absent.
     */
    void loadData() {
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        mTank = sp.getInt(getString(R.string.billing_is_installed), 0);
        Log.d(TAG, "Loaded data: tank = " + String.valueOf(mTank));
    }
    
    /**
     * A null title or message falls back to resource strings. The dialog is indeterminate and not
     * cancelable, so it stays until code dismisses it.
     */
    private void showProgress(final String title, final String msg) {        
        mProgress = ProgressDialog.show(BillingActivity.this,
                (title == null) ? getString(R.string.billing_progress_title) : title,
                (msg == null) ?getString(R.string.billing_progress_msg) : msg,
                true, false);
    }

    /**
     * The bundle-key row logs an event and opens the license key app's market page. The buy-button
     * case runs only while this activity is still that button's listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_buy_btn:
                String payload = PURCHASE_PAYLOAD;
                mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
                               mPurchaseFinishedListener, payload);
                break;
            case R.id.bundleKeyReminder:
                MobclickAgent.onEvent(BillingActivity.this, AnalyticEvent.PURCHASE_BUNDLE_KEY);
                MenuOperation.searchMarket(this, MARKET_APP_PREFIX+"com.caldalin.pro.license.key");
                break;
        }
    }
    
    /**
     * Returns true only when an active network exists and reports itself available; no active
     * network yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
