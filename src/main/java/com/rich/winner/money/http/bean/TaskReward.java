/*
 * Gson-mapped progress record for one reward task, plus display lookups keyed by its key field.
 * Three static maps hold a title, an icon resource and a point value for each key. They are built
 * lazily on the first getter call, from the application's resources, and every instance shares
 * them. Progress compares currentTimes with targetTimes, and the two mutators either force
 * completion or clear the reward amount.
 */
package com.rich.winner.money.http.bean;

import android.content.res.Resources;
import android.util.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.MyApplication;

import java.util.Map;

public class TaskReward {

  @SerializedName("currentTimes")
  public int currentTimes;
  @SerializedName("targetTimes")
  public int targetTimes;
  @SerializedName("rewardNum")
  public float rewardNum;
  @SerializedName("rewardType")
  public int rewardType;

  public int stage;

  @SerializedName("level")
  public int level;

  public String key;

  public static Map<String, String> titles;
  public static Map<String, Integer> icons;
  public static Map<String, Integer> points;

  /**
   * Each map is filled only while it is null, so later calls do nothing. Titles are read in the
   * locale that is current at first use. The checkin key has a title and an icon but no points
   * entry.
   */
  private static void initMaps() {
    Resources resources = MyApplication.getInstance().getResources();
    if (titles == null) {
      titles = new ArrayMap<>();
      titles.put("checkin", resources.getString(R.string.gd));
      titles.put("dailyAnswer", resources.getString(R.string.gf));
      titles.put("dailyCard", resources.getString(R.string.gh));
      titles.put("dailyTicket", resources.getString(R.string.gg));
      titles.put("dailyTurntable", resources.getString(R.string.gi));
      titles.put("dailyEgg", resources.getString(R.string.ge));
      titles.put("cumulativeAnswer", resources.getString(R.string.gl));
      titles.put("cumulativeCard", resources.getString(R.string.gn));
      titles.put("cumulativeEgg", resources.getString(R.string.gk));
    }
    if (icons == null) {
      icons = new ArrayMap<>();
      icons.put("checkin", R.drawable.ox);
      icons.put("dailyAnswer", R.drawable.oz);
      icons.put("dailyCard", R.drawable.ow);
      icons.put("dailyTicket", R.drawable.p0);
      icons.put("dailyTurntable", R.drawable.p4);
      icons.put("dailyEgg", R.drawable.oy);
      icons.put("cumulativeAnswer", R.drawable.p3);
      icons.put("cumulativeCard", R.drawable.ou);
      icons.put("cumulativeEgg", R.drawable.p1);
    }
    if (points == null) {
      points = new ArrayMap<>();
      points.put("dailyAnswer", 25);
      points.put("dailyCard", 26);
      points.put("dailyTicket", 27);
      points.put("dailyTurntable", 28);
      points.put("dailyEgg", 29);
      points.put("cumulativeAnswer", 30);
      points.put("cumulativeCard", 31);
      points.put("cumulativeEgg", 32);
    }
  }

  /**
   * An unmapped key gives 0 instead of a resource id; for example, checkin gives its icon and an
   * unknown key gives 0.
   */
  public int getIconRes() {
    initMaps();
    Integer res = icons.get(key);
    return res != null ? res : 0;
  }

  /**
   * Unmapped keys, including checkin, give 0; dailyCard, for example, gives 26.
   */
  public int getPoints() {
    initMaps();
    Integer pts = points.get(key);
    return pts != null ? pts : 0;
  }

  /**
   * Returns null for an unmapped key, unlike the int getters, which fall back to 0.
   */
  public String getTitle() {
    initMaps();
    return titles.get(key);
  }

  /**
   * The three cumulative keys give 2; every other key gives 1, including null, because equals is
   * called on the literal.
   */
  public int getCategory() {
    if ("cumulativeAnswer".equals(key)
        || "cumulativeCard".equals(key)
        || "cumulativeEgg".equals(key)) {
      return 2;
    }
    return 1;
  }

  public boolean isFinished() {
    // Also true when targetTimes is 0 or when progress overshoots, for example 5 of 3.
    return currentTimes >= targetTimes;
  }

  public boolean isZeroReward() {
    // This is an exact float comparison, so only a value of exactly zero counts.
    return rewardNum == 0;
  }

  public void markCompleted() {
    currentTimes = targetTimes;
  }

  public void resetReward() {
    rewardNum = 0;
  }
}
