/*
 * Rotates one banner slot through an ordered list of ad providers read from the "providers" array
 * of a JSON object, where each entry is named AMAZON, ADMOB or HOUSE. setupAds resets the state
 * and calls loadAd, which starts the provider at adProviderPosition. Network providers also get a
 * timeout timer, while a house ad counts as loaded at once. Callbacks from both ad SDKs and from
 * the timer lead to adLoaded or adFailed. adFailed runs on the UI thread, raises the fail count
 * and calls loadAd again, which after three failures hides that provider's view and moves to the
 * next one.
 */
package com.j5.android.j5adhelper;

import android.app.Activity;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class J5AdHelper implements AdListener, com.google.ads.AdListener
{
  private static final String TAG = J5AdHelper.class.getSimpleName();
  
  /**
   * Consecutive failures of the current provider. It is reset to 0 on a successful load and on a
   * move to the next provider.
   */
  private int adFailCount = 0;
  /**
   * Index into providers. Once it reaches providers.length(), loadAd requests nothing more.
   */
  private int adProviderPosition = 0;
  
  //ad providers
  private JSONArray providers;
  
  /**
   * Picks which entry of a provider's house_ads array is shown.
   */
  private Random randomGenerator = new Random();
  
  /**
   * Set only while a network request is pending; cancelTimer sets it back to null.
   */
  private Timer timer = null;
  /**
   * Timeout in milliseconds (10 s). If neither SDK callback arrives by then, the attempt counts as
   * one failure.
   */
  private long timeOutValue = 10000;
  
  /**
   * Once true, loadAd and setUpTimer do nothing and later load callbacks are ignored. Only
   * setupAds sets it back to false.
   */
  private Boolean adLoaded = false;
  
  private Activity activity;
  
  private JSONObject providerData;
  
  /**
   * Maps "AMAZON", "ADMOB" and "HOUSE" to view ids in the activity's layout. destroy looks up all
   * three keys, so the map must hold each of them.
   */
  private Map<String, Integer> bannerIds;
  
  /**
   * Only stores its arguments; nothing is requested until setupAds is called.
   */
  public J5AdHelper(Activity activity, JSONObject providerData, Map<String, Integer> bannerIds)
  {
    this.activity = activity;
    this.providerData = providerData;
    this.bannerIds = bannerIds;
  }
  
  //initialise ad stuff
  public void setupAds()
  {
    Log.d(TAG, "setupAds");
    
    // A second call starts again from the first provider with no failures counted.
    adLoaded = false;
    
    adFailCount = 0;
    adProviderPosition = 0;
    
    try
    {
      providers = providerData.getJSONArray("providers");
    }
    catch(JSONException e)
    {
      Log.d(TAG, "setupAds json error");
      // with no providers array there is nothing to rotate, so no ad loads
      providers = new JSONArray();
    }
    
    loadAd();
  }
  
  private void loadAd()
  {
    Log.d(TAG, "loadAd");
    
    JSONObject currentProvider;
    String currentProviderName;
    
    synchronized (adLoaded)
    {
      Log.d(TAG, "loadAd in synch block");
      
      if(adLoaded == false)
      {
        Log.d(TAG, "loadAd adLoaded = false");
        
        //see if we have failed enough to want to move on to the next ad provider
        if(adFailCount >= 3)
        {
          String providerName = null;
          try
          {
            providerName = providers.getJSONObject(adProviderPosition).getString("name");
          }
          catch(JSONException e)
          {
            Log.d(TAG, "loadAd json error");
          }
          
          // Hides the view of the provider being left, so only the next provider's view is
          // visible.
          if(providerName.equalsIgnoreCase("AMAZON"))
          {
            Log.d(TAG, "loadAd: destroy AMAZON");
            //TODO probably need to get the ads to destroy/deallocate here too
            hideAmazonAds();
          }
          else if(providerName.equalsIgnoreCase("ADMOB"))
          {
            Log.d(TAG, "loadAd: destroy ADMOB");
            hideAdmobAds();
          }
          else if(providerName.equalsIgnoreCase("HOUSE"))
          {
            Log.d(TAG, "loadAd: destroy HOUSE");
            hideHouseAds();
          }
          
          adFailCount = 0;
          adProviderPosition++;
        }
        
        // Past the end of the list, no further request is made and no timer is set.
        if(adProviderPosition < providers.length())
        {
          currentProvider = null;
          currentProviderName = null;
          try
          {
            currentProvider = providers.getJSONObject(adProviderPosition);
            currentProviderName = currentProvider.getString("name");
          }
          catch(JSONException e)
          {
            Log.d(TAG, "loadAd json error");
          }
          
          Log.d(TAG, "currentProvider = " + currentProviderName);
          
          // Names are matched ignoring case. Any other name starts nothing and sets no timer, so
          // no callback follows and rotation stops there.
          if(currentProviderName.equalsIgnoreCase("AMAZON"))
          {
            Log.d(TAG, "loadAd: setupAmazonAds");
            setupAmazonAds(currentProvider);
            setUpTimer();
          }
          else if(currentProviderName.equalsIgnoreCase("ADMOB"))
          {
            Log.d(TAG, "loadAd: setupAdMobAds");
            setupAdmobAds(currentProvider);
            setUpTimer();
          }
          else if(currentProviderName.equalsIgnoreCase("HOUSE"))
          {
            Log.d(TAG, "loadAd: setupHouseAds");
            setupHouseAds(currentProvider);
            // A house ad needs no network response, so it counts as loaded at once, without a
            // timer.
            adLoaded = true;
          }
        }
      }
    }
  }
  
  private void setUpTimer()
  {
    if(adLoaded == false)
    {
      // A Timer runs its task on its own background thread, which is why adFailed posts its work
      // back to the UI thread.
      timer = new Timer();
      timer.schedule(new AdTimedOutTask(), timeOutValue);
    }
  }
  
  private void onTimedOut()
  {
    Log.d(TAG, "onTimedOut()");
    adFailed();
  }
  
  private void cancelTimer()
  {
    Log.d(TAG, "cancelTimer()");
    if(timer != null)
    {
      Log.d(TAG, "cancelTimer() timer != null");
      // Cancelling the timer also ends its thread; setUpTimer makes a new Timer for each request.
      timer.cancel();
      timer = null;
    }
  }
  
  /**
   * Hiding keeps the view in the layout so it can be shown again; destroyAmazonAds removes it
   * instead.
   */
  private void hideAmazonAds()
  {
    int bannerID = bannerIds.get("AMAZON");
    AdLayout amazonAdLayout = (AdLayout)activity.findViewById(bannerID);
    if(amazonAdLayout != null)
    {
      amazonAdLayout.setVisibility(View.GONE);
    }
  }
  
  private void destroyAmazonAds()
  {
    int bannerID = bannerIds.get("AMAZON");
    AdLayout amazonAdLayout = (AdLayout)activity.findViewById(bannerID);
    if(amazonAdLayout != null)
    {
      ViewParent parent = amazonAdLayout.getParent();
      ((ViewGroup)parent).removeView(amazonAdLayout);
      amazonAdLayout.destroy();
    }
  }
  
  private void setupAmazonAds(JSONObject provider)
  {

    int bannerID = bannerIds.get("AMAZON");
    
    String amazonAppId = null;
    try
    {
      amazonAppId = provider.getString("appId");
    }
    catch(JSONException e)
    {
      Log.d(TAG, "setupAmazonAds json error");
    }
    // The app id is registered before the request below is made.
    AdRegistration.setAppUniqueId(activity.getApplicationContext(), amazonAppId);
    
    Log.d(TAG, "AMAZON APP ID IS: " + amazonAppId);
    
    final AdLayout amazonAdLayout = (AdLayout)activity.findViewById(bannerID);
    
    if(amazonAdLayout != null)
    {
      amazonAdLayout.setVisibility(View.VISIBLE);
      // This is twice timeOutValue, so a request still pending after 10 s is counted as failed by
      // the helper's own timer first.
      amazonAdLayout.setTimeout(20000);
      amazonAdLayout.setListener(this); 
    
      AdTargetingOptions adTargetOptions = new AdTargetingOptions();
      adTargetOptions.setAdvancedOption("sz", "320x50");
      adTargetOptions.enableGeoLocation(true);
    
      amazonAdLayout.loadAd(adTargetOptions); 
    }
  }
  
  private void hideAdmobAds()
  {
    //TODO is there a setVisibility equiv?
  }
  
  private void destroyAdmobAds()
  {
    int bannerID = bannerIds.get("ADMOB");
    AdView adView = (AdView)activity.findViewById(bannerID);
    if(adView != null)
    {
      ViewParent parent = adView.getParent();
      ((ViewGroup)parent).removeView(adView);
      adView.destroy();
    }
  }
  
  private void setupAdmobAds(JSONObject provider)
  {
    int bannerID = bannerIds.get("ADMOB");
    AdView adView = (AdView)activity.findViewById(bannerID);
    
    if(adView != null)
    {
      AdRequest adRequest = new AdRequest();
      
      // The same fixed keyword set is sent with every AdMob request.
      String[] words = { "android", "games", "gaming", "shopping", "grocery", "action", "todo", "vacation", "checklist", "check", "productivity" };
      List<String> list = Arrays.asList(words);
      
      Set<String> keywords = new HashSet<String>(list);
      adRequest.setKeywords(keywords);
      adRequest.setTesting(false);
      
      adView.setAdListener(this);
      adView.loadAd(adRequest);
    }
  }
  
  private void hideHouseAds()
  {
    int bannerID = bannerIds.get("HOUSE");
    WebView wv = (WebView)activity.findViewById(bannerID);
    if(wv != null)
    {
      wv.setVisibility(View.GONE);
    }
  }
  
  private void destroyHouseAds()
  {
    int bannerID = bannerIds.get("HOUSE");
    WebView wv = (WebView)activity.findViewById(bannerID);
    if(wv != null)
    {
      ViewParent parent = wv.getParent();
      ((ViewGroup)parent).removeView(wv);
      wv.destroy();
    }
  }
  
  private void setupHouseAds(JSONObject provider)
  {
    JSONArray houseAds;
    JSONObject houseAd = null;
    try
    {
      // A missing key or entry leaves houseAd null and nothing is shown, although loadAd still
      // marks the slot as loaded.
      houseAds = provider.getJSONArray("house_ads");
      
      // nextInt(n) returns 0 to n-1; with three house ads, the index is 0, 1 or 2.
      int randomNumber = randomGenerator.nextInt(houseAds.length());
      houseAd = houseAds.getJSONObject(randomNumber);
    }
    catch(JSONException e)
    {
          
    }

    if(houseAd != null)
    { 
      int bannerID = bannerIds.get("HOUSE");
      WebView wv = (WebView)activity.findViewById(bannerID);
      if(wv != null)
      {
        wv.setVisibility(View.VISIBLE);
        wv.setBackgroundColor(Color.TRANSPARENT); //make background transparent
        
        
        String templateName = null;
        String link = null;
        String title1 = null;
        String title2 = null;
        try
        {
          // Reading stops at the first missing field and the later fields stay null. A missing
          // banner_type gives no template, so nothing is loaded.
          templateName = houseAd.getString("banner_type");
          link = houseAd.getString("ad_link");
          title1 = houseAd.getString("title1");
          title2 = houseAd.getString("title2");
        }
        catch(JSONException e)
        {
          
        }

        // Placeholders are {0} for the link, {1} for title1 and {2} for title2. An unknown or
        // missing template name gives null, and nothing is loaded.
        String htmlTemplate = getHTMLTemplate(templateName);
        String html = htmlTemplate;
        
        // Each null field leaves its placeholder in the page as it is. Example: title1 "Try it"
        // turns {1} into "Try it".
        if(htmlTemplate != null)
        {
          if(link != null)
          {
            html = htmlTemplate.replace("{0}", link);
          }
          
          if(title1 != null)
          {
            html = html.replace("{1}", title1);
          }
          
          if(title2 != null)
          {
            html = html.replace("{2}", title2);
          }
          
          // loadData reads its data as a URL, which ends at the first '#', so the page goes as base64
          wv.loadData(Base64.encodeToString(html.getBytes(), Base64.NO_PADDING), "text/html", "base64");
        }
      }
    }
  }
  
  /**
   * Removes all three banner views from their parents and destroys them, whichever provider was
   * active. A pending timeout is cancelled, so no load follows the screen's end.
   */
  public void destroy()
  {
    cancelTimer();
    destroyAmazonAds();
    destroyAdmobAds();
    destroyHouseAds();
  }
  
  /**
   * Returns null for names it does not know, and for no name. LARGE_BLACK_WHITE uses only {0}
   * and {1}; DOUBLE_LINE_1 uses all three placeholders.
   */
  private static String getHTMLTemplate(String templateName)
  {
    String html = null;
    
    //TODO this needs to be more sophisticated to take sizes into account and content as well
    if("LARGE_BLACK_WHITE".equalsIgnoreCase(templateName))
    {
      html = "<html><head><style>body {font-family: Arial, Helvetica; background-color:rgb(0,0,0);color:rgb(255,255,255)}</style>";
      html += "</head><body><h1 align=\"center\"><a style=\"color:inherit;text-decoration: none;\" href=\"{0}\">{1}</a></h1></body></html>";
    }
    else if("DOUBLE_LINE_1".equalsIgnoreCase(templateName))
    {
      html = "<html>";
      html += "<body>";
      // The whole ad is one block link, so a tap anywhere on it opens {0}.
      html += "<a style=\"display: block;overflow: hidden;color: white;text-decoration: none;background: #301D19;\" href=\"{0}\">";
        html += "<h1 style=\"\">{1}</h1>";
        html += "<h2 style=\"background: #FFF38C; background-image: -webkit-gradient( linear, left bottom, left top, color-stop(0, #C48B60), color-stop(0.95, #FFF48C));\">{2}</h2>";
      html += "</a>";
      html += "</body>";
      html += "</html>";
    }
    
    return html;
  }
  
  // Admob Ad listener interface methods
  @Override
  public void onDismissScreen(Ad ad)
  {
  }

  @Override
  public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
  {
    // An AdMob failure takes the same path as a timeout and counts once toward the limit of three.
    Log.d(TAG, "onFailedToReceiveAd error = " + errorCode.name());
    adFailed();
  }

  @Override
  public void onLeaveApplication(Ad ad)
  {
  }

  @Override
  public void onPresentScreen(Ad ad)
  {
  }

  @Override
  public void onReceiveAd(Ad ad)
  {
    Log.d(TAG, "onReceiveAd adLoaded = " + adLoaded);
    
    // Any call after the slot is already loaded is ignored.
    if(adLoaded == false)
    {
      adLoaded();
    }
  }
  
  /**
   * An inner class, so that run can call onTimedOut on its own helper.
   */
  class AdTimedOutTask extends TimerTask
  {
    @Override
    public void run()
    {
      Log.d(TAG, "AdTimedOutTask:run()");
      onTimedOut();
    }
  }
  
  //Amazon Ad listener interface methods
  @Override
  public void onAdCollapsed(AdLayout adLayout)
  {
  }

  @Override
  public void onAdExpanded(AdLayout adLayout)
  {
  }

  @Override
  public void onAdFailedToLoad(AdLayout adLayout, AdError error)
  {
    Log.d(TAG, "onAdFailedToLoad code = " + error.getResponseCode() + " message = " + error.getResponseMessage());
    // An Amazon failure counts once toward the limit of three, just like a timeout.
    adFailed();
  }

  @Override
  public void onAdLoaded(AdLayout adLayout, AdProperties adProperties)
  {
    Log.d(TAG, "onAdLoaded adLoaded = " + adLoaded);
    
    if(adLoaded == false)
    {
      adLoaded();
    }
  }
  
  
  private void adLoaded()
  {
    Log.d(TAG, "adLoaded");
    
    // The pending timeout is cancelled first, so that it does not later count a provider that
    // already succeeded as failed.
    cancelTimer();
    
    synchronized(adLoaded)
    {
      Log.d(TAG, "adLoaded in synch block: setting adLoaded = true");
      adFailCount = 0;
      adLoaded = true;
    }
  }
  
  private void adFailed()
  {
    //on android the ads call this from the ui thread
    //so if the timer called it it will be from another thread
    //so need to synchronize here
    //the synch in loadAd should handle that
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Log.d(TAG, "adFailed");
        // The failure is counted before loadAd checks the limit, so the third failure is the one
        // that switches provider.
        adFailCount++;
        // Cancelling here means a failure reported by an SDK is not counted a second time when the
        // timer would have fired.
        cancelTimer();
        loadAd();
        Log.d(TAG, "adFailed end");
      }
    });
  }
}
