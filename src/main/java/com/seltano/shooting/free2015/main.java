/*
 * Shows a full-screen list of weapons built from WeaponData.weapons, with a banner ad at the top
 * and a static interstitial ad that other code can show through showAdmobInterstitial. Tapping a
 * row stores its position in the static index, rebuilds the list so only that row carries the aim2
 * marker, restores the scroll position and starts weaponshow with the position as "weapon_id". The
 * back button and the back key open the same exit dialog, which offers finishing, rating in the
 * store, or cancelling. The share button sends plain text through a system chooser. Because index
 * is static, the marked row persists across new instances of this activity while the process
 * lives.
 */
package com.seltano.shooting.free2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seltano.shooting.free2015.util.ALog;
import com.seltano.shooting.free2015.util.SoundPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class main extends Activity{
	static String TAG="main";
	private Handler handler;
	public int count;
	private SoundPlayer mSPlayer;
	private Typeface typeFace;
	private Typeface typeFace1;
	private Typeface typeFace2;
	private MediaPlayer mediaPlayer01;
	public int flag=0;
	public int flag1=1;
	private List<Map<String,Object>> mylist;
	private Handler handler1;
	AlertDialog alertDialog3;
	boolean isDebug=false;
	GestureDetector gestureDetector=null;
	DialogInterface.OnCancelListener listener=null;
	public SeekBar soundBar;
	private int maxVolume;
    private int currentVolume;
    public  AudioManager audiomanage;
	Animation am;
	/**
	 * Position of the selected weapon, read by setdata to choose the aim marker and sent to
	 * weaponshow; it starts at 0, so before any tap the first weapon is marked.
	 */
	private static int index=0;
	/**
	 * First visible row, saved before the list is rebuilt so the scroll position can be put back
	 * afterwards.
	 */
	private static int index1;
	private List<Map<String,Object>> splitList;
	View lt;
	TextView shengdan;
	private ListViewAdapter listViewAdapter;
	private ListView listView;
	private Weapon mWeapon;
	GridView gridview;
	public int n;
	ViewGroup.LayoutParams para;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Small);

		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
				// Fullscreen
		getWindow().setFlags(
						          WindowManager.LayoutParams.FLAG_FULLSCREEN,
						          WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main1);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The static field now refers to this activity's ad object, so showAdmobInterstitial can
		// only run after onCreate has set it; otherwise its isLoaded call meets a null field and
		// throws NullPointerException.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		
		typeFace=Typeface.createFromAsset(getAssets(), "fonts/cowboys.ttf");
		typeFace1=Typeface.createFromAsset(getAssets(), "fonts/bigapple.ttf");
		typeFace2=Typeface.createFromAsset(getAssets(), "fonts/listview.ttf");

		listView = (ListView) findViewById(R.id.list_guns);
		ImageButton back =(ImageButton)findViewById(R.id.back);
		ImageButton share=(ImageButton)findViewById(R.id.share);
		// Fills the list before the listeners are attached; each later tap repeats this through
		// loaddata.
		loaddata();
 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				count=count+1;
				index = position;
				// Example: tapping row 7 while row 4 is at the top sets index to 7 and index1 to
				// 4. The list is then rebuilt with aim2 on row 7. Because a new adapter resets the
				// scroll, setSelection(4) puts row 4 back at the top.
				index1=listView.getFirstVisiblePosition();
				loaddata();
				listViewAdapter.notifyDataSetChanged();
				
				listView.setSelection(index1);
               Intent myIntent=new Intent();				
				myIntent.setClass(main.this,weaponshow.class);			
				// The list position works as a weapon id because setdata adds exactly one row per
				// entry of WeaponData.weapons, in array order.
				myIntent.putExtra("weapon_id", index);
				startActivity(myIntent);
                // The transition applies to the activity just started, so this call has to follow
                // startActivity.
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		});
        
	    listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the list gains or loses focus, it jumps back to the selected row.
				listView.setSelection(index);
			}
		});
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Ok finishes this activity, Rate App opens the store page through rate(), and
				// Cancel only closes the dialog; onKeyDown builds the same dialog for the back
				// key.
				new AlertDialog.Builder(main.this)
						.setTitle("Prompt")
						.setIcon(R.drawable.ic_expand)
						.setMessage("Are you sure to exit this game?")
						.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which){
								finish();
							}
						})
                        .setNeutralButton("Rate App", new DialogInterface.OnClickListener() {
					                 public void onClick(DialogInterface dialog, int which) {
					                	 rate();
					                 } 				
                        })	
						.setNegativeButton("Cancel",null)
						.show();
				}	
			
			});
			
			share.setOnClickListener(new View.OnClickListener(){
				@Override
                public void onClick(View view){
					share();
				}
			});
	}	

	/**
	 * Builds new lists and a new adapter on each call, so no rows from an earlier adapter carry
	 * over; the lists must exist before setdata runs because it appends to mylist.
	 */
	private void loaddata() {
        mylist = new ArrayList<Map<String, Object>>();
        splitList = new ArrayList<Map<String, Object>>();
        setdata();
		listViewAdapter = new ListViewAdapter(this, mylist,splitList);
        listView.setAdapter(listViewAdapter);
    }
    /**
     * Each map's keys (tFlag, image, title, info, aim) are the keys that getView reads, and the
     * values must have the types it casts to. Example: with index 2, the third row gets aim2 and
     * every other row gets aim1. splitList is left empty here.
     */
    private void setdata() {
		   for(int i=0;i<WeaponData.weapons.length;i++){
			   mWeapon = WeaponData.weapons[i];
			   HashMap<String, Object> map = new HashMap<String, Object>();
			   map.put("tFlag", "p");
			   map.put("image", mWeapon.mIconResId);
			   map.put("title", mWeapon.mName);
			   map.put("info", mWeapon.mInfo);
			   if(i ==index){
			   map.put("aim", R.drawable.aim2);
			   }else{
			   map.put("aim", R.drawable.aim1);
			   }
			   mylist.add(map);
		   }
    }        
	
    
	/**
	 * The subject comes from the share_url string resource and the body is fixed text; the chooser
	 * lets the user pick the receiving app.
	 */
	private void share(){
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");		
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_url));
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Example text");

		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
		}
    
	
	private static InterstitialAd interstitial;
	/**
	 * Created during class initialization, so posted runnables run on the looper of the thread
	 * that first loaded this class.
	 */
	public static Handler handler2=new Handler();
	
	/**
	 * Posts the work rather than running it directly, so this can be called from any thread. If an
	 * ad is ready it is shown. In both branches a fresh ad request is started, so a later call can
	 * find an ad loaded.
	 */
	public static void showAdmobInterstitial(){
  	    Runnable rev=new Runnable(){
	    public void run(){
	    	if(interstitial.isLoaded()){
	    		Log.d("AdmobAD", "Onload");
	    		interstitial.show();
	    		AdRequest adRequest2 = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest2);
	    		 
	    	}
	    	else{
	    		Log.d("AdmobAD", "loadFail");
	    		AdRequest adRequest2 = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest2);
	    	}
	    }	    	
        };
        handler2.post(rev);

    }  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the dialog, so holding the key does not stack dialogs.
		// Back is reported as handled; other keys, such as volume, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(main.this)
					.setTitle("Prompt")
					.setIcon(R.drawable.ic_expand)
					.setMessage("Are you sure to exit this game?")
					.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
							finish();
						}
					})
                    .setNeutralButton("Rate App", new DialogInterface.OnClickListener() {
				                 public void onClick(DialogInterface dialog, int which) {
				                	 rate();
				                 } 				
                    })	
					.setNegativeButton("Cancel",null)
					.show();
			}	
		  return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Binds the maps from setdata to list_item rows. A row is disabled only when its map also
	 * appears in splitData; because loaddata passes an empty splitList, every row stays enabled.
	 */
	private class ListViewAdapter extends BaseAdapter {

	    private List<Map<String, Object>> listData;
	    private List<Map<String, Object>> splitData;
	    private List<String> listTag = null; 
	    private Context context;
	    private LayoutInflater listContainer;
		private Typeface typeFace;
		private Typeface typeFace1;
		private Typeface typeFace2;

	    public ListViewAdapter(Context context,
	            List<Map<String, Object>> listData, List<Map<String, Object>> splitdata) {
	        this.context = context;
	        listContainer = LayoutInflater.from(context);
	        this.listData = listData;
	        this.splitData = splitdata;
			// Each adapter loads its own copies of the fonts, so every rebuild after a tap reads
			// them from assets again.
			typeFace=Typeface.createFromAsset(getAssets(), "fonts/cowboys.ttf");
			typeFace1=Typeface.createFromAsset(getAssets(), "fonts/bigapple.ttf");
			typeFace2=Typeface.createFromAsset(getAssets(), "fonts/listview.ttf");
			
	    }
	    @Override
	    public int getCount() {
	        return listData.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return listData.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public boolean isEnabled(int position) {
	        // contains compares maps by content, so a row is disabled whenever an equal map is
	        // present in splitData, not only the same object.
	        return splitData.contains(listData.get(position)) ? false : super.isEnabled(position);
	    }   
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view=convertView;
	        // A new holder is allocated on each call. When a row view is recycled, the holder
	        // stored in that view's tag replaces it, so the child views are looked up only once
	        // per inflated view.
	        ListItemView listItemView=new ListItemView();
	        if(view==null){
	        	view=listContainer.inflate(R.layout.list_item, null);
	        	
	        	listItemView.tflag=(TextView)view.findViewById(R.id.tFlag);
	        	listItemView.image=(ImageView)view.findViewById(R.id.ItemImage);
	        	listItemView.title=(TextView)view.findViewById(R.id.ItemTitle);
	        	listItemView.info=(TextView)view.findViewById(R.id.Iteminfo);	        	
	        	listItemView.aim=(ImageView)view.findViewById(R.id.aim);
	        	view.setTag(listItemView);
	        }else {
	        	listItemView=(ListItemView) view.getTag();
	        }
	        
	        // These casts rely on setdata storing Strings for the text keys and Integer resource
	        // ids for image and aim; a value of any other type would throw ClassCastException
	        // here.
	        listItemView.tflag.setText((String)listData.get(position).get("tFlag"));
		    listItemView.image.setBackgroundResource((Integer)listData.get(position).get("image"));
	        listItemView.title.setText((String)listData.get(position).get("title"));
		    listItemView.info.setText((String)listData.get(position).get("info"));			
		    listItemView.aim.setBackgroundResource((Integer)listData.get(position).get("aim"));			
		    listItemView.title.setTypeface(typeFace1);
		    listItemView.info.setTypeface(typeFace2);
			    				
	        return view;
	}

		/**
		 * Holds one row's child views so they can be stored as the view's tag and reused.
		 */
		public final class ListItemView{				//自定义控件集合  
			   public TextView tflag;
	           public TextView tag;
	           public ImageView image;
	           public TextView title;   
	           public TextView info;
	           public ImageView aim;
	    }
	
	}
	
	@Override
	public void onBackPressed () {
        super.onBackPressed ();
    }
		
	 /**
	  * Tries the store app first. If no activity handles that URI, startActivity throws
	  * ActivityNotFoundException and the same details page opens over http instead.
	  */
	 private void rate(){
		 
		    Uri uri = Uri.parse("market://details?id="+getPackageName());
		    
		    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		    
		    try {

		         startActivity(myAppLinkToMarket);
		         
		    } catch (ActivityNotFoundException e) {
		         startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName() 
									)));
		    }
		    
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ALog.d(TAG,  "onResume(), finish.");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ALog.d(TAG,  "onPause().");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ALog.d(TAG,  "onDestroy().");
	}

}
