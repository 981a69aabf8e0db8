package com.norvidor.rmt.net.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scene run by an S1 rule, with its commands.
 */
public class S1CommandSceneInfo implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Id of the scene.
	 */
	private long	id;

	private String	name;

	/**
	 * Position among the rule's commands.
	 */
	private int	order;

	/**
	 * Commands of the scene.
	 */
	private List<S1CommandDevicelInfo>	content;

	public S1CommandSceneInfo() {
		content = new ArrayList<S1CommandDevicelInfo>();
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public List<S1CommandDevicelInfo> getContent() {
		return content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setContent(List<S1CommandDevicelInfo> content) {
		this.content = content;
	}
}
