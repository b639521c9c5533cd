/*
 * Resolves a dotted name against the engine's context. The second part is taken as the resource
 * type and the third as the entry name, both looked up in the host's package; getId and getResId
 * are the same lookup.
 */
package com.pelnefen.sandbox.tools;

import android.content.Context;

import com.pelnefen.sandbox.engine.LSBEngine;

/** Looks up the host's resources by their "R.type.name" form; 0 when absent. */
public class ResourceUtils {

    public static int getIdentifier(String name) {
        // A name with fewer than three parts makes the index lookup throw.
        String[] parts = name.split("\\.");
        Context context = LSBEngine.get().getContext();
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name);
    }

    public static int getResId(String name) {
        return getIdentifier(name);
    }

    public static String getString(String name) {
        // An unresolved name gives id 0, which getString cannot find, so it throws.
        return LSBEngine.get().getContext().getString(getIdentifier(name));
    }
}
