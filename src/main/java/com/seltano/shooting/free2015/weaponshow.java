/*
 * Shows one weapon from WeaponData.weapons and lets the user fire it by tapping its picture or
 * shaking the phone, which the accelerometer reports. The rounds left are held in n and drawn as a
 * GridView of bullet icons, full or spent, one column per round. When n reaches zero, a Timer
 * sends messages to handler1, which blinks the grid until a tap on the grid reloads it or another
 * weapon is picked. The back button and back key show an interstitial ad, and closing or failing
 * that ad finishes the activity. The pre and next buttons cycle through the weapons, and a SeekBar
 * sets the music stream volume.
 */
package com.seltano.shooting.free2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seltano.shooting.free2015.util.SoundPlayer;
import com.seltano.shooting.free2015.util.WakeLocker;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SensorEventListener so accelerometer samples reach onSensorChanged. The tap, shake,
 * reload and blink paths all read and write the same fields (n, timer, flag1, list, gridview,
 * img).
 */
public class weaponshow extends Activity implements SensorEventListener {
	
	static String TAG = "weaponshow";
    
	private Weapon mWeapon;
	
	private WakeLocker mWakeLocker;
	
	Animation am;
	
	ImageButton back;
	
	ImageButton pre;
	
	ImageButton next;
	
	ImageButton share;
	
	  private GridView localGridView;
	  
	  GridView gridview;
	  
	  ViewGroup.LayoutParams para;
	  
	  private List<Map<String, Object>> list;
	  
	  public MediaPlayer mp;
	  
	  AlertDialog alertDialog3;
	  
	  public SeekBar soundBar;
	  
	  public AudioManager audiomanage;
	  
	  private int maxVolume, currentVolume;
	  
	  private Sensor mSensor;
	  
	  private SensorManager mSensorMgr; 
	  
	  private AnimationDrawable animationDrawable;
	  
	  private Handler handler,handler1;
	  
	  /**
	   * Static, so the selected weapon position is shared by every instance of this activity. It
	   * is set from the launching intent, and pre and next wrap it around the array.
	   */
	  private static int index = 0;
	  
	  private SoundPlayer mSPlayer;
	  
	  private Vibrator mVbr;
	  
	  RelativeLayout lt;
	  
	  private ImageSwitcher m_Switcher;
	  
	  private SharedPreferences sp;
	  /**
	   * Minimum gap in milliseconds between two shots that sc2 accepts from shaking.
	   */
	  private static final float AccelerationTimeThreshold = 400.0f;
	  /**
	   * Acceleration left over after the gravity estimate is removed, in m/s², that sc2 counts as
	   * a shake.
	   */
	  private static final float ShakeAccelerationThreshold = 22;
	  
	  
	  TextView shengdan;
	  ImageView img;
	  /**
	   * Static and replaced in each onCreate, so only the newest instance's AdMob interstitial is
	   * shown by admobAD.
	   */
	  private static InterstitialAd interstitial;
	  /**
	   * Static handler that admobAD posts its ad check to.
	   */
	  public static Handler handler2 = new Handler();
	  
	  private Timer timer;
	  /**
	   * Rounds left in the magazine. Firing only happens while it is above zero, and reloading
	   * resets it to the capacity parsed from mDanrong.
	   */
	  public int n; 
	  public int flag=0;
	  /**
	   * Blink state of the grid, where 1 means visible and 0 means hidden. handler1 flips it, and
	   * reload and weapon switch set it back to 1.
	   */
	  public int flag1=1;
	  boolean isDebug = false;
	  /**
	   * Counts weapon switches so that selectWeapon can show an ad on every fourth one.
	   */
	  private int mcount = 0;
	  GestureDetector gestureDetector = null;
	  DialogInterface.OnCancelListener listener = null;
	  
