/*
 * Shows one text dialog at a time. ShowEditBox closes any open dialog, builds an EditText from the
 * json's text and hint, and keeps the dialog and field in statics so SetString and CloseEditBox
 * can reach them. Confirming sends the typed text as onEditBoxConfirmCallback; cancelling sends
 * nothing.
 */
package com.zensatra.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's native text input: a dialog with an EditText whose confirmed text goes back to the
 * game through LuaNativeBridge.
 */
public class EditBoxSupport {
    private static AlertDialog dialog = null;
    private static EditText editText = null;

    // json: {"text": initial text, "hint": placeholder}
    public static void ShowEditBox(Activity activity, UnityPlayer unityPlayer, String json) {
        CloseEditBox();
        JSONObject cfg;
        // Bad json falls back to an empty config, giving an empty field with no hint.
        try {
            cfg = new JSONObject(json);
        } catch (JSONException e) {
            cfg = new JSONObject();
        }
        final EditText input = new EditText(activity);
        input.setText(cfg.optString("text"));
        input.setHint(cfg.optString("hint"));
        editText = input;
        dialog = new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton("确定", (d, which) ->
                        LuaNativeBridge.InvokeCallback("onEditBoxConfirmCallback", input.getText().toString()))
                .setNegativeButton("取消", null)
                .show();
    }

    public static void SetString(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    /**
     * Clears both statics even when no dialog is open, so a later SetString does nothing.
     */
    public static void CloseEditBox() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        editText = null;
    }
}
