package org.quanoren.barista;

public final class R {
    public static final class attr {
        private attr() {}
        public static final int centered=0x7f040067;
        public static final int clipPadding=0x7f04006b;
        public static final int fadeDelay=0x7f0400bf;
        public static final int fadeLength=0x7f0400c1;
        public static final int fades=0x7f0400c2;
        public static final int fillColor=0x7f0400cb;
        public static final int footerColor=0x7f0400d6;
        public static final int footerIndicatorHeight=0x7f0400d7;
        public static final int footerIndicatorStyle=0x7f0400d8;
        public static final int footerIndicatorUnderlinePadding=0x7f0400d9;
        public static final int footerLineHeight=0x7f0400da;
        public static final int footerPadding=0x7f0400db;
        public static final int gapWidth=0x7f0400de;
        public static final int linePosition=0x7f040121;
        public static final int lineWidth=0x7f040122;
        public static final int pageColor=0x7f040142;
        public static final int radius=0x7f040165;
        public static final int selectedBold=0x7f04018a;
        public static final int selectedColor=0x7f04018b;
        public static final int snap=0x7f040194;
        public static final int strokeColor=0x7f0401a1;
        public static final int strokeWidth=0x7f0401a2;
        public static final int titlePadding=0x7f0401e1;
        public static final int topPadding=0x7f0401eb;
        public static final int unselectedColor=0x7f0401f4;
        public static final int vpiCirclePageIndicatorStyle=0x7f0401fc;
        public static final int vpiIconPageIndicatorStyle=0x7f0401fd;
        public static final int vpiLinePageIndicatorStyle=0x7f0401fe;
        public static final int vpiTabPageIndicatorStyle=0x7f0401ff;
        public static final int vpiTitlePageIndicatorStyle=0x7f040200;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f040201;
    }
    public static final class color {
        private color() {}
        public static final int vpi__dark_theme=0x7f060116;
        public static final int vpi__light_theme=0x7f060117;
    }
    public static final class drawable {
        private drawable() {}
        public static final int ic_launcher=0x7f080161;
        public static final int image01=0x7f08017f;
        public static final int image02=0x7f080180;
        public static final int image03=0x7f080181;
        public static final int image04=0x7f080182;
        public static final int image05=0x7f080183;
        public static final int stub=0x7f080301;
        public static final int switch_bg_holo_dark=0x7f08030c;
        public static final int switch_bg_holo_light=0x7f08030d;
        public static final int switch_thumb_activated_holo_dark=0x7f08030e;
        public static final int switch_thumb_activated_holo_light=0x7f08030f;
        public static final int vpi__tab_indicator=0x7f080317;
        public static final int vpi__tab_selected_focused_holo=0x7f080318;
        public static final int vpi__tab_selected_holo=0x7f080319;
        public static final int vpi__tab_selected_pressed_holo=0x7f08031a;
        public static final int vpi__tab_unselected_focused_holo=0x7f08031b;
        public static final int vpi__tab_unselected_holo=0x7f08031c;
        public static final int vpi__tab_unselected_pressed_holo=0x7f08031d;
    }
    public static final class id {
        private id() {}
        public static final int accesoryView=0x7f090006;
        public static final int bottom=0x7f090055;
        public static final int cellContent=0x7f090083;
        public static final int detailTextLabel=0x7f0900fa;
        public static final int image=0x7f0901a7;
        public static final int imageView=0x7f0901a8;
        public static final int none=0x7f090294;
        public static final int text=0x7f09034e;
        public static final int textLabel=0x7f090350;
        public static final int top=0x7f090370;
        public static final int triangle=0x7f09037a;
        public static final int underline=0x7f09039b;
        public static final int navigation_content=0x7f09028b;
        public static final int realtabcontent=0x7f0902e3;
    }
    public static final class layout {
        private layout() {}
        public static final int fragment_navigation=0x7f0b0087;
        public static final int fragment_tabbar=0x7f0b0093;
        public static final int item=0x7f0b00e0;
        public static final int list_item_default=0x7f0b00e2;
        public static final int list_item_empty=0x7f0b00e4;
        public static final int tabbar_item=0x7f0b013e;
    }
    public static final class anim {
        private anim() {}
        public static final int clockwise_rotation=0x7f010011;
        public static final int push_left_in=0x7f010026;
        public static final int push_left_out=0x7f010027;
        public static final int push_right_in=0x7f020028;
        public static final int push_right_out=0x7f020029;
        public static final int push_top_in=0x7f01002a;
        public static final int push_top_out=0x7f01002b;
        public static final int slide_left=0x7f010030;
        public static final int slide_right=0x7f010031;
    }
    public static final class string {
        private string() {}
        public static final int app_name=0x7f0f005b;
        public static final int hello=0x7f0f013d;
    }
    public static final class styleable {
        private styleable() {}
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#background}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          * @attr name android:background
        */
        public static final int CirclePageIndicator_android_background = 1;
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#orientation}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
          * @attr name android:orientation
        */
        public static final int CirclePageIndicator_android_orientation = 0;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#centered}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
        */
        public static final int CirclePageIndicator_centered = 2;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#fillColor}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
        */
        public static final int CirclePageIndicator_fillColor = 3;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#pageColor}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
        */
        public static final int CirclePageIndicator_pageColor = 4;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#radius}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
        */
        public static final int CirclePageIndicator_radius = 5;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#snap}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
        */
        public static final int CirclePageIndicator_snap = 6;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#strokeColor}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
        */
        public static final int CirclePageIndicator_strokeColor = 7;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#strokeWidth}
          * attribute's value can be found in the {@link #CirclePageIndicator} array.
        */
        public static final int CirclePageIndicator_strokeWidth = 8;
        public static final int[] CirclePageIndicator = {
            0x010100c4, 0x010100d4, 0x7f040067, 0x7f0400cb,
            0x7f040142, 0x7f040165, 0x7f040194, 0x7f0401a1,
            0x7f0401a2
        };
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#background}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
          * @attr name android:background
        */
        public static final int LinePageIndicator_android_background = 0;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#centered}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
        */
        public static final int LinePageIndicator_centered = 1;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#gapWidth}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
        */
        public static final int LinePageIndicator_gapWidth = 2;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#lineWidth}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
        */
        public static final int LinePageIndicator_lineWidth = 3;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#selectedColor}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
        */
        public static final int LinePageIndicator_selectedColor = 4;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#strokeWidth}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
        */
        public static final int LinePageIndicator_strokeWidth = 5;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#unselectedColor}
          * attribute's value can be found in the {@link #LinePageIndicator} array.
        */
        public static final int LinePageIndicator_unselectedColor = 6;
        public static final int[] LinePageIndicator = {
            0x010100d4, 0x7f040067, 0x7f0400de, 0x7f040122,
            0x7f04018b, 0x7f0401a2, 0x7f0401f4
        };
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#textSize}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          * @attr name android:textSize
          * 
          * <p>This symbol is the offset where the {@link android.R.attr#textColor}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          * @attr name android:textColor
          * 
          * <p>This symbol is the offset where the {@link android.R.attr#background}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
          * @attr name android:background
        */
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#clipPadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_clipPadding = 3;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#footerColor}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_footerColor = 4;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#footerIndicatorHeight}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_footerIndicatorHeight = 5;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#footerIndicatorStyle}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#footerIndicatorUnderlinePadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#footerLineHeight}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_footerLineHeight = 8;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#footerPadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_footerPadding = 9;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#linePosition}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_linePosition = 10;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#selectedBold}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_selectedBold = 11;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#selectedColor}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_selectedColor = 12;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#titlePadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_titlePadding = 13;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#topPadding}
          * attribute's value can be found in the {@link #TitlePageIndicator} array.
        */
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int[] TitlePageIndicator = {
            0x01010095, 0x01010098, 0x010100d4, 0x7f04006b,
            0x7f0400d6, 0x7f0400d7, 0x7f0400d8, 0x7f0400d9,
            0x7f0400da, 0x7f0400db, 0x7f040121, 0x7f04018a,
            0x7f04018b, 0x7f0401e1, 0x7f0401eb
        };
        /**
          * <p>This symbol is the offset where the {@link android.R.attr#background}
          * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
          * @attr name android:background
        */
        public static final int UnderlinePageIndicator_android_background = 0;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#fadeDelay}
          * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
        */
        public static final int UnderlinePageIndicator_fadeDelay = 1;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#fadeLength}
          * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
        */
        public static final int UnderlinePageIndicator_fadeLength = 2;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#fades}
          * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
        */
        public static final int UnderlinePageIndicator_fades = 3;
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#selectedColor}
          * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
        */
        public static final int UnderlinePageIndicator_selectedColor = 4;
        public static final int[] UnderlinePageIndicator = {
            0x010100d4, 0x7f0400bf, 0x7f0400c1, 0x7f0400c2,
            0x7f04018b
        };
        /**
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#vpiCirclePageIndicatorStyle}
          * attribute's value can be found in the {@link #ViewPagerIndicator} array.
          * @attr name app:vpiCirclePageIndicatorStyle
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#vpiIconPageIndicatorStyle}
          * attribute's value can be found in the {@link #ViewPagerIndicator} array.
          * @attr name app:vpiIconPageIndicatorStyle
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#vpiLinePageIndicatorStyle}
          * attribute's value can be found in the {@link #ViewPagerIndicator} array.
          * @attr name app:vpiLinePageIndicatorStyle
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#vpiTabPageIndicatorStyle}
          * attribute's value can be found in the {@link #ViewPagerIndicator} array.
          * @attr name app:vpiTabPageIndicatorStyle
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#vpiTitlePageIndicatorStyle}
          * attribute's value can be found in the {@link #ViewPagerIndicator} array.
          * @attr name app:vpiTitlePageIndicatorStyle
          * <p>This symbol is the offset where the {@link org.quanoren.barista.R.attr#vpiUnderlinePageIndicatorStyle}
          * attribute's value can be found in the {@link #ViewPagerIndicator} array.
          * @attr name app:vpiUnderlinePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int[] ViewPagerIndicator = {
            0x7f0401fc, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff,
            0x7f040200, 0x7f040201
        };
    }
}
