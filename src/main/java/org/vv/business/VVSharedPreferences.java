package org.vv.business;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of strings kept under one name in the app's SharedPreferences.
 */
public class VVSharedPreferences {
    private final String name;

    public VVSharedPreferences(String name) {
        this.name = name;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored set, or null when nothing is stored under this name.
     */
    public Set<String> getStringSet(Context context) {
        return preferences(context).getStringSet(name, null);
    }

    public void add(Context context, String value) {
        Set<String> values = copy(context);
        values.add(value);
        preferences(context).edit().putStringSet(name, values).apply();
    }

    public void remove(Context context, String value) {
        Set<String> values = copy(context);
        values.remove(value);
        preferences(context).edit().putStringSet(name, values).apply();
    }

    /**
     * The set that getStringSet returns must not be changed, so changes are made to a copy.
     */
    private Set<String> copy(Context context) {
        Set<String> values = getStringSet(context);
        return values == null ? new HashSet<String>() : new HashSet<String>(values);
    }
}
