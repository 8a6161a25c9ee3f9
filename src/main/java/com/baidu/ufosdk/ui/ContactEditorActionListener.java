/*
 * Reuses the message box's send-key handling unchanged for the contact field, so both fields
 * submit the same form.
 */
package com.baidu.ufosdk.ui;

/** The send key in the contact field submits the feedback too. */
class ContactEditorActionListener extends MessageEditorActionListener {

    ContactEditorActionListener(FeedbackViewPagerActivity activity) {
        super(activity);
    }
}
