package com.dalrotec.sms.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the attachment picker; subclasses draw the rows and map a row to its command.
 */
public abstract class AttachmentTypeSelectorAdapter extends ArrayAdapter<IconListItem> {

    public AttachmentTypeSelectorAdapter(Context context, List<IconListItem> data) {
        super(context, 0, data);
    }

    public abstract int buttonToCommand(int whichButton);
}
