/*
 * Callback contract with one method each for a dialog's confirm and cancel outcomes.
 */
package com.talterel.isro.util;

public interface DialogListener {
    public void handleOk();
    public void handleCancel();
}
