/*
 * One entry of a help page, stored as a type code plus either text or a drawable resource id,
 * together with a builder for the fixed content of the third help page. The type decides which
 * field a renderer should read: text for TYPE_TEXT and TYPE_TEXT_TITLE, the image id for
 * TYPE_IMAGE, and neither for TYPE_LL. Each constructor sets only some fields and leaves the
 * others at their Java defaults, null text and image id 0. A reader must therefore check getType
 * before using either value.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import android.content.Context;

import cn.galdefen.dualsignal.R;

import java.util.ArrayList;
import java.util.List;

public class DataItemHelp {

    /**
     * The four codes run from 0 to 3 with no gaps.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_TEXT_TITLE = 2;
    public static final int TYPE_LL = 3;

    /**
     * Tells which of text and imageResource holds a real value. No constructor checks that the
     * type agrees with the fields it is given.
     */
    private int type;
    private String text;
    private int imageResource;

    public DataItemHelp(int type, String text, int imageResource) {
        this.type = type;
        this.text = text;
        this.imageResource = imageResource;
    }

    /**
     * Leaves imageResource at 0. Used here for the TYPE_TEXT and TYPE_TEXT_TITLE entries.
     */
    public DataItemHelp(int type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Leaves text null. Used here for the TYPE_IMAGE entries.
     */
    public DataItemHelp(int type, int imageResource) {
        this.type = type;
        this.imageResource = imageResource;
    }

    /**
     * Leaves text null and imageResource 0. Used here only for the TYPE_LL entry.
     */
    public DataItemHelp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getImageResource() {
        return imageResource;
    }
    /**
     * Builds a new raw List of 64 DataItemHelp entries on each call, so callers must cast the
     * elements. The strings are resolved through the given context at call time, so they follow
     * the current locale. The order of the adds is the display order: one TYPE_LL entry, then
     * intro text, then sections that each open with a TYPE_TEXT_TITLE entry.
     */
    public static List getDataListInHelpPage3(Context context) {

        List dataList = new ArrayList();
        // The layout-only entry comes first and carries no text or image.
        dataList.add(new DataItemHelp(TYPE_LL));
        dataList.add(new DataItemHelp(TYPE_TEXT, context.getString(R.string.tv_help_1)));
        dataList.add(new DataItemHelp(TYPE_TEXT_TITLE, context.getString(R.string.tv_help_4)));
        dataList.add(new DataItemHelp(TYPE_TEXT, context.getString(R.string.tv_help_3)));
        dataList.add(new DataItemHelp(TYPE_TEXT_TITLE, context.getString(R.string.tv_help_5)));
        dataList.add(new DataItemHelp(TYPE_TEXT, context.getString(R.string.tv_help_6)));
        dataList.add(new DataItemHelp(TYPE_TEXT_TITLE, context.getString(R.string.tv_help_7)));
        dataList.add(new DataItemHelp(TYPE_TEXT, context.getString(R.string.tv_help_8)));
        // From here on, each section mostly alternates an image with the text that follows it.
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_1));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_9)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_2));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_10)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_3));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_11)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_4));
        dataList.add(new DataItemHelp(TYPE_TEXT_TITLE,context.getString(R.string.tv_help_12)));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_13)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_5));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_14)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_6));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_15)));
        dataList.add(new DataItemHelp(TYPE_TEXT_TITLE,context.getString(R.string.tv_help_16)));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_17)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_7));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_18)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_8));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_19)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_9));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_20)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_10));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_21)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_11));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_22)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_12));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_23)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_13));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_24)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_14));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_25)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_15));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_26)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_16));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_27)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_17));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_28)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_18));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_29)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_19));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_30)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_20));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_31)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_21));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_32)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_22));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_33)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_23));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_34)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_24));
        // Two text entries in a row and then two images in a row break the alternation. A renderer
        // must not assume that the types strictly interleave.
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_35)));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_36)));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_25));
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_26));
        dataList.add(new DataItemHelp(TYPE_TEXT,context.getString(R.string.tv_help_37)));
        // The list ends on an image, not on text.
        dataList.add(new DataItemHelp(TYPE_IMAGE,R.drawable.help_27));
        return dataList;
    }
}
