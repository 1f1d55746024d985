package com.alririx.settings;

import android.app.Dialog;

/* Interface to create a dialog for a given id. */
public interface DialogCreatable {
    Dialog onCreateDialog(int id);
}
