/*
 * Holds a parsed resource reply: one advice string, plus tone entries and resource records
 * appended in parse order through addTone and addResource.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AdviceResult {
	private String advice = null;
	/**
	 * The getters return these live lists, so callers see any later additions.
	 */
	private List tones = new ArrayList<ResourceTone>();
	private List resources = new ArrayList<ResourceRecord>();

	public String getAdvice() {
		return advice;
	}

	public void addTone(ResourceTone item) {
		tones.add(item);
	}

	public void addResource(ResourceRecord item) {
		resources.add(item);
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public List getTones() {
		return tones;
	}

	public List getResources() {
		return resources;
	}
}
