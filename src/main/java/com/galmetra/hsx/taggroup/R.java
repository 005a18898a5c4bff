package com.galmetra.hsx.taggroup;

public final class R {

    public static final class attr {
        public static final int tcvBackground = 2130772366;
        public static final int tcvBorder = 2130772368;
        public static final int tcvBorderItem = 2130772370;
        public static final int tcvCanTagClick = 2130772374;
        public static final int tcvItemBorderHorizontal = 2130772372;
        public static final int tcvItemBorderVertical = 2130772371;
        public static final int tcvSingleLine = 2130772373;
        public static final int tcvTagResId = 2130772375;
        public static final int tcvTextColor = 2130772367;
        public static final int tcvTextSize = 2130772369;
    }

    public static final class id {
        public static final int tag = 2131625286;
    }

    public static final class layout {
        public static final int item_tag = 2130968849;
    }

    public static final class styleable {
        public static final int[] TagCloudView = {R.attr.tcvBackground, R.attr.tcvTextColor, R.attr.tcvBorder, R.attr.tcvTextSize, R.attr.tcvBorderItem, R.attr.tcvItemBorderVertical, R.attr.tcvItemBorderHorizontal, R.attr.tcvSingleLine, R.attr.tcvCanTagClick, R.attr.tcvTagResId};
        public static final int TagCloudView_tcvBackground = 0;
        public static final int TagCloudView_tcvBorder = 2;
        public static final int TagCloudView_tcvBorderItem = 4;
        public static final int TagCloudView_tcvCanTagClick = 8;
        public static final int TagCloudView_tcvItemBorderHorizontal = 6;
        public static final int TagCloudView_tcvItemBorderVertical = 5;
        public static final int TagCloudView_tcvSingleLine = 7;
        public static final int TagCloudView_tcvTagResId = 9;
        public static final int TagCloudView_tcvTextColor = 1;
        public static final int TagCloudView_tcvTextSize = 3;
    }
}
