/*
 * Builds and posts an ongoing notification with custom controls for six audio streams plus a
 * ringer-mode toggle, and pushes the same RemoteViews to every VolumeControlWidget on the home
 * screen. showNotification picks a layout from preferences and calls updateViews for colours,
 * tinted icons and visibility. It then attaches one broadcast PendingIntent per control to
 * NotificationEventReceiver, each carrying a control id from 0 to 6. Next it builds the
 * notification through Notification.Builder with API-level branches and posts it under id 456, or
 * cancels that id when notifications are turned off. The NotificationManager is cached in a static
 * field, and on Android O and later the channel must exist before posting.
 */
package volume.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.draletro.volumeinnotificationfree.ApplicationMain;
import com.draletro.volumeinnotificationfree.NotificationEventReceiver;
import com.draletro.volumeinnotificationfree.R;
import com.draletro.volumeinnotificationfree.VolumeControlWidget;

import lib.notification.compat.NotificationExtras;
import lib.notification.compat.NotificationUtils;

import java.util.ArrayList;

/**
 * Only the constructor uses the wrapped context, to make sure the channel exists; every other
 * member is static and takes its context as a parameter.
 */
public class VolumeNotifier extends ContextWrapper {

	/**
	 * Filled lazily by getNotificationManager and then shared by every caller in the process.
	 */
	public static NotificationManager notificationManager;
	
    public VolumeNotifier(Context base) {
        super(base);
        // Repeating this on each construction does not add a duplicate, because creating a channel
        // whose id already exists reuses that channel.
        createNotificationChannel(base);
    }

    public static void cancelNotification(int id, Context context) {
        // Goes through the cached manager, so this works before any notification has been shown.
        getNotificationManager(context).cancel(id);
    }
    
