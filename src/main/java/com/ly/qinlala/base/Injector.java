/*
 * Walks the target's class and each of its superclasses below Object, setting every @ViewID field
 * to the view found by that id under root.
 */
package com.ly.qinlala.base;

import android.view.View;

import com.mivovel.annotation.view.ViewID;

import java.lang.reflect.Field;

/** Fills the @ViewID fields (static ones too) of a screen from its inflated views. */
class Injector {
    static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewID id = f.getAnnotation(ViewID.class);
                if (id == null) continue;
                try {
                    f.setAccessible(true);
                    // A view id that is absent under root leaves the field null rather than
                    // raising an error.
                    f.set(target, root.findViewById(id.value()));
                } catch (IllegalAccessException e) {
                    // Access errors are rethrown as unchecked exceptions that name the field.
                    throw new IllegalStateException(f.toString(), e);
                }
            }
        }
    }
}
