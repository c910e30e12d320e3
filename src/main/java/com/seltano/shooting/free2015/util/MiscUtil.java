/*
 * Provides two helpers for an activity. popUpShareList2 asks the PackageManager which activities
 * can handle a send intent, keeps only those whose package name contains one of four fixed
 * fragments, and caches them in the static shareRi. It then lists them in a custom dialog and
 * starts the chosen one directly by component. handleRequestRate counts app opens in
 * SharedPreferences and shows a rate dialog on every threshold-th open until the user taps the
 * rate button, which marks the app as rated.
 */
package com.seltano.shooting.free2015.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltano.shooting.free2015.R;

import java.util.ArrayList;
import java.util.List;

public class MiscUtil {
	static final String TAG = "MiscUtil";

	/**
	 * Preference keys shared by handleRequestRate and its dialog callback; the reader and writer
	 * must use the same strings.
	 */
	static final String TIMES_OPEN_APP = "times_open_app";
	static final String APP_RATED = "app_rated";
	static final int ALERT_COUNT_OPEN_APP = 5;
	
	/**
	 * Filled on the first popUpShareList2 call and never rebuilt, so later calls reuse that first
	 * result even if they pass a different intent or new apps have been installed.
	 */
	static ArrayList<ResolveInfo> shareRi = null;
	/**
	 * Copies the intent and sets an explicit component, so it goes straight to that activity
	 * without the system chooser, and the caller's intent stays unchanged.
	 */
	private static void startResolvedActivity(Activity activity, Intent intent, ResolveInfo r){
		 Intent selectedIntent = new Intent(intent);
		 ActivityInfo actInfo = r.activityInfo;
		 selectedIntent.setComponent(new ComponentName(actInfo.applicationInfo.packageName, actInfo.name));
		 activity.startActivity(selectedIntent);
	 }
    
	public static void popUpShareList2(final Intent sendIntent,final Activity activity, int shareDialogTitleResId) {
    	final PackageManager pm = activity.getPackageManager();
    	if(shareRi == null)
    	{   
    		shareRi = new ArrayList<ResolveInfo>();
    		List<ResolveInfo> rList = pm.queryIntentActivities(sendIntent, 0);
    		for(ResolveInfo r: rList){
    			String pkgName = r.activityInfo.packageName;
    			String appName = r.loadLabel(pm).toString();
    			ALog.d(TAG, appName + "," + pkgName);
    			// contains matches substrings, so any package name that includes one of these
    			// fragments is kept, not only exact matches.
    			if(pkgName.contains("com.facebook.katana") ||
    					pkgName.contains("com.twitter.android") || 
    					pkgName.contains("com.google.android.gm") ||
    					pkgName.contains("com.android.mms")){
    				shareRi.add(r);
    			}
    		}
    	}

    	
    	LayoutInflater inflater = activity.getLayoutInflater();
    	View dialogView = inflater.inflate(R.layout.select_dialog_custom, null);
    	final AlertDialog dialog = new AlertDialog.Builder(activity)
    			.setTitle(shareDialogTitleResId)
    			.setView(dialogView)
    			.create();
        
        ListView listView = (ListView)dialogView.findViewById(R.id.select_listview);
        
        // getCount and getView both read shareRi, so a row's position is the index into that list.
        // getItem returns null, so callers work from the position. Each getView call inflates a
        // new row and does not reuse convertView.
        BaseAdapter adapter = new BaseAdapter(){
			@Override
			public int getCount() {
				return MiscUtil.shareRi.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = activity.getLayoutInflater();
		    	View view = inflater.inflate(R.layout.resolve_list_item_custom, null);
		    	ResolveInfo info = MiscUtil.shareRi.get(position);
		    	ImageView iconView = (ImageView)view.findViewById(R.id.share_item_icon);
		    	TextView appName = (TextView)view.findViewById(R.id.share_item_text1);
		    	appName.setText(info.loadLabel(pm));
		    	iconView.setImageDrawable(info.loadIcon(pm));
		    	
				return view;
			}
        	
        };
        
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          
        	@Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
        		
        		// The clicked position indexes the same cached list the adapter displays, so the
        		// started app is the one shown in that row.
        		ResolveInfo info = MiscUtil.shareRi.get(i);
            	MiscUtil.startResolvedActivity(activity, sendIntent, info);

        		// The dialog is closed only after the chosen activity has been started.
        		dialog.dismiss();
        	}
        });
        
        dialog.show();
	}
	
	/**
	 * A threshold of zero or less falls back to 5. Each call made before the app is rated adds one
	 * to the stored count and commits it. Example with threshold 5: the dialog appears on the 5th,
	 * 10th and 15th call. Once APP_RATED is true, counting stops and the dialog never shows again.
	 */
	public static void handleRequestRate(int threshold2Rate, final SharedPreferences prefs, final Activity activity, final String packageName, String debugTag, View rateView, int titleTextId, int rateLaterId, int rateNowId){			
		if(threshold2Rate <= 0)threshold2Rate = MiscUtil.ALERT_COUNT_OPEN_APP;
		boolean rated = prefs.getBoolean(MiscUtil.APP_RATED, false);
		
		if(!rated){
			int count = prefs.getInt(MiscUtil.TIMES_OPEN_APP, 0);
			count++;
			prefs.edit().putInt(TIMES_OPEN_APP, count).commit();
			ALog.d(debugTag, "times_open_app count: " + count);
			if(count >= threshold2Rate && count % threshold2Rate == 0){
				ALog.d(debugTag, "Popup rate dialog... ");
				// Rate later only closes the dialog; the count keeps growing, so the prompt
				// returns at the next multiple of the threshold.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity)
										.setView(rateView)
										.setTitle(titleTextId)
										.setNegativeButton(rateLaterId, null)
										.setPositiveButton(rateNowId, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										Uri uri = Uri.parse("market://details?id="+packageName);
										Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);
										myAppLinkToMarket.setData(uri);
										// With no store app the start fails; the app is marked
										// rated all the same, so the prompt does not return.
										try {
											activity.startActivity(myAppLinkToMarket);
										} catch (ActivityNotFoundException e) {
											e.printStackTrace();
										}
										
										//update shared preferences.
										prefs.edit().putBoolean(APP_RATED, true).commit();
									}
								});
										
				AlertDialog rateDialog = builder.create();
				rateDialog.show();			
			}
		}
	}
}
