package com.alririx.mms.ui;

/**
 * The compose screen that SmsViewer's forward opens (extras forwarded_message and sms_body): the
 * text is filled in and the recipient is still to be given.
 */
public class ForwardMessageActivity extends ComposeMessageActivity {
}
