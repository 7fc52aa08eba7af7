/*
 * Turns a Firebase data message into game notifications. Four space-separated fields (token,
 * needs, daily_token and daily_needs) are split and mapped to Topic and Requirement lists, and a
 * needs field holding cancel or error stops all further work. When any daily topic is present, the
 * repeat counters for those topics are zeroed in the default shared preferences and one daily
 * notification is posted. Otherwise the notifications with ids 24 and 345 are cleared, the hourly
 * topics' counters are zeroed, and an hourly notification and a hell notification are posted.
 * Every post is stamped with the message's send time.
 */
package com.telmenex.lordshellnotification.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.telmenex.lordshellnotification.notifications.Notification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.alledor.model.MonsterItem;
import app.alledor.model.Requirement;
import app.alledor.model.Topic;
import app.alledor.store.RepeatScheduler;
import app.util.AppUtilsKt;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public final class FirebaseReceiver extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    String token = remoteMessage.getData().get("token");
    // A missing field becomes "", and splitting "" yields a single empty word; the parsers drop
    // that word, so the result is an empty list rather than null.
    List<String> tokenList = StringsKt.split(token != null ? token : "", new String[]{" "}, false, 0);
    List<Topic> topicList = parseTopics(tokenList);

    String needs = remoteMessage.getData().get("needs");
    List<String> needsList = StringsKt.split(needs != null ? needs : "", new String[]{" "}, false, 0);
    List<Requirement> reqsList = parseRequirements(needsList);

    String dailyNeeds = remoteMessage.getData().get("daily_needs");
    List<String> dailyNeedsList =
        StringsKt.split(dailyNeeds != null ? dailyNeeds : "", new String[]{" "}, false, 0);
    List<Requirement> dailyReqList = parseRequirements(dailyNeedsList);

    String dailyToken = remoteMessage.getData().get("daily_token");
    List<String> dailyTokenList =
        StringsKt.split(dailyToken != null ? dailyToken : "", new String[]{" "}, false, 0);
    List<Topic> dailyTopicsList = parseTopics(dailyTokenList);

    // The check uses the raw words, so a cancel in needs aborts even when daily topics are
    // present, and then no counter is reset and nothing is posted.
    if (needsList.contains("cancel") || needsList.contains("error")) {
      return;
    }

    Context context = getApplicationContext();
    // A push may come before the app was ever opened: its channels must exist before posting.
    AppUtilsKt.setupNotificationChannels(context);
    long timeSent = remoteMessage.getSentTime();

    Notification.NotificationType notificationType;
    List<MonsterItem> monsterItems = new ArrayList<>();

    // Daily topics take priority: once any are parsed, topicList and reqsList are ignored for this
    // message.
    if (!dailyTopicsList.isEmpty()) {

      // reset the repeat count of every topic
      for (Topic topic : dailyTopicsList) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Each topic's counter is written as 0 under the key that RepeatScheduler derives for it;
        // apply updates the in-memory preferences at once and saves to disk in the background.
        preferences.edit().putInt(RepeatScheduler.RepeatPrefKeys.INSTANCE.getCurrentRepsKey(context, topic), 0).apply();
      }

      // The monster item list passed here is the empty list created above.
      notificationType = new Notification.NotificationType.DailyType(dailyTopicsList, dailyReqList, monsterItems);
    } else {

      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
      notificationManager.cancel(24);
      notificationManager.cancel(345);

      // reset the repeat count of every topic
      for (Topic topic : topicList) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(RepeatScheduler.RepeatPrefKeys.INSTANCE.getCurrentRepsKey(context, topic), 0).apply();
      }

      // The hourly notification carries only the requirements and is posted before the hell
      // notification, so this branch posts twice.
      Notification.postNotification(context, new Notification.NotificationType.HourlyType(reqsList), timeSent);
      // topic list without source update
      topicList.remove(Topic.HELL_EVENT_SOURCE);
      // parseTopics keeps no duplicates, so remove(Object) drops the single HELL_EVENT_SOURCE
      // entry if it is present and leaves the list unchanged if it is absent.
      notificationType = new Notification.NotificationType.HellType(topicList, reqsList);
    }
    Notification.postNotification(context, notificationType, timeSent);
  }

  /**
   * Maps words to Requirement values in order of first appearance, skipping unknown words and
   * duplicates; for example, "research research_daily hunting" gives [RESEARCH, HUNTING], because
   * both research words map to RESEARCH. Matching is exact and case-sensitive.
   */
  public final List<Requirement> parseRequirements(List<String> words) {
    ArrayList<Requirement> requirements = new ArrayList<>();

    for (String reqKey : words) {
      Requirement req;
      switch (reqKey) {
        case "labyrinth":
          req = Requirement.LABYRINTH;
          break;
        case "building":
          req = Requirement.BUILDING;
          break;
        case "research_daily":
        case "research":
          req = Requirement.RESEARCH;
          break;
        case "training_daily":
        case "training":
          req = Requirement.TRAINING;
          break;
        case "hunting":
          req = Requirement.HUNTING;
          break;
        case "merge":
          req = Requirement.MERGE;
          break;
        case "tycoon":
          req = Requirement.TYCOON;
          break;
        default:
          req = null;
          break;
      }
      if (req != null && !requirements.contains(req)) {
        requirements.add(req);
      }
    }
    return requirements;
  }

  /**
   * Follows the same rules as parseRequirements, but for topics; "chaos" and "daily_chaos" map to
   * different values, CHAOS_DRAGON and DAILY_CHAOS_DRAGON, and an empty word maps to nothing.
   */
  public final List<Topic> parseTopics(List<String> words) {
    ArrayList<Topic> topics = new ArrayList<>();

    for (String word : words) {
      Topic topic;
      switch (word) {
        case "orb_brilliant":
          topic = Topic.BRILLIANT_ORB;
          break;
        case "orb_bright":
          topic = Topic.BRIGHT_ORB;
          break;
        case "chaos_core":
          topic = Topic.CHAOS_CORE;
          break;
        case "ancient_core":
          topic = Topic.ANCIENT_CORE;
          break;
        case "watcher":
          topic = Topic.WATCHER;
          break;
        case "hell_event_source":
          topic = Topic.HELL_EVENT_SOURCE;
          break;
        case "daily_brilliant_orb":
          topic = Topic.DAILY_BRILLIANT_ORB;
          break;
        case "daily_chaos":
          topic = Topic.DAILY_CHAOS_DRAGON;
          break;
        case "daily_monster_items":
          topic = Topic.DAILY_MONSTER_ITEMS;
          break;
        case "chaos":
          topic = Topic.CHAOS_DRAGON;
          break;
        default:
          topic = null;
          break;
      }
      if (topic != null && !topics.contains(topic)) {
        topics.add(topic);
      }
    }
    return topics;
  }
}
