/*
 * Builds an empty intent that carries only the skin-set fields of another intent.
 */
package ru.prinotra.instaprice.intents;

import android.content.Intent;

/**
 * Обертка над Intent с сообщением об установке скина
 */
public class SetSkinIntent extends Intent {
    private int skinSet = 1;
    private int skin = 1;
    private String message = "";

    public SetSkinIntent(Intent intent) {
        super();
        String method = intent.getStringExtra("method");
        // Fields and extras are filled only when the source's method is "skinSet"; skinSet and
        // skin default to 1 when absent, and otherwise the new intent has no extras.
        if (method != null) {
            if (method.equals("skinSet")) {
                skinSet = intent.getIntExtra("skinSet", 1);
                skin = intent.getIntExtra("skin", 1);
                message = intent.getStringExtra("message");

                putExtra("method", "skinSet");
                putExtra("skinSet", skinSet);
                putExtra("skin", skin);
                putExtra("message", message);
            }
        }
    }
}
