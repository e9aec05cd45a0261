/*
 * Abstract data source: subclasses supply the row count, the items and the row views, and the base
 * class passes change notices through one DataSetObservable to every observer registered with it.
 */
package com.dalrotec.sms.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of an EasyLinearLayout: every row is built anew when the data changes.
 */
public abstract class EasyBaseAdapter {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Calls onChanged on each observer registered at that moment; an observer that was
     * unregistered earlier gets nothing.
     */
    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
