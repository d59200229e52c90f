/*
 * Resolves Android resource ids by name across a list of package names, which starts with the
 * app's own package and grows through addPackageName. init must run before any lookup or
 * addPackageName, because it stores the application context and creates the list. Later init calls
 * only replace the context.
 */
package com.tallerel.framework.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class Rx {
    private static Context sContext;
    private static ArrayList<String> sPackageNames;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        if (sPackageNames == null) {
            sPackageNames = new ArrayList<String>();
            sPackageNames.add(context.getPackageName());
        }
    }

    public static void addPackageName(String packageName) {
        sPackageNames.add(packageName);
    }

    private static int getId(String resName, String type) {
        for (String pName : sPackageNames) {
            // getIdentifier returns 0 when a package lacks the name, so the loop moves on; a name
            // defined in several packages resolves to the first in list order, and 0 means none
            // has it.
            int resId = sContext.getResources().getIdentifier(resName, type, pName);
            if (resId != 0) {
                return resId;
            }
        }
        return 0;
    }

    private final static Object getStyleable(String resName) {
        for (String pName : sPackageNames) {
            try {
                Class rClazz = Class.forName(pName + ".R$styleable");
                if (rClazz == null) {
                    continue;
                }
                for (Field f : rClazz.getFields()) {
                    if (f.getName().equals(resName)) {
                        return f.get(null);
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

}
