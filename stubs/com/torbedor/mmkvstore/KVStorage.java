// Stand-in for the host's key-value store (MMKV underneath in the host): SharedPreferences of the
// host application, one instance per name for the life of the process, as MMKV keeps them.
package com.torbedor.mmkvstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.base.theme.HostContext;

import java.util.HashMap;
import java.util.Map;

public class KVStorage {
    private static final Map<String, SharedPreferences> STORES = new HashMap<>();

    public static synchronized SharedPreferences obtainSP(String name) {
        SharedPreferences sp = STORES.get(name);
        if (sp == null) {
            sp = HostContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
            STORES.put(name, sp);
        }
        return sp;
    }

    public static SharedPreferences.Editor obtainEditor(String name) {
        return obtainSP(name).edit();
    }

    public static void doCommit(SharedPreferences.Editor editor) {
        doCommit(editor, false);
    }

    public static void doCommit(SharedPreferences.Editor editor, boolean immediately) {
        if (immediately) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
