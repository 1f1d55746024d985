/*
 * Drives the reply activity through Robolectric to check that its send button stays disabled for
 * whitespace-only text, and that typing past the configured maximum length truncates the text,
 * raises a toast and still leaves the button enabled.
 */
package com.alririx.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alririx.mms.MmsConfig;
import com.umeng.fb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplySmsTest {

	@Test
	public void blankCannotBeSentAndAnOverLongReplyIsCutWithAToast() {
		Intent intent = new Intent().putExtra("reply_recipients", "张三").putExtra("reply_content_draft", "  ");
		ReplySms reply = Robolectric.buildActivity(ReplySms.class, intent).setup().get();
		EditText editor = reply.findViewById(R.id.reply_content);
		assertFalse(reply.findViewById(R.id.reply_button).isEnabled());
		editor.setText("   ");
		assertFalse(reply.findViewById(R.id.reply_button).isEnabled());

		int limit = MmsConfig.getMaxTextLimit();
		// Builds limit - 1 copies of one character by replacing the NUL characters of a fresh char
		// array; one short of the limit, so no toast may appear yet.
		editor.setText(new String(new char[limit - 1]).replace('\0', '好'));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Appending three characters to limit - 1 would give limit + 2; only the first fits, so
		// the text ends with the last filler character followed by the first appended one.
		editor.append("一二三");
		assertEquals(limit, editor.length());
		assertTrue(editor.getText().toString().endsWith("好一"));
		assertEquals(reply.getString(R.string.exceed_editor_size_limitation), ShadowToast.getTextOfLatestToast());
		assertTrue(reply.findViewById(R.id.reply_button).isEnabled());
	}
}
