/*
 * Holds one grammar entry as it is read from the database: its pattern, follow way, usage,
 * translation, grade and favorite flag, plus the example sentences that belong to it. It is a
 * plain serializable value holder; the data-access class fills it through the setters and appends
 * examples to the list that getCaseList returns.
 */
package cn.jp.grammar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrammarBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;

    private String pattern;
    
    private String followWay;
    
    private String usage;
    
    private String translation;
    
    /**
     * Starts as an empty list so examples can be appended through getCaseList without a null
     * check; after setCaseList(null), such appends would throw.
     */
    private List<GrammarCaseBean> caseList=new ArrayList<GrammarCaseBean>();
    
    private int grade;
    
    /**
     * Kept as an int; the favorite queries treat 1 as marked.
     */
    private int isFavorite;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getFollowWay() {
		return followWay;
	}

	public void setFollowWay(String followWay) {
		this.followWay = followWay;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public List<GrammarCaseBean> getCaseList() {
		return caseList;
	}

	public void setCaseList(List<GrammarCaseBean> caseList) {
		this.caseList = caseList;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

}
