package cn.jp.grammar.util;

import cn.jp.grammar.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Process-wide settings kept in static fields; grade is read once from the properties file when
 * the class is first loaded.
 */
public class AppContext {
    private static final String PROPERTIES_FILE = "/assets/system.properties";

    private static final Logger logger = Logger.getLogger(AppContext.class);

    /**
     * Stays 0 when the property cannot be read or is not an integer.
     */
    private static int grade = 0;
    /**
     * Not read from the properties file; only setPageSize changes it.
     */
    private static int pageSize = 200;

    static {
        try {
            Properties props = new Properties();
            InputStream is = AppContext.class.getResourceAsStream(PROPERTIES_FILE);
            if (is != null) {
                try {
                    props.load(is);
                } finally {
                    is.close();
                }
            }
            // A missing file or "grade" key reaches parseInt as null, which throws
            // NumberFormatException and leaves grade at 0.
            grade = Integer.parseInt(props.getProperty("grade"));
        } catch (IOException e) {
            logger.error("IOException", e);
        } catch (NumberFormatException e) {
            logger.error("NumberFormatException", e);
        }
    }


    /**
     * @return the grade
     */
    public static int getGrade() {
        return grade;
    }

    /**
     * @param grade the grade to set
     */
    public static void setGrade(int grade) {
        AppContext.grade = grade;
    }

    /**
     * @return the pageSize
     */
    public static int getPageSize() {
        return pageSize;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public static void setPageSize(int pageSize) {
        AppContext.pageSize = pageSize;
    }

}
