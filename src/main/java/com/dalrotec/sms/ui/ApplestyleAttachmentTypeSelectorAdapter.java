/*
 * Builds the attachment menu rows and renders each one as a themed button. getData assembles the
 * rows in a fixed order, skipping sound when MmsConfig disallows audio and skipping slideshow
 * unless the mode is MODE_WITH_SLIDESHOW, then always appends a cancel row. Each row carries its
 * command constant separately from its position, and buttonToCommand maps a clicked position back
 * to that command. getView styles the final row differently from the rest.
 */
package com.dalrotec.sms.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalrotec.sms.MmsConfig;
import com.dalrotec.sms.R;

import java.util.ArrayList;
import java.util.List;

public class ApplestyleAttachmentTypeSelectorAdapter extends AttachmentTypeSelectorAdapter {
    public static final int MODE_WITH_SLIDESHOW     = 0;
    public static final int MODE_WITHOUT_SLIDESHOW  = 1;

    public static final int ADD_IMAGE          = 0;
    public static final int TAKE_PICTURE       = 1;
    public static final int ADD_VIDEO          = 2;
    public static final int RECORD_VIDEO       = 3;
    public static final int ADD_SOUND          = 4;
    public static final int RECORD_SOUND       = 5;
    public static final int ADD_SLIDESHOW      = 6;

    /**
     * Layout inflated for every row; it must contain a Button with id i5_dialog_item_btn.
     */
    private static final int mResource = R.layout.ezui_i5_dialog_item;
    
    /**
     * Row model that pairs the inherited title and icon with the command constant reported by
     * buttonToCommand.
     */
    public static class AttachmentListItem extends IconListItem {
        private int mCommand;
        
        public AttachmentListItem(String title, int resource, int command) {
            super(title, resource);
            mCommand = command;
        }
        
        public int getCommand() {
            return mCommand;
        }
    }

    protected LayoutInflater mInflater;

    public ApplestyleAttachmentTypeSelectorAdapter(Context context, int mode) {
        super(context, getData(mode, context));
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Positions and commands differ when rows are skipped: with audio disallowed, position 4 holds
     * RECORD_SOUND and returns 5. The cancel row returns -1. The cast holds for the rows built by
     * getData, which are all AttachmentListItem.
     */
    @Override
    public int buttonToCommand(int whichButton) {
        AttachmentListItem item = (AttachmentListItem) getItem(whichButton);
        return item.getCommand();
    }
    
    protected static List<IconListItem> getData(int mode, Context context) {
        // Capacity is only a starting size; with audio and slideshow enabled the list holds eight
        // rows, including cancel.
        List<IconListItem> data = new ArrayList<IconListItem>(7);
        addItem(data, context.getString(R.string.attach_image), R.drawable.ic_launcher_gallery,
                ADD_IMAGE);
        addItem(data, context.getString(R.string.attach_take_photo), R.drawable.ic_launcher_camera,
                TAKE_PICTURE);
        addItem(data, context.getString(R.string.attach_video), R.drawable.ic_launcher_video_player,
                ADD_VIDEO);
        addItem(data, context.getString(R.string.attach_record_video), R.drawable.ic_launcher_camera_record,
                RECORD_VIDEO);
        if (MmsConfig.getAllowAttachAudio()) {
            addItem(data, context.getString(R.string.attach_sound),
                    R.drawable.ic_launcher_musicplayer_2, ADD_SOUND);
        }
        addItem(data, context.getString(R.string.attach_record_sound),
                R.drawable.ic_launcher_record_audio, RECORD_SOUND);
        // Slideshow is offered only in MODE_WITH_SLIDESHOW; any other mode value, not just
        // MODE_WITHOUT_SLIDESHOW, omits it.
        if (mode == MODE_WITH_SLIDESHOW) {
            addItem(data, context.getString(R.string.attach_slideshow),
                    R.drawable.ic_launcher_slideshow_add_sms, ADD_SLIDESHOW);
        }

        // Cancel entry, always last
        addItem(data, context.getString(R.string.no),
        		R.drawable.ic_launcher_slideshow_add_sms, -1);
        return data;
    }
    
    protected static void addItem(List<IconListItem> data, String title, int resource, int command) {
        data.add(new AttachmentListItem(title, resource, command));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Recycled views are reused as they are; both branches below reset background, text colour
        // and padding, so no style from a previous position carries over.
        if (convertView == null) {
            view = mInflater.inflate(mResource,parent,false);
        } else {
            view = convertView;
        }
        Button btn = (Button)view.findViewById(R.id.i5_dialog_item_btn);
        
        
        btn.setText(getItem(position).getTitle());
        
        // The last row is the cancel row from getData: gray with white text and space above it,
        // while other rows are silver with black text and space below.
        if (position == getCount() - 1) {
        	btn.setBackgroundResource(R.drawable.default_theme1_ezui_menu_btn_gray);
        	btn.setTextColor(Color.WHITE);
        	view.setPadding(0, (int)getContext().getResources().getDimension(R.dimen.ezui_list_item_padding_top), 0, 0);
        } else {
        	btn.setBackgroundResource(R.drawable.default_theme1_ezui_menu_btn_silver);
        	btn.setTextColor(Color.BLACK);
        	view.setPadding(0, 0, 0, (int)getContext().getResources().getDimension(R.dimen.ezui_list_item_padding_bottom));
        }

        return view;
    }
}
