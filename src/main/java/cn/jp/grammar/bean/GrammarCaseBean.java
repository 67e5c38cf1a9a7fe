/*
 * Serializable holder for one example sentence and its translation, keyed by its own id and by the
 * id of the grammar entry it belongs to.
 */
package cn.jp.grammar.bean;

import java.io.Serializable;

/**
 * One example sentence of a grammar entry (a grammar_case row), as filled in by DaoAdapter.
 */
public class GrammarCaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;

	/**
	 * Links the example to its entry; DaoTest expects entry 6 to own two examples, the second with
	 * grammarId 6.
	 */
	private int grammarId;

	private String example;

	private String translation;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGrammarId() {
		return grammarId;
	}

	public void setGrammarId(int grammarId) {
		this.grammarId = grammarId;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

}
