// Stand-in for Umeng's game analytics (its real work is sending to Umeng's servers): it logs each
// game call and its values, one line a call, under the tag "Umeng".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Every method is static and keeps no state, so calls can come in any order; init alone reads its
 * argument, the package name, and the others only join their values into the log line.
 */
public class UMGameAgent {

    private static final String TAG = "Umeng";

    public static void init(Context context) {
        Log.i(TAG, "game init " + context.getPackageName());
    }

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }

    public static void buy(String item, int amount, double price) {
        Log.i(TAG, "buy item=" + item + " amount=" + amount + " price=" + price);
    }

    public static void pay(double money, double coin, int source) {
        Log.i(TAG, "pay money=" + money + " coin=" + coin + " source=" + source);
    }

    public static void pay(double money, String item, int amount, double price, int source) {
        Log.i(TAG, "pay money=" + money + " item=" + item + " amount=" + amount + " price=" + price + " source=" + source);
    }

    public static void use(String item, int amount, double price) {
        Log.i(TAG, "use item=" + item + " amount=" + amount + " price=" + price);
    }

    public static void bonus(double coin, int trigger) {
        Log.i(TAG, "bonus coin=" + coin + " trigger=" + trigger);
    }

    public static void bonus(String item, int amount, double price, int trigger) {
        Log.i(TAG, "bonus item=" + item + " amount=" + amount + " price=" + price + " trigger=" + trigger);
    }
}
