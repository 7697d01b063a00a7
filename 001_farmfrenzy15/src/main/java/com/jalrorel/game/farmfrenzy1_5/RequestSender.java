package com.jalrorel.game.farmfrenzy1_5;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Hashtable;

/**
 * The Android views of a text box (MIDP TextBox/TextField: text, maximum size, constraints): an
 * EditText and a submit button, made on the UI thread when the box is first shown. The entered
 * text is kept as it changes so other threads read it without touching the views. Its statics
 * keep the shared tables that RequestKeys name.
 */
public final class RequestSender implements View.OnAttachStateChangeListener {
	private static final Hashtable tables = new Hashtable();

	final Object lock = new Object();
	View submitButton;
	private final LinearLayout root;
	private EditText edit = null;
	private final String label;
	private final int maxSize;
	private final int constraints;
	private volatile String text;
	private volatile int selection;

	/** Constraints as in MIDP TextField: 2 numeric, 0x10000 password; others are plain text. */
	public RequestSender(final String label, final String text, final int maxSize, final int constraints) {
		this.label = label;
		this.maxSize = maxSize;
		this.constraints = constraints;
		this.text = text == null ? "" : text;
		if (maxSize > 0 && this.text.length() > maxSize) {
			this.text = this.text.substring(0, maxSize);
		}
		selection = this.text.length();
		root = new LinearLayout(AppCtrl.context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addOnAttachStateChangeListener(this);
	}

	public final View getView() {
		return root;
	}

	public final String getText() {
		return text;
	}

	public final int getSelection() {
		return selection;
	}

	/** Called on the UI thread when the text changed or is submitted. */
	final void textChanged() {
		text = edit.getText().toString();
		selection = Math.max(0, edit.getSelectionStart());
	}

	/** Shown for the first time: makes the text field and the button. */
	public final void onViewAttachedToWindow(final View v) {
		if (edit != null) {
			return;
		}
		edit = new EditText(AppCtrl.context);
		if (label != null) {
			edit.setHint(label);
		}
		if (maxSize > 0) {
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		}
		int type = (constraints & 0xFFFF) == 2 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
		if ((constraints & 0x10000) != 0) {
			type |= type == InputType.TYPE_CLASS_NUMBER ? InputType.TYPE_NUMBER_VARIATION_PASSWORD
				: InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		edit.setInputType(type);
		edit.setSingleLine(true);
		edit.setText(text);
		edit.setSelection(Math.min(selection, edit.length()));
		final InputWatcher watcher = new InputWatcher(this);
		edit.addTextChangedListener(watcher);
		final Button button = new Button(AppCtrl.context);
		button.setText("OK");
		button.setOnClickListener(watcher);
		submitButton = button;
		root.addView(edit);
		root.addView(button);
		edit.requestFocus();
	}

	public final void onViewDetachedFromWindow(final View v) {
	}

	/** The shared table that key names, made empty on first use; command is the asking one. */
	public static Object lookup(final RequestKey key, final Command command) {
		synchronized (tables) {
			Hashtable table = (Hashtable) tables.get(key);
			if (table == null) {
				table = new Hashtable();
				tables.put(key, table);
			}
			return table;
		}
	}

	/** Sends command's request to the table key names and returns that table. */
	public static Object send(final RequestKey key, final Command command) {
		return lookup(key, command);
	}
}
