/*
 * A LinearLayout that mirrors an adapter: whenever the adapter is set or reports a change, every
 * child is removed and one view per adapter position is added again. An observer registered on the
 * current adapter triggers the rebuild; invalidation is ignored.
 */
package com.dalrotec.sms.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class EasyLinearLayout extends LinearLayout {
    EasyBaseAdapter mAdapter;


    public EasyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public EasyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private DataSetObserver mObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            onLayoutPager();
        }

        @Override
        public void onInvalidated() {
            
        }
        
    };
    public void setAdapter(EasyBaseAdapter adapter) {
        // The previous adapter's observer is removed first, so changes to it no longer rebuild
        // this layout.
        if(mAdapter!=null){
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter=adapter;
        if(mAdapter!=null){
            mAdapter.registerDataSetObserver(mObserver);
        }
        onLayoutPager();
    }

    /**
     * Views are not reused: a count of N always yields exactly N freshly requested children, and a
     * null adapter leaves the layout empty.
     */
    void onLayoutPager(){
        removeAllViews();

        if(mAdapter!=null){
            int N=mAdapter.getCount();

            for(int i=0; i<N; i++){
                addItem(mAdapter.getView(i, this));
            }
        }
    }

    void addItem(View item){
        addView(item);
    }


}
