package com.mitevex.components.streamplayer.content;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.common.SystemServices;

/**
 * Local soft keyboard for a remote text field. show() and hide() follow the remote field. What is
 * typed goes to the callback as text and deletions, an IME action as onPauseChanged(1), and a
 * keyboard closed on this side (mask tap or back) as onPauseChanged(0).
 */
public class KeyboardHelper implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardCallback {
        /**
         * Deletes count characters before the remote cursor.
         */
        void onResolutionChanged(int count, int unused);

        void sendText(String s);

        /**
         * 1: IME action (enter, go, send, done). 0: the keyboard was closed here.
         */
        void onPauseChanged(int pause);

        boolean isConnected();
    }

    public final Activity activity;
    public final ViewGroup mask;
    public final EditText editText;
    public final KeyboardCallback callback;
    public boolean shown;
    public boolean keyboardSeen;

    public KeyboardHelper(Activity activity, ViewGroup mask, EditText editText, KeyboardCallback callback) {
        this.activity = activity;
        this.mask = mask;
        this.editText = editText;
        this.callback = callback;
        // The field always holds a sentinel "1", so deleting still produces a removal event.
        editText.setText("1");
        editText.setSelection(1);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                callback.onPauseChanged(1);
            }
            return false;
        });
        mask.setOnClickListener(v -> closeLocally());
        mask.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void show() {
        shown = true;
        keyboardSeen = false;
        mask.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        SystemServices.KeyboardUtil.showKeyboard(activity, editText);
    }

    public void hide() {
        shown = false;
        keyboardSeen = false;
        mask.setVisibility(View.GONE);
        SystemServices.KeyboardUtil.hideKeyboardIfFocused(activity, editText);
    }

    public final void closeLocally() {
        if (shown) {
            hide();
            callback.onPauseChanged(0);
        }
    }

    /**
     * A keyboard that was up and is gone again while shown was closed by the user.
     */
    @Override
    public void onGlobalLayout() {
        if (!shown) {
            return;
        }
        if (SystemServices.KeyboardUtil.isKeyboardShowing(activity)) {
            keyboardSeen = true;
        } else if (keyboardSeen) {
            closeLocally();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || !callback.isConnected()) {
            return;
        }
        // The restored sentinel "1" must not be sent as typed text.
        if (s.length() == 1 && "1".equals(s.toString()) && before == 0) {
            return;
        }
        if (count != 0) {
            // A replaced word is removed remotely and sent whole; otherwise only the new part.
            boolean backward = isTrailingChunk(s, start, before, count);
            if (backward) {
                callback.onResolutionChanged(before, 0);
            }
            int from = backward ? start : start + before;
            int end = start + count;
            if (from < end) {
                callback.sendText(s.toString().substring(from, end));
            }
        } else if (before > 0) {
            callback.onResolutionChanged(before, 0);
        }
    }

    /**
     * True for a multi-character replacement of existing text that, trimmed, is all letters.
     */
    public static boolean isTrailingChunk(CharSequence s, int start, int before, int count) {
        if (count <= 1 || before <= 0) {
            return false;
        }
        String chunk = s.toString().substring(start, start + count).trim();
        if (chunk.isEmpty()) {
            return false;
        }
        for (int i = 0; i < chunk.length(); i++) {
            if (!Character.isLetter(chunk.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            editText.setText("1");
            editText.setSelection(1);
        }
    }
}
