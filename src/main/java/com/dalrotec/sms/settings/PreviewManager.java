/*
 * Parses the sample conversations on the first call to me and then returns the same instance. The
 * parse engine drives a SimpleVisitor through PreviewModel, which hands each parser event to its
 * PreviewComponent. That component turns each conversation start tag into a
 * ConversationPreviewItem. Callers reach the items through getModel().mData.mConvListItems.
 */
package com.dalrotec.sms.settings;

import android.content.Context;

import com.dalrotec.sms.emoji.xml.Model;
import com.dalrotec.sms.emoji.xml.SimpleComponent;
import com.dalrotec.sms.emoji.xml.SimpleVisitor;
import com.dalrotec.sms.emoji.xml.Visitor;
import com.dalrotec.sms.emoji.xml.XmlPullParseEngine;
import com.dalrotec.sms.ui.ConversationPreviewItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shared holder of the sample conversations that the fonts settings preview, parsed once from the
 * assets.
 */
public class PreviewManager {
    private static final String ASSETS_PREVIEW = "conv_list_preview.xml";
    /**
     * Created lazily by me; only the first caller's context is used to open the asset.
     */
    private static PreviewManager mMe;
    private PreviewModel mPreviewModel;

    private PreviewManager(Context context) {
        XmlPullParseEngine engine = new XmlPullParseEngine();
        mPreviewModel = new PreviewModel();
        Visitor visitor = new SimpleVisitor();
        try {
            // An IOException is only printed, and no exception reaches the caller. The model keeps
            // whatever was parsed before the failure, possibly nothing.
            InputStream in = context.getAssets().open(ASSETS_PREVIEW);
            engine.parse(in, visitor, mPreviewModel);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call after the first returns the existing instance and ignores the context.
     */
    public static PreviewManager me(Context context) {
        if (mMe == null) {
            mMe = new PreviewManager(context);
        }
        return mMe;
    }

    public PreviewModel getModel() {
        return mPreviewModel;
    }

    public static class PreviewModel implements Model {
        public PreviewComponent mData = new PreviewComponent();

        @Override
        public void accept(Visitor visitor, XmlPullParser parser, String tag, int event) {
            // Every event is forwarded to the single component; the model holds no state of its
            // own.
            mData.accept(visitor, this, parser, tag, event);
        }
    }

    /**
     * Each conversation element becomes one item, in file order.
     */
    public static class PreviewComponent extends SimpleComponent {
        static final String XML_CONVERSATION = "conversation";

        public List<ConversationPreviewItem> mConvListItems = new ArrayList<ConversationPreviewItem>();

        @Override
        public void process(Model model, XmlPullParser parser, String tag, int event) {
            // Only start tags named conversation add an item; end tags, text and other elements
            // are ignored.
            if (event == XmlPullParser.START_TAG && XML_CONVERSATION.equals(tag)) {
                // A missing attribute comes through as null, and timestamp is kept as the
                // attribute's text, unparsed.
                mConvListItems.add(new ConversationPreviewItem(parser.getAttributeValue(null, "name"),
                        parser.getAttributeValue(null, "addr"), parser.getAttributeValue(null, "timestamp"),
                        parser.getAttributeValue(null, "body")));
            }
        }
    }
}
