package cn.jp.grammar.util;

/**
 * System Constants
 *
 */
public class Constants {
    /**
     * DB 版本号
     */
    public final static int DEFAULT_DB_VERSION = 1;

    /**
     * 默认情况下每页显示的句子数目
     */
    public final static int DEFAULT_PAGE_SIZE = 10;

    public final static int TEXT_SIZE_SMALL = 16;
    public final static int TEXT_SIZE_MED = 18;
    public final static int TEXT_SIZE_BIG = 20;

    /**
     * Colors are "#RRGGBB" strings.
     */
    public final static String COLOR_BLUE = "#c0e0f0";

    public final static String COLOR_GREY = "#e4e5e6";//light grey
    public final static String COLOR_WHITE = "#fffffd";//white

    /**
     * DEFAULT_PAGE_SIZE here is 10, while AppContext starts its page size at 200; the two are
     * independent.
     */
    public final static int UNIT_SIZE = 10;

    public final static String COMMA_SEPERATOR = ",";
}
