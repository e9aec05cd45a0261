package com.dalrotec.sms.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.dalrotec.sms.R;

/**
 * Conversation list rows over a cursor with the columns _id, address and name.
 */
public class ConversationListAdapter extends CursorAdapter {
    private final LayoutInflater mFactory;
    private int mListMode = ApplestyleMMSListView.LIST_MODE_NORMAL;

    public ConversationListAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
        mFactory = LayoutInflater.from(context);
    }

    public void setListMode(int mode) {
        mListMode = mode;
    }

    /**
     * Every row reports its mode changes to the list, its parent.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ConversationListItem item = (ConversationListItem) mFactory.inflate(R.layout.conversation_list_item, parent, false);
        item.setOnModeChangeListener(((ApplestyleMMSListView) parent).mOnModeChangeListener);
        return item;
    }

    /**
     * A row bound while the list selects all comes up in edit mode 2, any other in mode 0.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ConversationListItem item = (ConversationListItem) view;
        item.bind(cursor.getString(cursor.getColumnIndexOrThrow("address")),
                cursor.getString(cursor.getColumnIndexOrThrow("name")));
        if (mListMode == ApplestyleMMSListView.LIST_MODE_EDIT_SELECT_ALL) {
            item.enterEditMode(2, false);
        } else {
            item.leaveEditMode();
        }
    }
}