	  private StartAppAd startAppAd = new StartAppAd(this);

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Small);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The ad SDKs are set up before any ad can be requested, because the back paths call
		// isLoaded/show on them.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.showweapon1);
        
        // admob 广告初始化
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial is loaded up front so that it is ready when back is pressed.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        // Closing the AdMob interstitial ends the activity, so this ad sits between the back press
        // and leaving.
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
            	weaponshow.this.finish();
            }
        });
        
        // Automatic caching is turned off and the ad is cached by hand just below. The same ad
        // type value 1 is used later in isLoaded and show.
        Appodeal.setAutoCache(1, false);
        Appodeal.disableNetwork(this, "cheetah");
        Appodeal.disableNetwork(this, "applovin");
        Appodeal.disableNetwork(this, "flurry");
        Appodeal.disableNetwork(this, "unity_ads");
        Appodeal.disableNetwork(this, "yandex");
        Appodeal.disableNetwork(this, "facebook");
        Appodeal.disableNetwork(this, "mailru");
        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 1);
        Appodeal.cache(this, 1);
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
               
            }

            @Override
            public void onInterstitialFailedToLoad() {
               
            }

            @Override
            public void onInterstitialShown() {
               
            }

            @Override
            public void onInterstitialClicked() {
               
            }

            @Override
            public void onInterstitialClosed() {
                // As with AdMob, closing the Appodeal interstitial finishes the activity.
                weaponshow.this.finish();
            }
        });
        mVbr = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		mWakeLocker = new WakeLocker(this, this.getClass().getName());
		mSensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The listener is registered here and again in onResume, and onPause removes it, so shakes
		// are ignored while the activity is in the background.
		mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        Intent intent = getIntent();
        
        Bundle bundle = intent.getExtras();
        // Requires the intent to carry extras with "weapon_id", a valid index into
        // WeaponData.weapons. Missing extras or an index out of range would throw here.
        index = bundle.getInt("weapon_id");  
        
        mWeapon = WeaponData.weapons[index];
                
        mSPlayer = new SoundPlayer(this);
        mWeapon.setSoundPlayer(mSPlayer);
        // Plays the weapon's selection sound through the shared SoundPlayer as soon as the screen
        // opens.
        mWeapon.playSelectedSound();
      
        back = (ImageButton) findViewById(R.id.back);
        pre = (ImageButton) findViewById(R.id.pre);
        next = (ImageButton) findViewById(R.id.next);
        share = (ImageButton) findViewById(R.id.share);
        gridview = (GridView) findViewById(R.id.game_gridView);    
        img = (ImageView) findViewById(R.id.weapon_img);
        img.setImageResource(mWeapon.mImgResId);
        lt = (RelativeLayout) findViewById(R.id.root_layout);
        para = gridview.getLayoutParams(); 
        // mDanrong must parse as a whole number, or parseInt throws. For example, "30" gives n =
        // 30, 30 columns and a grid 30 * 20 = 600 pixels wide.
        n = Integer.parseInt(mWeapon.mDanrong.toString()); 
        para.width = n*20; 
        para.height = 100;
        gridview.setLayoutParams(para); 
        gridview.setNumColumns(n); 
        list = new ArrayList<Map<String, Object>>(); 
        // Starts with a full magazine, one mBulletResId icon per round.
        for (int k = 0; k < n; k++) 
        { 
        	  Map<String, Object> listitem = new HashMap<String, Object>(); 
        	  listitem.put("image", mWeapon.mBulletResId); 
        	  list.add(listitem); 
               
        } 
        gridview.postInvalidate();
         gridview.invalidate();
        // SimpleAdapter binds each map's "image" value to the R.id.image view in
        // game_gridview_item.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, 
        R.layout.game_gridview_item, new String[] {"image"},  new int[] { 
	    	R.id.image} ); 
	    
	    simpleAdapter.notifyDataSetChanged();
	    
        gridview.setAdapter(simpleAdapter); 
        
        // tapping the empty magazine reloads it
        gridview.setOnItemClickListener(new OnItemClickListener() {   
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){  
            	// Any tap on the grid stops the blink and clears timer, so the next empty magazine
            	// can start a new one.
            	if (timer!=null){
            		timer.cancel();
            		timer=null;
            	}
            	if(n <= 0)  
            	{  
            		// The grid is forced visible and flag1 set to match, since the blink may have
            		// stopped it while hidden.
            		flag1=1;
            		gridview.setVisibility(View.VISIBLE);
            		// Refills to full capacity and rebuilds the grid exactly as onCreate did.
            		n = Integer.parseInt(mWeapon.mDanrong.toString()); 
            		para = gridview.getLayoutParams(); 
            		para.width = n*20; 
           	        para.height = 100;
           	        gridview.setLayoutParams(para); 
           	        gridview.setNumColumns(n); 
           	        list = new ArrayList<Map<String, Object>>(); 
           	        for (int k = 0; k < n; k++) 
           	        { 
           	        	  Map<String, Object> listitem = new HashMap<String, Object>(); 
           	        	  listitem.put("image", mWeapon.mBulletResId); 
           	        	  list.add(listitem); 
           	               
           	        } 
           	        gridview.postInvalidate();
           	        gridview.invalidate();
           	        SimpleAdapter simpleAdapter = new SimpleAdapter(weaponshow.this, list, 
           	         	        R.layout.game_gridview_item, new String[] {"image"},  new int[] { 
           	         		    	R.id.image} ); 
           	         		    
           	          simpleAdapter.notifyDataSetChanged();
          	         gridview.setAdapter(simpleAdapter); 
          	         mWeapon.playSelectedSound();
            	}
           }});
       
        // Message-driven firing path, where a positive msg.what is the round count to show and
        // zero or less means empty.
        handler = new Handler(){
        	public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	// Views are looked up again on each message, and shengdan shows the remaining count.
        	shengdan =(TextView)findViewById(R.id.shengdan); 
        	img = (ImageView) findViewById(R.id.weapon_img);
        	if(msg.what>0){
        		 lt.setBackgroundResource(R.drawable.flash);
            	img.setBackgroundResource(mWeapon.mFireResId);
            	img.setImageResource(mWeapon.mFireResId);
        		shengdan.setText(msg.what+"");//控件内容的改变 
            	mWeapon.playFightSound();
            	// The cast requires mFireResId to be an animation-list drawable, or a
            	// ClassCastException follows.
            	animationDrawable = (AnimationDrawable) img.getDrawable();
            	animationDrawable.start();
            		// Adds up all frame durations to get the full animation length. For example,
            		// three frames of 80 ms give 240 ms, after which the still image comes back.
            		int duration = 0;
            		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++)
            		{
            		duration += animationDrawable.getDuration(i);
            		}
            		Handler handler = new Handler();
            		Handler handler1 = new Handler();
            		handler.postDelayed(new Runnable() {
            		public void run() 
            		{
            		img.clearAnimation();
            		img.setImageResource(mWeapon.mImgResId);
            		}
            		}, duration);
            		
            		// The flash background is shown for only 50 ms, well before the fire animation
            		// ends.
            		handler1.postDelayed(new Runnable() {
                		public void run() 
                		{
                			
                			lt.setBackgroundResource(R.drawable.bkg2);
                	
                		}
                		}, 50);
            		// Redraws the magazine with msg.what full rounds.
            		gridlist(msg.what);
        		}
        	else
        	{ 
        		// All slots are drawn empty, and a blink timer starts unless one is already
        		// running.
        		gridlist1();
        		if (timer == null) {  
        			timer = new Timer();
        			// The TimerTask runs on the Timer's own thread, first at once and then every
        			// 500 ms, so it only sends a message. handler1, created on the main thread,
        			// does the view changes there.
        			timer.schedule(new TimerTask() {  
                         @Override     
                         public void run() {  
                                    // 需要做的事:发送消息  
                                  Message message = new Message();  
                                  handler1.sendMessage(message);        
                                  }  
                          }, 0, 500); 	
        		}
        		
        		img.setBackgroundResource(mWeapon.mImgResId); 
        	} 
        	}
        	};
        	// toggles the magazine's visibility so it blinks while empty
        	handler1 = new Handler(){
            	public void handleMessage(Message msg) {
            		// Each message flips visibility, so the grid is hidden for 500 ms and shown
            		// for 500 ms.
            		gridview = (GridView) findViewById(R.id.game_gridView);  
            		
            		 if(flag1==1){
            			 flag1=0;
                		 gridview.setVisibility(View.INVISIBLE);
            		 }
                		 else{
                		 flag1=1;
                		 gridview.setVisibility(View.VISIBLE);
                		 
                		 }
            		 }
            
            	};
        // A tap on the weapon image fires one round. The work is posted to the image's queue and
        // runs after the click returns.
        img.setOnClickListener(new View.OnClickListener() {       
                @Override      
                public void onClick(View arg0) {
                	img.post(new Runnable()
                	{     
                	public void run()     
                	 {  
                		 if(n > 0){
                		
                		 // n is lowered before gridlist(n) redraws, so each shot adds one spent
                		 // slot. For example, 30 becomes 29, which gives 1 empty and 29 full.
                		 n--;
                		
                		// A shot stops any running blink timer.
                		if (timer!=null){
                		timer.cancel();
                		}
                		 lt.setBackgroundResource(R.drawable.flash);
                		img.setImageResource(mWeapon.mFireResId);
                    	animationDrawable = (AnimationDrawable) img.getDrawable();
                    	animationDrawable.start();
                		int duration = 0;
                		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++)
                		{
                		duration += animationDrawable.getDuration(i);
                		}
                		Handler handler = new Handler();
                		Handler handler1 = new Handler();
                		handler.postDelayed(new Runnable() {
                		public void run() 
                		{
                		img.clearAnimation();
                		img.setImageResource(mWeapon.mImgResId);
                		}
                		}, duration);
                		
                		handler1.postDelayed(new Runnable() {
                    		public void run() 
                    		{
                        	 lt.setBackgroundResource(R.drawable.bkg2);
                        	
                    		}
                    		}, 50);
                        	// Each shot vibrates for 100 ms and plays mRSound through playsound,
                        	// which drops the previous MediaPlayer, so quick taps cut the earlier
                        	// shot sound short.
                        	vibratemode();
                        	playsound(mWeapon.mRSound);
                        	gridlist(n);
                	  	
                  }
                else{
                	// Firing on empty shows an all-empty magazine, plays the empty sound and
                	// starts blinking.
                	gridlist1();
                	
                	mWeapon.setSoundPlayer(mSPlayer);
                	mWeapon.playEmptySound();
                	// The null check keeps a second timer from starting, because each extra timer
                	// would add its own toggles to the blink.
                	if (timer == null) {  
            			timer = new Timer();
            			timer.schedule(new TimerTask() {  
                             @Override     
                             public void run() {  
                                        // 需要做的事:发送消息  
                                      Message message = new Message();  
                                      handler1.sendMessage(message);        
                                      }  
                              }, 0, 500); 	
            		}
                	} 
                         }     
                         }); 
                 }      
                      });
        
        back.setOnClickListener(new View.OnClickListener() {       
            @Override      
            public void onClick(View arg0) {      
            	 // The on-screen back button works like the back key. It shows Appodeal's
            	 // interstitial if one is cached and otherwise goes through admobAD.
            	 if (Appodeal.isLoaded(1)) {
                    Appodeal.show(weaponshow.this, 1);
                }
                    else {
                    	admobAD();
                }
            	 }
        });
        
        pre.setOnClickListener(new View.OnClickListener() {       
            @Override      
            public void onClick(View arg0) {             				
				// Steps backwards with wrap-around, so from index 0 it jumps to the last weapon.
				index--;
				if (index < 0) {
					index = WeaponData.weapons.length - 1;
				}
				selectWeapon(index);
            }
        });
        
        next.setOnClickListener(new View.OnClickListener() {       
            @Override      
            public void onClick(View arg0) {        
				// Steps forwards with wrap-around, so after the last weapon it returns to index 0.
				index++;
				if (index >= WeaponData.weapons.length) {
					index = 0;
				}
				selectWeapon(index);
            }
        });
      
        share.setOnClickListener(new View.OnClickListener() {       
            @Override      
            public void onClick(View arg0) {        
				share();
            }
        });
        
        soundBar = (SeekBar) findViewById(R.id.sound);                   // 声音大小控制组件
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);   // 获取AudioManager引 用  
        // The bar's range is set to the stream's own steps, so progress values map one-to-one to
        // volume levels.
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  // 获取最大音量
        soundBar.setMax(maxVolume);                                             // 设置成AudioManager的最大音量
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前音量
        soundBar.setProgress(currentVolume); 
        
        soundBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
        	@Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        	@Override
            public void onStartTrackingTouch(SeekBar seekBar) {
        	}
        	@Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
            	// Flag 0 changes the volume without showing the system volume UI. The value is
            	// read back so that the bar shows the level the system actually set.
            	audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            	currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);	
            	soundBar.setProgress(currentVolume); 
            }    
        });           
    }

    /**
     * Counts every switch, and on the 4th, 8th, 12th and so on shows a StartApp ad and loads the
     * next one before switching.
     */
    private void selectWeapon(int index){
    	mcount++;
    	if(mcount % 4== 0){
    		startAppAd.showAd(); // show the ad
            startAppAd.loadAd();
    	}
    	select(index);
    	
    }
    
    /**
     * Switches to weapons[index] with a full magazine and resets all blink, grid and image state.
     */
    private void select(int index) {
    	// A blink left from the previous weapon's empty magazine is stopped and cleared.
    	if (timer!=null) {
    	timer.cancel();
    	timer = null;
    	}
		mWeapon = WeaponData.weapons[index];
		
        mWeapon.setSoundPlayer(mSPlayer);
		  
	        gridview = (GridView) findViewById(R.id.game_gridView);  
	        // The grid may have been left hidden mid-blink. The new weapon always starts with a
	        // full, visible magazine, and flag1 says so, as after a reload.
	        flag1=1;
	        gridview.setVisibility(View.VISIBLE);
	        // The capacity comes from the new weapon, so the grid width and column count follow
	        // it, for example 12 rounds give 240 pixels.
	        n = Integer.parseInt(mWeapon.mDanrong.toString()); 
		      para = gridview.getLayoutParams(); 
	    
		      para.width = n*20; 
		      para.height = 100;
		      gridview.setLayoutParams(para); 
		      gridview.setNumColumns(n); 
		      list = new ArrayList<Map<String, Object>>(); 
		      for (int k = 0; k < n; k++) 
		      { 
		    	  Map<String, Object> listitem = new HashMap<String, Object>(); 
		    	  listitem.put("image", mWeapon.mBulletResId); 
		    	  list.add(listitem); 
		               
		      } 
		      gridview.postInvalidate();
		      gridview.invalidate();
		    SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, 
		        R.layout.game_gridview_item, new String[] {"image"},  new int[] { 
			    	R.id.image} ); 
		    
		    simpleAdapter.notifyDataSetChanged();
		    
		    gridview.setAdapter(simpleAdapter); 
		    Animation am = AnimationUtils.loadAnimation(this, R.anim.right_in);
		    img.clearAnimation();
		  
		    img.setImageResource(mWeapon.mImgResId);
		    
		    mWeapon.setSoundPlayer(mSPlayer);
		    // The selection sound confirms the switch, just as on first opening.
		    mWeapon.playSelectedSound();
		    
    	
    }
    
    /**
     * Plays a raw sound resource with its own MediaPlayer, separate from the weapon's SoundPlayer.
     * Any earlier player is released first, so only one exists at a time.
     */
    public void playsound(int resId) {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		try {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
				mp.prepare();
			}
			
			// MediaPlayer.create returns null when the resource cannot be prepared, so start is
			// only called on a non-null player.
			mp = MediaPlayer.create(this, resId);
			if (mp != null) {
				mp.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports whether the MediaPlayer from playsound is still playing.
	 */
	public final boolean isPlaying() {
		if (mp != null && mp.isPlaying()) {
			return true;
		}
		return false;
	}

	/**
	 * Frees the playsound MediaPlayer. onDestroy calls this so that no player outlives the
	 * activity.
	 */
	public final void release() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}
	private  Vibrator vibrator = null; 
    /**
     * 功能：触发手机振动震动
     */
    private  void vibratemode()
    {
            // The Vibrator is fetched again on each call and buzzes for 100 ms.
            vibrator = ( Vibrator ) getSystemService(Service.VIBRATOR_SERVICE);   
        vibrator.vibrate( 100 );   
        
    }
	/**
	 * Opens the system chooser for a plain-text share. The subject comes from the share_url string
	 * and the chooser title from share_title.
	 */
	private void share() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.share_url));
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Example text");
		startActivity(Intent.createChooser(sendIntent,
				getString(R.string.share_title)));
	}
	
	/**
	 * The ad check runs as a Runnable posted to handler2. AdMob's interstitial is shown if loaded,
	 * and otherwise StartApp is tried.
	 */
	public void admobAD() {
		Runnable rev = new Runnable() {
			@Override
			public void run() {
				if (interstitial.isLoaded()) {
					Log.d("AdmobAD", "Onload");
					interstitial.show();
				} else {
					showstartAD();
				}
			}
		};
		handler2.post(rev);
	}
	
	private void showstartAD() {
		
		// Both the hidden and not-displayed callbacks finish the activity, so back leaves even
		// when no ad can be shown.
		startAppAd.showAd(new AdDisplayListener() {
			    @Override
			    public void adHidden(Ad ad) { // start ad hidden
			    	finish();
			    }

				@Override
				public void adDisplayed(Ad arg0) {
					
				}

				@Override
				public void adClicked(Ad arg0) {
					
				}

				@Override
				public void adNotDisplayed(Ad arg0) {
					finish();
				}
			});
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
   	 // Only the first press counts, not auto-repeats. Back is reported as handled and never calls
   	 // super; other keys, such as volume, go to the default handling.
   	 if (keyCode == KeyEvent.KEYCODE_BACK   
			  && event.getRepeatCount() == 0) {	
   		 if (Appodeal.isLoaded(1)) {
             Appodeal.show(weaponshow.this, 1);
         }
             else {
             admobAD();
         }
    }return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);}


	private void rate() {
		// Opens the app's store page through the market scheme.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			// With no app for the market scheme, startActivity throws ActivityNotFoundException
			// and the store's web page is opened instead.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
		}
	}


	/**
	 * Rebuilds the magazine with n full rounds, where the parameter hides the field. Spent icons
	 * come first, then full ones. For example, capacity 30 and n 28 give 2 mEybulletResId icons
	 * followed by 28 mBulletResId icons.
	 */
	private void gridlist(int n){
		list.clear(); 
        int capacity = Integer.parseInt(mWeapon.mDanrong.toString());
        // If n exceeds capacity, this loop adds nothing and the second loop runs from a negative
        // start, so the grid gets n entries.
        for (int k = 0; k <capacity-n; k++) 
        { 
    	  Map<String, Object> listitem = new HashMap<String, Object>(); 
    	  listitem.put("image", mWeapon.mEybulletResId); 
    	  list.add(listitem); 
        } 
        for (int k = capacity-n; k < capacity; k++) 
        { 
        	  Map<String, Object> listitem = new HashMap<String, Object>(); 
        	  listitem.put("image", mWeapon.mBulletResId); 
        	  list.add(listitem); 
               
        } 
        gridview = (GridView) findViewById(R.id.game_gridView);  
        // Column count and width are reset on every redraw, at 20 pixels per round.
        gridview.setNumColumns(capacity); 
        para = gridview.getLayoutParams(); 
        para.width = capacity*20; 
        para.height = 100;
        gridview.setLayoutParams(para); 
      
        gridview.postInvalidate();
        gridview.invalidate();
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, 
        R.layout.game_gridview_item, new String[] {"image"},  new int[] { 
    	R.id.image} ); 
        
        simpleAdapter.notifyDataSetChanged();
        gridview.setAdapter(simpleAdapter); 
	}
	/**
	 * Draws every slot as spent. It is used when firing on empty and before the blink starts.
	 */
	private void gridlist1(){
		list.clear(); 
        int capacity = Integer.parseInt(mWeapon.mDanrong.toString());
        for (int k = 0; k <capacity; k++) 
        { 
    	  Map<String, Object> listitem = new HashMap<String, Object>(); 
    	  listitem.put("image", mWeapon.mEybulletResId); 
    	  list.add(listitem); 
        } 
        gridview = (GridView) findViewById(R.id.game_gridView);  
        gridview.setNumColumns(capacity); 
        para = gridview.getLayoutParams(); 
        para.width = capacity*20; 
        para.height = 100;
        gridview.setLayoutParams(para); 
      
        gridview.postInvalidate();
        gridview.invalidate();
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, 
        R.layout.game_gridview_item, new String[] {"image"},  new int[] { 
    	R.id.image} ); 
        
        simpleAdapter.notifyDataSetChanged();
        gridview.setAdapter(simpleAdapter); 
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		 
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Every accelerometer sample goes to sc2, the detector in use.
		sc2(event);
		
		
	}
	/**
	 * Running gravity estimate for each axis, written by sc2's filter and also by sc1.
	 */
	private float x, y, z;
	
	/**
	 * Used by sc1 only. It is compared with the scaled speed value computed there.
	 */
	private static final int SHAKE_THRESHOLD = 600;  
	private long lastUpdate;
	private float last_x, last_y, last_z;
	
	private static final int SHAKE_DURATION_THRESHOLD = 200;
	private long lastTime;
	// low-pass filters gravity out and fires on a strong shake
	private void sc2(SensorEvent event) {
		// Skips events from any sensor other than the registered accelerometer.
		if (event.sensor == mSensor) {
			float xn = event.values[0];
            float yn = event.values[1];
            float zn = event.values[2];
            // Low-pass with weight 0.1, where each sample moves the estimate a tenth of the way.
            // From an estimate of 0, a sudden x of 25 makes x 2.5 and dx 22.5, which passes the 22
            // threshold.
            float a = 0.1f;
            x = a * xn + (1 - a) * x;
    		y = a * yn + (1 - a) * y; 
    		z = a * zn + (1 - a) * z;
            float dx = xn - x;
            float dy = yn - y;
            float dz = zn - z;
            // Length of the non-gravity part of the motion, taken over all three axes.
            float acceleration = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // lastTime starts at 0, so the first strong shake always passes the 400 ms check.
            long timeElapsed = (System.currentTimeMillis() - lastTime);   
            
            if (acceleration >=ShakeAccelerationThreshold &&
                    timeElapsed > AccelerationTimeThreshold ) {
            // Same shot as a tap, without the flash background, including the decrement,
            // animation, vibration, sound and redraw.
            if(n > 0)  
        	{
            	n--;
        		if (timer != null) {
        			timer.cancel();
        		}
            	img.setImageResource(mWeapon.mFireResId);
            	animationDrawable = (AnimationDrawable) img.getDrawable();
            	animationDrawable.start();
        		int duration = 0;
        		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++)
        		{
        		duration += animationDrawable.getDuration(i);
        		}
        		Handler handler = new Handler();
        		handler.postDelayed(new Runnable() {
        		public void run() 
        		{
        		img.clearAnimation();
        		img.setImageResource(mWeapon.mImgResId);
        		}
        		}, duration);
            	vibratemode();
            	playsound(mWeapon.mRSound);
            	gridlist(n);
        	}
        	else{  
            	// Shaking with an empty magazine behaves like tapping on empty.
            	gridlist1();
            	mWeapon.setSoundPlayer(mSPlayer);
            	mWeapon.playEmptySound();
            	if (timer == null) {  
        			timer = new Timer();
        			timer.schedule(new TimerTask() {  
                         @Override     
                         public void run() {  
                                    // 需要做的事:发送消息  
                                  Message message = new Message();  
                                  handler1.sendMessage(message);        
                                  }  
                          }, 0, 500); 	
        		}
            	
           }
            	// A second 100 ms vibration runs for every accepted shake. Resetting lastTime
            	// makes shakes in the next 400 ms be ignored.
            	mVbr.vibrate(100); 
            	lastTime = System.currentTimeMillis();
            }
		}
	}
	/**
	 * Another shake detector, based on how fast the sum of the three axes changes between samples
	 * taken at least 200 ms apart.
	 */
	public void sc1(SensorEvent event) {
		if (event.sensor == mSensor) {
			long curTime = System.currentTimeMillis();    
            // 每200毫秒检测一次
            if ((curTime - lastUpdate) > SHAKE_DURATION_THRESHOLD) {        
            	long diffTime = (curTime - lastUpdate);
            	lastUpdate = curTime;
            	x = event.values[SensorManager.DATA_X];        
            	y = event.values[SensorManager.DATA_Y];        
            	z = event.values[SensorManager.DATA_Z];
            	// The change in x+y+z per millisecond, times 10000. For example, a change of 15
            	// over 250 ms gives 15 / 250 * 10000 = 600, which is not above 600, so no shot is
            	// fired.
            	float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;      
            	// A shake is ignored while the weapon's SoundPlayer is still playing.
            	if (speed > SHAKE_THRESHOLD && !mWeapon.mSPlayer.isPlaying())
            	{   
            		if(n > 0)  
                	{
                    	n--;
                		if (timer != null) {
                			timer.cancel();
                		}
                    	img.setImageResource(mWeapon.mFireResId);
                    	animationDrawable = (AnimationDrawable) img.getDrawable();
                    	animationDrawable.start();
                		int duration = 0;
                		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++)
                		{
                		duration += animationDrawable.getDuration(i);
                		}
                		Handler handler = new Handler();
                		handler.postDelayed(new Runnable() {
                		public void run() 
                		{
                		img.clearAnimation();
                		img.setImageResource(mWeapon.mImgResId);
                		}
                		}, duration);
                    	vibratemode();
                    	playsound(mWeapon.mRSound);
                    	gridlist(n);
                	}
                	else{  
                    	gridlist1();
                    	mWeapon.setSoundPlayer(mSPlayer);
                    	mWeapon.playEmptySound();
                    	if (timer == null) {  
                			timer = new Timer();
                			timer.schedule(new TimerTask() {  
                                 @Override     
                                 public void run() {  
                                            // 需要做的事:发送消息  
                                          Message message = new Message();  
                                          handler1.sendMessage(message);        
                                          }  
                                  }, 0, 500); 	
                		}
                    	
                   }
                	
                    	
                    	
        			mVbr.vibrate(100); 
            	}      
            	// The samples are saved whether or not a shot fired, so the next speed is measured
            	// from this one.
            	last_x = x;        
            	last_y = y;        
            	last_z = z;      
            } 
		}
	}
	/**
	 * Recycles the bitmap behind an ImageView if it is a BitmapDrawable not yet recycled. After
	 * this the view must not draw that bitmap again. A null view or a drawable of any other type
	 * is left as it is.
	 */
	public  static void releaseImageViewResouce(ImageView imageView) {      
		 if (imageView == null) return;       
		 Drawable drawable = imageView.getDrawable();     
		 if (drawable != null && drawable instanceof BitmapDrawable) {       
			 BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;         
			 Bitmap bitmap = bitmapDrawable.getBitmap();          
			 if (bitmap != null && !bitmap.isRecycled()) {                 
			 	 bitmap.recycle();            
			 	}      
		 	}      
		 }
	/**
	 * Leaves back handling to the default Activity behaviour.
	 */
	public void onBackPressed() {
		 super.onBackPressed();
		}
	
	@Override
	protected void onResume() {
		// Keeps the wake lock and sensor listener only while in the foreground, and onPause undoes
		// both.
		mWakeLocker.acquire();
		mSensorMgr.registerListener(this,
				mSensor, SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
		// StartApp is told of the resume after the activity's own resume.
		startAppAd.onResume();
	} 
	
	@Override
	protected void onPause() {
		// Releases the wake lock and stops sensor events while paused, so no shots fire off
		// screen.
		mWakeLocker.release();
		mSensorMgr.unregisterListener(this);
		this.isFinishing();
		super.onPause();
		startAppAd.onPause();
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the empty magazine's blink and lets go of both sound players.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Frees the playsound MediaPlayer and the weapon SoundPlayer created in onCreate.
		release();
		mSPlayer.release();
	}
	
}