    public static void createNotificationChannel(Context context) {
    	// Channels exist only from API 26; on older releases the method does nothing, and the
    	// builder's own settings apply instead.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    		// This method creates a notification channel if necessary.  
    		NotificationChannel mChannel = new NotificationChannel("com.draletro.volumeinnotificationfree.notification", "VOLUME IN NOTIFICATION CHANNEL", NotificationManager.IMPORTANCE_HIGH);
	    	mChannel.enableLights(false);
	    	mChannel.setShowBadge(false); //hide badge
	    	// A null sound makes the channel silent; on O and later the channel's settings govern
	    	// alerts, not the builder's.
	    	mChannel.setSound(null, null); //hide sound
		    mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
    		// Must run before the first notify on O and later, or a notification posted to this
    		// channel id is not shown.
    		VolumeNotifier.getNotificationManager(context).createNotificationChannel(mChannel);
    	}
    }
    
	public static NotificationManager getNotificationManager(Context context) {
		// The first caller's context supplies the service; later calls reuse it, whatever context
		// they pass.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}
	
	/**
	 * Writes the user's look-and-visibility preferences into the given views. The same method
	 * serves both the notification and the widgets because showNotification passes the same object
	 * to both.
	 */
	public static void updateViews(RemoteViews views, Context context) {
		Resources res = context.getResources();
		// Background defaults to white when the user has not picked a colour.
		views.setInt(R.id.viewMain, "setBackgroundColor", ApplicationMain.preferences.getInt("notBackColor", Color.WHITE));
		int iconsColor = ApplicationMain.preferences.getInt("notIconColor", res.getColor(R.color.colorBackDark));
		Bitmap iconBmp;
		// Each stream icon is turned into a bitmap and recoloured to iconsColor, so the icons
		// follow the chosen colour rather than the drawable's own.
		iconBmp = NotificationUtils.drawableToBitmap(res.getDrawable(R.drawable.icn_notif_ring));
		views.setImageViewBitmap(R.id.imgRing, NotificationUtils.tintBitmap(iconBmp, iconsColor));
		iconBmp = NotificationUtils.drawableToBitmap(res.getDrawable(R.drawable.icn_notif_notification));
		views.setImageViewBitmap(R.id.imgNotification, NotificationUtils.tintBitmap(iconBmp, iconsColor));
		iconBmp = NotificationUtils.drawableToBitmap(res.getDrawable(R.drawable.icn_notif_media));
		views.setImageViewBitmap(R.id.imgMedia, NotificationUtils.tintBitmap(iconBmp, iconsColor));
		iconBmp = NotificationUtils.drawableToBitmap(res.getDrawable(R.drawable.icn_notif_alarm));
		views.setImageViewBitmap(R.id.imgAlarm, NotificationUtils.tintBitmap(iconBmp, iconsColor));
		iconBmp = NotificationUtils.drawableToBitmap(res.getDrawable(R.drawable.icn_notif_system));
		views.setImageViewBitmap(R.id.imgSystem, NotificationUtils.tintBitmap(iconBmp, iconsColor));
		iconBmp = NotificationUtils.drawableToBitmap(res.getDrawable(R.drawable.icn_notif_incallvoice));
		views.setImageViewBitmap(R.id.imgInCallVoice, NotificationUtils.tintBitmap(iconBmp, iconsColor));
		// The array position picks the switch case below: 0 ring, 1 notification, 2 media, 3
		// alarm, 4 system, 5 in-call voice, 6 ringer toggle; entries past index 6 match no case
		// and are ignored.
		String[] volumeBars = context.getResources().getStringArray(R.array.volumebar_array);
		String volumeBarsSelected = ApplicationMain.preferences.getString("volumeControlSelected", "ALL");
		for(int ib=0;ib<volumeBars.length;ib++) {
			// With the default "ALL" every control is shown. Otherwise an entry is shown when its
			// array text occurs anywhere in the saved string, so a saved value holding the texts
			// of entries 0 and 2 shows ring and media and hides the rest.
			boolean volumeBarContains = "ALL".equals(volumeBarsSelected) || volumeBarsSelected.contains(volumeBars[ib]);
			switch(ib) {
			case 0:
				views.setViewVisibility(R.id.imgRing, (volumeBarContains) ? View.VISIBLE : View.GONE);
				break;
			case 1:
				views.setViewVisibility(R.id.imgNotification, (volumeBarContains) ? View.VISIBLE : View.GONE);
				break;
			case 2:
				views.setViewVisibility(R.id.imgMedia, (volumeBarContains) ? View.VISIBLE : View.GONE);
				break;
			case 3:
				views.setViewVisibility(R.id.imgAlarm, (volumeBarContains) ? View.VISIBLE : View.GONE);
				break;
			case 4:
				views.setViewVisibility(R.id.imgSystem, (volumeBarContains) ? View.VISIBLE : View.GONE);
				break;
			case 5:
				views.setViewVisibility(R.id.imgInCallVoice, (volumeBarContains) ? View.VISIBLE : View.GONE);
				break;
			case 6: {
				try {	
					// The toggle icon reflects the current ringer mode; any exception here is
					// swallowed, leaving the layout's existing icon in place.
					int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
					switch(ringerMode) {
					case AudioManager.RINGER_MODE_NORMAL: {
						iconBmp = NotificationUtils.drawableToBitmap(res.getDrawable(R.drawable.icn_ring));
						views.setImageViewBitmap(R.id.imgRingerToggle, NotificationUtils.tintBitmap(iconBmp, iconsColor));
					} break;
					case AudioManager.RINGER_MODE_VIBRATE: {
						iconBmp = NotificationUtils.drawableToBitmap(res.getDrawable(R.drawable.icn_vibrate));
						views.setImageViewBitmap(R.id.imgRingerToggle, NotificationUtils.tintBitmap(iconBmp, iconsColor));
					} break;
					case AudioManager.RINGER_MODE_SILENT: {
						iconBmp = NotificationUtils.drawableToBitmap(res.getDrawable(R.drawable.icn_silent));
						views.setImageViewBitmap(R.id.imgRingerToggle, NotificationUtils.tintBitmap(iconBmp, iconsColor));
					}
					break;
					}
				} catch(Exception e){}
				// Visibility is applied even when the icon update above failed.
				views.setViewVisibility(R.id.imgRingerToggle, (volumeBarContains) ? View.VISIBLE : View.GONE);
			}
			break;
			}
		}
	}
	
	public static void showNotification(int notificationId, Context context) {
	    Resources res = context.getResources();
		RemoteViews views = null;
        // Index 0 selects the full layout and 1 the small one.
        int notSizeIndex = ApplicationMain.preferences.getInt("notSizeIndex", 0);
        switch(notSizeIndex) {
        case 0:
        	views = new RemoteViews(ApplicationMain.appContext.getPackageName(), R.layout.volume_controls_notification);
        	break;
        case 1:
        	views = new RemoteViews(ApplicationMain.appContext.getPackageName(), R.layout.volume_controls_notification_small);
        	break;
        }
     	// Styling runs before the click intents are attached; both only modify the views object,
     	// which is sent out later.
     	updateViews(views, context);
     	//Intent For Ringer Toggle
 		Intent intentRingerToggle = new Intent(ApplicationMain.appContext, NotificationEventReceiver.class);
 		intentRingerToggle.setAction("action_for_intent");
 		// Control id 6 matches case 6 in updateViews, as do ids 0 to 5 for the intents below, so
 		// the receiver can tell which button fired.
 		intentRingerToggle.putExtra("args_control_id", 6);
 		// Each control gets a different request code, because these intents differ only in their
 		// extras and PendingIntent matching ignores extras. With a shared code and
 		// FLAG_UPDATE_CURRENT, every button would send the id written last. For notificationId 456
 		// the codes run from 190456 (ring) to 260456 (ringer toggle).
 		PendingIntent pIntentRingerToggle = PendingIntent.getBroadcast(ApplicationMain.appContext, notificationId + 260000, intentRingerToggle, PendingIntent.FLAG_UPDATE_CURRENT);
 		views.setOnClickPendingIntent(R.id.imgRingerToggle, pIntentRingerToggle);
 		//Intent For InCallVoice
 		Intent intentInCallVoice = new Intent(ApplicationMain.appContext, NotificationEventReceiver.class);
 		intentInCallVoice.setAction("action_for_intent");
 		intentInCallVoice.putExtra("args_control_id", 5);
 		PendingIntent pIntentInCallVoice = PendingIntent.getBroadcast(ApplicationMain.appContext, notificationId + 250000, intentInCallVoice, PendingIntent.FLAG_UPDATE_CURRENT);
 		views.setOnClickPendingIntent(R.id.imgInCallVoice, pIntentInCallVoice);
 		//Intent For System
 		Intent intentSystem = new Intent(ApplicationMain.appContext, NotificationEventReceiver.class);
 		intentSystem.setAction("action_for_intent");
 		intentSystem.putExtra("args_control_id", 4);
 		PendingIntent pIntentSystem = PendingIntent.getBroadcast(ApplicationMain.appContext, notificationId + 240000, intentSystem, PendingIntent.FLAG_UPDATE_CURRENT);
 		views.setOnClickPendingIntent(R.id.imgSystem, pIntentSystem);
 		//Intent For Alarm
 		Intent intentAlarm = new Intent(ApplicationMain.appContext, NotificationEventReceiver.class);
 		intentAlarm.setAction("action_for_intent");
 		intentAlarm.putExtra("args_control_id", 3);
 		PendingIntent pIntentAlarm = PendingIntent.getBroadcast(ApplicationMain.appContext, notificationId + 230000, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
 		views.setOnClickPendingIntent(R.id.imgAlarm, pIntentAlarm);
 		//Intent For Media
 		Intent intentMedia = new Intent(ApplicationMain.appContext, NotificationEventReceiver.class);
 		intentMedia.setAction("action_for_intent");
 		intentMedia.putExtra("args_control_id", 2);
 		PendingIntent pIntentMedia = PendingIntent.getBroadcast(ApplicationMain.appContext, notificationId + 220000, intentMedia, PendingIntent.FLAG_UPDATE_CURRENT);
 		views.setOnClickPendingIntent(R.id.imgMedia, pIntentMedia);
 		//Intent For Notification
 		Intent intentNotification = new Intent(ApplicationMain.appContext, NotificationEventReceiver.class);
 		intentNotification.setAction("action_for_intent");
 		intentNotification.putExtra("args_control_id", 1);
 		PendingIntent pIntentNotification = PendingIntent.getBroadcast(ApplicationMain.appContext, notificationId + 210000, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
 		views.setOnClickPendingIntent(R.id.imgNotification, pIntentNotification);
 		//Intent For Ring
 		Intent intentRing = new Intent(ApplicationMain.appContext, NotificationEventReceiver.class);
 		intentRing.setAction("action_for_intent");
 		intentRing.putExtra("args_control_id", 0);
 		// Ring uses offset 190000 rather than 200000; this is still unique among the seven
 		// offsets.
 		PendingIntent pIntentRing = PendingIntent.getBroadcast(ApplicationMain.appContext, notificationId + 190000, intentRing, PendingIntent.FLAG_UPDATE_CURRENT);
 		views.setOnClickPendingIntent(R.id.imgRing, pIntentRing);

        // A one-element zero pattern, which is copied into the builder below.
        final long vibrationPattern[] = {0};
        // Notifications default to on. When this is false the notification is cancelled, but the
        // widgets are still updated below.
        if (ApplicationMain.preferences.getBoolean("isNotificationOn", true)) {
			ArrayList<NotificationUtils.Action> actions = new ArrayList<NotificationUtils.Action>();
			ArrayList<NotificationUtils.Action> invisibleActions = new ArrayList<NotificationUtils.Action>();
			// A bare Notification is used only as a holder for field values that are copied into
			// the builder below.
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			ArrayList<String> people = new ArrayList<String>();
			// Clearing auto-cancel means tapping the notification does not dismiss it.
			notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
			notification.vibrate = vibrationPattern;
			CharSequence titleText = res.getString(R.string.app_name);
			// Title text longer than 5 * 1024 = 5120 characters is cut to its first 5120; the
			// subtitle below gets the same limit.
			if (titleText != null && titleText.length() > 5*1024) {
				titleText = titleText.subSequence(0, 5*1024);
			}
			CharSequence subtitleText = res.getString(R.string.app_subtitle);
			if (subtitleText != null && subtitleText.length() > 5*1024) {
				subtitleText = subtitleText.subSequence(0, 5*1024);
			}
			// Ongoing, so the user cannot swipe it away.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			int priorityVal = Notification.PRIORITY_HIGH;
			int visibilityVal = Notification.VISIBILITY_PUBLIC;
			// The default (true) gives minimum priority and secret lock-screen visibility; turning
			// it off gives high priority and public visibility.
			if (ApplicationMain.preferences.getBoolean("isHideFromLockScreen", true))
			{
				priorityVal = Notification.PRIORITY_MIN;
				visibilityVal = Notification.VISIBILITY_SECRET;
			}
			// By default the small icon is a fully transparent drawable, so nothing is visible in
			// the status bar.
			if (ApplicationMain.preferences.getBoolean("hideStatusIcon", true)) {
				notification.icon = R.drawable.fulltransparent;
			}
			else {
				notification.icon = R.drawable.icn_notif_notification;	
			}
			Notification n;

			NotificationManager notificationManager = getNotificationManager(context);
	        n = notification;
			Bundle extras = new Bundle();
			ArrayList<Bundle> actionBundles = new ArrayList<Bundle>();
			Notification.Builder builder;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {	
				// The channel id must match the one created in createNotificationChannel.
				builder = new Notification.Builder(ApplicationMain.appContext, "com.draletro.volumeinnotificationfree.notification");
			} else {
				builder = new Notification.Builder(ApplicationMain.appContext);
			}
			// n.contentView is still null at this point; the custom views are attached further
			// down, in a different way for each API level.
			builder
					.setWhen(n.when)
					.setSmallIcon(n.icon, n.iconLevel)
					.setContent(n.contentView)
					.setTicker(n.tickerText, null)
					.setVibrate(n.vibrate)
					.setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
					.setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
					.setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
					.setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
					.setDefaults(n.defaults)
					.setContentTitle(titleText)
					.setContentText(subtitleText)
					.setContentInfo(null)
					.setContentIntent(null)
					.setDeleteIntent(n.deleteIntent)
					.setFullScreenIntent(null, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
					.setLargeIcon((Bitmap) null)
					.setNumber(0)
					.setProgress(0, 0, false);
			// Below Lollipop the sound is set with a stream type; from Lollipop it is set with
			// audio attributes in the branch below.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				builder.setSound(n.sound, n.audioStreamType);
			}
			builder
					.setSubText(null)
					.setUsesChronometer(false)
					.setPriority(priorityVal);

			for (NotificationUtils.Action uAction: actions) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
					Notification.Action.Builder actionBuilder;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
						actionBuilder = new Notification.Action.Builder(
								null /* icon */,
								null /* title */,
								null /* intent */);
					} else {
						actionBuilder = new Notification.Action.Builder(
								0 /* icon */,
								null /* title */,
								null /* intent */);
					}
					Bundle actionExtras = new Bundle();
					actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
						actionBuilder.setAllowGeneratedReplies(false);
					}
					actionExtras.putInt("android.support.action.semanticAction", Notification.Action.SEMANTIC_ACTION_NONE);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						actionBuilder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
					}
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						actionBuilder.setContextual(false);
					}
					actionExtras.putBoolean("android.support.action.showsUserInterface", false);
					actionBuilder.addExtras(actionExtras);
					builder.addAction(actionBuilder.build());
				} else {
					builder.addAction(0, null, null);
					Bundle actionExtras = new Bundle((Bundle) null);
					actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
					actionBundles.add(actionExtras);
				}
			}
			// Shows the timestamp taken from notification.when.
			builder.setShowWhen(true);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (!people.isEmpty()) {
					extras.putStringArray(Notification.EXTRA_PEOPLE, people.toArray(new String[people.size()]));
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				builder.setLocalOnly(false)
						.setGroup(null)
						.setGroupSummary(false)
						.setSortKey(null);
			}
			Bundle carExtenderBundle = null;
			RemoteViews contentViewSmall = null;
			// From Lollipop, the lock-screen choice made above is applied through setVisibility.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setCategory(null)
						.setColor(Notification.COLOR_DEFAULT)
						.setVisibility(visibilityVal)
						.setPublicVersion(null)
						.setSound(n.sound, n.audioAttributes);
				for (String person: people) {
					builder.addPerson(person);
				}
				// Kept so that the Lollipop-to-M path can also use these views as the heads-up
				// view.
				contentViewSmall = views;
				if (invisibleActions.size() > 0) {
					carExtenderBundle = new Bundle();
					Bundle carExtensions = carExtenderBundle.getBundle("android.car.EXTENSIONS");
					if (carExtensions == null) {
						carExtensions = new Bundle();
					}
					Bundle actionsBundle = new Bundle();
					for (int i = 0; i < invisibleActions.size(); i++) {
						NotificationUtils.Action action = invisibleActions.get(i);
						String actionKey = Integer.toString(i);
						Bundle invAction = new Bundle();
						invAction.putInt("icon", 0);
						invAction.putCharSequence("title", null);
						invAction.putParcelable("actionIntent", null);
						Bundle invActionExtras = new Bundle();
						invActionExtras.putBoolean("android.support.allowGeneratedReplies", false);
						invAction.putBundle("extras", invActionExtras);
						invAction.putParcelableArray("remoteInputs", NotificationExtras.toBundleArray(null));
						invAction.putBoolean("showsUserInterface", false);
						invAction.putInt("semanticAction", Notification.Action.SEMANTIC_ACTION_NONE);
						actionsBundle.putBundle(actionKey, invAction);
					}
					carExtensions.putBundle("invisible_actions", actionsBundle);
					extras.putBundle("android.car.EXTENSIONS", carExtensions);
					carExtenderBundle.putBundle("android.car.EXTENSIONS", carExtensions);
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				builder.setExtras(carExtenderBundle)
						.setRemoteInputHistory((CharSequence[]) null);
				// From N the same views serve as the collapsed, expanded and heads-up content.
				builder.setCustomContentView(views);
				builder.setCustomBigContentView(views);
				builder.setCustomHeadsUpContentView(views);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder.setBadgeIconType(Notification.BADGE_ICON_NONE)
						.setShortcutId(null)
						.setTimeoutAfter(0)
						.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
				// The literal is never empty, so this is always true and on O and later the
				// builder's sound, defaults, lights and vibration are always cleared, leaving
				// alerts to the channel.
				boolean isChannelOverwrite = !TextUtils.isEmpty("com.draletro.volumeinnotificationfree.notification");
				if (isChannelOverwrite) {
					builder.setSound(null)
							.setDefaults(0)
							.setLights(0, 0, 0)
							.setVibrate(null);
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				builder.setAllowSystemGeneratedContextualActions(true);
				builder.setBubbleMetadata(null);
			}
			// This condition reduces to API 24 (N) or later, where the builder already holds the
			// custom views.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				n = builder.build();
			} else {
				// Lollipop to M: the builder has no custom-view setters, so the views are assigned
				// to the built notification's fields directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder.setExtras(extras);
					n = builder.build();
					n.contentView = views;
					n.bigContentView = views;
					if (contentViewSmall != null) {
						n.headsUpContentView = contentViewSmall;
					}
				} else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
						SparseArray<Bundle> actionExtrasMap = NotificationExtras.buildActionExtrasMap(actionBundles);
						if (actionExtrasMap != null) {
							extras.putSparseParcelableArray("android.support.actionExtras", actionExtrasMap);
						}
						builder.setExtras(extras);
						n = builder.build();
						n.contentView = views;
						n.bigContentView = views;
					} else {
						builder.setExtras(extras);
						n = builder.build();
						n.contentView = views;
						n.bigContentView = views;
					}
				}
			}
			// Assigned again on every path so the posted notification always carries the current
			// views.
			n.contentView = views;
			// Always posted under the fixed id 456; notificationId only shifts the PendingIntent
			// request codes above.
			notificationManager.notify(456, n);
        }
        else {
        	// Uses the same fixed id 456 as the notify call.
        	cancelNotification(456, context);
        }
        // notify has already sent the views, so hiding the close button here affects only the
        // widget copies updated below.
        views.setViewVisibility(R.id.imgClose, View.GONE); //hide after
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ApplicationMain.appContext);
        // Every instance of VolumeControlWidget gets the same views; with no widgets placed the
        // array is empty and the loop does nothing.
        int widgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(ApplicationMain.appContext, VolumeControlWidget.class));
		for (int appWidgetId : widgetIds) {
			AppWidgetManager.getInstance(ApplicationMain.appContext).updateAppWidget(appWidgetId, views);
		}
    }

}
