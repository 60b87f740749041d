package com.lannevio.android;

public final class MenuItemModel {
	private String label = "";

	private String subtitle = "";

	private String url = "";

	private String iconName = "";

	private String tag = "";

	private Integer id = 0;

	/**
	 * @return the label
	 */
	public final String getLabel() {
		return this.label;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public final void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public final void setLabel(final String label) {
		this.label = label;
	}

	/**
	 * @return the subtitle
	 */
	public final String getSubtitle() {
		return this.subtitle;
	}

	/**
	 * @param subtitle
	 *            the subtitle to set
	 */
	public final void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * @return the iconName
	 */
	public final String getIconName() {
		return this.iconName;
	}

	/**
	 * @return the URL
	 */
	public final String getUrl() {
		return this.url;
	}

	/**
	 * @param url
	 *            the URL to set
	 */
	public final void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * @return the tag if any otherwise empty string
	 */
	public final String getTag() {
		return this.tag;
	}

	/**
	 * @param iconName
	 *            the iconName to set
	 */
	public final void setIconName(final String iconName) {
		this.iconName = iconName;
	}

	/**
	 * @return the id
	 */
	public final Integer getId() {
		return this.id;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public final void setTag(final String tag) {
		this.tag = tag;
	}
}
