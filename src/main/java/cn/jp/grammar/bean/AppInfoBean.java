/*
 * Plain holder of the app's name, package, version code and version name; only the name and
 * version name have getters.
 */
package cn.jp.grammar.bean;

/**
 * The application's name, package and version, as filled in by AppUtil.getAppInfo.
 */
public class AppInfoBean {
	public String appName;

	public String packageName;

	public int versionCode;

	public String versionName;

	public String getAppName() {
		return appName;
	}

	public String getVersionName() {
		return versionName;
	}

}
