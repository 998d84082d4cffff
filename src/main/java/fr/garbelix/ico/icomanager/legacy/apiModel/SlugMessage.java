/*
 * Carries a single slug string and nothing else.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

public class SlugMessage {
	public String slug;
}
