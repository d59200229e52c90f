/*
 * Merges extra dex files into an existing class loader by reflection. A DexClassLoader built over
 * the files yields new dex elements, which are appended after the loader's own. Because the
 * loader's original elements stay first in lookup order, a class present in both keeps the
 * loader's version.
 */
package com.lorvetor.sdk.pay;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * Adds dex files to a class loader: they are opened by a DexClassLoader and their elements are
 * appended to the loader's dex path list, so Class.forName finds their classes.
 */
public class DexLoader {

    public static void loadDex(ClassLoader loader, File optimizedDir, List<File> dexFiles) throws Exception {
        // Paths are joined with File.pathSeparator; for example, a.dex and b.dex become
        // "a.dex:b.dex" on Android.
        StringBuilder path = new StringBuilder();
        for (File file : dexFiles) {
            if (path.length() > 0) {
                path.append(File.pathSeparator);
            }
            path.append(file.getAbsolutePath());
        }
        // The target loader is the parent, and the null library path means no native libraries are
        // taken from these files.
        DexClassLoader dexClassLoader = new DexClassLoader(path.toString(), optimizedDir.getAbsolutePath(), null, loader);
        Object pathList = getField(loader, "pathList");
        Object newPathList = getField(dexClassLoader, "pathList");
        Object oldElements = getField(pathList, "dexElements");
        Object newElements = getField(newPathList, "dexElements");
        int oldLength = Array.getLength(oldElements);
        int newLength = Array.getLength(newElements);
        // The new array uses the elements' own component type and is sized old plus new; for
        // example, 3 + 2 gives 5 slots.
        Object all = Array.newInstance(oldElements.getClass().getComponentType(), oldLength + newLength);
        System.arraycopy(oldElements, 0, all, 0, oldLength);
        System.arraycopy(newElements, 0, all, oldLength, newLength);
        findField(pathList.getClass(), "dexElements").set(pathList, all);
    }

    private static Object getField(Object owner, String name) throws Exception {
        return findField(owner.getClass(), name).get(owner);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        // Walks up the superclasses because the field may be declared on a base class rather than
        // on the object's own class.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignore) {
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
