package com.beldavio;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

// some values which are specific only to that application, e.g. the minimum database version.
// Also some generic logging can be switched on or off centralized via doLog

public class Globals {
    static private String LOGTAG = "Globals";
    public static boolean doLog = false;
    /**
     * Lowest DBStmp accepted. An installed database with a smaller value is replaced from the
     * assets on start.
     */
    public static int dbMinVersion = 20210518;

    private static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.configFilePreferences),
                Context.MODE_PRIVATE);
    }

    public static boolean isFirstStart(Context context) {
        // returns true only once: the flag is set on the first call
        String configKey = context.getString(R.string.configKeyFirstStart);
        SharedPreferences sharedPref = getSharedPrefs(context);
        // The value is read before the flag is written, so only the very first call sees 0.
        int value = sharedPref.getInt(configKey, 0);

        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(configKey, 1);
        // commit() writes synchronously, so the next call already sees the flag.
        editor.commit();

        return (value == 0);
    }

    // language (relevant for returning localized string values from SQLite table columns)
    public static String getLanguage() {
        // Every locale except German maps to "EN". These values double as the column suffixes in
        // DBManager.
        return ("DE".equals(Locale.getDefault().getLanguage().toUpperCase())) ? "DE" : "EN";
    }

    // manages the book start point with the chapter to display
    public static int getChapterId(Context context) {
        // shared preferences might initialize empty - we support a default (1)
        String configKey = context.getString(R.string.configKeyChapter);
        SharedPreferences sharedPref = getSharedPrefs(context);
        // Falls back to chapter 1 when nothing has been stored yet.
        return sharedPref.getInt(configKey, 1);
    }
    public static void setChapterId(Context context, int chapterId) {
        String configKey = context.getString(R.string.configKeyChapter);
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(configKey, chapterId);
        editor.commit();
    }

    // manages the current position to display
    public static int getPositionId(Context context) {
        String configKey = context.getString(R.string.configKeyPosition);
        SharedPreferences sharedPref = getSharedPrefs(context);
        // Falls back to position 1 when nothing has been stored yet.
        return sharedPref.getInt(configKey, 1);
    }
    public static void setPositionId(Context context, int positionId) {
        String configKey = context.getString(R.string.configKeyPosition);
        SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putInt(configKey, positionId);
        editor.commit();
    }
}
