package com.lannevio.android;

public final class Promotion {
	private String client = "";

	private String title = "";

	private String description = "";

	private String date = "";

	private String image = "";

	private Integer id = 0;

	/**
	 * @return the client
	 */
	public final String getClient() {
		return this.client;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public final void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * @param client
	 *            the client to set
	 */
	public final void setClient(final String client) {
		this.client = client;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return this.title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public final void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * @return the date
	 */
	public final String getDate() {
		return this.date;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return this.description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public final void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @return the image if any otherwise empty string
	 */
	public final String getImage() {
		return this.image;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public final void setDate(final String date) {
		this.date = date;
	}

	/**
	 * @return the id
	 */
	public final Integer getId() {
		return this.id;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public final void setImage(final String image) {
		this.image = image;
	}
}
