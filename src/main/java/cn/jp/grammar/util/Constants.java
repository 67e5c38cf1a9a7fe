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
     * Grammar entries in one unit. AppContext's page size (200) is independent of it.
     */
    public final static int UNIT_SIZE = 10;

    public final static String COMMA_SEPERATOR = ",";
}
